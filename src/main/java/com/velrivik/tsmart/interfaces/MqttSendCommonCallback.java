package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.mqtt.MqttCommand;

/**
 * Result of an MQTT publish. Both methods do nothing by default; override the one you need.
 */
public abstract class MqttSendCommonCallback {

    /**
     * The broker has taken the command.
     */
    public void onSendComplete(MqttCommand mqttCommand) {
    }

    /**
     * The command could not be published.
     */
    public void onSendFailure(MqttCommand mqttCommand, int code, String msg) {
    }
}
