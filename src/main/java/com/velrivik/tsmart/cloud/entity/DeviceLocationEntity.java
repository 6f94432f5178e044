/*
 * Serializable record of a device's last known place: its id, two coordinates, an address and a
 * time. lat and lot are boxed Doubles, so null can mark a missing value rather than 0.0.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * The last known place of a device.
 */
public class DeviceLocationEntity implements Serializable {
    private String deviceId;
    private Double lat;
    private Double lot;
    private String address;
    /**
     * time is a primitive long, so it reads 0 when never set.
     */
    private long time;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLot() {
        return lot;
    }

    public void setLot(Double lot) {
        this.lot = lot;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
