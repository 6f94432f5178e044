/*
 * A plain request bean for a profile edit. All of its fields are object types, so each one can
 * stay null.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * 用户一般信息修改（不含邮箱和手机号），为空的字段不修改
 */
public class ModifyUserInfo {
    private String nickName;
    /**
     * 性别：0 未知  1 男  2 女
     */
    private Integer sex;
    /**
     * Birthday is text, and its format is not checked here.
     */
    private String birthday;
    /**
     * Integer and Float are used rather than int and float, so an untouched field stays null
     * instead of 0 and can be told apart from a real zero.
     */
    private Integer height;
    private Float weight;
    private String address;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
