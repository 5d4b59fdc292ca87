// Stand-in for RongCloud IMKit's RongIM: no chat server; private chats are recorded and open ConversationStandInActivity.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public class RongIM {

    private static final RongIM instance = new RongIM();

    /** Newest first, one entry per target. */
    private static final List<Conversation> conversations = new ArrayList<Conversation>();

    public static void init(Context ctx) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** The token stands for the user here: with no chat server, it is also the id reported as connected. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    // The stand-in chat screen shows no messages, so types and templates need no keeping.
    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
    }

    public void startPrivateChat(Context ctx, String targetUserId, String title) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getTargetId().equals(targetUserId)) {
                conversations.remove(i);
                break;
            }
        }
        conversations.add(0, new Conversation(targetUserId, title));

        Intent intent = new Intent(ctx, ConversationStandInActivity.class);
        intent.putExtra("targetId", targetUserId);
        intent.putExtra("title", title);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations);
    }
}
