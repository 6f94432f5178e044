// Stand-in for AMap location SDK (com.amap.api:location): AMap's positioning is an outside service.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
