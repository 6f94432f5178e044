package com.velrivik.devicedetail.entity;

/**
 * One heating period of the history chart, from startTime to endTime in hours of the day.
 */
public class MPChartStatusEntity {
    private float startTime;
    private float endTime;

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}
