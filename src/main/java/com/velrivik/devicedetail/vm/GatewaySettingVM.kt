/*
 * Backs a gateway settings screen and reports each result through LiveData. It keeps the family
 * the gateway belongs to, loads the logged-in user, renames the gateway and unbinds it. init must
 * be called first, since renaming needs the family entity as well as the device set up by the base
 * init.
 */
package com.velrivik.devicedetail.vm

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

class GatewaySettingVM : GatewayVM() {

    /**
     * Exposed read-only through getLocalUserInfoResult.
     */
    private val localUserInfo = MutableLiveData<TBUser>()
    val modifyDeviceNameResult = MutableLiveData<JsonObject>()
    val unbindDeviceResult = MutableLiveData<Boolean>()
    var mFamilyEntity: FamilyEntity? = null

    fun getLocalUserInfoResult(): LiveData<TBUser> {
        return localUserInfo
    }

    fun init(
        context: Context,
        deviceId: String,
        entity: GatewayEntity?,
        familyEntity: FamilyEntity
    ) {
        // The base init runs before the family is stored.
        super.init(context, deviceId, entity)
        mFamilyEntity = familyEntity
    }

    fun getLocalUserInfo() {
        val tsmartUser = TSmartApi.TSmartUser()
        // Sets the value directly rather than posting it, so this must be called on the main
        // thread.
        localUserInfo.value = tsmartUser?.loginUser() as TBUser
    }

    fun modifyDeviceName(deviceName: String) {
        // Nothing happens when no family entity is set; the request uses the family's id together
        // with the current device's deviceId.
        mFamilyEntity?.let {
            showLoading(true)
            val smartDevice = TSmartApi.TSmartDevice()
            smartDevice?.modifyDeviceName(it.id, mTBDevice?.deviceId, deviceName,
                object : HttpUICallback<JsonObject>() {
                    override fun onSuccess(action: IHttpBaseTask, entity: JsonObject) {
                        super.onSuccess(action, entity)
                        // Only a successful rename is posted to modifyDeviceNameResult.
                        modifyDeviceNameResult.postValue(entity)
                    }
                })
        }

    }

    /**
     * Posts true on success and false on failure, first showing the server's error text as a toast
     * when there is one; no request is made if TSmartDevice returns null.
     */
    fun unbindDevice(uid: String, familyId: String) {
        val tsmartDevice = TSmartApi.TSmartDevice()
        tsmartDevice?.unbindDevice(uid, familyId, object : HttpFormatCallback<JsonObject>() {
            override fun onSuccess(action: IHttpBaseTask?, data: JsonObject?) {
                unbindDeviceResult.postValue(true)
            }

            override fun onFailure(action: IHttpBaseTask?, status: Int, errorInfo: String?) {
                errorInfo?.let { showToast(it) }
                unbindDeviceResult.postValue(false)
            }

        })
    }

}
