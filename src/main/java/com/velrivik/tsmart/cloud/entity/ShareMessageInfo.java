/*
 * A Serializable bean for one share message. It names the device shared, the sending and receiving
 * users, the share type, the status and the creation time.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A share message with its sender and device.
 */
public class ShareMessageInfo implements Serializable {
    /**
     * The numeric id of the share, which is distinct from the string deviceId.
     */
    private int shareId;
    /**
     * shareType and status are bare ints with no meaning assigned in this class; both read 0 when
     * unset.
     */
    private int shareType;
    private int status;
    private String deviceId;
    private String deviceName;
    /**
     * Sender and receiver are plain strings; this class does not fix whether they hold ids, names
     * or account text.
     */
    private String fromUser;
    private String toUser;
    private String createTime;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
