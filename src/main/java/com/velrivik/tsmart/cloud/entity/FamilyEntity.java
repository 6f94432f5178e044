/*
 * Carries one family as the user sees it. It holds the name, role and flag, invitation data,
 * place, time zone, device and room counts, and creation time. It crosses Android components as a
 * Parcelable in an unusual way. writeToParcel turns the whole object into one JSON string with
 * Gson, and CREATOR parses that string back. So every field travels without a hand-kept field
 * order, and a new field needs no change to either side.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * A family of the user. userType (the user's role): 3 creator, 0 administrator, 1 member; flag 0 marks the user's own
 * default family, 1 any other, 2 a pending invitation (userType then the role offered).
 */
public class FamilyEntity implements Parcelable {
    private String id;
    private String familyName;
    private int userType;
    private int flag;
    private String inviteId;
    private String sender;
    private String timeZone;
    /**
     * Longitude and latitude are kept as strings, so they go into the JSON as text and are never
     * parsed here.
     */
    private String longitude;
    private String latitude;
    private String country;
    private String city;
    private int deviceCount;
    /**
     * createTime is a String here, while FamilyMemberEntity keeps its createTime as a long.
     */
    private String createTime;
    /**
     * Like deviceCount, roomNum reads 0 when it was not in the JSON it was parsed from.
     */
    private int roomNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the only thing written is a string.
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson reads the private fields by reflection, and a new Gson is built on every call. With
        // Gson's default settings, null strings are left out. For example, a family with id "f1",
        // flag 2 and no sender is written as one JSON string with no sender key.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<FamilyEntity> CREATOR = new Creator<FamilyEntity>() {
        @Override
        public FamilyEntity createFromParcel(Parcel source) {
            // Parses the single string that writeToParcel wrote. Keys missing from the JSON leave
            // their fields at Java defaults. In the "f1" example, sender comes back null and flag
            // comes back 2.
            return new Gson().fromJson(source.readString(), FamilyEntity.class);
        }

        @Override
        public FamilyEntity[] newArray(int size) {
            return new FamilyEntity[size];
        }
    };
}
