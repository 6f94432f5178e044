/*
 * requestPermissions narrows the asked permissions to those not yet granted. It then either
 * reports success at once or hands the rest to the system. The answer reaches the callback when
 * the activity passes its result to onRequestPermissionsResult, and both methods share the one
 * stored callback.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions for an activity and reports the result of each request code to
 * its callback. The activity forwards onRequestPermissionsResult here.
 */
public class PermissionsManager {
    private final Activity activity;
    /**
     * Only the latest callback is kept, so if a second request starts before the first is
     * answered, both results go to the second callback.
     */
    private RequestPermissionCallBack callBack;

    public PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Permissions already granted answer at once with onPermissionsSuccess; otherwise the system
     * asks the user.
     */
    public void requestPermissions(int requestCode, RequestPermissionCallBack callBack, String... permissions) {
        this.callBack = callBack;
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // A null, empty or all-null permission list also lands here and succeeds at once.
        if (missing.isEmpty()) {
            if (callBack != null) {
                callBack.onPermissionsSuccess(requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Success only when every requested permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callBack == null) {
            return;
        }
        // An empty result array, which the system sends when the request is interrupted, counts as
        // failure.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        // The requestCode is passed through unchecked, so the callback must tell requests apart
        // itself.
        if (granted) {
            callBack.onPermissionsSuccess(requestCode);
        } else {
            callBack.onPermissionsFailure(requestCode);
        }
    }

    public interface RequestPermissionCallBack {
        void onPermissionsSuccess(int requestCode);

        void onPermissionsFailure(int requestCode);
    }
}
