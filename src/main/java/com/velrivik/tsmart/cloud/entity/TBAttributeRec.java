package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * The state of one data point of a cloud device: index, {@link com.velrivik.lib.itv.DataTypeEnum}
 * type and the value as text.
 */
public class TBAttributeRec implements Serializable {
    private int pointIndex;
    private int type;
    private String value;

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The value as a number: whole numbers as Long, others as Double, text that is no number
     * (a hex program, an empty value) as 0.
     */
    public Number getAsNumber() {
        if (value == null) {
            return 0;
        }
        String s = value.trim();
        if ("true".equalsIgnoreCase(s)) {
            return 1;
        } else if ("false".equalsIgnoreCase(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s);
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Number) (long) d : (Number) d;
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public String getAsString() {
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return "{pointIndex=" + pointIndex + ", type=" + type + ", value=" + value + "}";
    }
}
