/*
 * Looks up a device by id, asks the cloud for its firmware versions and then starts an update from
 * the cached list. init must run before firmwareUpdate, because only its success callback fills
 * the version list that firmwareUpdate scans. Until that callback has run, firmwareUpdate returns
 * at once. Results reach observers through the two LiveData fields, which HttpUICallback fills.
 */
package com.velrivik.devicelist.vm.more

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateTask
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

class FirmwareUpdateVM : BaseViewModel() {

    val checkVersionLiveData = MutableLiveData<List<FirmwareUpdateVersion>>()
    val firmwareUpdateLiveData = MutableLiveData<JsonObject>()
    /**
     * Set only when a version check succeeds; null means no check has succeeded yet.
     */
    private var mFirmwareUpdateVersions: List<FirmwareUpdateVersion>? = null
    var mTBDevice: TBDevice? = null


    fun init(deviceId: String?) {
        mTBDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        TSmartApi.TSmartDevice()?.checkFirmwareVersion(mTBDevice?.deviceId, object :
            HttpUICallback<List<FirmwareUpdateVersion>>(checkVersionLiveData) {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: List<FirmwareUpdateVersion>) {
                super.onSuccess(iHttpBaseTask, t)
                mFirmwareUpdateVersions = t
            }

            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, i: Int, s: String) {
                // Code 200203 skips the base failure handling: observers get null in
                // checkVersionLiveData, and the loading dialog is closed here.
                if (i == 200203) {
                    checkVersionLiveData.postValue(null)
                    DialogUtil.dismissLoading()
                } else {
                    super.onFailure(iHttpBaseTask, i, s)
                }
            }
        })
    }

    fun firmwareUpdate() {
        mFirmwareUpdateVersions ?: return
        showLoading(true)
        // Use the first version that carries an update task
        var task: FirmwareUpdateTask? = null
        for (mFirmwareUpdateVersion in mFirmwareUpdateVersions!!) {
            val t = mFirmwareUpdateVersion.firmwareUpdateTask
            if (t != null) {
                task = t
                break
            }
        }
        // If no version carries a task, task stays null and a null task id is sent.
        TSmartApi.TSmartDevice()?.firmwareUpdate(
            mTBDevice?.deviceId, task?.id,
            object : HttpUICallback<JsonObject>(firmwareUpdateLiveData) {

            })
    }
}
