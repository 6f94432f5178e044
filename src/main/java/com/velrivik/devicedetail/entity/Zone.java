/*
 * Declares an empty class whose body has no members.
 */
package com.velrivik.devicedetail.entity;

public class Zone {
}
