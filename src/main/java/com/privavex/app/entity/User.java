package com.privavex.app.entity;

import org.litepal.crud.DataSupport;

/**
 * The logged-in user: one LitePal row, filled by Gson from the login, register and user-info
 * replies. passWord is kept locally only; id is the row id.
 */
public class User extends DataSupport {
    /**
     * The LitePal row id, not the server's userId.
     */
    private long id;
    private String userId;
    private String userName;
    private String userAccounts;
    private String nickName;
    private String photo;
    private String sex;
    private String email;
    private String userType;
    /**
     * micoin and cardExpireTime are Strings, so parse them before comparing as numbers or times.
     */
    private String micoin;
    private String cardExpireTime;
    private String userSign;
    private String passWord;
    /**
     * Gson fills this from the JSON key isSupport4k by field name. The getter's name plays no
     * part.
     */
    private boolean isSupport4k;

    public long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAccounts() {
        return userAccounts;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMicoin() {
        return micoin;
    }

    public void setMicoin(String micoin) {
        this.micoin = micoin;
    }

    public String getCardExpireTime() {
        return cardExpireTime;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public boolean isSupport4k() {
        return isSupport4k;
    }
}
