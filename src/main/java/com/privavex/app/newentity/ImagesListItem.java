/*
 * Holds one image entry as plain string properties, each reached through a matching getter and
 * setter with no validation or conversion. It is Serializable, so instances can be passed whole
 * through Java serialization. Counts such as downloads, shares, likes and hits are kept as text,
 * so callers parse them before doing any arithmetic.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class ImagesListItem implements Serializable {
    /**
     * Fixed serial version so serialized instances stay readable after the class is recompiled;
     * changing it makes previously serialized forms fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2016061918071L;
    private String title;
    private String titleContent;
    private String sName;
    private String sId;
    private String imgPath;
    private String contents;
    private String downLoadCount;
    private String shareCount;
    private String collectTotal;
    private String isAllowComment;
    private String likesTotal;
    private String hitCount;
    private String imgCode;
    private String shareUrl;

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

    public String getImgCode() {
        return imgCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getIsAllowComment() {
        return isAllowComment;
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
     * The accessor names keep the lower-case s after get and set, so bean-style tools derive the
     * property names sId and sName from them.
     */
    public String getsId() {
        return sId;
    }

    public String getsName() {
        return sName;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleContent() {
        return titleContent;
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

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsAllowComment(String isAllowComment) {
        this.isAllowComment = isAllowComment;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    @Override
    public String toString() {
        // Lists every instance field in declaration order and prints null for any field never set;
        // the static serial constant is left out.
        return "ImagesListItem [title=" + title + ", titleContent="
                + titleContent + ", sName=" + sName + ", sId=" + sId
                + ", imgPath=" + imgPath + ", contents=" + contents
                + ", downLoadCount=" + downLoadCount + ", shareCount="
                + shareCount + ", collectTotal=" + collectTotal
                + ", isAllowComment=" + isAllowComment + ", likesTotal="
                + likesTotal + ", hitCount=" + hitCount + ", imgCode="
                + imgCode + ", shareUrl=" + shareUrl + "]";
    }

}
