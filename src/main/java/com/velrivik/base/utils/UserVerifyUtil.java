package com.velrivik.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what a user types as account or password.
 */
public class UserVerifyUtil {
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * 8 to 20 characters holding at least one letter and one digit.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7E]{8,20}$");

    public static boolean isMobileNumber(String account) {
        return !TextUtils.isEmpty(account) && MOBILE.matcher(account.trim()).matches();
    }

    public static boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && EMAIL.matcher(account.trim()).matches();
    }

    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }
}
