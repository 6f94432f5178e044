/*
 * Bundles a device's firmware-check answer: a status code plus the task and package it concerns,
 * held as nested objects.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * The result of a firmware check for one module of a device: updateStatus 0 or -2 updating.
 */
public class FirmwareUpdateVersion implements Serializable {
    private String deviceId;
    /**
     * Reads 0 when never set, which is the same value the class comment lists.
     */
    private int updateStatus;
    /**
     * Both nested types implement Serializable, so Java serialization of this object also writes
     * the task and package. Either reference may be null, and serialization accepts that.
     */
    private FirmwareUpdateTask firmwareUpdateTask;
    private FirmwareUpdatePackage firmwareUpdatePackage;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public FirmwareUpdateTask getFirmwareUpdateTask() {
        return firmwareUpdateTask;
    }

    public void setFirmwareUpdateTask(FirmwareUpdateTask firmwareUpdateTask) {
        this.firmwareUpdateTask = firmwareUpdateTask;
    }

    public FirmwareUpdatePackage getFirmwareUpdatePackage() {
        return firmwareUpdatePackage;
    }

    public void setFirmwareUpdatePackage(FirmwareUpdatePackage firmwareUpdatePackage) {
        this.firmwareUpdatePackage = firmwareUpdatePackage;
    }
}
