/*
 * Reports a Wi-Fi scan's outcome: the networks found, or a code and message.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.tcp.entity.ApWifiInfo;

import java.util.List;

/**
 * wifi列表扫描回调
 */
public interface ScanWifiListCallback {
    void scanWifiResult(List<ApWifiInfo> results);

    void scanWifiFailed(int code, String msg);
}
