/*
 * Resolves a family's location to an Address for display, and saves a family's coordinates to the
 * server along with place names looked up from them. getLocation prefers stored coordinates, then
 * the map location, then GPS, and each path ends by posting an Address or null to
 * getAddressLiveData. setFamilyLocation reverse-geocodes first and sends the save whether or not
 * that lookup succeeds, filling country and city only on success.
 */
package com.velrivik.tsmart.user.vm.family

import android.location.Address
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.amaplib.AMapHttpCallback
import com.velrivik.amaplib.AMapManager
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyLocation
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.utils.AppLanguageUtils

class FamilyLocationActivityVM : BaseViewModel() {

    val setFamilyLocationLiveData = MutableLiveData<JsonObject>()

    /**
     * Null here means no position or no address was found, so observers must handle it.
     */
    val getAddressLiveData = MutableLiveData<Address?>()

    /**
     * Stored coordinates win when both are non-empty. Otherwise it tries getAMapLocation, then
     * getGPSLocation, and posts null only if both fail.
     */
    fun getLocation(location: FamilyLocation) {
        if (!TextUtils.isEmpty(location.latitude) && !TextUtils.isEmpty(location.longitude)) {
            getAddress(location.latitude.toDouble(), location.longitude.toDouble())
            return
        }
        // The map fix is tried first; GPS is requested only from its onFailure, so the two are
        // never asked at once.
        AMapManager.getInstance()
            .getAMapLocation(object : AMapManager.AAMapLocationListener {
                override fun onLocation(latitude: Double, longitude: Double) {
                    getAddress(latitude, longitude)
                }

                override fun onFailure() {
                    AMapManager.getInstance()
                        .getGPSLocation(object : AMapManager.AAMapLocationListener {
                            override fun onLocation(latitude: Double, longitude: Double) {
                                getAddress(latitude, longitude)
                            }

                            override fun onFailure() {
                                getAddressLiveData.postValue(null)
                            }
                        })
                }
            })
    }

    /**
     * Shared by every successful branch of getLocation, and callable directly with known
     * coordinates.
     */
    fun getAddress(latitude: Double, longitude: Double) {
        AMapManager.getInstance()
            .getAddress(
                AppLanguageUtils.getAppLanguage(),
                longitude,
                latitude,
                object : AMapHttpCallback<Address> {
                    override fun onSuccess(t: Address?) {
                        // The result's coordinates are overwritten with the ones asked for, so the
                        // posted Address carries exactly the input position; a null result is
                        // posted as null.
                        t?.latitude = latitude
                        t?.longitude = longitude
                        getAddressLiveData.postValue(t)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        getAddressLiveData.postValue(null)
                    }
                })
    }

    /**
     * A request is sent, and the loading shown, only when both coordinates are non-empty.
     */
    fun setFamilyLocation(family: FamilyEntity, location: FamilyLocation) {
        if (!TextUtils.isEmpty(location.latitude) && !TextUtils.isEmpty(location.longitude)) {
            showLoading(true)
            AMapManager.getInstance()
                .getAddress(
                    AppLanguageUtils.getAppLanguage(),
                    location.longitude.toDouble(),
                    location.latitude.toDouble(),
                    object : AMapHttpCallback<Address> {
                        // Country comes from the address, and city falls back to adminArea when
                        // locality is null; for example, a null locality with a set adminArea
                        // sends the adminArea.
                        override fun onSuccess(address: Address?) {
                            TSmartApi.TSmartFamily().familySetLocation(
                                family?.id,
                                location.longitude.toDouble(),
                                location.latitude.toDouble(),
                                address?.countryName,
                                address?.locality ?: address?.adminArea,
                                object : HttpUICallback<JsonObject>(setFamilyLocationLiveData) {

                                })
                        }

                        // A failed lookup still saves the coordinates, only without country and
                        // city names.
                        override fun onFailure(code: Int, msg: String) {
                            TSmartApi.TSmartFamily().familySetLocation(
                                family?.id,
                                location.longitude.toDouble(),
                                location.latitude.toDouble(),
                                null,
                                null,
                                object : HttpUICallback<JsonObject>(setFamilyLocationLiveData) {

                                })
                        }

                    })
        }
    }
}
