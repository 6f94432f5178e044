// Stand-in for AMap 3D map SDK (com.amap.api:3dmap): the real map view is a native renderer and
// 8.0.0 lacks the privacy calls; this plain version keeps the camera and markers it is given.
package com.amap.api.maps.model;

public class Poi {
    private final String name;
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
