package com.velrivik.tsmart.tcp;

/**
 * The local protocol spoken with a device's access point over TCP (port 10086 in AP mode).
 * Every message is one line of UTF-8 JSON ended by '\n':
 * <pre>
 * app to device: {"id": 7, "type": 2, "cmd": "setWifi", "data": {...}}
 * device answer: {"id": 7, "type": 2, "cmd": "setWifi", "result": 0, "data": {...}}
 * device report: {"cmd": "pipe", "data": ...}   (no id: handed to the PipeDataCallbacks)
 * </pre>
 * result 0 is success; the app itself uses RESULT_TIMEOUT and RESULT_NOT_CONNECTED.
 */
public final class LocalProtocol {
    public static final int DEFAULT_PORT = 10086;
    public static final String CHARSET = "UTF-8";
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int ANSWER_TIMEOUT_MS = 10000;

    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_DATA = "data";
    public static final String KEY_RESULT = "result";
    public static final String KEY_MSG = "msg";

    /**
     * Command types (the commandType of ITSmartLocalManager.sendLocalCommand) and their names.
     */
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_DEVICE_INFO = 1;
    public static final int TYPE_SETUP_NET = 2;
    public static final int TYPE_SCAN_WIFI = 3;
    public static final int TYPE_DATA_POINT = 4;

    public static final String CMD_CUSTOM = "custom";
    /** answer data: {uid, mac, productId, name, version} */
    public static final String CMD_DEVICE_INFO = "getDeviceInfo";
    /** data: {ssid, bssid, password, mqttHost, userHost, deviceHost, ...extra} */
    public static final String CMD_SETUP_NET = "setWifi";
    /** answer data: {list: [{ssid, bssid, rssi, capabilities}]} */
    public static final String CMD_SCAN_WIFI = "scanWifi";
    /** data: {points: [{i, t, v}], base64: bool} */
    public static final String CMD_DATA_POINT = "dataPoint";
    public static final String CMD_PIPE = "pipe";

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_TIMEOUT = -2;
    public static final int RESULT_NOT_CONNECTED = -3;

    public static String cmdName(int type) {
        switch (type) {
            case TYPE_DEVICE_INFO:
                return CMD_DEVICE_INFO;
            case TYPE_SETUP_NET:
                return CMD_SETUP_NET;
            case TYPE_SCAN_WIFI:
                return CMD_SCAN_WIFI;
            case TYPE_DATA_POINT:
                return CMD_DATA_POINT;
            default:
                return CMD_CUSTOM;
        }
    }

    private LocalProtocol() {
    }
}
