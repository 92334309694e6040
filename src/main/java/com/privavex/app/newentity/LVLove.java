package com.privavex.app.newentity;

/**
 * One entry of the love ranking (giftSort).
 */
public class LVLove {
    private String userId;
    private String nickName;
    private String photo;
    /**
     * loveAllCount comes as text; parse it before comparing or summing counts.
     */
    private String loveAllCount;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLoveAllCount() {
        return loveAllCount;
    }
}
