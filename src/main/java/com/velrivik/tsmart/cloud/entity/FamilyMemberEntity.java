/*
 * Describes one member of a family. It holds the membership id, the family and user ids, a
 * nickname within the family and an account name, phone and email, two avatar fields, a role code
 * and a creation time. It crosses Android components as a Parcelable whose whole payload is one
 * Gson JSON string. writeToParcel serializes the object and CREATOR parses it back, so there is no
 * hand-kept field order to maintain.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * A member of a family.
 */
public class FamilyMemberEntity implements Parcelable {
    private String id;
    private String familyId;
    private String userId;
    private String nickNameInFamily;
    private String userName;
    private String phone;
    private String email;
    /**
     * headImg and headImgUrl are separate fields, each stored and returned as given. Nothing here
     * derives one from the other.
     */
    private String headImg;
    private String headImgUrl;
    /**
     * The role code is an int and reads 0 when it is missing from the parsed JSON.
     */
    private int userType;
    /**
     * createTime is a long, unlike the String createTime of FamilyEntity, so it travels through
     * the JSON as a number.
     */
    private long createTime;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickNameInFamily() {
        return nickNameInFamily;
    }

    public void setNickNameInFamily(String nickNameInFamily) {
        this.nickNameInFamily = nickNameInFamily;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string is written.
        return 0;
    }

    /**
     * Travels through a Parcel as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Builds a fresh Gson for each write. With its default settings, null strings such as an
        // unset email are left out of the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<FamilyMemberEntity> CREATOR = new Creator<FamilyMemberEntity>() {
        @Override
        public FamilyMemberEntity createFromParcel(Parcel source) {
            // Reads the single string written by writeToParcel. Missing keys leave the strings
            // null and leave userType and createTime at 0.
            return new Gson().fromJson(source.readString(), FamilyMemberEntity.class);
        }

        @Override
        public FamilyMemberEntity[] newArray(int size) {
            return new FamilyMemberEntity[size];
        }
    };
}
