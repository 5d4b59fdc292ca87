/*
 * Holds one plate row of seven string fields. It is built either empty, for filling through
 * setters, or all at once through the seven-argument constructor, and toString renders it for
 * logging.
 */
package com.calvinia.www.domain;

/**
 * 板块
 */
public class QzBkInfo {
    private String plateId;
    private String crange;
    private String frange;
    private String communityId;
    private String plateName;
    private String count;
    private String plateImg;

    /**
     * Leaves every field null until a setter assigns it.
     */
    public QzBkInfo() {
    }

    public QzBkInfo(String plateId, String crange, String frange, String communityId, String plateName, String count, String plateImg) {
        this.plateId = plateId;
        this.crange = crange;
        this.frange = frange;
        this.communityId = communityId;
        this.plateName = plateName;
        this.count = count;
        this.plateImg = plateImg;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getCrange() {
        return crange;
    }

    public void setCrange(String crange) {
        this.crange = crange;
    }

    /**
     * The accessors for frange are spelled getfrange and setfrange, unlike the others, so callers
     * must use that exact spelling, and renaming them changes every caller.
     */
    public String getfrange() {
        return frange;
    }

    public void setfrange(String frange) {
        this.frange = frange;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPlateImg() {
        return plateImg;
    }

    public void setPlateImg(String plateImg) {
        this.plateImg = plateImg;
    }

    @Override
    public String toString() {
        // Joins all seven fields in declaration order and prints a null field as "null"; for
        // example, an object from the empty constructor gives "QzBkInfo [plateId=null,
        // crange=null, ...]".
        return "QzBkInfo [plateId=" + plateId + ", crange=" + crange
                + ", frange=" + frange + ", communityId=" + communityId
                + ", plateName=" + plateName + ", count=" + count
                + ", plateImg=" + plateImg + "]";
    }

}
