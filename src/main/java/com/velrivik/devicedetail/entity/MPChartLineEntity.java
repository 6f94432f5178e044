package com.velrivik.devicedetail.entity;

/**
 * One point of a history line: x is the hour of day with minutes as a fraction, y the temperature,
 * timeStr the HH:mm:ss label shown by the marker.
 */
public class MPChartLineEntity {
    private float x;
    private float y;
    private String timeStr = "";

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
