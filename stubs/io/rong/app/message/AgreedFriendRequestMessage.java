// Stand-in for the RongCloud demo app's "friend request agreed" message type.
package io.rong.app.message;

import io.rong.imlib.model.MessageContent;

public class AgreedFriendRequestMessage extends MessageContent {
}
