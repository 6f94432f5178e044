/*
 * Mutable holder that pairs a date string with two float values, temper and temperF. Each setter
 * stores its value as given, and nothing here derives one float from the other.
 */
package com.velrivik.tsmart.cloud.entity;

public class HistoryTempEntity {
    private String date;
    private float temper;
    private float temperF;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getTemper() {
        return temper;
    }

    public void setTemper(float temper) {
        this.temper = temper;
    }

    public float getTemperF() {
        return temperF;
    }

    public void setTemperF(float temperF) {
        this.temperF = temperF;
    }
}
