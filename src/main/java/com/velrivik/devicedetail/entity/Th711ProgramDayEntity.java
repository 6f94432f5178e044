/*
 * Groups the periods of one program day under an id and a day type. Six fixed slots, p1 to p6,
 * hold the periods, and only these slots are parceled and compared. periodList and periodLength
 * are plain holders that neither step uses. equals and hashCode both key on id and dayType, and
 * equals also checks each slot through the period's own content comparison.
 */
package com.velrivik.devicedetail.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class Th711ProgramDayEntity implements Parcelable {
    private String id;
    private int dayType;
    /**
     * periodLength and periodList are not written to a Parcel, so a day rebuilt from one has 0 and
     * null here.
     */
    private int periodLength;
    private ArrayList<Th711PeriodEntity> periodList;
    private Th711PeriodEntity p1, p2, p3, p4, p5, p6;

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

    public Th711PeriodEntity getP1() {
        return p1;
    }

    public void setP1(Th711PeriodEntity p1) {
        this.p1 = p1;
    }

    public Th711PeriodEntity getP2() {
        return p2;
    }

    public void setP2(Th711PeriodEntity p2) {
        this.p2 = p2;
    }

    public Th711PeriodEntity getP3() {
        return p3;
    }

    public void setP3(Th711PeriodEntity p3) {
        this.p3 = p3;
    }

    public Th711PeriodEntity getP4() {
        return p4;
    }

    public void setP4(Th711PeriodEntity p4) {
        this.p4 = p4;
    }

    public Th711PeriodEntity getP5() {
        return p5;
    }

    public void setP5(Th711PeriodEntity p5) {
        this.p5 = p5;
    }

    public Th711PeriodEntity getP6() {
        return p6;
    }

    public void setP6(Th711PeriodEntity p6) {
        this.p6 = p6;
    }

    public ArrayList<Th711PeriodEntity> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(ArrayList<Th711PeriodEntity> periodList) {
        this.periodList = periodList;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, dayType, p1 through p6 must match the Parcel constructor; writeParcelable
        // records a null slot so that it reads back as null.
        dest.writeString(id);
        dest.writeInt(dayType);
        dest.writeParcelable(p1, flags);
        dest.writeParcelable(p2, flags);
        dest.writeParcelable(p3, flags);
        dest.writeParcelable(p4, flags);
        dest.writeParcelable(p5, flags);
        dest.writeParcelable(p6, flags);
    }

    public Th711ProgramDayEntity() {
    }

    public static final Creator<Th711ProgramDayEntity> CREATOR = new Creator<Th711ProgramDayEntity>() {
        @Override
        public Th711ProgramDayEntity createFromParcel(Parcel in) {
            return new Th711ProgramDayEntity(in);
        }

        @Override
        public Th711ProgramDayEntity[] newArray(int size) {
            return new Th711ProgramDayEntity[size];
        }
    };

    protected Th711ProgramDayEntity(Parcel in) {
        id = in.readString();
        dayType = in.readInt();
        // Each slot is read with the period class's loader so the Parcel can instantiate
        // Th711PeriodEntity; the cast holds because that type was written in this position.
        p1 = (Th711PeriodEntity) in.readParcelable(Th711PeriodEntity.class.getClassLoader());
        p2 = (Th711PeriodEntity) in.readParcelable(Th711PeriodEntity.class.getClassLoader());
        p3 = (Th711PeriodEntity) in.readParcelable(Th711PeriodEntity.class.getClassLoader());
        p4 = (Th711PeriodEntity) in.readParcelable(Th711PeriodEntity.class.getClassLoader());
        p5 = (Th711PeriodEntity) in.readParcelable(Th711PeriodEntity.class.getClassLoader());
        p6 = (Th711PeriodEntity) in.readParcelable(Th711PeriodEntity.class.getClassLoader());
    }


    @Override
    public boolean equals(Object obj) {
        return equalsV2(obj);
    }

    @Override
    public int hashCode() {
        // Mixes only fields that equals also checks, so equal days share a hash; for example, id
        // "a" (hash 97) and dayType 1 give 31 * 97 + 1 = 3008, and a null id counts as 0.
        return 31 * (id == null ? 0 : id.hashCode()) + dayType;
    }


    /**
     * Two days are equal only when id, dayType and all six periods match. This side's id is
     * dereferenced directly, so it must be non-null.
     */
    private boolean equalsV2(Object obj) {
        if (!(obj instanceof Th711ProgramDayEntity)) {
            return false;
        }
        Th711ProgramDayEntity d = (Th711ProgramDayEntity) obj;
        // Objects.equals treats two empty slots as equal and otherwise calls
        // Th711PeriodEntity.equals, so a slot matches on name, time, setpoints and flags but not
        // on the period's id.
        return getId().equals(d.getId())
                && getDayType() == d.getDayType()
                && Objects.equals(getP1(), d.getP1())
                && Objects.equals(getP2(), d.getP2())
                && Objects.equals(getP3(), d.getP3())
                && Objects.equals(getP4(), d.getP4())
                && Objects.equals(getP5(), d.getP5())
                && Objects.equals(getP6(), d.getP6());
    }
}
