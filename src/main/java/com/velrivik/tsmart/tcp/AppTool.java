/*
 * Reads the app's version name and package name from a Context, giving an empty string when the
 * Context or its package info is missing. It also finds the running Application by reflection, for
 * code that has no Context.
 */
package com.velrivik.tsmart.tcp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App information helpers.
 */
public class AppTool {

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null context, an unknown package and a missing versionName all give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The running Application, for SDK parts that are not handed a Context; null outside an app.
     */
    public static Application getApplication() {
        try {
            // ActivityThread is not public API; any reflective or runtime failure gives null.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
