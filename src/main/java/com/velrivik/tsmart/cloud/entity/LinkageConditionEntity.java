/*
 * Holds one condition of a linkage, tied to its linkage, a device and a data point. It moves
 * across Android components as Parcelable by writing the whole object as one Gson JSON string and
 * rebuilding it from that string.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * A condition of a linkage (here: a time condition holding a cron in inputValue).
 */
public class LinkageConditionEntity implements Parcelable {
    private String id;
    private String linkageId;
    private String uid;
    private String deviceId;
    private int conditionType;
    private int type;
    private int inputType;
    /**
     * Kept as raw text whatever inputType says, so any parsing of it, such as reading a cron
     * expression, happens outside this class.
     */
    private String inputValue;
    private String pointName;
    /**
     * Stored as a string; nothing here checks it against a fixed set of operators.
     */
    private String operator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string holds every field, so adding or renaming a field changes the JSON with no
        // edit here. Both ends of a parcel must use the same class shape to read it back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LinkageConditionEntity> CREATOR = new Creator<LinkageConditionEntity>() {
        @Override
        public LinkageConditionEntity createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), LinkageConditionEntity.class);
        }

        @Override
        public LinkageConditionEntity[] newArray(int size) {
            return new LinkageConditionEntity[size];
        }
    };
}
