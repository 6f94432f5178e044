package com.velrivik.setupnet.utils;

import android.text.TextUtils;

import com.velrivik.tsmart.cloud.db.ApWifiInfoDao;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Wi-Fi networks that devices were set up on (name, BSSID and password) in the local
 * database, keyed by BSSID, so that the next setup on the same router fills them in.
 */
public class ApWifiInfoUtils {

    private ApWifiInfoUtils() {
    }

    private static ApWifiInfoDao getDao() {
        return DaoManager.getInstance().getDaoSession().getApWifiInfoDao();
    }

    /**
     * Saved networks with this BSSID; an empty list for an empty BSSID, when nothing is saved or
     * when the database cannot be read.
     */
    public static List<ApWifiInfo> getApWifiInfoByBssid(String bssid) {
        if (TextUtils.isEmpty(bssid)) {
            return new ArrayList<>();
        }
        try {
            return getDao().queryBuilder().where(ApWifiInfoDao.Properties.Bssid.eq(bssid)).list();
        } catch (RuntimeException e) {
            MyLogger.debugLog().d("getApWifiInfoByBssid:" + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Saves the network, replacing what was saved for the same BSSID. A network without a BSSID is
     * not saved.
     */
    public static void insertOrReplace(ApWifiInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBssid())) {
            return;
        }
        try {
            getDao().insertOrReplace(info);
        } catch (RuntimeException e) {
            MyLogger.debugLog().d("insertOrReplace:" + e.getMessage());
        }
    }

    /**
     * The password saved for this BSSID, or null when none is saved.
     */
    public static String getWifiInfoPwd(String bssid) {
        List<ApWifiInfo> list = getApWifiInfoByBssid(bssid);
        for (ApWifiInfo info : list) {
            if (!TextUtils.isEmpty(info.getPwd())) {
                return info.getPwd();
            }
        }
        return null;
    }
}
