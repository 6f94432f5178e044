/*
 * Serializable description of one data point of a product. It holds an id, product id, name and
 * attribute, an int index, a data type and read type, and a current value as text. It also holds a
 * unit, a minimum, a maximum and a step, plus a list of enum choices. Every accessor stores or
 * returns its field as is, with no range or type checks. A point that is never filled keeps null
 * strings and zero numbers.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A data point of a product, as the dynamic control and timer screens list it.
 */
public class DataPointEntity implements Serializable {
    private String id;
    private String productId;
    private String pointName;
    private String pointAttribute;
    private int pointIndex;
    private int dataType;
    /**
     * The value is a String whatever dataType holds, so callers parse it themselves.
     */
    private String dataValue;
    /**
     * readType, taskSwitch and flag are raw int codes that read 0 when never set.
     */
    private int readType;
    private int taskSwitch;
    private int flag;
    private String unit;
    /**
     * minValue and maxValue are floats while step is a String. Nothing here checks that the
     * minimum is below the maximum or that the step fits between them.
     */
    private float minValue;
    private float maxValue;
    private String step;
    /**
     * Null until set. When the entity is serialized, this list and its entries are written with
     * it.
     */
    private List<DataPointEnumEntity> dataPointEnums;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointAttribute() {
        return pointAttribute;
    }

    public void setPointAttribute(String pointAttribute) {
        this.pointAttribute = pointAttribute;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getTaskSwitch() {
        return taskSwitch;
    }

    public void setTaskSwitch(int taskSwitch) {
        this.taskSwitch = taskSwitch;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public List<DataPointEnumEntity> getDataPointEnums() {
        return dataPointEnums;
    }

    public void setDataPointEnums(List<DataPointEnumEntity> dataPointEnums) {
        this.dataPointEnums = dataPointEnums;
    }
}
