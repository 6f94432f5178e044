// Stand-in for AMap 3D map SDK (com.amap.api:3dmap): the real map view is a native renderer and
// 8.0.0 lacks the privacy calls; this plain version keeps the camera and markers it is given.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
