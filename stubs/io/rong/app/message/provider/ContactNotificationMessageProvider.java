// Stand-in for the RongCloud demo app's template for contact notification messages.
package io.rong.app.message.provider;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
}
