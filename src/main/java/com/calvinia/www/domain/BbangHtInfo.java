/*
 * Holds one reply entry: the author's username, nickName and userId, the reply's id, content and
 * date, plus communityId and assistId. Only nickName, date, content and userId have getters. With
 * no setters, every field keeps its constructor value.
 */
package com.calvinia.www.domain;

public class BbangHtInfo {
    private String username;
    private String nickName;
    private String id;
    private String content;
    private String date;
    private String communityId;
    private String assistId;
    private String userId;

    public BbangHtInfo(String username, String nickName, String id, String content, String date, String communityId, String assistId, String userId) {
        this.username = username;
        this.nickName = nickName;
        this.id = id;
        this.content = content;
        this.date = date;
        this.communityId = communityId;
        this.assistId = assistId;
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }
}
