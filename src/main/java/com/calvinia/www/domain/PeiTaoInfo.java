package com.calvinia.www.domain;

/**
 * Holds one category cell: id, icon, name and the link pair isurl and aurl, all strings.
 * PeiTaoAdapter opens aurl when isurl equals "1" and opens the shop list by id otherwise.
 */
public class PeiTaoInfo {
    private String id;
    private String icon;
    private String name;
    private String isurl;
    private String aurl;

    public PeiTaoInfo(String id, String icon, String name, String isurl, String aurl) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.isurl = isurl;
        this.aurl = aurl;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsurl() {
        return isurl;
    }

    public String getAurl() {
        return aurl;
    }
}
