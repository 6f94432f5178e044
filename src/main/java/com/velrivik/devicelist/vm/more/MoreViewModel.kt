/*
 * Backs one device's settings actions: loading details, renaming, unbinding and checking firmware
 * versions. init resolves the cached device and the family, then fetches fresh details at once. On
 * success those details replace mTBDevice, so later calls use the server copy. Unbind and rename
 * need the family set by init, and each result is posted to its own LiveData for the view.
 */
package com.velrivik.devicelist.vm.more

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

class MoreViewModel : BaseViewModel() {

    lateinit var mFamilyEntity: FamilyEntity
    var mTBDevice: TBDevice? = null
    val unbindLiveData = MutableLiveData<JsonObject>()
    val modifyNameLiveData = MutableLiveData<String>()
    val checkVersionLiveData = MutableLiveData<List<FirmwareUpdateVersion>>()
    val deviceDetailInfo = MutableLiveData<TBDevice>()
    /**
     * When true, unBindDevice, modifyDeviceName, checkNewVersion and getDeviceDetail return before
     * any request. init calls getDeviceDetail, so the flag must be set before init to skip that
     * fetch.
     */
    var isDemo = false

    fun init(deviceId: String?, familyEntity: FamilyEntity) {
        mTBDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        mFamilyEntity = familyEntity
        getDeviceDetail()
    }

    fun unBindDevice() {
        if (!::mFamilyEntity.isInitialized || isDemo) return
        showLoading(true)
        TSmartApi.TSmartDevice()?.deviceUnbind(
            mFamilyEntity.id, null,
            mTBDevice?.deviceUid, object : HttpUICallback<JsonObject>(unbindLiveData) {

            })
    }

    fun modifyDeviceName(deviceName: String) {
        if (!::mFamilyEntity.isInitialized || isDemo) return
        showLoading(true)
        TSmartApi.TSmartDevice()?.modifyDeviceName(mFamilyEntity.id, mTBDevice?.deviceId, deviceName
            , object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(iHttpBaseTask, t)
                    modifyNameLiveData.postValue(deviceName)
                }
            })
    }

    /**
     * loading is passed to showLoading and defaults to false, so a check started without it runs
     * without the loading dialog.
     */
    fun checkNewVersion(loading: Boolean = false) {
        if (isDemo) return
        showLoading(loading)
        TSmartApi.TSmartDevice()?.checkFirmwareVersion(
            mTBDevice?.deviceId,
            object :
                HttpUICallback<List<FirmwareUpdateVersion>>(checkVersionLiveData) {

            })
    }

    fun getDeviceDetail() {
        if (isDemo) return
        showLoading(true)
        TSmartApi.TSmartDevice()?.getDeviceInfo(mTBDevice?.deviceId , object : HttpUICallback<TBDevice>(deviceDetailInfo){
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBDevice) {
                super.onSuccess(iHttpBaseTask, t)
                mTBDevice = t
            }
        })
    }

    /**
     * Uses the TSmartDevice lookup directly and returns null when it finds no device for the id.
     */
    fun getDeviceName(deviceId: String?):String? {
        val device = TSmartApi.TSmartDevice().getDeviceByDeviceId(deviceId)
        return device?.deviceName
    }
}
