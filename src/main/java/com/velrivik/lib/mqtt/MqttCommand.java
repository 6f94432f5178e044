/*
 * Immutable record of one published message: its command id, target topic, JSON payload, qos and
 * the uid of the device it is meant for. AppMqtt builds one for each sendDataPoint and hands it
 * back to the send callback.
 */
package com.velrivik.lib.mqtt;

/**
 * A message published to the broker.
 */
public class MqttCommand {
    /**
     * Comes from AppMqtt's counter, and the same value is written as msgId in the payload.
     */
    private final int commandId;
    private final String topic;
    private final String payload;
    private final int qos;
    private final String deviceUid;

    public MqttCommand(int commandId, String topic, String payload, int qos, String deviceUid) {
        this.commandId = commandId;
        this.topic = topic;
        this.payload = payload;
        this.qos = qos;
        this.deviceUid = deviceUid;
    }

    public int getCommandId() {
        return commandId;
    }

    public String getTopic() {
        return topic;
    }

    public String getPayload() {
        return payload;
    }

    public int getQos() {
        return qos;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    @Override
    public String toString() {
        return "MqttCommand{" + commandId + " " + topic + " " + payload + "}";
    }
}
