/*
 * Lists the devices attached to one gateway within a family and removes a device from that gateway
 * over MQTT. init stores the gateway and family IDs, looks the gateway up and, if it is found,
 * loads the list; later reloads go through loadListData. The list comes from the family's device
 * list, keeping devices of type 1 whose gatewayUid matches the gateway's. Removal sends the device
 * address as a single data point, which needs mTBDevice, so it does nothing when init found no
 * gateway.
 */
package com.velrivik.devicedetail.vm

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.MqttSendCommonCallback
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.lib.mqtt.MqttCommand
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.HttpPageDataCallback
import com.velrivik.tsmart.interfaces.ITBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

import java.util.ArrayList

class GatewayBindDeviceVM : BaseListViewModel<TBDevice>() {

    /**
     * Set only by init when the lookup succeeds; unbindDevice and sendDataPoint check
     * isInitialized before using it.
     */
    lateinit var mTBDevice: TBDevice
    val unbindResult = MutableLiveData<JsonObject>()
    //网关设备Id
    var mDeviceId: String? = null
    //当前网关所在的家庭Id
    var mFamilyId: String? = null

    /**
     * Each reload refetches the whole filtered list for the stored gateway ID; nothing is fetched
     * before init sets mDeviceId.
     */
    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        mDeviceId?.let { getFamilyDevices(it) }
    }

    fun init(deviceId: String, familyId: String) {
        val tsmartDevice = TSmartApi.TSmartDevice()
        val tbDevice = tsmartDevice?.getDeviceByDeviceId(deviceId)
        mDeviceId = deviceId
        mFamilyId = familyId
        // The IDs are stored before this check, so loadListData can still fetch later even when no
        // device is found here.
        if (tbDevice == null) return
        mTBDevice = tbDevice
        mDeviceId?.let { getFamilyDevices(it) }
    }

    fun getFamilyDevices(deviceId: String) {
        val tsmartDevice = TSmartApi.TSmartDevice()
        val deviceBean = tsmartDevice?.getDeviceByDeviceId(deviceId)
        // If the gateway is not found, its gatewayUid is taken as empty, so only devices with an
        // empty gatewayUid match.
        val gatewayUid = deviceBean?.gatewayUid?:""
        // Without a family ID no request is made.
        mFamilyId?.let { familyId ->
            val smartDevice = TSmartApi.TSmartDevice()
            smartDevice?.getFamilyDeviceList(
                familyId,
                object : HttpPageDataCallback<TBDevice>() {
                    override fun onSuccess(
                        action: IHttpBaseTask?,
                        totalCount: Int,
                        pageData: MutableList<TBDevice>?
                    ) {
                        val list = ArrayList<TBDevice>()
                        pageData?.forEach { device ->
                            if (device.gatewayUid == gatewayUid
                                && device.deviceType == 1
                            ) {
                                list.add(device)
                            }
                        }
                        // postValue lets this callback run off the main thread; on failure nothing
                        // is posted, and observers keep the previous list.
                        listData.postValue(list)
                    }

                    override fun onFailure(action: IHttpBaseTask?, status: Int, errorInfo: String?) {

                    }

                })
        }
    }

    fun unbindDevice(extAddr: String) {
        if (!this::mTBDevice.isInitialized) return
        showLoading(true)
        // The address is sent in lowercase as the value of the delete-address parameter.
        sendDataPoint(GatewayParamId.PARAM_ID_TH_DELETE_TH_ADDR, extAddr.lowercase())
    }

    /**
     * Builds one data point whose index and type come from the gateway's data point for key, then
     * sends it over MQTT; the whole call is skipped when mTBDevice is not set.
     */
    fun sendDataPoint(key: String, value: String) {
        Log.d("xxx", "sendDataPoint key【$key】  value【$value】")
        if (this::mTBDevice.isInitialized) {
            val dataPoints = ArrayList<TBAttribute>()
            val dataPoint = TBAttribute.newTBAttribute()
            dataPoint.setI(mTBDevice.getDataPoint(key).pointIndex)
            dataPoint.setT(mTBDevice.getDataPoint(key).type)
            dataPoint.setV(value)
            dataPoints.add(dataPoint)
            AppMqtt.instance().sendDataPoint(mTBDevice, dataPoints,
                object : MqttSendCommonCallback() {

                    override fun onSendComplete(cmd: MqttCommand?) {
                        super.onSendComplete(cmd)
                    }
                })

        }
    }

}
