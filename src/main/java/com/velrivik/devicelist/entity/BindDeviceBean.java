/*
 * Row model for the share list. The constructor copies a cloud TBDevice's ids, name, image and
 * online flag, and the screen sets canSelected and selected later for batch sharing. ShareDeviceVM
 * keys its list by gatewayUid, so devices with the same gatewayUid end up as one row.
 */
package com.velrivik.devicelist.entity;

import com.velrivik.tsmart.cloud.entity.TBDevice;

/**
 * One bound device in the share list, with its selection state for batch sharing.
 */
public class BindDeviceBean {
    private String gatewayUid;
    private String deviceId;
    private String deviceName;
    private String productId;
    private String imagePath;
    private boolean online;
    /** Batch mode is on, so the row shows its check box. */
    private boolean canSelected;
    /**
     * Checked state in batch mode; ShareDeviceAdapter draws it onto the row's check mark.
     */
    private boolean selected;

    /**
     * Empty bean for callers that fill it through the setters; every field stays null or false
     * until then.
     */
    public BindDeviceBean() {
    }

    /**
     * canSelected and selected are not copied, so a bean built from a device starts outside batch
     * mode and unselected.
     */
    public BindDeviceBean(TBDevice device) {
        // A device without a gateway uid is shared by its own uid.
        gatewayUid = device.getGatewayUid() != null ? device.getGatewayUid() : device.getDeviceUid();
        deviceId = device.getDeviceId();
        deviceName = device.getDeviceName();
        productId = device.getProductId();
        imagePath = device.getImagePath();
        online = device.isOnline();
    }

    public String getGatewayUid() {
        return gatewayUid;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
