/*
 * Describes one third-party account linked to the user, as a bean of plain getters and setters.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 已绑定的第三方账号：type 1 微信，2 谷歌
 */
public class ThirdUserInfo {
    /**
     * A plain int with no validation, so values other than the codes named in the class comment
     * pass through unchanged.
     */
    private int type;
    private String openId;
    private String nickName;
    private String account;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
