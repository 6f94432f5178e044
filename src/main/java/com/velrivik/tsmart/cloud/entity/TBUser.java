/*
 * Carries the account data of a signed-in user: the identity, contact and profile fields that
 * ITBUser exposes, plus region ids and the access and refresh tokens that only this concrete class
 * offers. Each field has a plain getter and setter with no checks, so values stay exactly as set,
 * nulls included.
 */
package com.velrivik.tsmart.cloud.entity;

import com.velrivik.tsmart.interfaces.ITBUser;

/**
 * 登录用户：登录接口的返回数据，以及 getSelfInfo 返回的账号信息
 */
public class TBUser implements ITBUser {
    /**
     * Identifier of the account, read through ITBUser.getUserId.
     */
    private String userId;
    /**
     * 昵称
     */
    private String userName;
    private String phone;
    private String email;
    /**
     * 个人资料
     */
    private AppUserInfo appUserInfo;
    /**
     * 注册所在国家/地区
     */
    private CountryEntity registryAreaInfo;
    /**
     * 省id，0 未设置
     */
    private int province;
    /**
     * 市id，0 未设置
     */
    private int city;
    /**
     * 区id，0 未设置
     */
    private int prefecture;
    /**
     * 访问token（登录时返回）
     */
    private String token;
    /**
     * 刷新token（登录时返回）
     */
    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public AppUserInfo getAppUserInfo() {
        return appUserInfo;
    }

    public void setAppUserInfo(AppUserInfo appUserInfo) {
        this.appUserInfo = appUserInfo;
    }

    public CountryEntity getRegistryAreaInfo() {
        return registryAreaInfo;
    }

    public void setRegistryAreaInfo(CountryEntity registryAreaInfo) {
        this.registryAreaInfo = registryAreaInfo;
    }

    /**
     * The region ids are not part of ITBUser, so code that holds only the interface must cast to
     * TBUser to read them.
     */
    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getPrefecture() {
        return prefecture;
    }

    public void setPrefecture(int prefecture) {
        this.prefecture = prefecture;
    }

    /**
     * The token getters exist only on TBUser and not on ITBUser, so callers that need the session
     * tokens depend on this concrete type.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
