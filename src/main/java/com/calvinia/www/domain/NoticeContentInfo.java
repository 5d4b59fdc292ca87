package com.calvinia.www.domain;

/**
 * Holds a notice's title, content, type_qg, like, dislike and typeId. All are strings set once in
 * the constructor, and each is returned by its own getter. Values stay as text, so any numeric use
 * needs parsing first.
 */
public class NoticeContentInfo {
    private String title;
    private String content;
    private String type_qg;
    private String like;
    private String dislike;
    private String typeId;

    public NoticeContentInfo(String title, String content, String type_qg, String like, String dislike, String typeId) {
        this.title = title;
        this.content = content;
        this.type_qg = type_qg;
        this.like = like;
        this.dislike = dislike;
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType_qg() {
        return type_qg;
    }

    public String getLike() {
        return like;
    }

    public String getDislike() {
        return dislike;
    }

    public String getTypeId() {
        return typeId;
    }
}
