/*
 * Carries one gift's fields as strings that default to the empty string, with plain getters and
 * setters and a labelled toString. MiCoinEntity2 extends it to add a selection flag.
 */
package com.privavex.app.newentity;

public class MiCoinEntity {
    /**
     * Every field starts as "" so a fresh instance returns empty text rather than null; a setter
     * passed null still stores null.
     */
    private String giftId = "";
    private String name = "";
    private String imgPath = "";
    /**
     * The price and micoin amounts are strings, so callers must parse them before any arithmetic.
     */
    private String giftPrice = "";
    private String micoin = "";
    private String loveCount = "";

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getMicoin() {
        return micoin;
    }

    public void setMicoin(String micoin) {
        this.micoin = micoin;
    }

    public String getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(String loveCount) {
        this.loveCount = loveCount;
    }

    @Override
    public String toString() {
        // Output is labelled PrivavexCoinEntity, not the class name.
        return "PrivavexCoinEntity [giftId=" + giftId + ", name=" + name
                + ", imgPath=" + imgPath + ", giftPrice=" + giftPrice
                + ", micoin=" + micoin + ", loveCount=" + loveCount + "]";
    }

}
