/*
 * A plain bean that pairs a sub-domain with its domain, both as text, with no joining or checks.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 子域名
 */
public class SubDomainEntity {
    private String subDomain;
    private String domain;

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
