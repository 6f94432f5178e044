/*
 * Turns a product name into a localized display string from the app's string resources, and
 * returns the name unchanged when it has no mapping.
 */
package com.velrivik.base.utils;

import android.content.Context;

import com.velrivik.base.R;

public class TranslateUtil {
    public static String getProductName(Context context, String productName, boolean NoLineBreak) {
        // productName must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (productName) {
            case "温控阀":
                // NoLineBreak affects only this product, choosing the abbreviated resource; every
                // other case ignores it.
                if (NoLineBreak) {
                    return context.getString(R.string.net_choose_device_product_thermostat602_abbr);
                }
                return context.getString(R.string.net_choose_device_product_thermostat602);
            // Both names fall through to the same gateway resource.
            case "网关TH311":
            case "温控器网关TH311":
                return context.getString(R.string.net_choose_device_product_gateway311);
            case "临时网关":
                return context.getString(R.string.net_choose_device_product_gateway_temp);
            case "温控器TH623":
                return context.getString(R.string.net_choose_device_product_thermostat623);
            case "云暖TH618":
                return context.getString(R.string.net_choose_device_product_thermostat_wall_618);
            case "云暖-墙面款":
                return context.getString(R.string.net_choose_device_product_thermostat_wall);
            case "云暖-墙面WiFi版":
                return context.getString(R.string.net_choose_device_product_thermostat_wall_wifi);
        }
        // An unknown name comes back as given, untranslated.
        return productName;
    }
}
