package com.velrivik.tsmart.interfaces;

/**
 * 透传数据回调
 */
public interface PassDataCallback {
    /**
     * @param deviceUid uid of the sending device
     * @param data      payload as received
     */
    void onPassData(String deviceUid, String data);
}
