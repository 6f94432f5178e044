/*
 * Serializable holder for the version of one device module: the module name, its version as text,
 * and an int type that is stored but not interpreted here.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * Firmware version of one module of a device.
 */
public class DeviceVersionEntity implements Serializable {
    private String moduleName;
    /**
     * Kept as text, so nothing here compares or orders versions.
     */
    private String version;
    private int type;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
