/*
 * Encodes bytes as single-line Base64 text using the Android platform encoder.
 */
package com.velrivik.lib.itv;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Util {
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
