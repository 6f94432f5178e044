package com.velrivik.lib.qrcode.generate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes with zxing.
 */
public class GenerateQrcode {

    /**
     * Encodes content as a square QR code; the result is handed to the listener before this
     * returns.
     *
     * @param content    text to encode
     * @param size       width and height in pixels
     * @param color      colour of the dark modules
     * @param background colour of the light modules (0: transparent)
     * @param listener   result
     */
    public static void generateQrcode(String content, int size, int color, int background, GenerateListener listener) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(content) && size > 0) {
            try {
                bitmap = encode(content, size, color, background);
            } catch (WriterException | IllegalArgumentException e) {
                bitmap = null;
            }
        }
        if (listener != null) {
            if (bitmap != null) {
                listener.onSucceed(bitmap);
            } else {
                listener.onFailed();
            }
        }
    }

    public static Bitmap encode(String content, int size, int color, int background) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
