/*
 * A persistable record holding descriptive text, image and video address strings, count strings,
 * an int channel id, an int type and six boolean flags. It extends LitePal's DataSupport, so
 * instances can be saved and queried as table rows. It implements Serializable, so instances can
 * be passed in an Intent or Bundle. The class only stores values; its getters and setters do no
 * checking or conversion.
 */
package com.privavex.app.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Column extends DataSupport implements Serializable {

    private String cloId;

    /**
     * The boolean fields default to false. For fields named with an is prefix, the setters drop
     * that prefix, so setNeedLogin writes isNeedLogin and isNeedLogin() reads it.
     */
    private boolean isNeedLogin;

    private boolean isVr;

    private boolean isFollow;
    private boolean isPraises;
    private boolean artister;
    private boolean isFavorite;

    /**
     * Held as an int, whereas Channel keeps its channelId as a String, so matching a Column with a
     * Channel needs a conversion on one side. An unset value reads 0.
     */
    private int channelId;


    /**
     * 专辑内容简介
     */
    private String columnintro;

    /**
     * 专辑名称
     */
    private String columnName;


    /**
     * 专辑封面
     */
    private String coverimg;


    /**
     * Defaults to 0 until set; nothing in this class gives particular values a meaning.
     */
    private int infoType;


    /**
     * 喜欢人数
     */
    private String likesTotal;

    /**
     * 视频总时长
     */
    private String playtime;

    /**
     * 分享内容
     */
    private String sharecontent = "";


    /**
     * shareicon and shareurl have no initializer and read null until set, while sharecontent just
     * above starts as an empty string.
     */
    private String shareicon;
    private String shareurl;

    /**
     * 影像2K地址
     */
    private String video2k;

    /**
     * 影像4K地址
     */
    private String video4k;
    /**
     * 视频图片
     */
    private String videoImg;
    /**
     * 视频地址
     */
    private String videoUrl;
    /**
     * 观看人数
     */
    private String viewsTotal;

    public int getChannelId() {
        return channelId;
    }

    public String getCloId() {
        return cloId;
    }

    public String getColumnintro() {
        return columnintro;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public int getInfoType() {
        return infoType;
    }

    /**
     * Count values such as likesTotal and viewsTotal are Strings returned exactly as stored, so
     * any sum or numeric sort must parse them first.
     */
    public String getLikesTotal() {
        return likesTotal;
    }

    public String getPlaytime() {
        return playtime;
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

    public String getVideo2k() {
        return video2k;
    }

    public String getVideo4k() {
        return video4k;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getViewsTotal() {
        return viewsTotal;
    }

    /**
     * The field artister has no is prefix, yet its getter is still named isArtister to match the
     * other boolean getters.
     */
    public boolean isArtister() {
        return artister;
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

    public void setArtister(boolean artister) {
        this.artister = artister;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCloId(String cloId) {
        this.cloId = cloId;
    }

    public void setColumnintro(String columnintro) {
        this.columnintro = columnintro;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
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

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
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

    public void setVideo2k(String video2k) {
        this.video2k = video2k;
    }

    public void setVideo4k(String video4k) {
        this.video4k = video4k;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Setters assign the argument as given, without trimming or null checks, so passing null
     * replaces whatever was stored.
     */
    public void setViewsTotal(String viewsTotal) {
        this.viewsTotal = viewsTotal;
    }

    public void setVr(boolean vr) {
        isVr = vr;
    }
}
