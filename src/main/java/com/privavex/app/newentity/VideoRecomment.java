/*
 * Holds a short summary of one video as eight String fields, the element type of VideoDetailInfo's
 * moreData list; it has no link to VideoInfo, so turning one into a full VideoInfo means copying
 * fields by hand.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

/**
 * 仅用于Json数据转实体类 更多视频实体类
 */
public class VideoRecomment implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable; it is separate from
	 * VideoInfo's own value.
	 */
	private static final long serialVersionUID = 201606181503L;
	/**
	 * Unlike VideoInfo, these fields carry no SerializedName annotations, so Gson would fill vId
	 * and title only from keys spelled exactly that way.
	 */
	private String vId;
	private String title;
	private String titleContent;
	private String titleImgPath;
	private String cataId;
	private String cataType;
	private String hitCount;
	private String videosType;

	public String getCataId() {
		return cataId;
	}

	public String getCataType() {
		return cataType;
	}

	public String getHitCount() {
		return hitCount;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public String getTitleImgPath() {
		return titleImgPath;
	}

	public String getvId() {
		return vId;
	}

	public String getVideosType() {
		return videosType;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setCataType(String cataType) {
		this.cataType = cataType;
	}

	public void setHitCount(String hitCount) {
		this.hitCount = hitCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
	}

	public void setTitleImgPath(String titleImgPath) {
		this.titleImgPath = titleImgPath;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

	@Override
	public String toString() {
		return "VideoRecomment [vId=" + vId + ", title=" + title + ", titleContent=" + titleContent + ", titleImgPath="
				+ titleImgPath + ", cataId=" + cataId + ", cataType=" + cataType + ", hitCount=" + hitCount
				+ ", videosType=" + videosType + "]";
	}

}
