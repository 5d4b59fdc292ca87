// Stand-in for RongCloud IMKit's RongContext; the stand-in chat screen draws no conversation templates.
package io.rong.imkit;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class RongContext {

    private static final RongContext instance = new RongContext();

    public static RongContext getInstance() {
        return instance;
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
    }
}
