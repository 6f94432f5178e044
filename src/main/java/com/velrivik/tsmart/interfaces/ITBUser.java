package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.cloud.entity.AppUserInfo;
import com.velrivik.tsmart.cloud.entity.CountryEntity;

/**
 * 云用户信息
 */
public interface ITBUser {
    String getUserId();

    String getUserName();

    String getPhone();

    String getEmail();

    AppUserInfo getAppUserInfo();

    /**
     * @return the country or region the account was registered in
     */
    CountryEntity getRegistryAreaInfo();
}
