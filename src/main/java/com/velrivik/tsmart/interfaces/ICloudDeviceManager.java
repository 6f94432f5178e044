package com.velrivik.tsmart.interfaces;

/**
 * Base of the cloud device service. Every member the app calls on the device service is declared
 * by ITSmartDevice itself, so this level adds nothing of its own.
 */
public interface ICloudDeviceManager {
}
