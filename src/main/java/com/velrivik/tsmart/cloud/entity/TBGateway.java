/*
 * A Serializable bean for the gateway a device goes through: its ids, MAC address, product id and
 * online state.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * The gateway a device is reached through.
 */
public class TBGateway implements Serializable {
    private String id;
    /**
     * Keeps id and uid as separate strings, and this class does not relate them.
     */
    private String uid;
    private String mac;
    private String productId;
    /**
     * Online state as an int, which reads 0 when never set.
     */
    private int online;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
