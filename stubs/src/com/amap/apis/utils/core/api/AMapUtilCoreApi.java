// Stand-in for AMap's shared core (in com.amap.api:location and :search): the SDK's data collection
// switch, kept as a flag.
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {
    private static boolean collectInfoEnable = true;

    public static void setCollectInfoEnable(boolean enable) {
        collectInfoEnable = enable;
    }

    public static boolean getCollectInfoEnable() {
        return collectInfoEnable;
    }
}
