package com.calvinia.www.domain;

/**
 * Holds one comment on a notice: noticeId, userId, the comment's own id and its text. Getters
 * return id, userId and comment; noticeId is stored but has no getter.
 */
public class NoticeContentPlInfo {
    private String noticeId;
    private String userId;
    private String id;
    private String comment;

    public NoticeContentPlInfo(String noticeId, String userId, String id, String comment) {
        this.noticeId = noticeId;
        this.userId = userId;
        this.id = id;
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }
}
