// Stand-in for the RongCloud demo app's template for real-time location messages.
package io.rong.app.message.provider;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class RealTimeLocationMessageProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
}
