// Stand-in for RongCloud IMKit's conversation screen: shows whom the private chat is with.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike IMKit's chat screen, this one shows no messages and sends none.
 */
public class ConversationStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra("targetId");
        String title = getIntent().getStringExtra("title");
        String name = TextUtils.isEmpty(title) ? targetId : title;
        setTitle(name);

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(TextUtils.isEmpty(title) ? targetId : title + " (" + targetId + ")");
        setContentView(text);
    }
}
