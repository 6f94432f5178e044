/*
 * Holds the domain an account belongs to, with its record id, the id of its country or region, and
 * an int type. The fields are set and read only through plain getters and setters, with no
 * validation.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 账号所在域名信息：域名与区域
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
}
