// Stand-in for AMap search SDK (com.amap.api:search): geocoding and place search are outside
// services; this version answers from android.location.Geocoder.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String country;
    private final String province;
    private final String city;
    private final String district;

    public RegeocodeAddress(String country, String province, String city, String district) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
