/*
 * Describes one saved video entry for a user as ten string properties with plain getters and
 * setters and no other behaviour. Unlike several neighbouring entities it is not Serializable and
 * has no toString, so it cannot go through Java serialization and logs show only the default
 * identity string.
 */
package com.privavex.app.newentity;

public class MyCollectionVideo {
	private String id;
	private String userId;
	private String vId;
	private String cataId;
	private String cataType;
	private String title;
	private String titleImgPath;
	private String addTime;
	private String isShow;
	private String videosType;

	public String getAddTime() {
		return addTime;
	};

	public String getCataId() {
		return cataId;
	};

	public String getCataType() {
		return cataType;
	};

	public String getId() {
		return id;
	};

	public String getIsShow() {
		return isShow;
	};

	public String getTitle() {
		return title;
	};

	public String getTitleImgPath() {
		return titleImgPath;
	};

	public String getUserId() {
		return userId;
	};

	/**
	 * The capital V gives the bean property name VId, unlike the getvId form used by the other
	 * entities.
	 */
	public String getVId() {
		return vId;
	};

	public String getVideosType() {
		return videosType;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setCataType(String cataType) {
		this.cataType = cataType;
	}

	public void setId(String id) {
		this.id = id;
	};

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	};

	public void setTitle(String title) {
		this.title = title;
	};

	public void setTitleImgPath(String titleImgPath) {
		this.titleImgPath = titleImgPath;
	};

	public void setUserId(String userId) {
		this.userId = userId;
	};

	public void setVId(String vId) {
		this.vId = vId;
	};

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

}
