/*
 * Represents one linked item as string properties. By extending LitePal's DataSupport it can also
 * be stored in and loaded from the app's local database through methods inherited from that base
 * class. It is Serializable too, so the same object can travel through Java serialization. Every
 * accessor is a plain get or set of one field with no checks, and all counters and flags are text
 * rather than numbers or booleans.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal maps the non-static fields of a DataSupport subclass to table columns, so adding,
 * renaming or retyping a field here changes the stored table shape.
 */
public class LinkInfo extends DataSupport implements Serializable {

    /**
     * Keep this value when fields change only if previously serialized instances should still
     * load; a mismatch raises InvalidClassException on read.
     */
    private static final long serialVersionUID = 201606161526L;
    private String id;
    private String vId;
    private String cataId;
    private String cataType;
    private String title;
    private String titleContent;
    private String titleImgPath;
    private String videoImgPath;
    private String hitCount;
    private String isAllowComment;
    private String likesTotal;
    private String downLoadCount;
    private String shareCount;
    private String collectTotal;
    /**
     * isShow and isAllowComment are held as text, so any test of them compares strings, and an
     * unset value is null rather than false.
     */
    private String isShow;
    private String videosType;

    public String getCataId() {
        return cataId;
    }

    public String getCataType() {
        return cataType;
    }

    public String getCollectTotal() {
        return collectTotal;
    }

    public String getDownLoadCount() {
        return downLoadCount;
    }

    public String getHitCount() {
        return hitCount;
    }

    public String getId() {
        return id;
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

    public String getTitle() {
        return title;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public String getTitleImgPath() {
        return titleImgPath;
    }

    /**
     * The lower-case v after get and set means bean-style tooling derives the property name vId.
     */
    public String getvId() {
        return vId;
    }

    public String getVideoImgPath() {
        return videoImgPath;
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

    public void setCollectTotal(String collectTotal) {
        this.collectTotal = collectTotal;
    }

    public void setDownLoadCount(String downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    public void setHitCount(String hitCount) {
        this.hitCount = hitCount;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setVideoImgPath(String videoImgPath) {
        this.videoImgPath = videoImgPath;
    }

    public void setVideosType(String videosType) {
        this.videosType = videosType;
    }

    @Override
    public String toString() {
        // Output is labelled VideoInfo and lists every field except videosType, so that field
        // never appears in logs printed through this method.
        return "VideoInfo [id=" + id + ", vId=" + vId + ", cataId=" + cataId
                + ", cataType=" + cataType + ", title=" + title
                + ", titleContent=" + titleContent + ", titleImgPath="
                + titleImgPath + ", videoImgPath=" + videoImgPath
                + ", hitCount=" + hitCount + ", isAllowComment="
                + isAllowComment + ", likesTotal=" + likesTotal
                + ", downLoadCount=" + downLoadCount + ", shareCount="
                + shareCount + ", collectTotal=" + collectTotal + ", isShow="
                + isShow + "]";
    }
}
