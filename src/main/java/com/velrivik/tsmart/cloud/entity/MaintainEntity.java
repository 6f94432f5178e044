/*
 * Holds one repair point with its name, contact details, region names and coordinates. It
 * implements neither Serializable nor Parcelable, so it cannot be put in an Intent as it stands.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 维修点
 */
public class MaintainEntity {
    private String id;
    /**
     * 维修点名称
     */
    private String repairName;
    /**
     * 地址
     */
    private String address;
    /**
     * 电话
     */
    private String phone;
    /**
     * Province, city and area are free text, not region ids.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Primitive doubles read 0.0 when never set, so a missing position looks the same as a point
     * at 0,0.
     */
    private double longitude;
    private double latitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRepairName() {
        return repairName;
    }

    public void setRepairName(String repairName) {
        this.repairName = repairName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The phone number is kept as text, so leading zeros and signs survive.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
