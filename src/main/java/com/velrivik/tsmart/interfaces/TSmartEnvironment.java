/*
 * Holds the process-wide server configuration as static state: the chosen host type, the HTTP base
 * host and port, the full user, device and domain URLs, the MQTT host and port, the company and
 * project ids from the manifest, and the log switch. init fills all of it once, picking values by
 * host type, and the getters then hand them to the network layer. The setters can override single
 * values later. The set*Business methods and setHttpPort build full URLs from the current base
 * host and port.
 */
package com.velrivik.tsmart.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.velrivik.tsmart.utils.AppLanguageUtils;
import com.velrivik.tsmart.utils.SSLContextGenerator;

import javax.net.ssl.SSLContext;

/**
 * 云接口环境配置
 */
public class TSmartEnvironment {
    /**
     * These are the values init accepts for hostType; any other number falls into the develop
     * branch.
     */
    public static final int HOST_DEVELOP = 1;
    public static final int HOST_TEST = 2;
    public static final int HOST_RELEASE = 3;
    private static String mCompanyId;
    private static String mProjectId;
    /**
     * These business names are kept so setHttpPort can rebuild the matching full URLs. The release
     * branch never sets domainBusiness, because it sets the domain URL directly.
     */
    private static String domainBusiness;
    private static String deviceBusiness;
    private static String userBusiness;
    private static boolean init;
    private static int mHostType;
    public static boolean openLog;

    //http接口配置
    private static String httpBaseHost = "https://tsmart-user-api.iot-cloud.example";

    /**
     * Holds the port suffix with its colon, or an empty string, and sits between the host and the
     * business path.
     */
    private static String httpPort = "";
    private static String httpUserFullHost = "";
    private static String httpDeviceFullHost = "";
    private static String httpDomainFullHost = "";


    //mqtt 配置
    private static String mqttHost = "tsmart-mqtt.iot-cloud.example";
    /**
     * Stored with its leading colon so getMqttHostPort can join host and port directly.
     */
    private static String mqttPort = ":8883";

    private static AndroidLogAdapter logAdapter;

    /**
     * 初始化，必须先调用才可以使用业务功能
     * 默认：TSmartEnvironment.HOST_RELEASE
     *
     * @param application
     */
    public static void init(Application application) {
        TSmartEnvironment.init(application, TSmartEnvironment.HOST_RELEASE, false);
    }

    /**
     * 初始化，必须先调用才可以使用业务功能
     * 请注意，默认参数请不要改动
     *
     * @param application
     * @param hostType
     */
    public static void init(Application application, int hostType) {
        init(application, hostType, false);
    }

    /**
     * 初始化，必须先调用才可以使用业务功能
     * 请注意，默认参数请不要改动
     *
     * @param application
     * @param hostType
     * @param isOpenLog  是否打开日志
     */
    public static void init(Application application, int hostType, boolean isOpenLog) {
        // After the first call this returns at once, so hostType and isOpenLog from later calls
        // are ignored until release clears the flag.
        if (init) return;
        init = true;
        openLog = isOpenLog;
        mHostType = hostType;
        AppLanguageUtils.init(application);
        final PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder().methodCount(2).methodOffset(1).tag("CloudSdk").build();
        // The adapter is registered once per process, even across release and a new init, so log
        // lines are never printed twice.
        if (logAdapter == null) {
            logAdapter = new AndroidLogAdapter(strategy) {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    // Reads the static field on each call, so changing openLog later turns logging
                    // on or off without a new adapter.
                    return openLog;
                }
            };
            Logger.addLogAdapter(logAdapter);
        }
        getMetaData(application);
        // In each branch the port and base host are assigned before the set*Business calls. Those
        // calls build the full URLs from the current values, so reversing the order would use the
        // earlier field values.
        switch (hostType) {
            case HOST_DEVELOP:
            // default shares the develop branch, so an unknown host type gets the develop
            // settings.
            default: {
                //开发环境
                mqttPort = ":8884";

                httpPort = ":743";
                mqttHost = "inner-dev.iot-cloud.example";

                httpBaseHost = "https://inner-dev.iot-cloud.example";
                setDomainBusiness("tsmart-domain");
                setUserBusiness("tsmart-user-api");
                setDeviceBusiness("tsmart-device-api");
            }
            break;
            case HOST_TEST: {
                //测试环境

                mqttPort = ":9883";
                httpPort = ":743";
                mqttHost = "inner.iot-cloud.example";
                httpBaseHost = "https://inner.iot-cloud.example";

                setDomainBusiness("tsmart-domain");
                setUserBusiness("tsmart-user-api");
                setDeviceBusiness("tsmart-device-api");
            }
            break;
            case HOST_RELEASE: {
                //生产环境

                mqttPort = ":8883";
                httpPort = "";
                mqttHost = "tsmart-mqtt.iot-cloud.example";
                httpBaseHost = "https://{business}.iot-cloud.example";

                // Here the domain URL is fixed rather than built from a business name, so
                // domainBusiness is not set in this branch.
                setHttpDomainHost("https://common-smart.iot-cloud.example");
                setUserBusiness("tsmart-user-api");
                setDeviceBusiness("tsmart-device-api");
            }
            break;
        }
        Logger.d("TSmartEnvironment->setEnvironment---userHttpHost:" + getUserURL());
        Logger.d("TSmartEnvironment->setEnvironment---deviceHttpHost:" + getDeviceURL());
        Logger.d("TSmartEnvironment->setEnvironment---MQTTHost:" + getMqttHostPort());
        Logger.d("TSmartEnvironment-->init---success");
    }

    private static void getMetaData(Application application) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, so an id is null if the manifest
            // lacks it. When the metaData bundle itself is missing, the code only logs the entries
            // that are needed.
            if (appInfo.metaData != null) {
                mCompanyId = appInfo.metaData.getString("COMPANY_ID");
                mProjectId = appInfo.metaData.getString("com.velrivik.tsmart.projectId");
            } else {
                Logger.e("AndroidManifest.xml need to add: <application > <meta-data  android:name=\"COMPANY_ID\"  android:value=\"xxxx\"/>" +
                        "  <meta-data  android:name=\"com.velrivik.tsmart.projectId\"  android:value=\"xxxx\"/></application>");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the trace is printed and init continues without the
            // ids.
            e.printStackTrace();
        }
    }


    /**
     * 释放资源
     */
    public static void release() {
        // This nulls the hosts and ports and clears the flag. The host type, ids, business names
        // and domain URL keep their values.
        httpPort = null;
        httpBaseHost = null;
        httpUserFullHost = null;
        httpDeviceFullHost = null;
        mqttHost = null;
        mqttPort = null;
        init = false;
        Logger.d("TSmartEnvironment-->release---success");
    }

    public static int getHostType() {
        return mHostType;
    }

    public static String getCompanyId() {
        return mCompanyId;
    }

    public static String getProjectId() {
        return mProjectId;
    }

    /**
     * 获取ssl证书
     *
     * @return SSLContext
     */
    public static SSLContext getSslContext(Context context) {
        return SSLContextGenerator.INSTANCE.trustServer();
    }

    public static String getHttpBaseHost() {
        return httpBaseHost;
    }

    public static String getHttpBasePort() {
        return httpPort;
    }

    public static String getDomainURL() {
        return httpDomainFullHost;
    }

    /**
     * 设置域名环境
     *
     * @param host 完整的域名服务地址
     */
    public static void setHttpDomainHost(String host) {
        httpDomainFullHost = host;
    }

    public static void setDomainBusiness(String business) {
        domainBusiness = business;
        // Builds the base host with the business substituted, then the port, then /business.
        // Calling setHttpDomainHost afterwards replaces the result.
        httpDomainFullHost = httpBaseHost.replace("{business}", business) + httpPort + "/" + business;
    }

    public static String getUserURL() {
        return httpUserFullHost;
    }

    /**
     * 设置user的域名环境
     *
     * @param host
     */
    public static void setHttpUserHost(String host) {
        // This override lasts until the next setUserBusiness or setHttpPort call rebuilds the URL.
        httpUserFullHost = host;
    }

    public static void setUserBusiness(String business) {
        userBusiness = business;
        httpUserFullHost = httpBaseHost.replace("{business}", business) + httpPort + "/" + business;
    }

    public static String getDeviceURL() {
        return httpDeviceFullHost;
    }

    /**
     * 设置设备绑定相关的服务器地址
     *
     * @param host
     */
    public static void setHttpDeviceHost(String host) {
        httpDeviceFullHost = host;
    }

    public static void setDeviceBusiness(String business) {
        deviceBusiness = business;
        httpDeviceFullHost = httpBaseHost.replace("{business}", business) + httpPort + "/" + business;
    }

    public static String getMqttHostPort() {
        return mqttHost + mqttPort;
    }

    /**
     * 设置http端口
     *
     * @param port
     */
    public static void setHttpPort(String port) {
        // The port may be given with or without a colon: "743" and ":743" both become ":743". The
        // full URLs that have a business name are then rebuilt, which overwrites anything set
        // through setHttp*Host.
        if (port != null && (!port.startsWith(":"))) {
            httpPort = ":" + port;
        } else {
            httpPort = port;
        }
        // Skipped when no domain business has been set, as in the release branch, so a domain URL
        // set directly is kept.
        if (domainBusiness != null) {
            httpDomainFullHost = httpBaseHost.replace("{business}", domainBusiness) + httpPort + "/" + domainBusiness;
        }
        httpUserFullHost = httpBaseHost.replace("{business}", userBusiness) + httpPort + "/" + userBusiness;
        httpDeviceFullHost = httpBaseHost.replace("{business}", deviceBusiness) + httpPort + "/" + deviceBusiness;
    }

    /**
     * 设置mqtt host以及端口
     *
     * @param hostAndPort
     */
    public static void setMqttHostPort(String hostAndPort) {
        // Both values are cleared first, so null or empty input leaves host and port null.
        setMqttHost(null);
        setMqttPort(null);
        if (!TextUtils.isEmpty(hostAndPort)) {
            // For example, host:8883 gives the host "host" and the port 8883, which setMqttPort
            // stores as :8883. A string with no colon sets only the host, and any parts after the
            // second are ignored.
            String[] parts = hostAndPort.split(":");
            for (int i = 0; i < parts.length; i++) {
                if (i == 0) {
                    setMqttHost(parts[0]);
                } else if (i == 1) {
                    setMqttPort(parts[1]);
                }
            }
        }
    }

    /**
     * 设置MQTT 域名环境
     *
     * @param host
     */
    public static void setMqttHost(String host) {
        mqttHost = host;
    }

    /**
     * 设置MQTT 端口
     *
     * @param port
     */
    public static void setMqttPort(String port) {
        // Uses the same colon rule as setHttpPort: 8883 becomes :8883, and null is stored as null.
        if (port != null && (!port.startsWith(":"))) {
            mqttPort = ":" + port;
        } else {
            mqttPort = port;
        }
    }
}
