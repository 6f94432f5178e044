package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.MqttDataRec;
import com.velrivik.tsmart.entity.MqttResponse;

import java.util.List;

/**
 * 设备属性更新回调
 *
 */

public interface DeviceAttributeUpdateCallback {
    /**
     * 设备数据点属性更新回调
     *
     * @param response 更新属性数据结果
     */
    void onDeviceAttributeUpdate(MqttResponse<List<MqttDataRec>> response);
}
