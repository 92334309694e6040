/*
 * A Serializable holder of thirteen Strings and six boolean flags with getters and setters. It
 * does not extend LitePal's DataSupport, so unlike VideoInfo it has no save or query methods and
 * only carries values. Its Strings have the same names as the first thirteen String fields of
 * VideoInfo, and its flags match VideoInfo's six, so copying between the two can go field by
 * field.
 */
package com.privavex.app.entity;

import java.io.Serializable;

/**
 * No equals, hashCode or toString is declared and the superclass is Object, so two instances with
 * identical values still compare unequal.
 */
public class FirstPageData implements Serializable {
    /**
     * Every String starts as an empty string, so getters return "" rather than null unless a
     * setter is passed null.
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
    /**
     * Spelled with a capital T, as in VideoInfo, while Column names its field playtime. Copying
     * values by name to or from Column must therefore map this field by hand.
     */
    private String playTime = "";
    private String infoSource = "";
    private String description = "";
    /**
     * The flags default to false. Their getters keep the is prefix and their setters drop it; for
     * example, setArtist writes isArtist.
     */
    private boolean isNeedLogin;
    private boolean isArtist;
    private boolean isVr;
    private boolean isFavorite;
    private boolean isPraises;
    private boolean isFollow;


    public String getArtistName() {
        return artistName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getDescription() {
        return description;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public String getLikesTotal() {
        return likesTotal;
    }

    public String getPlayTime() {
        return playTime;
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

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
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

    /**
     * videoUrl, video2k and video4k are independent Strings. Setting one leaves the others at
     * their previous values, which are empty by default.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Setters assign directly, so passing null here undoes the empty-string default and viewsTotal
     * then reads null.
     */
    public void setViewsTotal(String viewsTotal) {
        this.viewsTotal = viewsTotal;
    }

    public void setVr(boolean vr) {
        isVr = vr;
    }
}
