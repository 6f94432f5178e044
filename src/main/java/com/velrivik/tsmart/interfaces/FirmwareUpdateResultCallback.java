/*
 * Receives firmware update progress as a list, so one call can report several results.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.FirmwareUpdateResult;

import java.util.List;

/**
 * 固件升级进度回调
 */
public interface FirmwareUpdateResultCallback {
    void onFirmwareUpdateResult(List<FirmwareUpdateResult> results);
}
