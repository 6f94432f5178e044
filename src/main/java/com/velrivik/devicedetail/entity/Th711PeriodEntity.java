/*
 * Holds one schedule period of a thermostat program: a name, a slot in a time list, heating and
 * cooling setpoints, enable and switch flags, and unit and limit settings. Instances pass between
 * Android components as Parcelables, so writeToParcel and the Parcel constructor must keep the
 * same field order. equals compares periods by content, which lets a program day compare its
 * periods slot by slot.
 */
package com.velrivik.devicedetail.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Th711PeriodEntity implements Parcelable {
    private String id;
    private String pmName = "";
    //时间列表中的索引位置
    private int time = -1;
    private int heatTemp = -1;
    private int coolTemp = -1;
    //时段是否可用
    private boolean isEnable;
    private boolean isSwitchOn;
    /**
     * isFahrenheit, tempLower and tempUpper are neither parceled nor compared in equals, so a copy
     * rebuilt from a Parcel always carries true, 41 and 95.
     */
    private boolean isFahrenheit = true;
    private int tempLower = 41;
    private int tempUpper = 95;

    public Th711PeriodEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans come back from single
     * bytes, where any nonzero byte means true.
     */
    protected Th711PeriodEntity(Parcel in) {
        id = in.readString();
        pmName = in.readString();
        time = in.readInt();
        heatTemp = in.readInt();
        coolTemp = in.readInt();
        isEnable = in.readByte() != 0;
        isSwitchOn = in.readByte() != 0;
    }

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

    public int getHeatTemp() {
        return heatTemp;
    }

    public void setHeatTemp(int heatTemp) {
        this.heatTemp = heatTemp;
    }

    public int getCoolTemp() {
        return coolTemp;
    }

    public void setCoolTemp(int coolTemp) {
        this.coolTemp = coolTemp;
    }

    public boolean isFahrenheit() {
        return isFahrenheit;
    }

    public void setFahrenheit(boolean fahrenheit) {
        isFahrenheit = fahrenheit;
    }

    public int getTempLower() {
        return tempLower;
    }

    public void setTempLower(int tempLower) {
        this.tempLower = tempLower;
    }

    public int getTempUpper() {
        return tempUpper;
    }

    public void setTempUpper(int tempUpper) {
        this.tempUpper = tempUpper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pmName);
        dest.writeInt(time);
        dest.writeInt(heatTemp);
        dest.writeInt(coolTemp);
        dest.writeByte((byte) (isEnable ? 1 : 0));
        dest.writeByte((byte) (isSwitchOn ? 1 : 0));
    }

    /**
     * CREATOR is the public static field the Android Parcelable mechanism looks up to rebuild
     * instances; it delegates to the protected Parcel constructor.
     */
    public static final Creator<Th711PeriodEntity> CREATOR = new Creator<Th711PeriodEntity>() {
        @Override
        public Th711PeriodEntity createFromParcel(Parcel in) {
            return new Th711PeriodEntity(in);
        }

        @Override
        public Th711PeriodEntity[] newArray(int size) {
            return new Th711PeriodEntity[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Compares the name with TextUtils.equals, so two null names match, then the time, both
        // setpoints and both flags; id, the unit flag and the limits take no part.
        Th711PeriodEntity p = (Th711PeriodEntity) obj;

        return TextUtils.equals(getPmName(), p.getPmName())
                && getTime() == p.getTime()
                && getHeatTemp() == p.getHeatTemp()
                && getCoolTemp() == p.getCoolTemp()
                && isEnable == p.isEnable
                && isSwitchOn == p.isSwitchOn;

    }
}
