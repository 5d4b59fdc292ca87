package com.calvinia.www.domain;

/**
 * Holds a user's profile from thirteen strings: the user, community, building and room ids, login,
 * real and nick names, avatar, telephone, integral, email, estate and communityName. The class
 * declares no getters or setters, so none of these values can be read back through its own
 * methods.
 */
public class UserInfo {
    private String userId;
    private String loginName;
    private String realName;
    private String nickName;
    private String userAvatar;
    private String telephone;
    private String integral;
    private String email;
    private String communityId;
    private String buildingId;
    private String roomId;
    private String estate;
    private String communityName;

    public UserInfo(String userId, String loginName, String realName, String nickName, String userAvatar, String telephone, String integral, String email, String communityId, String buildingId, String roomId, String estate, String communityName) {
        this.userId = userId;
        this.loginName = loginName;
        this.realName = realName;
        this.nickName = nickName;
        this.userAvatar = userAvatar;
        this.telephone = telephone;
        this.integral = integral;
        this.email = email;
        this.communityId = communityId;
        this.buildingId = buildingId;
        this.roomId = roomId;
        this.estate = estate;
        this.communityName = communityName;
    }
}
