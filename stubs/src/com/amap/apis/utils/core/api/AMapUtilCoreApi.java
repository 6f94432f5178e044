// Stand-in for AMap's shared core (in com.amap.api:location and :search): the SDK's data collection
// switch. Nothing here collects data, so the setting is taken and not kept.
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {
    public static void setCollectInfoEnable(boolean enable) {
    }
}
