/*
 * Reports MQTT connects, reconnects, failed connects and lost connections.
 */
package com.velrivik.lib.mqtt;

/**
 * MQTT连接状态回调
 */
public interface MqttConnectCallback {
    void onConnected(boolean reconnect);

    void onConnectFailed(String reason);

    void onConnectionLost(String reason);
}
