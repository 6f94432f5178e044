/*
 * Common part of a QRShareBean: a source string and an int type. Because type is primitive, it
 * reads 0 until it is set.
 */
package com.velrivik.base.bean;

import java.io.Serializable;

public class QRShareCommon implements Serializable {
    private String source;
    private int type;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
