/*
 * Holds one room of a family as a plain bean and lets it cross Android component boundaries
 * through Parcelable, by packing the whole object into one JSON string with Gson and unpacking
 * that string on the other side.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * A room of a family.
 */
public class FamilyRoomEntity implements Parcelable {
    private String id;
    private String familyId;
    private String roomName;
    private int deviceNum;
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson reads every field by reflection, so a new field travels without edits here. This
        // writer and CREATOR must stay paired, because each side expects exactly one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<FamilyRoomEntity> CREATOR = new Creator<FamilyRoomEntity>() {
        @Override
        public FamilyRoomEntity createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), FamilyRoomEntity.class);
        }

        @Override
        public FamilyRoomEntity[] newArray(int size) {
            // newArray only sizes the array, and its slots start null.
            return new FamilyRoomEntity[size];
        }
    };
}
