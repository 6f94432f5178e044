/*
 * Static entry point that sets up the environment, HTTP client and local database once, then hands
 * out one shared service object for each of user, device, other, scene linkage, message and
 * family. init must run before any accessor, because the fields start as null and the accessors
 * return them unchanged. release shuts down the HTTP client and the user, device and other
 * services, then clears the flag so init can run again.
 */
package com.velrivik.tsmart.interfaces;

import android.app.Application;

import com.velrivik.lib.httplib.http.impl.HttpClient;
import com.velrivik.tsmart.cloud.TSmartDevice;
import com.velrivik.tsmart.cloud.TSmartFamily;
import com.velrivik.tsmart.cloud.TSmartMessage;
import com.velrivik.tsmart.cloud.TSmartOther;
import com.velrivik.tsmart.cloud.TSmartSceneLinkage;
import com.velrivik.tsmart.cloud.TSmartUser;
import com.velrivik.tsmart.cloud.db.DaoManager;

/**
 * 云API业务接口
 */
public class TSmartApi {

    /**
     * Volatile so that the unlocked first check in init sees a true written inside the lock by
     * another thread.
     */
    private static volatile boolean init;
    private static ITSmartUser user;
    private static ITSmartDevice device;
    private static ITSmartOther other;
    private static ITSmartSceneLinkage sceneLinkage;
    private static ITSmartMessage message;
    private static ITSmartFamily family;


    /**
     * 初始化，必须先调用才可以使用业务功能
     * 默认：TSmartEnvironment.HOST_RELEASE
     *
     * @param application Application
     * @param openLog     是否打开日志
     */
    public static void init(Application application, boolean openLog) {
        init(application, TSmartEnvironment.HOST_RELEASE, openLog);
    }

    /**
     * 初始化，必须先调用才可以使用业务功能
     * 请注意，默认参数请不要改动
     *
     * @param application  Application
     * @param hostType     TSmartEnvironment.HOST_DEVELOP TSmartEnvironment.HOST_TEST  TSmartEnvironment.HOST_RELEASE
     * @param openLog      是否打开日志
     */
    @SuppressWarnings("all")
    public static void init(Application application, int hostType, boolean openLog) {
        // This runs on every call, but TSmartEnvironment keeps only its first configuration, so a
        // later call with another hostType does not change any host.
        TSmartEnvironment.init(application, hostType, openLog);
        if (!init) {
            synchronized (TSmartApi.class) {
                if (!init) {
                    // The log flag is the one TSmartEnvironment stored on its first init, which
                    // may differ from this call's openLog.
                    HttpClient.instance().init(application, TSmartEnvironment.openLog, TSmartEnvironment.getSslContext(application)).setWriteTimeout(50L);
                    HttpClient.instance().addVerifyHosts("iot-cloud.example");
                    HttpClient.instance().addVerifyHosts("partner-one.example");
                    HttpClient.instance().addVerifyHosts("app.partner-two.example");
                    DaoManager.getInstance().init(application);
                    if (user == null) {
                        // The user service is initialized with the application before it is stored
                        // in the field.
                        TSmartUser tSmartUser = new TSmartUser();
                        tSmartUser.init(application);
                        user = tSmartUser;
                    }
                    if (device == null) {
                        device = new TSmartDevice();
                    }
                    if (other == null) {
                        other = new TSmartOther();
                    }
                    if (sceneLinkage == null) {
                        sceneLinkage = new TSmartSceneLinkage();
                    }
                    if (message == null) {
                        message = new TSmartMessage();
                    }
                    if (family == null) {
                        family = new TSmartFamily();
                    }
                    // This is set last, inside the lock, so a caller that sees true finds every
                    // service already created.
                    init = true;
                }
            }
        }
    }

    /**
     * 释放资源
     */
    @SuppressWarnings("all")
    public static void release() {
        HttpClient.instance().release();
        // Only user, device and other are released and nulled here. sceneLinkage, message and
        // family stay set, and the null checks in init reuse them on the next init.
        if (user != null) {
            user.release();
            user = null;
        }
        if (device != null) {
            device.release();
            device = null;
        }
        if (other != null) {
            other.release();
            other = null;
        }
        // Clearing the flag lets a later init rebuild the HTTP client, the database and the
        // services that were nulled.
        init = false;
    }

    /**
     * Returns null before init and, like the device and other accessors, after release.
     */
    public static ITSmartUser TSmartUser() {
        return user;
    }

    public static ITSmartDevice TSmartDevice() {
        return device;
    }

    public static ITSmartOther TSmartOther() {
        return other;
    }

    public static ITSmartSceneLinkage TSmartSceneLinkage() {
        return sceneLinkage;
    }

    public static ITSmartMessage TSmartMessage() {
        return message;
    }

    public static ITSmartFamily TSmartFamily() {
        return family;
    }
}
