/*
 * A Serializable bean for one user a device is shared with. It carries ids, names, contact
 * details, an avatar reference and a creation time.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A user a device is shared with.
 */
public class ShareUser implements Serializable {
    /**
     * userId and userName are separate fields, and either may be set without the other.
     */
    private String userId;
    private String userName;
    private String phone;
    private String email;
    /**
     * headImg is a string reference to a picture, not the picture itself.
     */
    private String headImg;
    private String nickName;
    /**
     * Time is kept as text; nothing here parses it.
     */
    private String createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
