/*
 * Holds one post, set once in the constructor and read through getters, with no setters. Getters
 * cover id, title, content, typeName, nickName, record, userId, photo and photo_thu. The username,
 * communityId, typeId and status fields are stored but not exposed.
 */
package com.calvinia.www.domain;

public class BbangInfo {
    private String username;
    private String nickName;
    private String id;
    private String content;
    private String title;
    private String communityId;
    private String typeId;
    private String typeName;
    private String photo;
    private String photo_thu;
    private String status;
    private String record;
    private String userId;

    /**
     * All thirteen parameters are Strings, so a swapped argument still compiles. Callers must list
     * them in exactly this order.
     */
    public BbangInfo(String username, String nickName, String id, String content, String title, String communityId, String typeId, String typeName, String photo, String photo_thu, String status, String record, String userId) {
        this.username = username;
        this.nickName = nickName;
        this.id = id;
        this.content = content;
        this.title = title;
        this.communityId = communityId;
        this.typeId = typeId;
        this.typeName = typeName;
        this.photo = photo;
        this.photo_thu = photo_thu;
        this.status = status;
        this.record = record;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRecord() {
        return record;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_thu() {
        return photo_thu;
    }
}
