// Stand-in for AMap search SDK (com.amap.api:search): geocoding and place search are outside
// services; this version answers from android.location.Geocoder.
package com.amap.api.services.geocoder;

/** Result of a forward geocode; the app only reverse-geocodes, so it carries nothing. */
public class GeocodeResult {
}
