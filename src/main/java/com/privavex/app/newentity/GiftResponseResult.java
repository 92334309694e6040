/*
 * Extends the generic ResponseResult with one more field, userSelf, an LVLove held behind a plain
 * getter and setter.
 */
package com.privavex.app.newentity;

/**
 * 描述:礼物返回信息
 */

public class GiftResponseResult<T> extends ResponseResult<T> {
    private LVLove userSelf;

    public LVLove getUserSelf() {
        return userSelf;
    }

    public void setUserSelf(LVLove userSelf) {
        this.userSelf = userSelf;
    }
}
