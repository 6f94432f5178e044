package com.velrivik.tsmart.cloud.entity;

/**
 * 账号所在域名信息：服务的完整地址与区域
 */
public class DomainEntity {
    private String id;
    /**
     * 国家/地区id
     */
    private String countryId;
    /**
     * 域类型
     */
    private int type;
    /**
     * 域名
     */
    private String domain;
    /**
     * 用户服务地址
     */
    private String userUrl;
    /**
     * 设备服务地址
     */
    private String deviceUrl;
    /**
     * MQTT host:port
     */
    private String mqttHost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public String getMqttHost() {
        return mqttHost;
    }

    public void setMqttHost(String mqttHost) {
        this.mqttHost = mqttHost;
    }
}
