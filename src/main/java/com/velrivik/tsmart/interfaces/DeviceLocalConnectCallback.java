package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

/**
 * 本地设备连接状态回调
 */
public interface DeviceLocalConnectCallback {
    /**
     * @param device the device with its new state, or null when it could not be reached
     */
    void onStatusChanged(TBLocalDevice device);
}
