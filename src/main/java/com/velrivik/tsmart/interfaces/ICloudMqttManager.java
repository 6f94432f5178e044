package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;

/**
 * Cloud MQTT: device data topics and data-point commands.
 */
public interface ICloudMqttManager {

    /**
     * Subscribes to the data topic of a device.
     *
     * @param device device
     * @param qos    MQTT qos
     */
    void subscribeDeviceDataTopic(ITBDevice device, int qos);

    /**
     * Subscribes to the data topic of a device given by product and uid.
     */
    void subscribeDeviceDataTopic(String productId, String deviceUid, int qos);

    /**
     * Sends data points to a device.
     *
     * @param device   device
     * @param list     data points {i, t, v}
     * @param callback result of the publish, may be null
     */
    void sendDataPoint(ITBDevice device, List<TBAttribute> list, MqttSendCommonCallback callback);

    void setOnlineStatusCallback(OnlineStatusCallback callback);

    void setFirmwareUpdateResultCallback(FirmwareUpdateResultCallback callback);
}
