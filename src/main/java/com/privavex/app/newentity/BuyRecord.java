/*
 * Plain bean for one entry in the user's order list, joining order data (code, payment flag, add,
 * start and end times) with the buyer's id and name and the bought video's id, title, type, cover
 * image path and cataId.
 */
package com.privavex.app.newentity;

/**
 * 我的订单
 */
public class BuyRecord {

	/**
	 * No field has a default, so each getter returns null until the matching setter has run.
	 */
	private String userId;
	private String vId;
	private String orderCode;
	/**
	 * Payment state is kept as a String, not a boolean, so callers compare it as text; its values
	 * are not checked here.
	 */
	private String isPay;
	/**
	 * All times are unparsed strings; no format or ordering among addTime, startTime and endTime
	 * is enforced.
	 */
	private String addTime;
	private String endTime;
	private String userName;
	private String videoTitle;
	private String videosType;
	private String titleImgPath;
	private String startTime;
	private String cataId;

	public String getAddTime() {
		return addTime;
	}

	public String getCataId() {
		return cataId;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitleImgPath() {
		return titleImgPath;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * The accessors keep the field's lower-case v, as getvId and setvId rather than getVId.
	 */
	public String getvId() {
		return vId;
	}

	public String getVideosType() {
		return videosType;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTitleImgPath(String titleImgPath) {
		this.titleImgPath = titleImgPath;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

}
