/*
 * Keeps app settings in one private SharedPreferences file named by SP_NAME, fetched through
 * BaseApplication.baseApp on every call, so that field must be set before any method here runs.
 * The generic put picks a typed editor call from the runtime type of the value, and the typed
 * getters read it back. Each named getter and setter pair builds its own copy of the same key
 * string, so a key renamed in one method must be renamed in its partner too. Every write ends with
 * apply(), which updates the in-memory copy at once and writes to disk in the background.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivik.base.BaseApplication;

import java.util.Map;

/**
 * @describe:轻量级数据存储工具类
 */
public class SPHelper {
    private static final String SP_NAME = "shared_data";

    /**
     * Nothing is cached in a field; Android keeps one SharedPreferences instance per file name in
     * the process, so repeated calls stay cheap and all methods see the same data.
     */
    private static SharedPreferences getSp() {
        return BaseApplication.baseApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instanceof checks cannot overlap, so their order does not change the result. The stored
     * type decides which getter can read the key back: put("k", 5) must be read with getInt, and
     * put("k", 5.0) with getDouble.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double slot, so the double's raw IEEE bits are stored as a
            // long; getLong on this key returns that bit pattern rather than the number, and only
            // getDouble turns it back into a double.
            editor.putLong(key, Double.doubleToRawLongBits((double) value));
        } else {
            // Any other type is saved as its toString() text, so it can only be read back with
            // getString.
            editor.putString(key, value.toString());
        }
        // apply() does not report failure; a write is visible to later reads in this process at
        // once, even before it reaches disk.
        editor.apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    /**
     * The int default is widened to long, so a default beyond the int range cannot be passed here.
     */
    public static long getLong(String key, int defValue) {
        return getSp().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getSp().getFloat(key, defValue);
    }

    /**
     * defValue is read as raw double bits, not as a number: the default 0L gives 0.0, but 1L gives
     * Double.MIN_VALUE (4.9E-324), not 1.0. The result is boxed into a Double.
     */
    public static Double getDouble(String key, long defValue) {
        return Double.longBitsToDouble(getSp().getLong(key, defValue));
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    /**
     * Removes every key in the file, including the first-launch flag, so isFirstLaunch returns
     * true again afterward.
     */
    public static void clear() {
        getSp().edit().clear().apply();
    }

    public static boolean contains(String key) {
        return getSp().contains(key);
    }

    /**
     * Doubles saved through put appear in this map as Long bit patterns, not as Double values.
     */
    public static Map<String, ?> getAll() {
        return getSp().getAll();
    }

    /**
     * The missing-key default is true, so a fresh install counts as a first launch until
     * setFirstLaunch(false) is called.
     */
    public static boolean isFirstLaunch() {
        final String SP_KEY_FOR_FIRST_LAUNCH = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_FIRST_LAUNCH";
        return getSp().getBoolean(SP_KEY_FOR_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(boolean first) {
        final String SP_KEY_FOR_FIRST_LAUNCH = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_FIRST_LAUNCH";
        getSp().edit().putBoolean(SP_KEY_FOR_FIRST_LAUNCH, first).apply();
    }

    /**
     * The missing-key default is false, so consent counts as not given until setAgreePrivacy(true)
     * is stored.
     */
    public static boolean isAgreePrivacy() {
        final String SP_KEY_FOR_AGREE_PRIVACY = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_AGREE_PRIVACY";
        return getSp().getBoolean(SP_KEY_FOR_AGREE_PRIVACY, false);
    }

    public static void setAgreePrivacy(boolean agreePrivacy) {
        final String SP_KEY_FOR_AGREE_PRIVACY = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_AGREE_PRIVACY";
        getSp().edit().putBoolean(SP_KEY_FOR_AGREE_PRIVACY, agreePrivacy).apply();
    }

    /**
     * Returns an empty string when nothing is stored, so callers test for "" rather than null.
     */
    public static String getAccount() {
        final String SP_KEY_FOR_ACCOUNT = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_ACCOUNT";
        return getSp().getString(SP_KEY_FOR_ACCOUNT, "");
    }

    public static void setAccount(String account) {
        final String SP_KEY_FOR_ACCOUNT = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_ACCOUNT";
        getSp().edit().putString(SP_KEY_FOR_ACCOUNT, account).apply();
    }

    public static String getPassword() {
        final String SP_KEY_FOR_PASSWORD = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_PASSWORD";
        return getSp().getString(SP_KEY_FOR_PASSWORD, "");
    }

    public static void setPassword(String password) {
        final String SP_KEY_FOR_PASSWORD = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_PASSWORD";
        getSp().edit().putString(SP_KEY_FOR_PASSWORD, password).apply();
    }

    public static String getDeviceUid() {
        final String SP_KEY_FOR_NEW_DEVICE_UID = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_NEW_DEVICE_UID";
        return getSp().getString(SP_KEY_FOR_NEW_DEVICE_UID, "");
    }

    public static void setDeviceUid(String UID) {
        final String SP_KEY_FOR_NEW_DEVICE_UID = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_NEW_DEVICE_UID";
        getSp().edit().putString(SP_KEY_FOR_NEW_DEVICE_UID, UID).apply();
    }

    /**
     * Reads the key written by setAppKikState; the two names differ but the key string is the
     * same.
     */
    public static boolean getAppKitState() {
        final String SP_KEY_FOR_APP_KIT_STATE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_APP_KIT_STATE";
        return getSp().getBoolean(SP_KEY_FOR_APP_KIT_STATE, false);
    }

    public static void setAppKikState(boolean state) {
        final String SP_KEY_FOR_APP_KIT_STATE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_APP_KIT_STATE";
        getSp().edit().putBoolean(SP_KEY_FOR_APP_KIT_STATE, state).apply();
    }

    /**
     * The time is kept as text, and an empty string means no check has been stored yet.
     */
    public static String getLastCheckVersionTime() {
        final String SP_KEY_FOR_LAST_CHECK_VERSION_TIME = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LAST_CHECK_VERSION_TIME";
        return getSp().getString(SP_KEY_FOR_LAST_CHECK_VERSION_TIME, "");
    }

    public static void setLastCheckVersionTime(String time) {
        final String SP_KEY_FOR_LAST_CHECK_VERSION_TIME = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LAST_CHECK_VERSION_TIME";
        getSp().edit().putString(SP_KEY_FOR_LAST_CHECK_VERSION_TIME, time).apply();
    }

    public static boolean getIsIgnoreUpdate() {
        final String SP_KEY_FOR_IS_IGNORE_UPDATE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IS_IGNORE_UPDATE";
        return getSp().getBoolean(SP_KEY_FOR_IS_IGNORE_UPDATE, false);
    }

    public static void setIsIgnoreUpdate(boolean isIgnoreUpdate) {
        final String SP_KEY_FOR_IS_IGNORE_UPDATE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IS_IGNORE_UPDATE";
        getSp().edit().putBoolean(SP_KEY_FOR_IS_IGNORE_UPDATE, isIgnoreUpdate).apply();
    }

    public static String getIgnoreVersion() {
        final String SP_KEY_FOR_IGNORE_VERSION = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IGNORE_VERSION";
        return getSp().getString(SP_KEY_FOR_IGNORE_VERSION, "");
    }

    public static void setIgnoreVersion(String version) {
        final String SP_KEY_FOR_IGNORE_VERSION = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IGNORE_VERSION";
        getSp().edit().putString(SP_KEY_FOR_IGNORE_VERSION, version).apply();
    }

    public static boolean getIsAutoLogin() {
        final String SP_KEY_FOR_IS_AUTO_LOGIN = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IS_AUTO_LOGIN";
        return getSp().getBoolean(SP_KEY_FOR_IS_AUTO_LOGIN, false);
    }

    public static void setIsAutoLogin(boolean isAutoLogin) {
        final String SP_KEY_FOR_IS_AUTO_LOGIN = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IS_AUTO_LOGIN";
        getSp().edit().putBoolean(SP_KEY_FOR_IS_AUTO_LOGIN, isAutoLogin).apply();
    }

    /**
     * Goes through getString and put instead of calling getSp directly; put sends a String to
     * putString, so the stored form is the same as for the other string keys.
     */
    public static String getLatitude() {
        final String SP_KEY_FOR_LATITUDE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LATITUDE";
        return getString(SP_KEY_FOR_LATITUDE, "");
    }

    public static void setLatitude(String latitudeValue) {
        final String SP_KEY_FOR_LATITUDE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LATITUDE";
        put(SP_KEY_FOR_LATITUDE, latitudeValue);
    }

    public static String getLongitude() {
        final String SP_KEY_FOR_LONGITUDE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LONGITUDE";
        return getString(SP_KEY_FOR_LONGITUDE, "");
    }

    public static void setLongitude(String longitudeValue) {
        final String SP_KEY_FOR_LONGITUDE = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LONGITUDE";
        put(SP_KEY_FOR_LONGITUDE, longitudeValue);
    }

    /**
     * 0L is returned when no location time has been stored.
     */
    public static long getLastLocTime() {
        final String SP_KEY_FOR_LAST_LOCATION_TIME = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LAST_LOCATION_TIME";
        return getSp().getLong(SP_KEY_FOR_LAST_LOCATION_TIME, 0L);
    }

    public static void setLastLocTime(long time) {
        final String SP_KEY_FOR_LAST_LOCATION_TIME = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LAST_LOCATION_TIME";
        getSp().edit().putLong(SP_KEY_FOR_LAST_LOCATION_TIME, time).apply();
    }

    public static long getLastKickTime() {
        final String SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME";
        return getSp().getLong(SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME, 0L);
    }

    /**
     * Writes the key that getLastKickTime reads.
     */
    public static void setLasKickTime(long time) {
        final String SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME";
        getSp().edit().putLong(SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME, time).apply();
    }

    /**
     * The missing-key default is true, so notifications count as on until turned off.
     */
    public static boolean getIsShowNotification() {
        final String SP_KEY_FOR_IS_SHOW_NOTIFICATION = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IS_SHOW_NOTIFICATION";
        return getSp().getBoolean(SP_KEY_FOR_IS_SHOW_NOTIFICATION, true);
    }

    public static void setIsShowNotification(boolean isShow) {
        final String SP_KEY_FOR_IS_SHOW_NOTIFICATION = "com.velrivik.tsmart.app" + ".SP_KEY_FOR_IS_SHOW_NOTIFICATION";
        getSp().edit().putBoolean(SP_KEY_FOR_IS_SHOW_NOTIFICATION, isShow).apply();
    }
}
