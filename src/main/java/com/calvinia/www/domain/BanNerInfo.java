/*
 * Holds one banner record from seven constructor strings. Getters exist for id, path, page, desc
 * and url. The disabled and communityId fields are kept but cannot be read from outside, and with
 * no setters the object is fixed after construction.
 */
package com.calvinia.www.domain;

public class BanNerInfo {
    private String id;
    private String path;
    private String page;
    private String disabled;
    private String desc;
    private String url;
    private String communityId;

    public BanNerInfo(String id, String path, String page, String disabled, String desc, String url, String communityId) {
        this.id = id;
        this.path = path;
        this.page = page;
        this.disabled = disabled;
        this.desc = desc;
        this.url = url;
        this.communityId = communityId;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPage() {
        return page;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
