/*
 * Holds the state for one thermostat device's info screen and passes server results to the UI
 * through LiveData. init must run first: it looks up the device by its id, keeps the thermostat
 * and family entities, and starts a detail fetch whose success also replaces the cached device.
 * Renaming needs the family set by init and uses the cached device id. Unbinding works only from
 * the ids passed in and reports success or failure as a Boolean.
 */
package com.velrivik.devicedetail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartDevice
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser

class GatewayThDeviceInfoVM : BaseViewModel() {

    /**
     * Cached device, or null when init found no match for the id. Later requests read its deviceId
     * through a safe call.
     */
    var mTBDevice: TBDevice? = null
    var mEntity: ThermostatEntity? = null
    var mFamilyEntity: FamilyEntity? = null

    val deviceDetailInfo = MutableLiveData<TBDevice>()
    val modifyDeviceNameResult = MutableLiveData<JsonObject>()
    val unbindDeviceResult = MutableLiveData<Boolean>()

    /**
     * Written only inside this class; observers read it through the read-only localUserInfoResult.
     */
    private val localUserInfo = MutableLiveData<TBUser>()
    val localUserInfoResult: LiveData<TBUser>
        get() = localUserInfo

    /**
     * 初始化数据
     */
    fun init(deviceId: String?, entity: ThermostatEntity?, familyEntity: FamilyEntity) {
        mTBDevice = TSmartDevice()?.getDeviceByDeviceId(deviceId)
        mEntity = entity
        mFamilyEntity = familyEntity
        // Stops before the network fetch when no device matched deviceId.
        mTBDevice ?: return
        getDeviceDetail()
    }


    /**
     * 获取当前登录用户信息
     */
    fun getLocalUserInfo(){
        // Assigning value sets it synchronously, so this must be called on the main thread.
        localUserInfo.value = TSmartUser()?.loginUser() as TBUser
    }

    /**
     * 获取设备详情
     */
    fun getDeviceDetail() {
        showLoading(true)
        // The callback is built around deviceDetailInfo. onSuccess also stores the returned
        // device, so later calls such as modifyDeviceName use the refreshed copy.
        TSmartDevice()?.getDeviceInfo(mTBDevice?.deviceId, object : HttpUICallback<TBDevice>(deviceDetailInfo) {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBDevice) {
                super.onSuccess(iHttpBaseTask, t)
                mTBDevice = t
            }
        })
    }

    /**
     * 解析设备属性
     */
    fun parseDeviceDetailInfo(it: TBDevice) {
        val attrs = it.pointDataMap
        attrs.forEach {
            when (it.key) {
            }
        }
    }

    /**
     * 修改设备名称
     */
    fun modifyDeviceName(deviceName: String) {
        // Without a family from init, no request is sent and no result is posted.
        val familyEntity = mFamilyEntity ?: return
        showLoading(true)
        TSmartDevice()?.modifyDeviceName(familyEntity.id, mTBDevice?.deviceId, deviceName, object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                // postValue lets the result be delivered from whichever thread runs the callback.
                modifyDeviceNameResult.postValue(t)
            }
        })
    }

    /**
     * 解绑设备
     */
    fun unbindDevice(uid: String, familyId: String) {
        // Unlike renaming, this shows no loading state and uses neither the cached device nor the
        // family.
        TSmartDevice()?.unbindDevice(uid, familyId, object : HttpFormatCallback<JsonObject>() {
            override fun onSuccess(action: IHttpBaseTask?, data: JsonObject?) {
                unbindDeviceResult.postValue(true)
            }

            override fun onFailure(action: IHttpBaseTask?, code: Int, msg: String?) {
                // A null message skips the toast, but false is still posted so observers always
                // get an outcome.
                msg?.let { showToast(it) }
                unbindDeviceResult.postValue(false)
            }
        })
    }
}
