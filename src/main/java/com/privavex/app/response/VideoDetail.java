/*
 * Serializable bean for a video detail page. It holds an id, a title, an ImgItem list, atlas and
 * vrCode strings, and the like total as a string. It also keeps the cover image and video URL,
 * text content, a praises flag, share content, icon and URL, a message, and the add time as a
 * string. Every accessor is a plain field read or write with no checks or defaults beyond Java's
 * null and false.
 */
package com.privavex.app.response;

import java.io.Serializable;
import java.util.List;

/***
 * 视频详情页面
 */
public class VideoDetail  implements Serializable{
	/**
	 * Must stay unchanged for instances serialized earlier to deserialize into this class.
	 */
	private static final long serialVersionUID = 2016042817332L;
	private String infoId;
	private String infoTitle;
	/**
	 * ImgItem is Serializable, so the image list travels with the rest of the object.
	 */
	private List<ImgItem> imgList;
	private String atlas;
	private String vrCode;
	/**
	 * Kept as a String like the other counts and times here, so any arithmetic needs parsing
	 * first.
	 */
	private String likesTotal;
	private String videoImg;
	private String videoUrl;
	private String textContent;
	/**
	 * Defaults to false until set.
	 */
	private boolean praises;
	private String shareContent;
	private String shareIcon;
	private String shareUrl;
	private String message;
	private String addTime;
	public String getAddTime() {
		return addTime;
	}

	public String getAtlas() {
		return atlas;
	}

	public List<ImgItem> getImgList() {
		return imgList;
	}

	public String getInfoId() {
		return infoId;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public String getLikesTotal() {
		return likesTotal;
	}

	public String getMessage() {
		return message;
	}

	public String getShareContent() {
		return shareContent;
	}


	public String getShareIcon() {
		return shareIcon;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTextContent() {
		return textContent;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVrCode() {
		return vrCode;
	}

	public boolean isPraises() {
		return praises;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAtlas(String atlas) {
		this.atlas = atlas;
	}

	public void setImgList(List<ImgItem> imgList) {
		this.imgList = imgList;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public void setPraises(boolean praises) {
		this.praises = praises;
	}

	public void setLikesTotal(String likesTotal) {
		this.likesTotal = likesTotal;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}


	public void setShareIcon(String shareIcon) {
		this.shareIcon = shareIcon;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setVrCode(String vrCode) {
		this.vrCode = vrCode;
	}

	@Override
	public String toString() {
		// Dumps every field on one line, with the image list printed through each ImgItem's
		// toString.
		return "OridinaryVideoInfo [infoid=" + infoId + ", infotitle=" + infoTitle
				+ ", imglist=" + imgList + ", atlas=" + atlas
				+ ", vrcode=" + vrCode + ", likestotal=" + likesTotal
				+ ", videoimg=" + videoImg + ", videourl=" + videoUrl
				+ ", textcontent=" + textContent + ", ispraises=" + praises
				+ ", sharecontent=" + shareContent
				+  ", shareicon="
				+ shareIcon + ", shareurl=" + shareUrl + ", message=" + message
				+ ", addtime=" + addTime + "]";
	}

}
