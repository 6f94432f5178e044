package com.velrivik.base.constant;

import android.text.TextUtils;

import com.velrivik.base.BaseApplication;
import com.velrivik.base.R;
import com.velrivik.base.utils.SingleToast;

/**
 * Tells the user why a cloud request failed: the server's message when it sent one, otherwise a
 * description of the code.
 */
public class CloudErrorDes {

    public static String getErrorDes(int code, String msg) {
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            return msg;
        }
        if (code < 0) {
            return BaseApplication.baseApp.getString(R.string.cloud_error_network);
        }
        return BaseApplication.baseApp.getString(R.string.cloud_error_code, code);
    }

    public static void showErrorDes(int code, String msg) {
        SingleToast.show(BaseApplication.baseApp, getErrorDes(code, msg));
    }
}
