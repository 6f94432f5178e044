// Stand-in for AMap 3D map SDK (com.amap.api:3dmap): the real map view is a native renderer and
// 8.0.0 lacks the privacy calls; this plain version keeps the camera and markers it is given.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private String mapLanguage = "zh_cn";
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private OnMapClickListener onMapClickListener;
    private OnPOIClickListener onPOIClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(3f, Math.min(20f, update.zoom));
        }
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public String getMapLanguage() {
        return mapLanguage;
    }

    public void setMapLanguage(String language) {
        mapLanguage = language;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            activate();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                activate();
            } else {
                locationSource.deactivate();
            }
        }
    }

    private void activate() {
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                view.invalidate();
            }
        });
    }

    /**
     * The style is ignored in this stub, which draws no my-location point; the AMap SDK uses it to
     * style that point on the map.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * This stub stores the listener but never calls it; the AMap SDK calls it when a labelled POI
     * on the map is tapped.
     */
    public void setOnPOIClickListener(OnPOIClickListener listener) {
        onPOIClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Returns every added marker whether or not it lies inside the view; the AMap SDK returns only
     * markers currently on screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Degrees of longitude per pixel at the current zoom (256-pixel Web Mercator tiles). */
    double degreesPerPixel() {
        return 360d / (256d * Math.pow(2d, zoom));
    }

    /** The point under a pixel of the view, measured from the camera target at the view centre. */
    LatLng fromScreen(float x, float y) {
        double scale = degreesPerPixel();
        double lng = target.longitude + (x - view.getWidth() / 2f) * scale;
        double lat = target.latitude - (y - view.getHeight() / 2f) * scale * Math.cos(Math.toRadians(target.latitude));
        return new LatLng(lat, lng);
    }

    void click(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }
}
