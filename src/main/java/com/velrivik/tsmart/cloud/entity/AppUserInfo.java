/*
 * Plain holder for a user's profile fields, read and written only through getters and setters with
 * no checks or conversions. In a new instance the strings are null and the numbers are zero. So
 * sex starts at 0, the unknown value, and height and weight start at 0 until set.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 用户的个人资料
 */
public class AppUserInfo {
    private String nickName;
    /**
     * 头像地址
     */
    private String headImgUrl;
    /**
     * 性别：0 未知  1 男  2 女
     */
    private int sex;
    /**
     * The birthday is kept as text exactly as given. No date format is imposed here.
     */
    private String birthday;
    private int height;
    /**
     * Weight is a float while height is an int, so only weight keeps fractions, such as 62.5.
     */
    private float weight;
    /**
     * 详细地址
     */
    private String address;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
