/*
 * Serializable holder for one choice of an enum data point: an id, an index, a display name, a
 * value and a sort number. toString returns only the name, so a widget that renders items through
 * toString shows the entry name.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * One choice of an enum data point.
 */
public class DataPointEnumEntity implements Serializable {
    private String id;
    private int pointIdx;
    private String entryName;
    private String entryValue;
    /**
     * The sort number is only stored. Nothing here orders entries by it.
     */
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPointIdx() {
        return pointIdx;
    }

    public void setPointIdx(int pointIdx) {
        this.pointIdx = pointIdx;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryValue() {
        return entryValue;
    }

    public void setEntryValue(String entryValue) {
        this.entryValue = entryValue;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The entry as a wheel (ActionWheelDialog) shows it: its name.
     */
    @Override
    public String toString() {
        // Returns null when entryName was never set.
        return entryName;
    }
}
