/*
 * Holds one day of a schedule as an id, a day type and six fixed PeriodEntity slots, p1 to p6, and
 * is Parcelable with each slot nested as its own parcelable. equals hands off to equalsV2, which
 * compares id and dayType and then each pair of slots with PeriodEntity.equals. Reading the slots
 * back from a Parcel depends on the constructor using the same order as writeToParcel and on the
 * class names recorded by writeParcelable.
 */
package com.velrivik.devicedetail.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: cb102机型的定时中的一天的entity。每一天有6个时间段PeriodEntity。
 */

@SuppressWarnings("all")
public class ProgramDayEntity implements Parcelable {

    private String id;
    private int dayType;
    /**
     * The six periods are separate fields rather than a list; the no-arg constructor fills none of
     * them, so each stays null until its setter runs.
     */
    private PeriodEntity p1, p2, p3, p4, p5, p6;

    public ProgramDayEntity() {
    }

    protected ProgramDayEntity(Parcel in) {
        id = in.readString();
        dayType = in.readInt();
        // Passing PeriodEntity's class loader lets readParcelable find the nested type from the
        // class name stored with it, and the six reads must stay in the p1-to-p6 order that
        // writeToParcel uses.
        p1 = (PeriodEntity) in.readParcelable(PeriodEntity.class.getClassLoader());
        p2 = (PeriodEntity) in.readParcelable(PeriodEntity.class.getClassLoader());
        p3 = (PeriodEntity) in.readParcelable(PeriodEntity.class.getClassLoader());
        p4 = (PeriodEntity) in.readParcelable(PeriodEntity.class.getClassLoader());
        p5 = (PeriodEntity) in.readParcelable(PeriodEntity.class.getClassLoader());
        p6 = (PeriodEntity) in.readParcelable(PeriodEntity.class.getClassLoader());
    }

    public static final Creator<ProgramDayEntity> CREATOR = new Creator<ProgramDayEntity>() {
        @Override
        public ProgramDayEntity createFromParcel(Parcel in) {
            return new ProgramDayEntity(in);
        }

        @Override
        public ProgramDayEntity[] newArray(int size) {
            return new ProgramDayEntity[size];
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

    public PeriodEntity getP1() {
        return p1;
    }

    public void setP1(PeriodEntity p1) {
        this.p1 = p1;
    }

    public PeriodEntity getP2() {
        return p2;
    }

    public void setP2(PeriodEntity p2) {
        this.p2 = p2;
    }

    public PeriodEntity getP3() {
        return p3;
    }

    public void setP3(PeriodEntity p3) {
        this.p3 = p3;
    }

    public PeriodEntity getP4() {
        return p4;
    }

    public void setP4(PeriodEntity p4) {
        this.p4 = p4;
    }

    public PeriodEntity getP5() {
        return p5;
    }

    public void setP5(PeriodEntity p5) {
        this.p5 = p5;
    }

    public PeriodEntity getP6() {
        return p6;
    }

    public void setP6(PeriodEntity p6) {
        this.p6 = p6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(dayType);
        // writeParcelable stores the class name ahead of the data, and a null slot is written as a
        // null marker that readParcelable turns back into null.
        parcel.writeParcelable(p1, i);
        parcel.writeParcelable(p2, i);
        parcel.writeParcelable(p3, i);
        parcel.writeParcelable(p4, i);
        parcel.writeParcelable(p5, i);
        parcel.writeParcelable(p6, i);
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
        // Equality is kept in equalsV2, so changing the comparison rule means editing that one
        // method.
        return equalsV2(obj);
    }

    /**
     * 说明：逐个比较一天中的各个时间段，有一处已修改则返回false
     */
    private boolean equalsV2(Object obj) {
        ProgramDayEntity pde = (ProgramDayEntity) obj;

        // The && chain stops at the first difference. If the ids and day types match but p3 has
        // time 480 on one day and 500 on the other, PeriodEntity.equals returns false at p3, and
        // p4 to p6 are never compared. Period ids and names do not count, because
        // PeriodEntity.equals ignores them.
        return this.getId().equals(pde.getId())
                && this.getDayType() == pde.getDayType()
                && this.getP1().equals(pde.getP1())
                && this.getP2().equals(pde.getP2())
                && this.getP3().equals(pde.getP3())
                && this.getP4().equals(pde.getP4())
                && this.getP5().equals(pde.getP5())
                && this.getP6().equals(pde.getP6());
    }
}
