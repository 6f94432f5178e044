/*
 * Carries a weather snapshot for one place: location id, city, description text, icon key,
 * temperature, humidity and update time. It is a serializable bean of plain getters and setters.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Weather at the family's place.
 */
public class WeatherEntity implements Serializable {
    private String locationId;
    private String city;
    private String text;
    private String icon;
    /**
     * Primitive floats default to 0, so a reading that was never set cannot be told apart from a
     * real 0.
     */
    private float temperature;
    private float humidity;
    /**
     * Kept as the string it was given; no parsing or time zone handling happens here.
     */
    private String updateTime;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
