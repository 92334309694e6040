/*
 * Holds the string attributes of one image entry, such as imgPath, imgCode and ifCover, along with
 * the cataId, title, counter and sharing fields it shares by name with Html5Info. It is a
 * Java-serializable bean with plain accessors and a toString that prints every instance field. No
 * field has an initializer, so all of them start as null, and no accessor validates or converts a
 * value.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class ImagesInfo implements Serializable {
	/**
	 * Stream version for Java serialization; a serialized instance whose value differs is rejected
	 * with InvalidClassException on reading.
	 */
	private static final long serialVersionUID = 20160616162501L;
	private String vId;
	private String cataId;
	private String cataIdOne;
	private String cataIdTwo;
	private String cataType;
	private String title;
	private String titleContent;
	private String titleImgPath;
	private String sId;
	private String sName;
	/**
	 * hitCountReal and hitCount are separate strings with no rule linking them; neither is parsed
	 * here, and Integer.parseInt on an unset (null) value throws NumberFormatException.
	 */
	private String hitCountReal;
	private String hitCount;
	/**
	 * addTime and updateTime are plain text with no format checked, so comparing them as strings
	 * orders them by characters, not by time: "9" sorts after "10" unless every value shares one
	 * fixed-width format.
	 */
	private String addTime;
	private String updateTime;
	private String likesTotal;
	private String downLoadCount;
	private String shareCount;
	private String collectTotal;
	private String isAllowComment;
	private String tagNameStr;
	private String isShow;
	private String contents;
	private String imgPath;
	private String videosType;
	private String viewType;
	private String shareUrl;
	private String imgCode;
	/**
	 * ifCover, like isShow and isAllowComment, is a string rather than a boolean, so tests on it
	 * must use equals; when it is unset, ifCover.equals(x) throws NullPointerException while
	 * x.equals(ifCover) returns false.
	 */
	private String ifCover;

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

	public String getIfCover() {
		return ifCover;
	}

	public String getImgCode() {
		return imgCode;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getIsAllowComment() {
		return isAllowComment;
	}

	public String getIsShow() {
		return isShow;
	}

	public String getLikesTotal() {
		return likesTotal;
	}

	public String getShareCount() {
		return shareCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * Named with a lowercase s so JavaBeans introspection reports the property as sId; getvId
	 * follows the same rule for vId.
	 */
	public String getsId() {
		return sId;
	}

	public String getsName() {
		return sName;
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

	public void setIfCover(String ifCover) {
		this.ifCover = ifCover;
	}

	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setIsAllowComment(String isAllowComment) {
		this.isAllowComment = isAllowComment;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public void setLikesTotal(String likesTotal) {
		this.likesTotal = likesTotal;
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

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	@Override
	public String toString() {
		// Joins every instance field in declaration order, from vId through ifCover; an unset
		// field prints as null, so a fresh instance yields "ImagesInfo [vId=null, cataId=null,
		// ...".
		return "ImagesInfo [vId=" + vId + ", cataId=" + cataId
				+ ", cataIdOne=" + cataIdOne + ", cataIdTwo=" + cataIdTwo
				+ ", cataType=" + cataType + ", title=" + title
				+ ", titleContent=" + titleContent + ", titleImgPath="
				+ titleImgPath + ", sId=" + sId + ", sName=" + sName
				+ ", hitCountReal=" + hitCountReal + ", hitCount=" + hitCount
				+ ", addTime=" + addTime + ", updateTime=" + updateTime
				+ ", likesTotal=" + likesTotal + ", downLoadCount="
				+ downLoadCount + ", shareCount=" + shareCount
				+ ", collectTotal=" + collectTotal + ", isAllowComment="
				+ isAllowComment + ", tagNameStr=" + tagNameStr + ", isShow="
				+ isShow + ", contents=" + contents + ", imgPath=" + imgPath
				+ ", videosType=" + videosType + ", viewType=" + viewType
				+ ", shareUrl=" + shareUrl + ", imgCode=" + imgCode
				+ ", ifCover=" + ifCover + "]";
	}

}
