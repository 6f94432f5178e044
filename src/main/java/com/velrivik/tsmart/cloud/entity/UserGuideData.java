/*
 * Holds one user-guide entry: an id, a title, the page address to open, and the product and
 * product type it applies to. Each has a plain getter and setter.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 用户引导
 */
public class UserGuideData {
    private String id;
    private String title;
    /**
     * 引导页面地址
     */
    private String html5Url;
    /**
     * No check here requires either productId or productTypeId to be set, so either may be null.
     */
    private String productId;
    private String productTypeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml5Url() {
        return html5Url;
    }

    public void setHtml5Url(String html5Url) {
        this.html5Url = html5Url;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }
}
