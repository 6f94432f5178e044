/*
 * Describes one upgrade task as a Serializable bean that names the version it starts from and the
 * version it targets, with no checks between them.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * An upgrade task offered for a device.
 */
public class FirmwareUpdateTask implements Serializable {
    private String id;
    private String name;
    /**
     * Versions are kept as text, so nothing here compares or orders them.
     */
    private String startVersion;
    private String targetVersion;
    private String remark;
    /**
     * A bare int whose codes this class never interprets; zero is also what an unset field holds.
     */
    private int status;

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

    public String getStartVersion() {
        return startVersion;
    }

    public void setStartVersion(String startVersion) {
        this.startVersion = startVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
