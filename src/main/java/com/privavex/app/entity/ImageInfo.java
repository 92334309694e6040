/*
 * A persistable record with sixteen String fields, an int infoType and six boolean flags.
 * Extending LitePal's DataSupport gives it save and query methods over a table row, and
 * Serializable lets it be passed in an Intent or Bundle. Its fields mirror VideoInfo's, with the
 * video-prefixed names replaced by a capital Image prefix, but it has no shareicon or shareurl.
 * Apart from the accessors, toString is its only method.
 */
package com.privavex.app.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ImageInfo  extends DataSupport implements Serializable {

    /**
     * All sixteen Strings start as empty strings, so getters return "" rather than null until a
     * setter stores null.
     */
    private String ImageCode = "";
    private String ImageName = "";
    private String artistName = "";
    private String viewsTotal = "";
    private String likesTotal = "";
    private String coverImg = "";
    private String ImageImg = "";
    private String ImageUrl = "";
    private String Image2k = "";
    private String Image4k = "";
    private String playTime = "";
    private String infoSource = "";
    private String description = "";
    private String firstPageData = "";
    private String userAccounts = "";
    private String sharecontent = "";
    /**
     * Defaults to 0 until set; no value is checked or interpreted here.
     */
    private int infoType;
    /**
     * The flags default to false. Setters drop the is prefix, so setNeedLogin writes isNeedLogin.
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

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFirstPageData() {
        return firstPageData;
    }

    public void setFirstPageData(String firstPageData) {
        this.firstPageData = firstPageData;
    }

    public String getImage2k() {
        return Image2k;
    }

    /**
     * The parameter image2k differs from the field Image2k only in case, so this unqualified
     * assignment reaches the field. If both had the same name, it would assign the parameter to
     * itself and leave the field unchanged.
     */
    public void setImage2k(String image2k) {
        Image2k = image2k;
    }

    public String getImage4k() {
        return Image4k;
    }

    public void setImage4k(String image4k) {
        Image4k = image4k;
    }

    public String getImageCode() {
        return ImageCode;
    }

    /**
     * The same case rule as setImage2k applies: imageCode is the parameter and ImageCode is the
     * field.
     */
    public void setImageCode(String imageCode) {
        ImageCode = imageCode;
    }

    public String getImageImg() {
        return ImageImg;
    }

    public void setImageImg(String imageImg) {
        ImageImg = imageImg;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getLikesTotal() {
        return likesTotal;
    }

    public void setLikesTotal(String likesTotal) {
        this.likesTotal = likesTotal;
    }

    public String getPlayTime() {
        return playTime;
    }

    /**
     * This field is not Image-prefixed; it is playTime, the same name VideoInfo uses.
     */
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getUserAccounts() {
        return userAccounts;
    }

    /**
     * userAccounts and firstPageData are plain Strings stored as given; this class neither parses
     * nor checks their contents.
     */
    public void setUserAccounts(String userAccounts) {
        this.userAccounts = userAccounts;
    }

    public String getViewsTotal() {
        return viewsTotal;
    }

    public void setViewsTotal(String viewsTotal) {
        this.viewsTotal = viewsTotal;
    }

    public boolean isArtist() {
        return isArtist;
    }

    public void setArtist(boolean artist) {
        isArtist = artist;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public boolean isPraises() {
        return isPraises;
    }

    public void setPraises(boolean praises) {
        isPraises = praises;
    }

    public boolean isVr() {
        return isVr;
    }

    public void setVr(boolean vr) {
        isVr = vr;
    }

    @Override
    public String toString() {
        // Prints all twenty-three fields, though not in declaration order: isNeedLogin appears
        // between ImageUrl and Image2k, and infoType comes last.
        return "ImageInfo [ImageCode=" + ImageCode + ", ImageName=" + ImageName
                + ", artistName=" + artistName + ", viewsTotal=" + viewsTotal
                + ", likesTotal=" + likesTotal + ", coverImg=" + coverImg
                + ", ImageImg=" + ImageImg + ", ImageUrl=" + ImageUrl
                + ", isNeedLogin=" + isNeedLogin + ", Image2k=" + Image2k
                + ", Image4k=" + Image4k + ", playTime=" + playTime
                + ", isArtist=" + isArtist + ", isVr=" + isVr + ", infoSource="
                + infoSource + ", description=" + description + ", isFavorite="
                + isFavorite + ", isPraises=" + isPraises + ", isFollow="
                + isFollow + ", firstPageData=" + firstPageData
                + ", userAccounts=" + userAccounts + ", sharecontent="
                + sharecontent + ", infoType=" + infoType + "]";
    }

}
