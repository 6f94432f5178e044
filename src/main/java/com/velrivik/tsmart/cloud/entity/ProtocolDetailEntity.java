/*
 * A plain bean for one agreement document: its kind, title, the address of its text, version and
 * language.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 协议详情：type 1 用户协议，2 隐私政策
 */
public class ProtocolDetailEntity {
    private String id;
    /**
     * An int, so an unset type reads 0, which is outside the two values the class comment names.
     */
    private int type;
    private String title;
    /**
     * Points to the document rather than holding its text.
     */
    private String url;
    /**
     * Version and language are strings, and this class neither compares nor validates them.
     */
    private String version;
    private String language;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
