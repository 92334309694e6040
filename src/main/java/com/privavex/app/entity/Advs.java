/*
 * A persistable record of seven String fields with plain getters and setters and no logic of its
 * own. LitePal's DataSupport base gives each instance save and delete methods and maps the fields
 * to table columns. Serializable lets an instance be put into an Intent or Bundle.
 */
package com.privavex.app.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Advs extends DataSupport implements Serializable {
    /**
     * No field has an initializer, so every getter returns null until its setter runs.
     */
    private String title;
    private String starId;
    private String placeId;
    private String links;
    private String url;

    private String listShow;
    private String vdurl;

    public String getLinks() {
        return links;
    }

    public String getUrl() {
        return url;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getListShow() {
        return listShow;
    }

    public void setListShow(String listShow) {
        this.listShow = listShow;
    }

    public String getVdurl() {
        return vdurl;
    }

    public void setVdurl(String vdurl) {
        this.vdurl = vdurl;
    }
}
