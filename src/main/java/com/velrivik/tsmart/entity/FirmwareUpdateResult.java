package com.velrivik.tsmart.entity;

/**
 * Progress of a firmware update: status 0/-2 updating, 100 done, -1 failed, other values percent.
 */
public class FirmwareUpdateResult {
    private String mac;
    private String uid;
    private int status;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
