// Stand-in for AMap search SDK (com.amap.api:search): geocoding and place search are outside
// services; this version answers from android.location.Geocoder.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1900;
    private static final int MAX_RESULTS = 20;

    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the keyword up (with the city, if any) through the system geocoder, off the main thread. */
    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> items = new ArrayList<>();
                int code = CODE_OK;
                try {
                    String name = TextUtils.isEmpty(query.getCity()) ? query.getQueryString()
                            : query.getQueryString() + ", " + query.getCity();
                    Locale locale = ServiceSettings.ENGLISH.equals(ServiceSettings.getInstance().getLanguage()) ? Locale.ENGLISH : Locale.CHINA;
                    // Keyword and city are geocoded as one free-text name with at most 20 matches
                    // and no paging, unlike AMap's Query with its page number and size.
                    List<Address> list = new Geocoder(context, locale).getFromLocationName(name, MAX_RESULTS);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Address a = list.get(i);
                            if (!a.hasLatitude() || !a.hasLongitude()) {
                                continue;
                            }
                            String title = a.getFeatureName() != null ? a.getFeatureName()
                                    : (a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.getQueryString());
                            String snippet = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getLocality();
                            // The id is the match's index in this answer, not an AMap POI id.
                            items.add(new PoiItem(String.valueOf(i), new LatLonPoint(a.getLatitude(), a.getLongitude()), title, snippet));
                        }
                    }
                } catch (Exception e) {
                    code = CODE_FAILED;
                }
                final PoiResult result = new PoiResult(query, items);
                final int c = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, c);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    public static class Query {
        private final String queryString;
        private final String city;

        /**
         * The category argument is dropped, so results are not filtered by POI type as in AMap.
         */
        public Query(String queryString, String ctgr, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
