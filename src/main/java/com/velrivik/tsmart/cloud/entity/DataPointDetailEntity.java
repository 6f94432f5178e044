/*
 * Serializable bundle of one device's data points, held in a map keyed by a string, together with
 * a flat list of enum choices. The map and list are stored and returned exactly as set. Java
 * serialization then needs the map, the list and their entries to be serializable as well.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The data points of one device with their enum choices.
 */
public class DataPointDetailEntity implements Serializable {
    private Map<String,DataPointEntity> pointMap;
    private List<DataPointEnumEntity> dataPointEnums;

    public Map<String,DataPointEntity> getPointMap() {
        return pointMap;
    }

    public void setPointMap(Map<String,DataPointEntity> pointMap) {
        this.pointMap = pointMap;
    }

    public List<DataPointEnumEntity> getDataPointEnums() {
        return dataPointEnums;
    }

    public void setDataPointEnums(List<DataPointEnumEntity> dataPointEnums) {
        this.dataPointEnums = dataPointEnums;
    }
}
