/*
 * A persistable record of eighteen String fields, an int infoType and six boolean flags, with
 * getters and setters only. Extending LitePal's DataSupport provides save and query methods over a
 * table row, and Serializable lets an instance be passed in an Intent or Bundle. Its first
 * thirteen Strings and its six flags share names and types with FirstPageData, so values can be
 * copied across field by field. ImageInfo uses the same layout with Image-prefixed names but has
 * no share icon or URL fields.
 */
package com.privavex.app.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class VideoInfo extends DataSupport implements Serializable {
    /**
     * Sixteen of the Strings start as empty strings, so their getters return "" until a setter
     * stores null.
     */
    private String videoCode = "";
    private String videoName = "";
    private String artistName = "";
    private String viewsTotal = "";
    private String likesTotal = "";
    private String coverImg = "";
    private String videoImg = "";
    private String videoUrl = "";
    private String video2k = "";
    private String video4k = "";
    private String playTime = "";
    private String infoSource = "";
    private String description = "";
    private String firstPageData = "";
    private String userAccounts = "";
    private String sharecontent = "";
    /**
     * shareicon and shareurl have no initializer, so unlike the Strings above they read null until
     * set.
     */
    private String shareicon;
    private String shareurl;

    /**
     * The booleans default to false and keep the is prefix in their field names, which the setters
     * drop; for example, setFollow writes isFollow.
     */
    private boolean isNeedLogin;
    private boolean isArtist;
    private boolean isVr;
    private boolean isFavorite;
    private boolean isPraises;
    private boolean isFollow;
    /**
     * Defaults to 0. No range is checked, so any int is accepted.
     */
    private int infoType;

    /**
     * The getX methods are in alphabetical order, followed by the isX flags, also alphabetical.
     * Each returns the stored value with no trimming or conversion.
     */
    public String getArtistName() {
        return artistName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getDescription() {
        return description;
    }

    public String getFirstPageData() {
        return firstPageData;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getLikesTotal() {
        return likesTotal;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public String getShareicon() {
        return shareicon;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getUserAccounts() {
        return userAccounts;
    }

    public String getVideo2k() {
        return video2k;
    }

    public String getVideo4k() {
        return video4k;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getViewsTotal() {
        return viewsTotal;
    }

    public boolean isArtist() {
        return isArtist;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public boolean isPraises() {
        return isPraises;
    }

    public boolean isVr() {
        return isVr;
    }

    /**
     * The setters are also alphabetical and assign their argument unchanged, so a null overrides
     * the empty-string default.
     */
    public void setArtist(boolean artist) {
        isArtist = artist;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFirstPageData(String firstPageData) {
        this.firstPageData = firstPageData;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setLikesTotal(String likesTotal) {
        this.likesTotal = likesTotal;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setPraises(boolean praises) {
        isPraises = praises;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setUserAccounts(String userAccounts) {
        this.userAccounts = userAccounts;
    }

    /**
     * video2k, video4k and videoUrl are independent; setting one neither fills nor clears the
     * others.
     */
    public void setVideo2k(String video2k) {
        this.video2k = video2k;
    }

    public void setVideo4k(String video4k) {
        this.video4k = video4k;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewsTotal(String viewsTotal) {
        this.viewsTotal = viewsTotal;
    }

    /**
     * No equals, hashCode or toString is declared here, so comparing two instances or logging one
     * relies on whatever the superclasses provide.
     */
    public void setVr(boolean vr) {
        isVr = vr;
    }

}
