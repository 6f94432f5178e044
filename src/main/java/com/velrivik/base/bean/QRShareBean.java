package com.velrivik.base.bean;

import java.io.Serializable;

/**
 * Content of the app's QR codes, as JSON: common tells the source and the type (1 add a device,
 * 2 log in a TV, 3 join a family), payload the data of that type.
 */
public class QRShareBean implements Serializable {
    private QRShareCommon common;
    private QRSharePayload payload;

    public QRShareCommon getCommon() {
        return common;
    }

    public void setCommon(QRShareCommon common) {
        this.common = common;
    }

    public QRSharePayload getPayload() {
        return payload;
    }

    public void setPayload(QRSharePayload payload) {
        this.payload = payload;
    }
}
