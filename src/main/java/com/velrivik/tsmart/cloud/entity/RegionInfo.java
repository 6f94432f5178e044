/*
 * A plain bean for one administrative region node.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 行政区域
 */
public class RegionInfo {
    private int id;
    /**
     * Points at another region's id, so a flat list of these forms a parent-child tree.
     */
    private int parentId;
    private String name;
    /**
     * Level is an int with no range check here.
     */
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
