package com.velrivik.tsmart.cloud.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Watches some data points of a {@link TBDevice}: the device hands every update to
 * {@link #setTBAttribute} and then calls {@link #notifyObservers}, which calls {@link #update} when
 * the update touches a watched point index (or any point, when none was added).
 */
public abstract class TBObserver {
    private final Set<Integer> mIndexes = new HashSet<>();
    private Map<String, TBAttributeRec> mTBAttribute = new HashMap<>(0);

    public void addIndex(int pointIndex) {
        mIndexes.add(pointIndex);
    }

    public void setTBAttribute(Map<String, TBAttributeRec> attribute) {
        mTBAttribute = attribute == null ? new HashMap<>(0) : attribute;
    }

    public void notifyObservers() {
        if (mTBAttribute.isEmpty()) {
            return;
        }
        boolean hit = mIndexes.isEmpty();
        for (TBAttributeRec rec : mTBAttribute.values()) {
            if (hit) {
                break;
            }
            hit = mIndexes.contains(rec.getPointIndex());
        }
        if (hit) {
            update(this);
        }
    }

    public abstract void update(TBObserver observable);
}
