/*
 * A Serializable bean of a device's cloud-side status: an online flag, Wi-Fi signal, IP address
 * and last online time.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Status fields the cloud keeps for a device.
 */
public class TBDeviceFields implements Serializable {
    /**
     * An int, not a boolean; this class does not read its codes.
     */
    private int online;
    private String wifiSignal;
    private String ip;
    /**
     * A long, wide enough for a millisecond timestamp; this class does not fix the unit.
     */
    private long lastOnlineTime;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(String wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }
}
