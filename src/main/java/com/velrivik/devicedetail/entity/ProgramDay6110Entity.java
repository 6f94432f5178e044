/*
 * Holds one day of a schedule, an id and a day type plus a list of Period6110Entity, as a
 * Parcelable. The period list is nested in the same parcel, and equals compares two days field by
 * field and then period by period.
 */
package com.velrivik.devicedetail.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description: 6110的一天的entity
 */

public class ProgramDay6110Entity implements Parcelable {

    private String id;
    private int dayType;
    /**
     * Has no initializer, so it stays null until setPeriodList or the Parcel constructor sets it.
     */
    private ArrayList<Period6110Entity> periodList;

    public ProgramDay6110Entity() {
    }

    protected ProgramDay6110Entity(Parcel in) {
        id = in.readString();
        dayType = in.readInt();
        // createTypedArrayList rebuilds each period through Period6110Entity.CREATOR, and a null
        // list written by writeTypedList reads back as null.
        periodList = in.createTypedArrayList(Period6110Entity.CREATOR);
    }

    public static final Creator<ProgramDay6110Entity> CREATOR = new Creator<ProgramDay6110Entity>() {
        @Override
        public ProgramDay6110Entity createFromParcel(Parcel in) {
            return new ProgramDay6110Entity(in);
        }

        @Override
        public ProgramDay6110Entity[] newArray(int size) {
            return new ProgramDay6110Entity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }

    public ArrayList<Period6110Entity> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(ArrayList<Period6110Entity> periodList) {
        this.periodList = periodList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(dayType);
        // Must stay after id and dayType, because the Parcel constructor reads the fields in this
        // same order.
        parcel.writeTypedList(periodList);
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
        // id, dayType and the period list are compared.
        ProgramDay6110Entity pde = (ProgramDay6110Entity) obj;

        // ArrayList.equals checks the sizes and then each pair of elements in order with
        // Period6110Entity.equals, so the same periods in a different order make the days unequal.
        // A null list matches only another null list.
        return this.getId().equals(pde.getId())
                && this.getDayType() == pde.getDayType()
                && (this.getPeriodList() == null ? pde.getPeriodList() == null
                : this.getPeriodList().equals(pde.getPeriodList()));
    }
}
