package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * One switch-state point of a history series: type 1 on, 0 off, at date (yyyy-MM-dd HH:mm:ss).
 */
public class HistoryStatusEntity implements Serializable {
    private String date;
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
