// Stand-in for RongCloud IMKit's item providers (message and conversation templates).
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
    }

    interface ConversationProvider extends IContainerItemProvider {
    }
}
