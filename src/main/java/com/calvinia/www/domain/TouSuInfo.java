/*
 * Holds one record of twenty-five string fields covering ids, dates, state, text content and
 * display names; a single constructor sets them all, and each is then read or replaced one at a
 * time. No method validates, converts or relates fields, so keeping them consistent is left to
 * callers.
 */
package com.calvinia.www.domain;

public class TouSuInfo {
	/**
	 * The field order here matches the constructor's parameter order, and callers must follow that
	 * order exactly because every parameter is a String.
	 */
	private String id;
	private String communityId;
	/**
	 * The date fields (apply, accept, complete, review, confirm, reject and preComplete) are plain
	 * strings, and any of them may be null. Comparing two as Strings gives chronological order
	 * only if both share one fixed-width format with the largest unit first.
	 */
	private String applyDate;
	private String acceptDate;
	private String completeDate;
	private String applyUserId;
	/**
	 * state is free text here; no code limits it to a set of values or ties it to which date
	 * fields are filled.
	 */
	private String state;
	private String reviewDate;
	private String confirmDate;
	/**
	 * Each id sits in a separate field from its display name, and the setters touch only their own
	 * field. setAcceptAdminId leaves acceptAdminRealName unchanged, so the name keeps its old
	 * value until it is set too; the same holds for rejectAdminId with rejectAdminRealName,
	 * applyUserId with userRealName, and typeId with feedbackTypeName.
	 */
	private String acceptAdminId;
	private String content;
	private String typeId;
	private String defendant;
	private String rejectDate;
	private String rejectReason;
	private String rejectAdminId;
	private String measure;
	private String opinion;
	private String preCompleteDate;
	private String bosshead;
	private String reviewContent;
	private String userRealName;
	private String feedbackTypeName;
	private String acceptAdminRealName;
	private String rejectAdminRealName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getAcceptDate() {
		return acceptDate;
	}

	public void setAcceptDate(String acceptDate) {
		this.acceptDate = acceptDate;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public String getApplyUserId() {
		return applyUserId;
	}

	public void setApplyUserId(String applyUserId) {
		this.applyUserId = applyUserId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReviewDate() {
		return reviewDate;
	}

	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(String confirmDate) {
		this.confirmDate = confirmDate;
	}

	public String getAcceptAdminId() {
		return acceptAdminId;
	}

	public void setAcceptAdminId(String acceptAdminId) {
		this.acceptAdminId = acceptAdminId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getDefendant() {
		return defendant;
	}

	public void setDefendant(String defendant) {
		this.defendant = defendant;
	}

	public String getRejectDate() {
		return rejectDate;
	}

	public void setRejectDate(String rejectDate) {
		this.rejectDate = rejectDate;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getRejectAdminId() {
		return rejectAdminId;
	}

	public void setRejectAdminId(String rejectAdminId) {
		this.rejectAdminId = rejectAdminId;
	}

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getPreCompleteDate() {
		return preCompleteDate;
	}

	public void setPreCompleteDate(String preCompleteDate) {
		this.preCompleteDate = preCompleteDate;
	}

	public String getBosshead() {
		return bosshead;
	}

	public void setBosshead(String bosshead) {
		this.bosshead = bosshead;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getFeedbackTypeName() {
		return feedbackTypeName;
	}

	public void setFeedbackTypeName(String feedbackTypeName) {
		this.feedbackTypeName = feedbackTypeName;
	}

	public String getAcceptAdminRealName() {
		return acceptAdminRealName;
	}

	public void setAcceptAdminRealName(String acceptAdminRealName) {
		this.acceptAdminRealName = acceptAdminRealName;
	}

	public String getRejectAdminRealName() {
		return rejectAdminRealName;
	}

	public void setRejectAdminRealName(String rejectAdminRealName) {
		this.rejectAdminRealName = rejectAdminRealName;
	}

	/**
	 * This is the only constructor, so all twenty-five values must be supplied together, and each
	 * is stored unchanged, null or empty included. With this many same-typed parameters, a shifted
	 * list still compiles: if applyDate is left out and an extra value is appended, the acceptDate
	 * value lands in applyDate and every later value moves one field earlier.
	 */
	public TouSuInfo(String id, String communityId, String applyDate, String acceptDate, String completeDate,
			String applyUserId, String state, String reviewDate, String confirmDate, String acceptAdminId,
			String content, String typeId, String defendant, String rejectDate, String rejectReason,
			String rejectAdminId, String measure, String opinion, String preCompleteDate, String bosshead,
			String reviewContent, String userRealName, String feedbackTypeName, String acceptAdminRealName,
			String rejectAdminRealName) {
		// Runs Object's constructor before any field is assigned, which Java would also do
		// implicitly.
		super();
		this.id = id;
		this.communityId = communityId;
		this.applyDate = applyDate;
		this.acceptDate = acceptDate;
		this.completeDate = completeDate;
		this.applyUserId = applyUserId;
		this.state = state;
		this.reviewDate = reviewDate;
		this.confirmDate = confirmDate;
		this.acceptAdminId = acceptAdminId;
		this.content = content;
		this.typeId = typeId;
		this.defendant = defendant;
		this.rejectDate = rejectDate;
		this.rejectReason = rejectReason;
		this.rejectAdminId = rejectAdminId;
		this.measure = measure;
		this.opinion = opinion;
		this.preCompleteDate = preCompleteDate;
		this.bosshead = bosshead;
		this.reviewContent = reviewContent;
		this.userRealName = userRealName;
		this.feedbackTypeName = feedbackTypeName;
		this.acceptAdminRealName = acceptAdminRealName;
		this.rejectAdminRealName = rejectAdminRealName;
	}

}
