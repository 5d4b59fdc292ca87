package com.calvinia.www.domain;

/**
 * Holds one shop record with eleven string fields set in the constructor. Getters exist for id,
 * name, desc, icon and aUrl. The disable, isurl, url, order, sortId and isindex fields are stored
 * but not readable from outside. Note that aUrl and url are separate fields, and getaUrl returns
 * aUrl.
 */
public class ShangQuanDianPuInfo {
    private String id;
    private String icon;
    private String name;
    private String desc;
    private String disable;
    private String isurl;
    private String aUrl;
    private String url;
    private String order;
    private String sortId;
    private String isindex;

    /**
     * The eleven String parameters are matched only by position. Passing url where aUrl belongs
     * still compiles.
     */
    public ShangQuanDianPuInfo(String id, String icon, String name, String desc, String disable, String isurl, String aUrl, String url, String order, String sortId, String isindex) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.disable = disable;
        this.isurl = isurl;
        this.aUrl = aUrl;
        this.url = url;
        this.order = order;
        this.sortId = sortId;
        this.isindex = isindex;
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

    public String getIcon() {
        return icon;
    }

    public String getaUrl() {
        return aUrl;
    }
}
