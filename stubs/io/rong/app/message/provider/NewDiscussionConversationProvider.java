// Stand-in for the RongCloud demo app's template for discussion conversations.
package io.rong.app.message.provider;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class NewDiscussionConversationProvider implements IContainerItemProvider.ConversationProvider {
}
