/*
 * Carries a notice's title, sent time and two identifier strings; the sole constructor sets all
 * four, and each can be replaced later through its setter.
 */
package com.calvinia.www.domain;

public class NoticeInfo {
    private String title;
    private String sentTime;
    private String fianltypeId;
    private String fianlnoticeId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getFianltypeId() {
        return fianltypeId;
    }

    public void setFianltypeId(String fianltypeId) {
        this.fianltypeId = fianltypeId;
    }

    public String getFianlnoticeId() {
        return fianlnoticeId;
    }

    public void setFianlnoticeId(String fianlnoticeId) {
        this.fianlnoticeId = fianlnoticeId;
    }

    /**
     * There is no no-argument constructor, so every value must be given up front; the two id
     * parameters are Strings like the rest, so the compiler cannot catch them being passed in the
     * wrong order.
     */
    public NoticeInfo(String title, String sentTime, String fianltypeId, String fianlnoticeId) {
        this.title = title;
        this.sentTime = sentTime;
        this.fianltypeId = fianltypeId;
        this.fianlnoticeId = fianlnoticeId;
    }
}
