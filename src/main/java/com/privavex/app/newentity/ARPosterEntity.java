package com.privavex.app.newentity;

/**
 * An AR poster: its picture and the zip of its AR resources (arSize in bytes).
 */
public class ARPosterEntity {
    private String id;
    private String name;
    private String imgPath;
    private String arPath;
    /**
     * arSize is a byte count kept as text; parse it before doing arithmetic.
     */
    private String arSize;
    /**
     * isShow reads as an empty string, not null, until a value is set.
     */
    private String isShow = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getArPath() {
        return arPath;
    }

    public String getArSize() {
        return arSize;
    }

    public String getIsShow() {
        return isShow;
    }
}
