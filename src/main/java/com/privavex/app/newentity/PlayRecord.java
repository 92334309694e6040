/*
 * Holds one play-history row as a plain bean: twelve String fields, each with a getter and setter
 * that store and return the value unchanged, with no validation, defaults or derived values.
 */
package com.privavex.app.newentity;

public class PlayRecord {

	/**
	 * Every field, including the times, counts and ids, is a String and starts as null, so callers
	 * that need a number or a date must parse it and handle null themselves.
	 */
	private String cataId;
	private String addTime;
	private String updateTime;
	private String id;
	/**
	 * The field is named vId, but its accessors are getVId and setVId with a capital V, unlike the
	 * getvId and setvId used by VideoInfo and VideoRecomment.
	 */
	private String vId;
	private String userId;
	private String number;
	private String playTimes;
	private String title;
	private String titleImgPath;
	private String tempUser;
	private String videosType;

	public String getAddTime() {
		return addTime;
	}

	public String getCataId() {
		return cataId;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getPlayTimes() {
		return playTimes;
	}

	public String getTempUser() {
		return tempUser;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleImgPath() {
		return titleImgPath;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getVId() {
		return vId;
	}

	public String getVideosType() {
		return videosType;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public void setTempUser(String tempUser) {
		this.tempUser = tempUser;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleImgPath(String titleImgPath) {
		this.titleImgPath = titleImgPath;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVId(String vId) {
		this.vId = vId;
	}

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

}
