package com.privavex.app.entity;

import java.io.Serializable;

/**
 * A followed star as the star-follow list sends it (starconcernList).
 */
public class Artist implements Serializable {
    private String starId;
    private String starName;
    private String starHeadImg;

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
