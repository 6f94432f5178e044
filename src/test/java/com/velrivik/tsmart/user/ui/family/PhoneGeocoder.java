/*
 * Answers Geocoder calls from a static address list once a test names this class in its Config
 * shadows. Tests fill the list through place, and it keeps its entries until a test clears it.
 */
package com.velrivik.tsmart.user.ui.family;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service as a test sets it up: the places it knows. Addresses by
 * position give the nearest known place; by name, those whose feature or locality holds it.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    public static final List<Address> places = new ArrayList<>();

    /**
     * Uses the locality as the admin area too, and builds the single address line as the name, a
     * comma, then the locality.
     */
    public static Address place(String name, String locality, String subLocality, String country, double lat, double lng) {
        Address address = new Address(Locale.UK);
        address.setFeatureName(name);
        address.setLocality(locality);
        address.setSubLocality(subLocality);
        address.setCountryName(country);
        address.setAdminArea(locality);
        address.setAddressLine(0, name + ", " + locality);
        address.setLatitude(lat);
        address.setLongitude(lng);
        places.add(address);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address nearest = null;
        for (Address place : places) {
            if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        List<Address> list = new ArrayList<>();
        if (nearest != null) {
            list.add(nearest);
        }
        return list;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> list = new ArrayList<>();
        for (Address place : places) {
            String text = (place.getFeatureName() + " " + place.getLocality()).toLowerCase(Locale.ROOT);
            // Both texts are lowercased with the root locale, so Bath matches royal crescent bath.
            // maxResults caps matches in list order.
            if (text.contains(name.toLowerCase(Locale.ROOT)) && list.size() < maxResults) {
                list.add(place);
            }
        }
        return list;
    }

    private static double distance(Address place, double latitude, double longitude) {
        // Measures straight-line distance in degrees, not metres, and uses it only to rank places.
        return Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
    }
}
