package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.mqtt.MqttConnectCallback;

/**
 * 基本MQTT接口
 *
 */

public interface IBaseMqttLight extends ICloudMqttManager {
    /**
     * 释放MQTT资源
     */
    void release();

    /**
     * 通用pipe透传数据指令回调
     *
     * @param callback 透传回调
     */
    void setPassDataCallback(PassDataCallback callback);

    /**
     * 设备属性更新
     *
     * @param callback 设备属性更新响应回调
     */
    void setDeviceAttributeUpdateCallback(DeviceAttributeUpdateCallback callback);

    /**
     * 消息推送回调
     *
     * @param callback 消息推送回调
     */
    void setNoticesPushCallback(NoticesPushCallback callback);

    /**
     * MQTT连接状态回调
     *
     * @param mqttConnectCallback MQTT状态回调
     */
    void setConnectCallback(MqttConnectCallback mqttConnectCallback);
}
