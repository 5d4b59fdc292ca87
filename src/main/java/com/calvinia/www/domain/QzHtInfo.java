/*
 * Holds one reply record of nine string fields. It can be created empty, with eight values that
 * leave userId null, or with all nine, and every field can be changed afterwards through its
 * setter; nothing here checks or converts any value.
 */
package com.calvinia.www.domain;

/**
 * 回帖
 */
public class QzHtInfo {
    private String userName;
    private String nickName;
    private String date;
    private String followCardContent;
    private String followCardId;
    private String sendCardId;
    private String path_thu;
    private String path;
    /**
     * userId is the only field the eight-argument constructor skips, so code that reads it must
     * allow for null unless the nine-argument form or setUserId was used.
     */
    private String userId;

    /**
     * Leaves all nine fields null.
     */
    public QzHtInfo() {

    }

    /**
     * Takes the same first eight parameters, in the same order, as the nine-argument constructor;
     * adding one trailing argument selects that overload and fills userId.
     */
    public QzHtInfo(String userName, String nickName, String date,
                    String followCardContent, String followCardId,
                    String sendCardId, String path_thu, String path) {
        this.userName = userName;
        this.nickName = nickName;
        this.date = date;
        this.followCardContent = followCardContent;
        this.followCardId = followCardId;
        this.sendCardId = sendCardId;
        this.path_thu = path_thu;
        this.path = path;
    }
    /**
     * Stores all nine values as passed. followCardId and sendCardId sit side by side as Strings,
     * so swapping them compiles and mixes up the two ids.
     */
    public QzHtInfo(String userName, String nickName, String date,
                    String followCardContent, String followCardId,
                    String sendCardId, String path_thu, String path, String userId) {
        this.userName = userName;
        this.nickName = nickName;
        this.date = date;
        this.followCardContent = followCardContent;
        this.followCardId = followCardId;
        this.sendCardId = sendCardId;
        this.path_thu = path_thu;
        this.path = path;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFollowCardContent() {
        return followCardContent;
    }

    public void setFollowCardContent(String followCardContent) {
        this.followCardContent = followCardContent;
    }

    public String getFollowCardId() {
        return followCardId;
    }

    public void setFollowCardId(String followCardId) {
        this.followCardId = followCardId;
    }

    public String getSendCardId() {
        return sendCardId;
    }

    public void setSendCardId(String sendCardId) {
        this.sendCardId = sendCardId;
    }

    public String getPath_thu() {
        return path_thu;
    }

    public void setPath_thu(String path_thu) {
        this.path_thu = path_thu;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
