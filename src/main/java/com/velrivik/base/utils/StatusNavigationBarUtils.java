/*
 * Sets or clears the light-status-bar flag on the activity's decor view.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusNavigationBarUtils {

    /**
     * light true draws dark status bar icons (for a light background), false light icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The flag exists from API 23 (M) on, so older devices and a null activity are left
        // unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first keeps every other system UI bit as it was.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
