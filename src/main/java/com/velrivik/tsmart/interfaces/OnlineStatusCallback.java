/*
 * Receives device online states, several devices per call as one list.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.DeviceOnlineStatus;

import java.util.List;

/**
 * 设备在线状态回调
 */
public interface OnlineStatusCallback {
    void onOnlineStatus(List<DeviceOnlineStatus> statuses);
}
