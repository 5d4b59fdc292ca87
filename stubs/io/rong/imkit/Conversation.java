// Stand-in for a RongCloud conversation: one private chat opened through RongIM.startPrivateChat.
package io.rong.imkit;

public class Conversation {

    private final String targetId;
    private final String title;

    Conversation(String targetId, String title) {
        this.targetId = targetId;
        this.title = title;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }
}
