/*
 * Serializable bean for an image-gallery detail. It holds an id, a title, an ordered list of
 * ImgItem, and the like total as a string. It also holds a praises flag, share content, icon and
 * URL, and a message. Accessors are plain field reads and writes with no checks or defaults beyond
 * Java's null and false.
 */
package com.privavex.app.response;

import java.io.Serializable;
import java.util.List;

/***
 * 图集详情页面
 */
public class ImageInfo  implements Serializable{
	/**
	 * Must stay unchanged for instances serialized earlier to deserialize into this class.
	 */
	private static final long serialVersionUID = 2016042817332L;
	private String infoId;
	private String infoTitle;
	/**
	 * ImgItem is itself Serializable, so the whole gallery serializes together.
	 */
	private List<ImgItem> imgList;
	private String likesTotal;
	/**
	 * Defaults to false until set.
	 */
	private boolean praises;
	private String shareContent;
	private String shareIcon;
	private String shareUrl;
	private String message;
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

	public boolean isPraises() {
		return praises;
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

	@Override
	public String toString() {
		// Dumps every field on one line; the image list prints through each ImgItem's own
		// toString.
		return "OridinaryImgInfo [infoid=" + infoId + ", infotitle=" + infoTitle
				+ ", imglist=" + imgList + ", likestotal=" + likesTotal
				+ ", ispraises=" + praises + ", sharecontent="
				+ shareContent + ", shareicon=" + shareIcon + ", shareurl="
				+ shareUrl + ", message=" + message
				+ "]";
	}

}
