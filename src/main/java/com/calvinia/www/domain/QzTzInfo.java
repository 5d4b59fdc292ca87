/*
 * Holds one post record of thirteen string fields, created through one of three constructors that
 * differ in which trailing identifiers they fill, then read or changed field by field. Any field
 * that the chosen constructor does not take stays null, and nothing parses or checks values.
 */
package com.calvinia.www.domain;

public class QzTzInfo {
    private String sendCardId;
    private String nickName;
    private String title;
    /**
     * count and pageView are Strings, so incrementing or comparing them needs parsing first; a
     * plain string comparison puts "100" before "99".
     */
    private String count;
    private String pageView;
    private String path_thu;
    private String path;
    private String date;
    private String cardContent;
    private String userName;
    private String frange;
    private String userId;
    /**
     * htUserId is filled only by the thirteen-argument constructor or by setHtUserId; the other
     * two constructors leave it null.
     */
    private String htUserId;

    public String getSendCardId() {
        return sendCardId;
    }

    public void setSendCardId(String sendCardId) {
        this.sendCardId = sendCardId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFrange() {
        return frange;
    }

    public void setFrange(String frange) {
        this.frange = frange;
    }

    public String getHtUserId() {
        return htUserId;
    }

    public void setHtUserId(String htUserId) {
        this.htUserId = htUserId;
    }

    /**
     * The twelve-argument form fills everything except htUserId. Its last three parameters are
     * userName, userId and frange, so it differs from the eleven-argument form only by the extra
     * userId before frange.
     */
    public QzTzInfo(String sendCardId, String nickName, String title,
                    String count, String pageView, String path_thu, String path,
                    String date, String cardContent, String userName, String userId, String frange) {
        this.sendCardId = sendCardId;
        this.nickName = nickName;
        this.title = title;
        this.count = count;
        this.pageView = pageView;
        this.path_thu = path_thu;
        this.path = path;
        this.date = date;
        this.cardContent = cardContent;
        this.userName = userName;
        this.userId = userId;
        this.frange = frange;
    }

    /**
     * The eleven-argument form leaves userId and htUserId null. Overloads are chosen by argument
     * count alone and every parameter is a String, so appending one more value selects the
     * twelve-argument form instead: the eleventh value, meant as frange, lands in userId, and the
     * new twelfth value becomes frange.
     */
    public QzTzInfo(String sendCardId, String nickName, String title,
                    String count, String pageView, String path_thu, String path,
                    String date, String cardContent, String userName, String frange) {
        this.sendCardId = sendCardId;
        this.nickName = nickName;
        this.title = title;
        this.count = count;
        this.pageView = pageView;
        this.path_thu = path_thu;
        this.path = path;
        this.date = date;
        this.cardContent = cardContent;
        this.userName = userName;
        this.frange = frange;
    }

    /**
     * The thirteen-argument form uses the twelve-argument order with htUserId appended last, so it
     * fills every field.
     */
    public QzTzInfo(String sendCardId, String nickName, String title, String count, String pageView, String path_thu, String path, String date, String cardContent, String userName, String userId, String frange, String htUserId) {
        this.sendCardId = sendCardId;
        this.nickName = nickName;
        this.title = title;
        this.count = count;
        this.pageView = pageView;
        this.path_thu = path_thu;
        this.path = path;
        this.date = date;
        this.cardContent = cardContent;
        this.userName = userName;
        this.userId = userId;
        this.frange = frange;
        this.htUserId = htUserId;
    }
}
