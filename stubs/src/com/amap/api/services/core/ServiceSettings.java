// Stand-in for AMap search SDK (com.amap.api:search): geocoding and place search are outside
// services; this version answers from android.location.Geocoder.
package com.amap.api.services.core;

public class ServiceSettings {
    public static final String CHINESE = "zh-CN";
    public static final String ENGLISH = "en";
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String language = CHINESE;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
