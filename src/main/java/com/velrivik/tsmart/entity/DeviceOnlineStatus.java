/*
 * Pairs a device id and uid with an online flag, as a bean of plain getters and setters.
 */
package com.velrivik.tsmart.entity;

/**
 * Online state of one device, as reported on the status topic.
 */
public class DeviceOnlineStatus {
    private String deviceId;
    private String uid;
    /**
     * A primitive boolean, so a flag that was never set reads as offline.
     */
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
