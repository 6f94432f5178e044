/*
 * Holds one period of a day schedule as a Parcelable: an id, a display name, a time in minutes, a
 * target temperature, and enable and switch flags. ProgramDayEntity keeps six of these and
 * compares two days by calling this equals on each pair of periods.
 */
package com.velrivik.devicedetail.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: cb102机型的定时中的一天中一个时间段的entity。
 *              页面最上面一排圆圈可以看做峰谷，每个圆圈代表一天中的一个时间段。
 */
@SuppressWarnings("all")
public class PeriodEntity implements Parcelable {
    private String id; //时间段的名字
    private String pmName = "";
    /**
     * -1 here and in temperature marks a value that has not been set; equals compares the raw
     * numbers, so two unset periods match on these fields.
     */
    private int time = -1;  //该时间段内，锅炉所在分钟。
    private int temperature = -1; //该时间段内，锅炉的目标温度。
    private boolean isEnable;
    private boolean isSwitchOn;

    public PeriodEntity() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and each boolean comes back
     * from a byte where any nonzero value means true.
     */
    protected PeriodEntity(Parcel in) {
        id = in.readString();
        pmName = in.readString();
        time = in.readInt();
        temperature = in.readInt();
        isEnable = in.readByte() != 0;
        isSwitchOn = in.readByte() != 0;
    }

    public static final Creator<PeriodEntity> CREATOR = new Creator<PeriodEntity>() {
        @Override
        public PeriodEntity createFromParcel(Parcel in) {
            return new PeriodEntity(in);
        }

        @Override
        public PeriodEntity[] newArray(int size) {
            return new PeriodEntity[size];
        }
    };

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPmName() {
        return pmName;
    }

    public void setPmName(String pmName) {
        this.pmName = pmName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(pmName);
        parcel.writeInt(time);
        parcel.writeInt(temperature);
        // Each boolean is written as a byte, 1 or 0, and the Parcel constructor reads it back from
        // that byte.
        parcel.writeByte((byte) (isEnable ? 1 : 0));
        parcel.writeByte((byte) (isSwitchOn ? 1 : 0));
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
        // Only time, temperature, isEnable and isSwitchOn are compared; id and pmName are ignored.
        // So a period at minute 480, 21 degrees, enabled and switched on matches any other period
        // with those four values, whatever its name.
        PeriodEntity c=(PeriodEntity)obj;
        return this.getTime() == c.getTime()
                && this.getTemperature() == c.getTemperature()
                && this.isEnable == c.isEnable
                && this.isSwitchOn == c.isSwitchOn;
    }
}
