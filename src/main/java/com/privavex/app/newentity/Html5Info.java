/*
 * Holds a flat set of string attributes for one item, including an html5Url, a shareUrl and
 * sharing fields, as a Java-serializable bean with plain accessors and a toString that prints
 * every instance field. Unlike DownloadVideoInfo it has no field initializers and no database base
 * class, so every field, id included, starts as null. No accessor validates or converts a value.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class Html5Info implements Serializable {
	/**
	 * Stream version for Java serialization; an instance written under a different value fails to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2016061616311L;
	/**
	 * No field has an initializer, so a getter called before the matching setter returns null, and
	 * calling a String method on that result throws NullPointerException.
	 */
	private String isTop;
	private String video2K;
	private String imgCode;
	/**
	 * This id is text, not the int used in DownloadVideoInfo, so copying between the two needs
	 * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
	 */
	private String id;
	private String vId;
	private String cataId;
	private String cataIdOne;
	private String cataIdTwo;
	private String cataType;
	private String title;
	private String titleContent;
	private String titleImgPath;
	private String longTitle;
	private String html5Url;
	private String sId;
	private String sName;
	/**
	 * Counts such as hitCountReal, hitCount, likesTotal and collectTotal are strings; arithmetic
	 * on them requires parsing, and a null count makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String hitCountReal;
	private String hitCount;
	private String tagNameStr;
	/**
	 * Flags like isTop, isAllowComment, isIndex, isDeleted and isShow are strings compared by
	 * text, so a check must use equals rather than ==, which compares references.
	 */
	private String isAllowComment;
	private String isIndex;
	private String longPicPath;
	private String likesTotal;
	private String videoImgPath;
	private String downLoadCount;
	private String shareCount;
	private String playTimes;
	private String collectTotal;
	private String contents;
	private String addTime;
	private String updateTime;
	private String isDeleted;
	private String sortId;
	private String isShow;
	private String videosType;
	private String viewType;
	private String shareUrl;
	private String videoPrice;
	private String shareTitle;
	private String shareIcoPath;
	
	
	public String getAddTime() {
		return addTime;
	}

	public String getCataId() {
		return cataId;
	}

	public String getCataIdOne() {
		return cataIdOne;
	}

	public String getCataIdTwo() {
		return cataIdTwo;
	}

	public String getCataType() {
		return cataType;
	}

	public String getCollectTotal() {
		return collectTotal;
	}

	public String getContents() {
		return contents;
	}

	public String getDownLoadCount() {
		return downLoadCount;
	}

	public String getHitCount() {
		return hitCount;
	}

	public String getHitCountReal() {
		return hitCountReal;
	}

	public String getHtml5Url() {
		return html5Url;
	}

	public String getId() {
		return id;
	}

	public String getImgCode() {
		return imgCode;
	}

	public String getIsAllowComment() {
		return isAllowComment;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public String getIsIndex() {
		return isIndex;
	}

	public String getIsShow() {
		return isShow;
	}

	public String getIsTop() {
		return isTop;
	}

	public String getLikesTotal() {
		return likesTotal;
	}

	public String getLongPicPath() {
		return longPicPath;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public String getPlayTimes() {
		return playTimes;
	}

	public String getShareCount() {
		return shareCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * The lowercase letter after get makes JavaBeans introspection name the property sId, matching
	 * the field; getvId works the same way for vId.
	 */
	public String getsId() {
		return sId;
	}

	public String getsName() {
		return sName;
	}

	public String getSortId() {
		return sortId;
	}

	public String getTagNameStr() {
		return tagNameStr;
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

	public String getUpdateTime() {
		return updateTime;
	}

	public String getvId() {
		return vId;
	}

	public String getVideo2K() {
		return video2K;
	}

	public String getVideoImgPath() {
		return videoImgPath;
	}

	public String getVideosType() {
		return videosType;
	}

	public String getViewType() {
		return viewType;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setCataIdOne(String cataIdOne) {
		this.cataIdOne = cataIdOne;
	}

	public void setCataIdTwo(String cataIdTwo) {
		this.cataIdTwo = cataIdTwo;
	}

	public void setCataType(String cataType) {
		this.cataType = cataType;
	}

	public void setCollectTotal(String collectTotal) {
		this.collectTotal = collectTotal;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setDownLoadCount(String downLoadCount) {
		this.downLoadCount = downLoadCount;
	}

	public void setHitCount(String hitCount) {
		this.hitCount = hitCount;
	}

	public void setHitCountReal(String hitCountReal) {
		this.hitCountReal = hitCountReal;
	}

	public void setHtml5Url(String html5Url) {
		this.html5Url = html5Url;
	}

	/**
	 * Stores the id text as given, with no check that it is numeric or non-empty.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}

	public void setIsAllowComment(String isAllowComment) {
		this.isAllowComment = isAllowComment;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setIsIndex(String isIndex) {
		this.isIndex = isIndex;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public void setLikesTotal(String likesTotal) {
		this.likesTotal = likesTotal;
	}

	public void setLongPicPath(String longPicPath) {
		this.longPicPath = longPicPath;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public void setTagNameStr(String tagNameStr) {
		this.tagNameStr = tagNameStr;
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

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public void setVideo2K(String video2K) {
		this.video2K = video2K;
	}

	public void setVideoImgPath(String videoImgPath) {
		this.videoImgPath = videoImgPath;
	}

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	@Override
	public String toString() {
		// Joins every instance field in declaration order, so fields never set print as null; a
		// fresh instance starts with "Html5Info [isTop=null, video2K=null, imgCode=null, id=null,
		// ...", and the static serialVersionUID is not part of the output.
		return "Html5Info [isTop=" + isTop + ", video2K=" + video2K
				+ ", imgCode=" + imgCode + ", id=" + id + ", vId=" + vId
				+ ", cataId=" + cataId + ", cataIdOne=" + cataIdOne
				+ ", cataIdTwo=" + cataIdTwo + ", cataType=" + cataType
				+ ", title=" + title + ", titleContent=" + titleContent
				+ ", titleImgPath=" + titleImgPath + ", longTitle=" + longTitle
				+ ", html5Url=" + html5Url + ", sId=" + sId + ", sName="
				+ sName + ", hitCountReal=" + hitCountReal + ", hitCount="
				+ hitCount + ", tagNameStr=" + tagNameStr + ", isAllowComment="
				+ isAllowComment + ", isIndex=" + isIndex + ", longPicPath="
				+ longPicPath + ", likesTotal=" + likesTotal + ", videoImgPath="
				+ videoImgPath + ", downLoadCount=" + downLoadCount
				+ ", shareCount=" + shareCount + ", playTimes=" + playTimes
				+ ", collectTotal=" + collectTotal + ", contents=" + contents
				+ ", addTime=" + addTime + ", updateTime=" + updateTime
				+ ", isDeleted=" + isDeleted + ", sortId=" + sortId
				+ ", isShow=" + isShow + ", videosType=" + videosType
				+ ", viewType=" + viewType + ", shareUrl=" + shareUrl
				+ ", videoPrice=" + videoPrice + ", shareTitle=" + shareTitle
				+ ", shareIcoPath=" + shareIcoPath + "]";
	}

}
