/*
 * Holds twenty text values set once through the constructor, of which only five (id, name, desc,
 * photo_thu and range) can be read back through getters. There are no setters, so the record is
 * fixed after construction.
 */
package com.calvinia.www.domain;

public class YuanQuDianPuInfo {
    private String communityId;
    private String id;
    private String userid;
    private String name;
    private String address;
    private String tel;
    private String intro;
    private String desc;
    private String photo_thu;
    private String photo;
    /**
     * Counts and flags such as likenum, check and disabled are plain strings and are never parsed
     * here.
     */
    private String likenum;
    private String check;
    private String tagid;
    private String location;
    private String disabled;
    private String status;
    private String range;
    private String model;
    private String isUrl;
    private String url;

    /**
     * All twenty parameters are Strings in a fixed order that puts communityId before id, so a
     * caller that swaps two arguments still compiles and stores values under the wrong fields.
     */
    public YuanQuDianPuInfo(String communityId, String id, String userid, String name, String address, String tel, String intro, String desc, String photo_thu, String photo, String likenum, String check, String tagid, String location, String disabled, String status, String range, String model, String isUrl, String url) {
        this.communityId = communityId;
        this.id = id;
        this.userid = userid;
        this.name = name;
        this.address = address;
        this.tel = tel;
        this.intro = intro;
        this.desc = desc;
        this.photo_thu = photo_thu;
        this.photo = photo;
        this.likenum = likenum;
        this.check = check;
        this.tagid = tagid;
        this.location = location;
        this.disabled = disabled;
        this.status = status;
        this.range = range;
        this.model = model;
        this.isUrl = isUrl;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhoto_thu() {
        return photo_thu;
    }

    public String getRange() {
        return range;
    }
}
