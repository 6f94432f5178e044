package com.velrivik.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen.
 */
public class SingleToast {
    private static Toast toast;

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
