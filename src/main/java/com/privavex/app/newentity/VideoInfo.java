/*
 * Describes one video as a flat set of String fields with plain accessors, used both as a record
 * read from JSON through Gson and as a LitePal model: extending DataSupport lets instances be
 * saved and queried as database rows through inherited methods. Field names therefore matter
 * twice, as JSON keys unless a SerializedName says otherwise, and as the table layout LitePal
 * builds from the fields, so renaming or retyping one affects both. No accessor validates,
 * converts or derives anything; only cataId and videosType get a starting value.
 */
package com.privavex.app.newentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 用于封装视频的信息
 */
public class VideoInfo extends DataSupport implements Serializable {
    /**
     * Changing this number makes objects serialized under the old value fail to deserialize with
     * InvalidClassException; VideoDetailInfo declares its own.
     */
    private static final long serialVersionUID = 201606161526L;
    /**
     * Counts, flags, prices and times are all Strings here, so callers needing numbers, booleans
     * or dates must parse them and decide what null or non-numeric text means.
     */
    private String cataType;
    private String collectTotal;
    private String viewType;
    private String shareUrl;
    /**
     * Gson reads this field from either a vId or a videoCode key and always writes it back as vId;
     * if one JSON object holds both keys, the one read last wins.
     */
    @SerializedName(value = "vId", alternate = {"videoCode"})
    private String vId;
    /**
     * Starts as the empty string rather than null, and Gson keeps that start value when the key is
     * missing because it builds the object through the no-argument constructor; an explicit JSON
     * null, or setCataId(null), still makes it null.
     */
    private String cataId = "";
    private String cataIdOne;
    private String cataIdTwo;
    /**
     * Read from title or videoName, written as title, with the same last-key-wins rule as vId.
     */
    @SerializedName(value = "title", alternate = {"videoName"})
    private String title;
    private String titleContent;
    private String titleImgPath;
    private String longTitle;
    /**
     * sId and sName have accessors named getsId, setsId, getsName and setsName, with a lowercase s
     * after get and set.
     */
    private String sId;
    private String sName;
    /**
     * hitCountReal and hitCount are separate values; nothing here copies or compares one to the
     * other.
     */
    private String hitCountReal;
    private String hitCount;
    /**
     * The is-prefixed fields hold text, not booleans, and no set of allowed values is enforced, so
     * compare them as strings against what the data source sends.
     */
    private String isTop;
    private String tagNameStr;
    private String isAllowComment;
    private String isIndex;
    /**
     * The three quality paths are independent fields; any of them may be null, and nothing here
     * picks a fallback between them.
     */
    // The older entity.VideoInfo names the same three as videoCode, videoName and videoUrl (and has
    // no cataId, which stays "").
    @SerializedName(value = "video2K", alternate = {"videoUrl"})
    private String video2K;
    /**
     * Unlike video2K, video4K and videoSD have no alternate JSON names and are read only from keys
     * matching their field names.
     */
    private String video4K;
    private String videoSD;
    private String likesTotal;
    /**
     * videoImgPath and titleImgPath are independent image paths; neither is filled from the other.
     */
    private String videoImgPath;
    private String downLoadCount;
    private String shareCount;
    private String playTimes;
    private String isVr;
    private String contents;
    private String updateTime;
    /**
     * isDeleted is only stored; no accessor here filters out or hides a record because of it.
     */
    private String isDeleted;
    private String sortId;
    private String isShow;
    private String addTime;
    /**
     * Like cataId, starts as the empty string and keeps it when absent from JSON, unless
     * explicitly set to null.
     */
    private String videosType = "";
    private String shareTitle;
    private String shareIcoPath;
    /**
     * videoPrice is text with no currency or number format enforced here.
     */
    private String videoPrice;

    public String getAddTime() {
        return addTime;
    }

    public String getCataId() {
        // Returns an empty string rather than null when cataId was never assigned, so an isEmpty
        // check covers the unset case where a null check alone does not.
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

    public String getVideoPrice() {
        return videoPrice;
    }

    public String getVideoSD() {
        return videoSD;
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

    public void setVideo2K(String video2K) {
        this.video2K = video2K;
    }

    public void setVideo4K(String video4K) {
        this.video4K = video4K;
    }

    public void setVideoImgPath(String videoImgPath) {
        this.videoImgPath = videoImgPath;
    }

    public void setVideoPrice(String videoPrice) {
        this.videoPrice = videoPrice;
    }

    public void setVideoSD(String videoSD) {
        this.videoSD = videoSD;
    }

    public void setVideosType(String videosType) {
        this.videosType = videosType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Prints all of this class's instance fields and does not call super.toString, so nothing
        // inherited from DataSupport appears.
        return "VideoInfo [cataType=" + cataType + ", collectTotal=" + collectTotal + ", viewType=" + viewType
                + ", shareUrl=" + shareUrl + ", vId=" + vId + ", cataId=" + cataId + ", cataIdOne=" + cataIdOne
                + ", cataIdTwo=" + cataIdTwo + ", title=" + title + ", titleContent=" + titleContent + ", titleImgPath="
                + titleImgPath + ", longTitle=" + longTitle + ", sId=" + sId + ", sName=" + sName + ", hitCountReal="
                + hitCountReal + ", hitCount=" + hitCount + ", isTop=" + isTop + ", tagNameStr=" + tagNameStr
                + ", isAllowComment=" + isAllowComment + ", isIndex=" + isIndex + ", video2K=" + video2K + ", video4K="
                + video4K + ", videoSD=" + videoSD + ", likesTotal=" + likesTotal + ", videoImgPath=" + videoImgPath
                + ", downLoadCount=" + downLoadCount + ", shareCount=" + shareCount + ", playTimes=" + playTimes
                + ", isVr=" + isVr + ", contents=" + contents + ", addTime=" + addTime + ", updateTime=" + updateTime
                + ", isDeleted=" + isDeleted + ", sortId=" + sortId + ", isShow=" + isShow + ", videosType="
                + videosType + ", shareTitle=" + shareTitle + ", shareIcoPath=" + shareIcoPath + ", videoPrice="
                + videoPrice + "]";
    }

}
