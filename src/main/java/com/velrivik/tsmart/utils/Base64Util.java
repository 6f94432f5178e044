/*
 * Wraps android.util.Base64 with the NO_WRAP flag and adds a format check that combines a regex
 * with a trial decode.
 */
package com.velrivik.tsmart.utils;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * Base64 without line breaks (android.util.Base64.NO_WRAP).
 */
public class Base64Util {
    /**
     * Whole groups of four characters, optionally ending in one group padded with == or =, so a
     * matching length is always a multiple of four: "abcd" and "ab==" match, while "abc" does not.
     */
    private static final Pattern BASE64 = Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    public static String encodeToString(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * @return true when the text is non-empty, well-formed Base64 that decodes without error
     */
    public static boolean isBase64(String input) {
        if (input == null) {
            return false;
        }
        String text = input.trim();
        if (text.isEmpty() || !BASE64.matcher(text).matches()) {
            return false;
        }
        try {
            Base64.decode(text, Base64.NO_WRAP);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
