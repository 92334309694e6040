package com.privavex.app.entity;

import java.io.Serializable;

/**
 * A followed star as the star-follow list sends it (starconcernList).
 */
public class Artist implements Serializable {
    /**
     * Serializable, so an Artist can go into an Intent extra or a Bundle. There are no setters;
     * fields stay as constructed.
     */
    private String starId;
    private String starName;
    private String starHeadImg;

    public Artist() {
    }

    /** A star as the star list and the banners name it, for the star's page. */
    public Artist(String starId, String starName, String starHeadImg) {
        this.starId = starId;
        this.starName = starName;
        this.starHeadImg = starHeadImg;
    }

    public String getStarId() {
        return starId;
    }

    public String getStarName() {
        return starName;
    }

    public String getStarHeadImg() {
        return starHeadImg;
    }
}
