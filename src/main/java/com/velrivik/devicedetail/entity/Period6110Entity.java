/*
 * Carries one named period of a day schedule, with a heating-or-hot-water type flag and an index,
 * as a Parcelable. ProgramDay6110Entity holds a list of these and compares those lists through
 * this equals.
 */
package com.velrivik.devicedetail.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Description: 6110的一天的时间段的entity
 */

@SuppressWarnings("all")
public class Period6110Entity implements Parcelable {

    private String pName; //时间段的名字
    /**
     * Defaults to 1, so a new period counts as heating until it is set to 0.
     */
    private int tempType = 1; //时间段是采暖还是热水。1为采暖，0为热水。
    private int pIndex; //时间段的id

    public Period6110Entity() {
    }

    /**
     * Reads tempType, then pIndex, then pName, matching the order writeToParcel writes them;
     * changing one order without the other mixes up the fields.
     */
    protected Period6110Entity(Parcel in) {
        tempType = in.readInt();
        pIndex = in.readInt();
        pName = in.readString();
    }

    public static final Creator<Period6110Entity> CREATOR = new Creator<Period6110Entity>() {
        @Override
        public Period6110Entity createFromParcel(Parcel in) {
            return new Period6110Entity(in);
        }

        @Override
        public Period6110Entity[] newArray(int size) {
            return new Period6110Entity[size];
        }
    };

    public int getPIndex() {
        return pIndex;
    }

    public void setPIndex(int PIndex) {
        this.pIndex = PIndex;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String PName) {
        this.pName = PName;
    }

    public int getTempType() { return tempType; }

    public void setTempType(int tempType) { this.tempType = tempType; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(tempType);
        parcel.writeInt(pIndex);
        parcel.writeString(pName);
    }

    /**
     * JAVA
     * 用法：if(!list_1.equals(list_2));
     * 说明：在相同下标且应相同的list用!equals()判断，有一处不相同则返回true
     * 用法：if(list_1.equals(list_2));
     * 说明：在相同下标且应相同的list用equals()判断，有一处不相同则返回false
     */
    @Override
    public boolean equals(Object obj) {
        // Two periods match when both tempType and pName match. pIndex is ignored, so periods with
        // different indexes but the same name and type are equal, and Objects.equals lets two null
        // names match.
        Period6110Entity c = (Period6110Entity) obj;
        return this.tempType == c.tempType && Objects.equals(this.pName, c.pName);
    }
}
