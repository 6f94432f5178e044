// Stand-in for AMap search SDK (com.amap.api:search): geocoding and place search are outside
// services; this version answers from android.location.Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";
    /** AMap's success code. */
    static final int CODE_OK = 1000;
    /** AMap's "no result / engine error" code. */
    static final int CODE_FAILED = 1900;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = CODE_FAILED;
                try {
                    LatLonPoint p = query.getPoint();
                    // The platform Geocoder is asked for a single address at the point as given,
                    // so the query's radius and coordinate type have no effect; AMap uses both.
                    List<Address> list = new Geocoder(context, locale()).getFromLocation(p.getLatitude(), p.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        // Only country, admin area, locality and sub-locality are filled; AMap's
                        // reverse geocode also returns township, street number, roads and nearby
                        // POIs.
                        result = new RegeocodeResult(query, new RegeocodeAddress(a.getCountryName(), a.getAdminArea(),
                                a.getLocality(), a.getSubLocality()));
                        code = CODE_OK;
                    }
                } catch (Exception e) {
                    code = CODE_FAILED;
                }
                final RegeocodeResult r = result;
                final int c = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(r, c);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    static Locale locale() {
        return ServiceSettings.ENGLISH.equals(ServiceSettings.getInstance().getLanguage()) ? Locale.ENGLISH : Locale.CHINA;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
