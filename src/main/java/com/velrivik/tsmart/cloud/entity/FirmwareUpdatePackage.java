/*
 * Carries the details of one firmware package as a Serializable bean with paired getters and
 * setters and no logic of its own.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A firmware package.
 */
public class FirmwareUpdatePackage implements Serializable {
    private String id;
    private String name;
    private String version;
    private String url;
    /**
     * A long, so package sizes past the int range fit; this class does not fix the unit.
     */
    private long size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
