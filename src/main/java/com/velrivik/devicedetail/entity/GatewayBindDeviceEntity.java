/*
 * Declares an empty entity class with no fields, constructors or methods.
 */
package com.velrivik.devicedetail.entity;

@SuppressWarnings("all")
public class GatewayBindDeviceEntity {
}
