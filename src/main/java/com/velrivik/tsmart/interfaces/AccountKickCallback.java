package com.velrivik.tsmart.interfaces;

/**
 * 账号被挤下线回调（单点登录模式）
 */
public interface AccountKickCallback {
    /**
     * @param code status the server answered, HttpBaseParam.STATUS_ACCOUNT_KICKED
     * @param msg  message of the server
     */
    void onAccountKick(int code, String msg);
}
