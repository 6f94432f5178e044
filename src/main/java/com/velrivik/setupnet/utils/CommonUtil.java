package com.velrivik.setupnet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.velrivik.tsmart.utils.MyLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the network setup screens.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Turns an SSID as the platform reports it into display text: the enclosing quotes are removed,
     * and "\xNN" byte escapes (how non-ASCII names are reported) are decoded as UTF-8. Null becomes
     * an empty string.
     */
    public static String ssidToString(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }
        String name = ssid;
        if (name.length() >= 2 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
            name = name.substring(1, name.length() - 1);
        }
        if (!name.contains("\\x")) {
            return name;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            if (c == '\\' && i + 3 < name.length() && name.charAt(i + 1) == 'x'
                    && isHex(name.charAt(i + 2)) && isHex(name.charAt(i + 3))) {
                bytes.write(Integer.parseInt(name.substring(i + 2, i + 4), 16));
                i += 4;
            } else {
                byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(raw, 0, raw.length);
                i++;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /**
     * Routes the whole process's traffic over the given network, so that sockets reach the device
     * hotspot (which has no internet) or, after setup, the cloud. A null network clears the binding.
     */
    public static boolean bindProcessToNetwork(Context context, Network network) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        boolean bound;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bound = manager.bindProcessToNetwork(network);
        } else {
            bound = ConnectivityManager.setProcessDefaultNetwork(network);
        }
        MyLogger.debugLog().d("bindProcessToNetwork:" + network + " result:" + bound);
        return bound;
    }
}
