package com.velrivik.base;

/**
 * The app-side name of the SDK's MQTT send callback, so view models can hand it straight to
 * AppMqtt.sendDataPoint.
 */
public abstract class MqttSendCommonCallback extends com.velrivik.tsmart.interfaces.MqttSendCommonCallback {
}
