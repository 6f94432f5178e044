package com.velrivik.lib.itv;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * Base64 without line breaks.
 */
public class Base64Util {
    private static final Pattern BASE64 =
            Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * True for non-empty text in the standard alphabet with correct padding.
     */
    public static boolean isBase64(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return !s.isEmpty() && BASE64.matcher(s).matches();
    }
}
