// Stand-in for AMap 3D map SDK (com.amap.api:3dmap): the real map view is a native renderer and
// 8.0.0 lacks the privacy calls; this plain version keeps the camera and markers it is given.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
