package com.velrivik.tsmart.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

/**
 * Tagged loggers over com.orhanobut.logger (shown when the SDK log is on).
 */
public class MyLogger {
    private static final String TAG_DEBUG = "TSmartDebug";
    private static final String TAG_COMM = "TSmartComm";

    /**
     * 调试日志
     */
    public static Printer debugLog() {
        return Logger.t(TAG_DEBUG);
    }

    /**
     * 通信日志
     */
    public static Printer commLog() {
        return Logger.t(TAG_COMM);
    }
}
