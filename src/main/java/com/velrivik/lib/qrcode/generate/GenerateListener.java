/*
 * Receives either the drawn QR code bitmap or a failure.
 */
package com.velrivik.lib.qrcode.generate;

import android.graphics.Bitmap;

/**
 * 二维码生成结果
 */
public interface GenerateListener {
    void onSucceed(Bitmap bitmap);

    void onFailed();
}
