/*
 * Holds one record of 25 text values passed once to the constructor and read back through getters,
 * and with no setters they never change afterwards. Every field, dates and ids included, is a
 * String, so nothing is parsed, validated or formatted here, and a null argument simply comes back
 * as null.
 */
package com.calvinia.www.domain;

public class WeiXiuInfo {
    private String id;
    private String communityId;
    /**
     * Dates and times are kept exactly as given, so comparing or sorting them needs parsing
     * elsewhere.
     */
    private String applyDate;
    private String acceptDate;
    private String completeDate;
    private String applyUserId;
    private String acceptAdminId;
    /**
     * Held as text, while UiUtils.repairStateParse takes an int, so a caller must convert it
     * first; any value other than 0 to 3 then maps to that method's default label.
     */
    private String state;
    private String content;
    private String typeId;
    private String reserveDate;
    /**
     * A flag held as a String rather than a boolean, and its values are not checked.
     */
    private String isPublic;
    private String feedback;
    private String rejectDate;
    private String rejectReason;
    private String repairDate;
    private String repairStartTime;
    private String repairEndTime;
    private String repairPerson;
    private String repairResult;
    private String material;
    private String userRealName;
    /**
     * userId is a separate field from applyUserId, each set from its own argument, and nothing
     * here ties the two together.
     */
    private String userId;
    private String repairTypeName;
    private String adminRealName;

    /**
     * All 25 parameters are Strings in a fixed order, so swapping two arguments still compiles and
     * stores each value under the wrong field; keep every caller's argument order in step with
     * this list.
     */
    public WeiXiuInfo(String id, String communityId, String applyDate, String acceptDate, String completeDate, String applyUserId, String acceptAdminId, String state, String content, String typeId, String reserveDate, String isPublic, String feedback, String rejectDate, String rejectReason, String repairDate, String repairStartTime, String repairEndTime, String repairPerson, String repairResult, String material, String userRealName, String userId, String repairTypeName, String adminRealName) {
        this.id = id;
        this.communityId = communityId;
        this.applyDate = applyDate;
        this.acceptDate = acceptDate;
        this.completeDate = completeDate;
        this.applyUserId = applyUserId;
        this.acceptAdminId = acceptAdminId;
        this.state = state;
        this.content = content;
        this.typeId = typeId;
        this.reserveDate = reserveDate;
        this.isPublic = isPublic;
        this.feedback = feedback;
        this.rejectDate = rejectDate;
        this.rejectReason = rejectReason;
        this.repairDate = repairDate;
        this.repairStartTime = repairStartTime;
        this.repairEndTime = repairEndTime;
        this.repairPerson = repairPerson;
        this.repairResult = repairResult;
        this.material = material;
        this.userRealName = userRealName;
        this.userId = userId;
        this.repairTypeName = repairTypeName;
        this.adminRealName = adminRealName;
    }

    public String getId() {
        return id;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getAcceptDate() {
        return acceptDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public String getAcceptAdminId() {
        return acceptAdminId;
    }

    public String getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getRejectDate() {
        return rejectDate;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRepairDate() {
        return repairDate;
    }

    public String getRepairStartTime() {
        return repairStartTime;
    }

    public String getRepairEndTime() {
        return repairEndTime;
    }

    public String getRepairPerson() {
        return repairPerson;
    }

    public String getRepairResult() {
        return repairResult;
    }

    public String getMaterial() {
        return material;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRepairTypeName() {
        return repairTypeName;
    }

    public String getAdminRealName() {
        return adminRealName;
    }
}
