package com.velrivik.tsmart;

import android.app.Application;

import com.velrivik.tsmart.interfaces.AccountKickCallback;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;

/**
 * Entry of the full SDK: cloud services and their settings in one place.
 */
public class TSmartFullSdk {

    /**
     * @param application Application
     * @param hostType    TSmartEnvironment.HOST_DEVELOP / HOST_TEST / HOST_RELEASE
     * @param openLog     是否打开日志
     * @param isAgree     是否同意隐私政策
     */
    public static void init(Application application, int hostType, boolean openLog, boolean isAgree) {
        TSmartApi.init(application, hostType, openLog);
    }

    /**
     * 切换多点登录方式，并设置账号被挤下线的回调
     *
     * @param isMultipointLogin true:多点登录模式，false：用户单点登录模式
     * @param callback          called when a request answers HttpBaseParam.STATUS_ACCOUNT_KICKED
     */
    public static void setMultipointLogin(boolean isMultipointLogin, AccountKickCallback callback) {
        ITSmartUser user = TSmartApi.TSmartUser();
        if (user != null) {
            user.setMultipointLogin(isMultipointLogin);
            user.setKickCallback(callback);
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        TSmartApi.release();
    }
}
