package com.velrivik.tsmart.cloud.db;

import android.content.Context;

/**
 * The app's access to the local database: the same database DaoManager opens for the SDK.
 */
public class GreenDaoHelper {

    public static void init(Context context) {
        DaoManager.getInstance().init(context);
    }
}
