/*
 * Base view model for device detail screens: it holds the current device, refreshes it over HTTP,
 * and sends data point values to the device over MQTT. init loads a locally known device by id and
 * posts it to mDeviceDetailInfo. getDeviceDetail fetches fresh details, replaces mTBDevice and
 * passes the result to the subclass's parseDeviceDetailInfo. Every send method resolves a key to a
 * point index and type through mTBDevice, so init or a successful fetch should come first for
 * those lookups to match the intended device. mHttpRequest is true while a fetch is in flight.
 */
package com.velrivik.devicedetail.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.MqttSendCommonCallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.lib.mqtt.MqttCommand
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 设备详情页控制vm基类
 */
abstract class BaseDeviceVM : BaseViewModel() {

    /**
     * 设备详情
     */
    var mTBDevice = TBDevice.newTBDevice()


    /**
     * 获取设备详情
     */
    var mHttpRequest = false
    /**
     * init posts the locally found device here, and the same LiveData is handed to the HTTP
     * callback in getDeviceDetail.
     */
    val mDeviceDetailInfo = MutableLiveData<TBDevice>()


    var mDataPoint: List<TBAttribute>? = null
    /**
     * mDataPoint is reset to an empty list even when no device matches; in that case mTBDevice
     * keeps whatever it held before.
     */
    open fun init(deviceId: String) {
        val tbDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        mDataPoint = ArrayList<TBAttribute>()
        if (tbDevice == null) {
            return
        }
        mTBDevice = tbDevice
        mDeviceDetailInfo.postValue(tbDevice)
    }

    /**
     * Called only after a successful fetch, once mTBDevice already holds the new device.
     */
    abstract fun parseDeviceDetailInfo(device: TBDevice)

    /**
     * 获取设备详情
     */
     fun getDeviceDetail() {
         // Set before the request and cleared in both onSuccess and onFailure.
         mHttpRequest = true
         TSmartApi.TSmartDevice()?.getDeviceInfo(mTBDevice?.deviceId,
            object : HttpUICallback<TBDevice>(mDeviceDetailInfo) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBDevice) {
                    super.onSuccess(iHttpBaseTask, t)
                    mHttpRequest = false
                    // mTBDevice is replaced before parsing, so the subclass and later sends see
                    // the fetched device.
                    mTBDevice = t;
                    parseDeviceDetailInfo(t)
                }

                override fun onFailure(
                    iHttpBaseTask: IHttpBaseTask?, error: Int, msg: String
                ) {
                    super.onFailure(iHttpBaseTask, error, msg)
                    mHttpRequest = false
                }
            })
    }

    /**
     * 发送数据点
     */
    fun sendDataPoint(key: String, value: Int) {
        // Builds a single attribute from the key's point index, its type and the value; this Int
        // overload passes no send callback.
        Log.d("xxx", "sendDataPoint key【${key}】  value【${value}】")
        if (mTBDevice == null) {
            return
        }
        val attributes = ArrayList<TBAttribute>()
        val attribute = TBAttribute.newTBAttribute()
        attribute.setI(mTBDevice.getDataPoint(key).pointIndex)
        attribute.setT(mTBDevice.getDataPoint(key).type)
        attribute.setV(value)
        attributes.add(attribute)
        AppMqtt.instance().sendDataPoint(mTBDevice, attributes, null)
    }

    /**
     * 发送数据点
     */
    fun sendDataPoint(key: String, value: Array<Byte>) {
        Log.d("xxx", "sendDataPoint key【${key}】  value【${value}】")
        if (mTBDevice == null) {
            return
        }
        val attributes = ArrayList<TBAttribute>()
        val attribute = TBAttribute.newTBAttribute()
        attribute.setI(mTBDevice.getDataPoint(key).pointIndex)
        attribute.setT(mTBDevice.getDataPoint(key).type)
        attribute.setV(value)
        attributes.add(attribute)
        AppMqtt.instance().sendDataPoint(mTBDevice, attributes, object : MqttSendCommonCallback() {
            override fun onSendComplete(mqttCommand: MqttCommand) {
                super.onSendComplete(mqttCommand)
            }
        })
    }

    /**
     * String-valued variant of the same single-attribute send.
     */
    fun sendDataPoint(key: String, value: String) {
        Log.d("xxx", "sendDataPoint key【${key}】  value【${value}】")
        if (mTBDevice == null) {
            return
        }
        val attributes = ArrayList<TBAttribute>()
        val attribute = TBAttribute.newTBAttribute()
        attribute.setI(mTBDevice.getDataPoint(key).pointIndex)
        attribute.setT(mTBDevice.getDataPoint(key).type)
        attribute.setV(value)
        attributes.add(attribute)
        AppMqtt.instance().sendDataPoint(mTBDevice, attributes, object : MqttSendCommonCallback() {
            override fun onSendComplete(mqttCommand: MqttCommand) {
                super.onSendComplete(mqttCommand)
            }
        })
    }
    /**
     * Sends a caller-built list, such as attributes collected with getAttribute, in one MQTT call.
     */
    fun sendDataPoints(attributes: ArrayList<TBAttribute>) {
        if (mTBDevice == null) {
            return
        }
        AppMqtt.instance().sendDataPoint(mTBDevice, attributes, object : MqttSendCommonCallback() {
            override fun onSendComplete(mqttCommand: MqttCommand) {
                super.onSendComplete(mqttCommand)
            }
        })
    }

    val mSendDataPointsResult = MutableLiveData<Boolean>()
    fun sendDataPoints(attributes: ArrayList<TBAttribute>, isShowLoading: Boolean) {
        if (mTBDevice == null) {
            return
        }
        // The loading indicator is shown only on request, but the delayed block below hides it
        // either way.
        if (isShowLoading) {
            showLoading(true)
        }
        AppMqtt.instance().sendDataPoint(mTBDevice, attributes, object : MqttSendCommonCallback() {
            override fun onSendComplete(mqttCommand: MqttCommand) {
                super.onSendComplete(mqttCommand)
            }
        })
        // mSendDataPointsResult receives true on a fixed 2000 ms timer after the send is issued,
        // not from onSendComplete.
        mHandler.postDelayed({
            showLoading(false)
            mSendDataPointsResult.postValue(true)
        }, 2000)
    }

     /**
      * Builds the same attribute as sendDataPoint(key, Int) without sending it, so several can be
      * batched into sendDataPoints.
      */
     fun getAttribute(key: String, value: Int): TBAttribute {
        val attribute = TBAttribute.newTBAttribute()
        attribute.setI(mTBDevice.getDataPoint(key).pointIndex)
        attribute.setT(mTBDevice.getDataPoint(key).type)
        attribute.setV(value)
        return attribute
    }
}
