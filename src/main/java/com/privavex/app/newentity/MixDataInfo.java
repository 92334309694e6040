/*
 * Holds one mixed content record with a wide set of string properties covering titles, category
 * ids, image paths, counters, flags, timestamps, share data and price. Every accessor reads or
 * writes one field directly with no checks, so any value, including null, is stored as given. It
 * is Serializable with a fixed version, letting an instance be passed whole through Java
 * serialization. The two markers isCollection and isZan are declared apart from the rest and are
 * not printed by toString.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class MixDataInfo implements Serializable {

	/**
	 * Keep this value when fields change only if previously serialized instances must still
	 * deserialize; otherwise a mismatch raises InvalidClassException on read.
	 */
	private static final long serialVersionUID = 2016061616171L;
	private String shareTitle;
	private String shareIcoPath;
	/**
	 * The price is text, so any comparison or sum needs parsing first, and a null or empty value
	 * has to be handled by the caller.
	 */
	private String videoPrice;
	private String cataType;
	private String id;
	private String vId;
	private String cataId;
	/**
	 * cataId, cataIdOne and cataIdTwo are three independent fields; nothing here keeps them
	 * consistent with one another.
	 */
	private String cataIdOne;
	private String cataIdTwo;
	private String title;
	private String titleContent;
	private String titleImgPath;
	private String longTitle;
	private String sId;
	private String sName;
	/**
	 * hitCountReal and hitCount are separate values with no link in this class; setting one leaves
	 * the other unchanged.
	 */
	private String hitCountReal;
	private String hitCount;
	/**
	 * Flags such as isTop, isIndex, isDeleted and isShow are strings, so checks compare text and
	 * an unset flag reads as null, not false.
	 */
	private String isTop;
	private String tagNameStr;
	private String isAllowComment;
	private String isIndex;
	/**
	 * longPicPath, titleImgPath and videoImgPath are separate image references; setting one does
	 * not fill the others.
	 */
	private String longPicPath;
	private String likesTotal;
	private String videoImgPath;
	private String downLoadCount;
	private String shareCount;
	private String video2K;
	/**
	 * playTimes is stored alongside hitCount as its own string; neither is derived from the other
	 * here.
	 */
	private String playTimes;
	private String collectTotal;
	private String contents;
	/**
	 * addTime and updateTime are kept as raw text; no parsing or date format is applied in this
	 * class.
	 */
	private String addTime;
	private String updateTime;
	private String isDeleted;
	private String sortId;
	private String isShow;
	private String videosType;
	private String viewType;
	private String shareUrl;
	private String imgCode;
	
	/**
	 * Stored and read like the other fields but left out of toString, so log output built from it
	 * never shows these two values.
	 */
	private String isCollection;
	private String isZan;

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

	public String getId() {
		return id;
	}

	public String getImgCode() {
		return imgCode;
	}

	public String getIsAllowComment() {
		return isAllowComment;
	}

	public String getIsCollection() {
		return isCollection;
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

	public String getIsZan() {
		return isZan;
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

	public String getShareIcoPath() {
		return shareIcoPath;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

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

	/**
	 * The lower-case v after get and set means bean-style tools derive the property name vId;
	 * getsId and getsName follow the same pattern.
	 */
	public String getvId() {
		return vId;
	}

	public String getVideo2K() {
		return video2K;
	}

	public String getVideoImgPath() {
		return videoImgPath;
	}

	public String getVideoPrice() {
		return videoPrice;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}

	public void setIsAllowComment(String isAllowComment) {
		this.isAllowComment = isAllowComment;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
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

	public void setIsZan(String isZan) {
		this.isZan = isZan;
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

	public void setShareIcoPath(String shareIcoPath) {
		this.shareIcoPath = shareIcoPath;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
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

	/**
	 * The parameter is spelled video2k, so the assignment without this still targets the field
	 * video2K; giving the parameter the field's exact name would turn this line into a
	 * self-assignment.
	 */
	public void setVideo2K(String video2k) {
		video2K = video2k;
	}

	public void setVideoImgPath(String videoImgPath) {
		this.videoImgPath = videoImgPath;
	}

	public void setVideoPrice(String videoPrice) {
		this.videoPrice = videoPrice;
	}

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	@Override
	public String toString() {
		// Prints every field from shareTitle through imgCode in declaration order; isCollection,
		// isZan and the static serial constant are omitted.
		return "MixDataInfo [shareTitle=" + shareTitle + ", shareIcoPath="
				+ shareIcoPath + ", videoPrice=" + videoPrice + ", cataType="
				+ cataType + ", id=" + id + ", vId=" + vId + ", cataId="
				+ cataId + ", cataIdOne=" + cataIdOne + ", cataIdTwo="
				+ cataIdTwo + ", title=" + title + ", titleContent="
				+ titleContent + ", titleImgPath=" + titleImgPath
				+ ", longTitle=" + longTitle + ", sId=" + sId + ", sName="
				+ sName + ", hitCountReal=" + hitCountReal + ", hitCount="
				+ hitCount + ", isTop=" + isTop + ", tagNameStr=" + tagNameStr
				+ ", isAllowComment=" + isAllowComment + ", isIndex=" + isIndex
				+ ", longPicPath=" + longPicPath + ", likesTotal=" + likesTotal
				+ ", videoImgPath=" + videoImgPath + ", downLoadCount="
				+ downLoadCount + ", shareCount=" + shareCount + ", video2K="
				+ video2K + ", playTimes=" + playTimes + ", collectTotal="
				+ collectTotal + ", contents=" + contents + ", addTime="
				+ addTime + ", updateTime=" + updateTime + ", isDeleted="
				+ isDeleted + ", sortId=" + sortId + ", isShow=" + isShow
				+ ", videosType=" + videosType + ", viewType=" + viewType
				+ ", shareUrl=" + shareUrl + ", imgCode=" + imgCode + "]";
	}

}
