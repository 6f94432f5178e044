/*
 * Wraps the AMap SDK and Android's platform location services behind one shared instance returned
 * by getInstance. init must run first, since it stores the context and the privacy-show flags. On
 * consent, updatePrivacyAgree builds the geocode search and a single-shot, high-accuracy location
 * client. getAddress tries the platform Geocoder on an IO coroutine and falls back to AMap reverse
 * geocoding, whose result is converted into an Address. getGPSLocation and getAMapLocation each
 * report a position or a failure to an AAMapLocationListener.
 */
package com.velrivik.amaplib

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.apis.utils.core.api.AMapUtilCoreApi

import java.io.IOException
import java.util.Locale

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AMapManager {

    /**
     * Set by init; the public lookup methods check isInitialized on it, but updatePrivacyAgree
     * reads it directly and so requires init to have run.
     */
    private lateinit var mContext: Context
    /**
     * Built only once consent is given; getPositionInfoByAmap treats its absence as "no
     * information".
     */
    private lateinit var mGeocodeSearch: GeocodeSearch
    private var mLocationManager: LocationManager? = null
    /**
     * Built only on consent; getAMapLocation starts it only if it exists.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private var mLocationListener: AAMapLocationListener? = null
    /**
     * Receives the AMap client's results and is replaced on each getAMapLocation call.
     */
    private lateinit var mAAMapLocationListener: AAMapLocationListener

    /**
     * Initialize
     */
    fun init(context: Context, showPrivacy: Boolean) {
        mContext = context
        // Both show flags take the same value.
        MapsInitializer.updatePrivacyShow(context, showPrivacy, showPrivacy)
    }

    /**
     * Update privacy policy state
     */
    fun updatePrivacyAgree(privacy: Boolean) {
        MapsInitializer.updatePrivacyAgree(mContext, privacy)
        // Called on every consent update, whether consent is granted or withdrawn.
        AMapUtilCoreApi.setCollectInfoEnable(false)
        if (privacy) {
            // These guards stop repeated consent calls from building second instances, while the
            // listener and the option below are set again each time.
            if (!this::mGeocodeSearch.isInitialized) {
                mGeocodeSearch = GeocodeSearch(mContext.applicationContext)
            }
            if (!this::mLocationClient.isInitialized) {
                mLocationClient = AMapLocationClient(mContext.applicationContext)
            }
            // Results go to whichever listener getAMapLocation stored last. A null location yields
            // code -1 and is reported as a failure.
            val mAMapLocationListener = AMapLocationListener { aMapLocation ->
                val code = aMapLocation?.errorCode ?: -1
                if (code == 0) {
                    mAAMapLocationListener.onLocation(aMapLocation!!.latitude, aMapLocation.longitude)
                } else {
                    mAAMapLocationListener.onFailure()
                }
            }
            mLocationClient.setLocationListener(mAMapLocationListener)
            // High-accuracy mode with once-location set, so each startLocation yields a single
            // result.
            val option = AMapLocationClientOption()
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.isOnceLocation = true
            mLocationClient.setLocationOption(option)
        }
    }


    /**
     * LNT,LAT to Address Info  by AMap
     */
    private fun getPositionInfoByAmap(region: Locale, lnt: Double, lat: Double, mCallback: AMapHttpCallback<RegeocodeResult>) {
        // Locale.CHINA's language is "zh", so any Chinese locale selects zh-CN, and every other
        // locale, for example Locale.US, selects en.
        ServiceSettings.getInstance().language = if (region.language == Locale.CHINA.language) "zh-CN" else "en"
        // LatLonPoint takes latitude first, so lat and lnt swap places relative to this method's
        // parameters.
        val latLonPoint = LatLonPoint(lat, lnt)
        // Searches within a radius of 100 around the point, which is marked as GPS coordinates.
        val mQuery = RegeocodeQuery(latLonPoint, 100f, GeocodeSearch.GPS)
        if (!this::mGeocodeSearch.isInitialized) {
            mCallback.onFailure(-1, "No information found")
            return
        }
        // Each call gets its own GeocodeSearch carrying this call's listener, so concurrent
        // lookups keep separate callbacks.
        val geocodeSearch = GeocodeSearch(mContext.applicationContext)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {
                // Only code 1000 with a non-null result counts as success; any other code is
                // passed on to onFailure.
                if (code == 1000 && regeocodeResult != null) {
                    mCallback.onSuccess(regeocodeResult)
                } else {
                    mCallback.onFailure(code, "No information found")
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, code: Int) {

            }
        })
        geocodeSearch.getFromLocationAsyn(mQuery)
    }


    /**
     * LNT,LAT to Address Info By system, falling back to AMap
     */
    fun getAddress(language: Locale, lnt: Double, lat: Double, callback: AMapHttpCallback<Address>) {
        if (this::mContext.isInitialized) {
            // Geocoder.getFromLocation blocks, so it runs on the IO dispatcher, and a platform
            // match is delivered to the callback on that background thread.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // At most one result is requested, and latitude comes before longitude.
                    val addresses = Geocoder(mContext, language).getFromLocation(lat, lnt, 1)
                    // Both a null list and an empty list fall through to AMap.
                    if (!addresses.isNullOrEmpty()) {
                        callback.onSuccess(addresses[0])
                    } else {
                        getPositionInfo(language, lnt, lat, callback)
                    }
                } catch (e: IOException) {
                    getPositionInfo(language, lnt, lat, callback)
                }
            }
        }
    }

    /**
     * Adapts AMap results to Address by mapping country, province, city and district to country,
     * admin area, locality and sub-locality. Any failure keeps AMap's code but uses a fixed
     * message.
     */
    private fun getPositionInfo(region: Locale, lnt: Double, lat: Double, mCallback: AMapHttpCallback<Address>) {
        getPositionInfoByAmap(region, lnt, lat, object : AMapHttpCallback<RegeocodeResult> {
            override fun onSuccess(t: RegeocodeResult?) {
                if (t != null) {
                    val address = Address(region)
                    // The coordinates are copied from the query point, so they echo the input.
                    address.latitude = t.regeocodeQuery.point.latitude
                    address.longitude = t.regeocodeQuery.point.longitude
                    address.countryName = t.regeocodeAddress.country
                    address.adminArea = t.regeocodeAddress.province
                    address.locality = t.regeocodeAddress.city
                    address.subLocality = t.regeocodeAddress.district
                    mCallback.onSuccess(address)
                } else {
                    mCallback.onFailure(-1, "No information found")
                }
            }

            override fun onFailure(code: Int, msg: String) {
                mCallback.onFailure(code, "No information found")
            }

        })
    }


    /**
     * Get GPS Position Info
     */
    fun getGPSLocation(listener: AAMapLocationListener) {
        if (this::mContext.isInitialized) {
            val hasGpsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (hasGpsPermission) {
                // If the service is not a LocationManager, the cast yields null, nothing is
                // requested and the listener is never called.
                val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                // Updates arrive at most every 3000 ms and after 100 m of movement. The listener
                // is removed after the first fix.
                locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 100f, object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        // Updates are removed before reporting, so later fixes don't call the
                        // listener again.
                        locationManager?.removeUpdates(this)
                        listener.onLocation(location.latitude, location.longitude)
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

                    }

                    override fun onProviderEnabled(provider: String) {

                    }

                    // Disabling GPS reports a failure and removes the updates.
                    override fun onProviderDisabled(provider: String) {
                        locationManager?.removeUpdates(this)
                        listener.onFailure()
                    }
                })
            } else {
                // Without fine-location permission the failure is reported at once.
                listener.onFailure()
            }
        }
    }


    /**
     * Get Gaode AMapLocation
     */
    fun getAMapLocation(listener: AAMapLocationListener):Boolean {
        // Becomes true only when the client is started; it stays false before init, without
        // permission, or before consent has built the client.
        var success = false
        if (this::mContext.isInitialized){
            // Stored before the permission check so that both the failure path below and the
            // client's listener reach this caller.
            mAAMapLocationListener = listener
            val hasGpsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (hasGpsPermission) {
                if (this::mLocationClient.isInitialized) {
                    success = true
                    mLocationClient.startLocation()
                }
            } else {
                // A missing permission is reported through the listener, and the method returns
                // false.
                mAAMapLocationListener.onFailure()
            }
        }
        return success
    }


    /**
     * Shared by the GPS and AMap lookups; positions arrive as latitude, then longitude.
     */
    interface AAMapLocationListener {
        fun onLocation(latitude: Double, longitude: Double)
        fun onFailure()
    }

    companion object {

        /**
         * Lets Kotlin and Java callers use AMapManager.getInstance().
         */
        @JvmStatic
        fun getInstance(): AMapManager = sInstance

        /**
         * A synchronized lazy builds the instance on the first getInstance call, and only once
         * even if several threads make that first call together.
         */
        private val sInstance: AMapManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AMapManager()
        }
    }
}
