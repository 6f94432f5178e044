package com.velrivik.lib.itv;

import java.io.Serializable;

/**
 * One data point as it travels over MQTT: {i: point index, t: {@link DataTypeEnum} value, v: value}.
 */
public class TBAttribute implements Serializable {
    private int i;
    private int t;
    private Object v;

    public static TBAttribute newTBAttribute() {
        return new TBAttribute();
    }

    public static TBAttribute newTBAttribute(int i, int t, Object v) {
        TBAttribute attribute = new TBAttribute();
        attribute.i = i;
        attribute.t = t;
        attribute.v = v;
        return attribute;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    /**
     * Whole numbers parsed from JSON (which Gson reads as Double) come back as Integer or Long,
     * so their text has no ".0".
     */
    public Object getV() {
        if (v instanceof Double) {
            double d = (Double) v;
            if (!Double.isInfinite(d) && d == Math.rint(d)) {
                long l = (long) d;
                return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) (int) l : (Object) l;
            }
        }
        return v;
    }

    public void setV(Object v) {
        this.v = v;
    }

    /**
     * The value as a number; text that is not a number (e.g. a hex program) gives 0.
     */
    public Number getAsNumber() {
        return DataTypeEnum.toNumber(getV());
    }

    /**
     * The value as text; byte arrays become hex.
     */
    public String getAsString() {
        return DataTypeEnum.toText(getV());
    }

    @Override
    public String toString() {
        return "{i=" + i + ", t=" + t + ", v=" + getV() + "}";
    }
}
