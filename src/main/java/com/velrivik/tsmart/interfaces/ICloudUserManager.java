package com.velrivik.tsmart.interfaces;

/**
 * 云用户会话管理
 */
public interface ICloudUserManager {

    /**
     * @return access token of the logged-in user, null when not logged in
     */
    String getToken();

    /**
     * @return true when an access token is held (the user logged in over http)
     */
    boolean isHttpLogin();

    /**
     * @return the logged-in user, null when not logged in
     */
    ITBUser loginUser();

    /**
     * 释放资源
     */
    void release();
}
