package com.velrivik.devicelist.entity;

/**
 * One user a device is shared with, as shown in the share manager list.
 */
public class ShareUserEntity {
    private String userId;
    private String nickName;
    /** Phone number or email the share was sent to. */
    private String account;
    private String headImage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
