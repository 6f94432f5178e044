/*
 * A Serializable bean for one scene shown on a device list: its id, name, owning family, a status
 * code and an icon reference.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A scene as listed on the device list.
 */
public class SceneEntityForDeviceList implements Serializable {
    private String id;
    private String name;
    private String familyId;
    /**
     * This class does not interpret status codes; an unset value reads 0.
     */
    private int status;
    /**
     * icon is a string reference, not image data.
     */
    private String icon;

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

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
