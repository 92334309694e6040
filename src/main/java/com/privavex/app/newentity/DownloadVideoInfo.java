/*
 * Holds the attributes of one video as strings, alongside the int fields totalSize, finished and
 * id and a realUrl string, with a plain getter and setter per field and a toString that prints
 * every instance field. Extending LitePal's DataSupport lets that library save an instance to
 * SQLite and load it back, and implementing Serializable lets it be passed whole wherever Java
 * serialization is used. No method here checks or converts a value: a setter stores exactly what
 * it is given, including null, and the getter returns it unchanged.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DownloadVideoInfo extends DataSupport implements Serializable {
	/**
	 * Stream version for Java serialization; changing it makes instances written under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as the empty string rather than null, so on a fresh instance the getters
	 * return "" and calling string methods on the result does not throw; a setter can still store
	 * null again.
	 */
	private String realUrl = "";
	/**
	 * The int fields default to 0 and reach at most 2147483647; a long the caller narrows with a
	 * cast before passing it in wraps to a negative number once it is past that limit.
	 */
	private int totalSize;
	private int finished;
	private String userName = "";
	/**
	 * Unlike Html5Info, where id is a String, this id is an int and starts at 0.
	 */
	private int id;
	private String vId = "";
	private String cataId = "";
	private String cataIdOne = "";
	private String cataIdTwo = "";
	private String title = "";
	private String titleContent = "";
	private String titleImgPath = "";
	private String longTitle = "";
	private String sId = "";
	private String sName = "";
	/**
	 * Counts and flags such as hitCountReal, hitCount and isTop are kept as text; a caller that
	 * needs a number must parse them, and Integer.parseInt on the default "" throws
	 * NumberFormatException.
	 */
	private String hitCountReal = "";
	private String hitCount = "";
	private String isTop = "";
	private String tagNameStr = "";
	private String isAllowComment = "";
	private String isIndex = "";
	private String video2K = "";
	private String video4K = "";
	private String videoUrl = "";
	private String videoSD = "";
	private String likesTotal = "";
	private String videoImgPath = "";
	private String downLoadCount = "";
	private String shareCount = "";
	private String playTimes = "";
	private String isVr = "";
	private String contents = "";
	private String addTime = "";
	private String updateTime = "";
	private String isDeleted = "";
	private String sortId = "";
	private String isShow = "";
	private String videosType = "";
	private String advVideoUrl = "";
	
	
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getAdvVideoUrl() {
		return advVideoUrl;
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

	public String getContents() {
		return contents;
	}

	public String getDownLoadCount() {
		return downLoadCount;
	}

	public int getFinished() {
		return finished;
	}

	public String getHitCount() {
		return hitCount;
	}

	public String getHitCountReal() {
		return hitCountReal;
	}

	public int getId() {
		return id;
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

	public String getIsVr() {
		return isVr;
	}

	public String getLikesTotal() {
		return likesTotal;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public String getPlayTimes() {
		return playTimes;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public String getShareCount() {
		return shareCount;
	}

	/**
	 * The lowercase s after get makes JavaBeans introspection report the property as sId, matching
	 * the field; renaming this to getSId would make the property SId instead.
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

	public int getTotalSize() {
		return totalSize;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Same naming pattern as getsId, so the bean property name is vId.
	 */
	public String getvId() {
		return vId;
	}

	public String getVideo2K() {
		return video2K;
	}

	public String getVideo4K() {
		return video4K;
	}

	public String getVideoImgPath() {
		return videoImgPath;
	}

	public String getVideoSD() {
		return videoSD;
	}

	public String getVideosType() {
		return videosType;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAdvVideoUrl(String advVideoUrl) {
		this.advVideoUrl = advVideoUrl;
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

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setDownLoadCount(String downLoadCount) {
		this.downLoadCount = downLoadCount;
	}

	/**
	 * No check ties finished to totalSize; a value above totalSize or below 0 is stored as given.
	 */
	public void setFinished(int finished) {
		this.finished = finished;
	}

	public void setHitCount(String hitCount) {
		this.hitCount = hitCount;
	}

	public void setHitCountReal(String hitCountReal) {
		this.hitCountReal = hitCountReal;
	}

	public void setId(int id) {
		this.id = id;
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

	public void setIsVr(String isVr) {
		this.isVr = isVr;
	}

	public void setLikesTotal(String likesTotal) {
		this.likesTotal = likesTotal;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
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

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public void setVideo2K(String video2K) {
		this.video2K = video2K;
	}

	public void setVideo4K(String video4K) {
		this.video4K = video4K;
	}

	public void setVideoImgPath(String videoImgPath) {
		this.videoImgPath = videoImgPath;
	}

	public void setVideoSD(String videoSD) {
		this.videoSD = videoSD;
	}

	public void setVideosType(String videosType) {
		this.videosType = videosType;
	}

	@Override
	public String toString() {
		// Concatenates every instance field in declaration order; a fresh instance yields
		// "DownloadVideoInfo [realUrl=, totalSize=0, finished=0, userName=, id=0, ..." because the
		// strings default to "" and the ints to 0, while a string set to null prints as null.
		return "DownloadVideoInfo [realUrl=" + realUrl + ", totalSize="
				+ totalSize + ", finished=" + finished + ", userName="
				+ userName + ", id=" + id + ", vId=" + vId + ", cataId="
				+ cataId + ", cataIdOne=" + cataIdOne + ", cataIdTwo="
				+ cataIdTwo + ", title=" + title + ", titleContent="
				+ titleContent + ", titleImgPath=" + titleImgPath
				+ ", longTitle=" + longTitle + ", sId=" + sId + ", sName="
				+ sName + ", hitCountReal=" + hitCountReal + ", hitCount="
				+ hitCount + ", isTop=" + isTop + ", tagNameStr=" + tagNameStr
				+ ", isAllowComment=" + isAllowComment + ", isIndex=" + isIndex
				+ ", video2K=" + video2K + ", video4K=" + video4K
				+ ", videoUrl=" + videoUrl + ", videoSD=" + videoSD
				+ ", likesTotal=" + likesTotal + ", videoImgPath="
				+ videoImgPath + ", downLoadCount=" + downLoadCount
				+ ", shareCount=" + shareCount + ", playTimes=" + playTimes
				+ ", isVr=" + isVr + ", contents=" + contents + ", addTime="
				+ addTime + ", updateTime=" + updateTime + ", isDeleted="
				+ isDeleted + ", sortId=" + sortId + ", isShow=" + isShow
				+ ", videosType=" + videosType + ", advVideoUrl=" + advVideoUrl
				+ "]";
	}
	
}
