/*
 * A view model for one family's settings screen; init must set familyEntity before loadListData or
 * any action runs. Loading sends four separate requests, for the family record, its members, its
 * location and its device count, without waiting for one another. The member list also yields the
 * logged-in user's own entry, and a location with both coordinates is reverse-geocoded through
 * AMapManager into an Address. Leaving the family is refused locally when flag is 0 and through a
 * dedicated LiveData when the server returns error code 200144.
 */
package com.velrivik.tsmart.user.vm.family

import android.location.Address
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.amaplib.AMapHttpCallback
import com.velrivik.amaplib.AMapManager
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyLocation
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.utils.AppLanguageUtils

class FamilySettingActivityVM : BaseListViewModel<FamilyMemberEntity>() {

    /**
     * lateinit: reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var familyEntity: FamilyEntity

    var familyLiveData = MutableLiveData<FamilyEntity>()
    /**
     * Holds the latest location response, including null, whether or not it was geocoded.
     */
    var familyLocation: FamilyLocation? = null
    var selfLiveData = MutableLiveData<FamilyMemberEntity>()
    var editFamilyNameLiveData = MutableLiveData<String>()
    var leaveFamilyLiveData = MutableLiveData<JsonObject>()
    var unableLeaveFamilyLiveData = MutableLiveData<Boolean>()
    var deviceNumLiveData = MutableLiveData<Int>()
    var getFamilyLocationLiveData = MutableLiveData<FamilyLocation>()
    var getFamilyLocationGPSLiveData = MutableLiveData<Address>()

    fun init(entity: FamilyEntity) {
        familyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        // Fetches every family and keeps the one whose id matches; when none matches, nothing is
        // posted and the entity from init stays in place.
        TSmartApi.TSmartFamily()?.getFamilyList(object : HttpUICallback<List<FamilyEntity>>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: List<FamilyEntity>?) {
                for (entity in t.orEmpty()) {
                    if (entity.id == familyEntity.id) {
                        familyEntity = entity
                        familyLiveData.postValue(familyEntity)
                        break
                    }
                }
            }
        })
        // These requests start right after the list request is sent, not after it returns, so they
        // read the id from the current familyEntity.
        getFamilyMemberList()
        loadFamilyLocation()
        getFamilyDeviceCount()
    }

    private fun getFamilyMemberList() {
        TSmartApi.TSmartFamily()
            ?.getFamilyMemberList(familyEntity.id,
                object : HttpUICallback<List<FamilyMemberEntity>>(listData) {
                    override fun onSuccess(
                        iHttpBaseTask: IHttpBaseTask, t: List<FamilyMemberEntity>?
                    ) {
                        // Picks the first member whose userId equals the logged-in user's, or null
                        // when none matches; it is posted before the base handling runs.
                        selfLiveData.postValue(t?.firstOrNull {
                            it.userId == TSmartApi.TSmartUser()?.loginUser()?.userId
                        })
                        super.onSuccess(iHttpBaseTask, t)
                    }
                })
    }

    fun editFamilyName(familyName: String) {
        showLoading(true)
        TSmartApi.TSmartFamily()
            ?.editFamilyName(familyName,
                familyEntity.id,
                object : HttpUICallback<JsonObject>() {
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                        // Posts the submitted name rather than a value from the response.
                        editFamilyNameLiveData.postValue(familyName)
                    }
                })
    }

    fun leaveFamily() {
        // flag 0 never reaches the server; the refusal is posted at once.
        if (familyEntity.flag != 0) {
            showLoading(true)
            TSmartApi.TSmartFamily()
                ?.leaveFamily(familyEntity.id,
                    object : HttpUICallback<JsonObject>(leaveFamilyLiveData) {
                        override fun onFailure(iHttpBaseTask: IHttpBaseTask?, i: Int, s: String) {
                            // Code 200144 becomes the same refusal signal as the flag check; every
                            // other code goes to the default failure handling.
                            if (i == 200144) {
                                unableLeaveFamilyLiveData.postValue(true)
                            } else {
                                super.onFailure(iHttpBaseTask, i, s)
                            }
                        }
                    })
        } else {
            unableLeaveFamilyLiveData.postValue(true)
        }
    }

    private fun getFamilyDeviceCount() {
        // The second argument is always null here; the count goes through a callback built with
        // deviceNumLiveData.
        TSmartApi.TSmartFamily()
            ?.getFamilyDeviceCount(familyEntity.id,
                null,
                object : HttpUICallback<Int>(deviceNumLiveData) {

                })
    }

    fun loadFamilyLocation() {
        TSmartApi.TSmartFamily()?.getFamilyLocation(familyEntity.id,
            object : HttpUICallback<FamilyLocation>(getFamilyLocationLiveData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: FamilyLocation?) {
                    familyLocation = t
                    if (t != null && !TextUtils.isEmpty(t.longitude) && !TextUtils.isEmpty(t.latitude)) {
                        getFamilyLocationGPS(
                            t.longitude.toDouble(), t.latitude.toDouble()
                        )
                    } else {
                        super.onSuccess(iHttpBaseTask, t)
                    }
                }
            })

    }

    private fun getFamilyLocationGPS(lng: Double, lat: Double) {
        // Longitude is passed before latitude, along with the current app language for the
        // returned address.
        AMapManager.getInstance()
            .getAddress(AppLanguageUtils.getAppLanguage(),
                lng,
                lat,
                object : AMapHttpCallback<Address> {
                    override fun onSuccess(t: Address?) {
                        // The Address is posted even when it is null.
                        getFamilyLocationGPSLiveData.postValue(t)
                    }

                    // Failures post nothing, so getFamilyLocationGPSLiveData keeps its previous
                    // value.
                    override fun onFailure(code: Int, msg: String) {
                    }

                })
    }
}
