/*
 * Holds one selectable weekday entry, made of a position, its label and a selected flag, and lets
 * it pass between Android components as a Parcelable. The parcel constructor reads the fields in
 * the same order that writeToParcel writes them, so the two must change together.
 */
package com.velrivik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeekEntity implements Parcelable {
    private int index;
    private String week;
    /**
     * False by default, so the no-argument constructor gives an unselected entry.
     */
    private boolean select = false;

    public WeekEntity() {
    }

    protected WeekEntity(Parcel in) {
        index = in.readInt();
        week = in.readString();
        select = in.readByte() != 0;
    }

    public WeekEntity(int index, String week, boolean select) {
        this.index = index;
        this.week = week;
        this.select = select;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(week);
        // The flag is stored as one byte, 1 for true and 0 otherwise; on reading, any nonzero byte
        // becomes true.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    public static final Creator<WeekEntity> CREATOR = new Creator<WeekEntity>() {
        @Override
        public WeekEntity createFromParcel(Parcel in) {
            return new WeekEntity(in);
        }

        @Override
        public WeekEntity[] newArray(int size) {
            return new WeekEntity[size];
        }
    };
}
