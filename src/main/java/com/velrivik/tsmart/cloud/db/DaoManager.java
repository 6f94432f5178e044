/*
 * Keeps one process-wide DaoManager that holds a single greenDAO DaoSession over the database file
 * named by DB_NAME. Callers must run init with any Context before getDaoSession, which throws
 * until then. Because init returns early once a session exists, repeated calls from different
 * entry points reuse the first session.
 */
package com.velrivik.tsmart.cloud.db;

import android.app.Application;
import android.content.Context;

/**
 * Opens the SDK database once and hands out its DaoSession.
 */
public class DaoManager {
    private static final String DB_NAME = "tsmart_cloud.db";
    /**
     * volatile makes double-checked locking work, so a thread that skips the lock never sees a
     * half-built instance.
     */
    private static volatile DaoManager sInstance;
    /**
     * Null until init succeeds. Nothing here clears it afterwards.
     */
    private DaoSession mDaoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens the database; later calls keep the open one.
     */
    public synchronized void init(Context context) {
        if (mDaoSession != null) {
            return;
        }
        // An Application is used as is. Any other Context is swapped for its application context,
        // so the helper does not hold an Activity.
        Context appContext = context instanceof Application ? context : context.getApplicationContext();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        // The session is stored only after getWritableDb opens or creates the file. If that
        // throws, mDaoSession stays null and a later init can try again.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * @throws IllegalStateException before init
     */
    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            throw new IllegalStateException("DaoManager.init must be called first");
        }
        return mDaoSession;
    }
}
