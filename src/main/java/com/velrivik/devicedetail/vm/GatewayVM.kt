/*
 * Keeps one GatewayEntity for a boiler gateway and publishes it through mEntityLiveData so
 * observers see every change. init either adopts an entity passed in or builds a new one; only the
 * new-entity path, and only with a network, subscribes to MQTT and requests the device detail. Two
 * paths then fill the same entity with the same key-to-field mapping: parseDeviceDetailInfo reads
 * a TBDevice snapshot, and mDeviceAttributeUpdateCallback applies MQTT pushes and rebroadcasts
 * each one through EventBus. A separate MQTT callback updates only the online flag. init must run
 * before anything reads mEntity.
 */
package com.velrivik.devicedetail.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.HttpUICallback
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.OtherUtils
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CH_CUR_TEMP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CH_MAX_SETPOINT
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CH_SET
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CH_SET_RANGE_DOWN
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CH_SET_RANGE_UP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CH_TRG_TEMP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_CTRL_TYPE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_CUR_TEMP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_0
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_1
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_2
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_3
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_4
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_5
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_6
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_PRO_EN
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_SET_RANGE_DOWN
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_SET_RANGE_UP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_DHW_TRG_TEMP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_FAULT_CODE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_FLAM_TIME
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_IS_OT_CONNECTED
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_IS_ROOM_SENSOR_ENABLE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_OTC_ENABLE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_OT_SLAVE_STATUS
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_OUTDOOR_TEMP
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_PWM_OUT
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_RELAY_STATE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_RELAY_STATE_ON
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_WATER_PRESSURE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_BOILER_WATER_RATE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.PARAM_ID_SYS_DST_ENABLE
import com.velrivik.devicedetail.constant.GatewayParamId.Companion.SYS_WORK_MODE
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.WeatherEntity
import com.velrivik.tsmart.interfaces.DeviceAttributeUpdateCallback
import com.velrivik.tsmart.interfaces.TSmartApi

import org.greenrobot.eventbus.EventBus

open class GatewayVM : BaseDeviceVM() {

    /**
     * Reading this before init has assigned it throws UninitializedPropertyAccessException;
     * isInitialized() lets callers check first.
     */
    lateinit var mEntity: GatewayEntity
    val mEntityLiveData = MutableLiveData<GatewayEntity>()
    var mSelectedMode = 3

    /**
     * Becomes true as soon as init assigns mEntity, whether it came from the caller or was built
     * here.
     */
    fun isInitialized(): Boolean {
        return ::mEntity.isInitialized
    }

    /**
     * When an entity is passed in, it is posted at once and the block below is skipped, so no MQTT
     * subscription and no detail request are made here. mTBDevice is first read only after
     * super.init(deviceId), so that call must stay ahead of the block.
     */
    open fun init(context: Context, deviceId: String, entity: GatewayEntity?) {
        if (entity != null) {
            mEntity = entity
            mEntityLiveData.postValue(mEntity)
        }
        super.init(deviceId)
        if (!isInitialized()) {
            mEntity = GatewayEntity()
            // A new entity starts with only the device name, so observers get a name before any
            // data point arrives.
            mEntity.deviceName = mTBDevice.deviceName
            mEntityLiveData.postValue(mEntity)
            if (NetWorkUtil.isNetworkAvailable(context)) {
                subscribeDP()
                // The callback is registered before the detail request, so MQTT pushes that come
                // in while the request is pending still reach the entity.
                getDeviceDetail()
                // Posts the same instance again, so observers are notified again after the
                // subscription and the detail request.
                mEntityLiveData.postValue(mEntity)
            } else {
                // Without a network the entity stays as built above, holding only the name, and no
                // retry is set up here.
                showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /*mqtt获取数据监听*/
    private val mDeviceAttributeUpdateCallback =
        DeviceAttributeUpdateCallback { attributeUpdateEvent ->
            if (attributeUpdateEvent != null && (mTBDevice.deviceUid.equals(
                    attributeUpdateEvent.common.uid,
                    ignoreCase = true
                )
                        || mTBDevice.gateway?.uid.equals(
                    attributeUpdateEvent.common.uid,
                    ignoreCase = true
                ))
            ) {
                // The event is only accepted when its common uid matches the device's own uid or
                // its gateway's uid, ignoring case. Within it, only data entries whose mac equals
                // the device's extAddr are applied, so one pushed event can carry data for other
                // devices on the same gateway.
                for (e in attributeUpdateEvent.data) {
                    if (e.mac.equals(mTBDevice?.extAddr, ignoreCase = true)) {
                        for (entry in e.command.entries) {
                            // Each command entry goes through the !! here, so a key mapped to null
                            // would throw inside the callback.
                            val value = e.command[entry.key]!!.asNumber.toInt()
                            // Holds the point's text only for byte-array points; for any other
                            // type it is empty, which is what a program slot receives in that
                            // case.
                            val string =
                                if (e.command[entry.key]?.t == DataTypeEnum.BYTE_ARRAY.value)
                                    e.command[entry.key]!!.asString else ""
                            // Keys not listed are ignored. This mapping must match the one in
                            // parseDeviceDetailInfo, or pushed values and fetched values will land
                            // in different fields.
                            when (entry.key) {
                                PARAM_ID_BOILER_CTRL_TYPE -> mEntity.boilerType = value
                                PARAM_ID_BOILER_IS_OT_CONNECTED -> {
                                    // Only exactly 0x01 means connected; any other value,
                                    // including 2, reads as disconnected.
                                    mEntity.isOtConnected = (value == 0x01)
                                }
                                // Control is allowed only when the room-sensor value is 0; any
                                // nonzero value disables it.
                                PARAM_ID_BOILER_IS_ROOM_SENSOR_ENABLE ->
                                    mEntity.isBoilerCanControl = (value == 0)
                                // Only PARAM_ID_BOILER_RELAY_STATE_ON (0x02) counts as on. The
                                // values 0, 1 and 3 all read as off.
                                PARAM_ID_BOILER_RELAY_STATE ->
                                    mEntity.isBoilerIsOn = (value == PARAM_ID_BOILER_RELAY_STATE_ON)
                                PARAM_ID_BOILER_FAULT_CODE -> mEntity.errorCode = value
                                PARAM_ID_BOILER_CH_SET -> mEntity.chSetMode = value
                                PARAM_ID_SYS_DST_ENABLE -> mEntity.isDSTEnable = (value == 1)
                                PARAM_ID_BOILER_WATER_PRESSURE -> mEntity.pressure = value
                                // Integer division drops the last digit without rounding: 125
                                // becomes "12", and 9 becomes "0".
                                PARAM_ID_BOILER_WATER_RATE -> mEntity.waterFlow =
                                    (value / 10).toString()
                                PARAM_ID_BOILER_FLAM_TIME -> mEntity.flamTotalTime = value
                                PARAM_ID_BOILER_PWM_OUT -> mEntity.pwmOut = value
                                // Any value other than 1 sets the flag, so 0 and 2 both give true.
                                PARAM_ID_BOILER_OTC_ENABLE -> mEntity.isTempFromNet = value != 1
                                PARAM_ID_BOILER_OT_SLAVE_STATUS -> {
                                    mEntity.otSlaveStatus = value
                                    parseOtSlaveStatus(value, mEntity)
                                }
                                PARAM_ID_BOILER_OUTDOOR_TEMP -> mEntity.outdoorTemp =
                                    (value / 10).toString()
                                PARAM_ID_BOILER_CH_TRG_TEMP -> mEntity.boilerChTarTemp =
                                    (value / 10).toString()
                                PARAM_ID_BOILER_CH_CUR_TEMP -> mEntity.boilerChCurTemp =
                                    (value / 10).toString()
                                PARAM_ID_BOILER_DHW_TRG_TEMP -> mEntity.boilerDHWTarTemp =
                                    (value / 10).toString()
                                PARAM_ID_BOILER_DHW_CUR_TEMP -> mEntity.boilerDHWCurTemp =
                                    (value / 10).toString()
                                // Range limits are stored raw, unlike the target and current
                                // temperatures, which are divided by 10.
                                PARAM_ID_BOILER_CH_SET_RANGE_UP -> mEntity.boilerChMaxTemp = value
                                PARAM_ID_BOILER_CH_SET_RANGE_DOWN -> mEntity.boilerChMinTemp = value
                                PARAM_ID_BOILER_DHW_SET_RANGE_UP -> mEntity.boilerDHWMaxTemp =
                                    value

                                PARAM_ID_BOILER_DHW_SET_RANGE_DOWN -> mEntity.boilerDHWMinTemp =
                                    value

                                // Stored as an Int, so 805 becomes 80.
                                PARAM_ID_BOILER_CH_MAX_SETPOINT ->
                                    mEntity.boilerCHMaxTargetTemp = (value / 10)


                                SYS_WORK_MODE -> {
                                    mEntity.workMode = value
                                }

                                // PRO_1 to PRO_6 fill slots 0 to 5 and PRO_0 fills slot 6, so day
                                // 0 is kept last in the list.
                                PARAM_ID_BOILER_DHW_PRO_1 -> mEntity.programWeekList[0] = string
                                PARAM_ID_BOILER_DHW_PRO_2 -> mEntity.programWeekList[1] = string
                                PARAM_ID_BOILER_DHW_PRO_3 -> mEntity.programWeekList[2] = string
                                PARAM_ID_BOILER_DHW_PRO_4 -> mEntity.programWeekList[3] = string
                                PARAM_ID_BOILER_DHW_PRO_5 -> mEntity.programWeekList[4] = string
                                PARAM_ID_BOILER_DHW_PRO_6 -> mEntity.programWeekList[5] = string
                                PARAM_ID_BOILER_DHW_PRO_0 -> mEntity.programWeekList[6] = string
                                PARAM_ID_BOILER_DHW_PRO_EN -> mEntity.isDHWProgramEnable =
                                    value == 1
                            }
                        }
                        // Runs once for each matching data entry, after all of its keys are
                        // applied, so observers and EventBus subscribers see the entry's values
                        // together.
                        mEntityLiveData.postValue(mEntity)
                        postMqttUpdateEvent()
                    }
                }
            }
        }

    /**
     * Both callbacks are set on the shared AppMqtt instance. The attribute callback is set before
     * the topic subscription, so pushes that follow the subscription have a handler.
     */
    private fun subscribeDP() {
        AppMqtt.instance().setDeviceAttributeUpdateCallback(mDeviceAttributeUpdateCallback)
        AppMqtt.instance().subscribeDeviceDataTopic(
            mTBDevice.productId,
            mTBDevice.deviceUid,
            0
        )
        AppMqtt.instance().setOnlineStatusCallback { onlineStatuses ->
            if (mTBDevice == null) return@setOnlineStatusCallback
            for (status in onlineStatuses) {
                // Matches on deviceId, not on the uid used by the attribute callback, ignoring
                // case; the first match wins and ends the loop.
                if (status.deviceId.equals(mTBDevice.deviceId, ignoreCase = true)) {
                    mEntity.isOnline = status.isOnline
                    mEntityLiveData.postValue(mEntity)
                    break
                }
            }
        }
    }

    /*通过EventBus发送MQTT推送更新*/
    private fun postMqttUpdateEvent() {
        // The event carries the same entity object that the LiveData holds, under a fixed action
        // string that subscribers must use to pick it out.
        val event = XgEvent()
        if (mEntity != null) event.objArg = mEntity
        event.action = "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE"
        EventBus.getDefault().post(event)
    }

    /**
     * The callback overrides nothing, so nothing in this view model stores the weather result.
     */
    fun requestFamilyWeather(familyId: String) {
        val familyAPI = TSmartApi.TSmartFamily()
        familyAPI?.getFamilyWeather(familyId, object : HttpUICallback<WeatherEntity>() {})
    }

    /**
     * Fills the entity from a fetched snapshot: online state and name first, then every data point
     * in pointDataMap through the same mapping as the MQTT callback. It posts once at the end, so
     * observers get the whole snapshot at once, and unlike the MQTT path it sends no EventBus
     * event.
     */
    override fun parseDeviceDetailInfo(device: TBDevice) {
        mEntity.isOnline = device.isOnline
        mEntity.deviceName = device.deviceName
        for (entity in device.pointDataMap.entries) {
            val value = device.getDataPoint(entity.key).asNumber.toInt()
            val string =
                if (device.getDataPoint(entity.key)!!.type == DataTypeEnum.BYTE_ARRAY.value)
                    device.getDataPoint(entity.key).asString else ""
            when (entity.key) {
                PARAM_ID_BOILER_CTRL_TYPE -> mEntity.boilerType = value
                PARAM_ID_BOILER_IS_OT_CONNECTED -> {
                    mEntity.isOtConnected = (value == 0x01)
                }
                PARAM_ID_BOILER_IS_ROOM_SENSOR_ENABLE ->
                    mEntity.isBoilerCanControl = (value == 0)
                PARAM_ID_BOILER_RELAY_STATE ->
                    mEntity.isBoilerIsOn = (value == PARAM_ID_BOILER_RELAY_STATE_ON)
                PARAM_ID_BOILER_FAULT_CODE -> mEntity.errorCode = value
                PARAM_ID_BOILER_CH_SET -> mEntity.chSetMode = value
                PARAM_ID_SYS_DST_ENABLE -> mEntity.isDSTEnable = (value == 1)
                PARAM_ID_BOILER_WATER_PRESSURE -> mEntity.pressure = value
                // Same integer division as the MQTT path: 125 becomes "12".
                PARAM_ID_BOILER_WATER_RATE -> mEntity.waterFlow = (value / 10).toString()
                PARAM_ID_BOILER_FLAM_TIME -> mEntity.flamTotalTime = value
                PARAM_ID_BOILER_PWM_OUT -> mEntity.pwmOut = value
                // True for any value except 1, matching the MQTT path.
                PARAM_ID_BOILER_OTC_ENABLE -> mEntity.isTempFromNet = value != 1
                PARAM_ID_BOILER_OT_SLAVE_STATUS -> {

                    mEntity.otSlaveStatus = value
                    parseOtSlaveStatus(value, mEntity)

                }
                PARAM_ID_BOILER_OUTDOOR_TEMP -> mEntity.outdoorTemp = (value / 10).toString()
                PARAM_ID_BOILER_CH_TRG_TEMP -> mEntity.boilerChTarTemp = (value / 10).toString()
                PARAM_ID_BOILER_CH_CUR_TEMP -> mEntity.boilerChCurTemp = (value / 10).toString()
                PARAM_ID_BOILER_DHW_TRG_TEMP -> mEntity.boilerDHWTarTemp = (value / 10).toString()
                PARAM_ID_BOILER_DHW_CUR_TEMP -> mEntity.boilerDHWCurTemp = (value / 10).toString()
                PARAM_ID_BOILER_CH_SET_RANGE_UP -> mEntity.boilerChMaxTemp = value
                PARAM_ID_BOILER_CH_SET_RANGE_DOWN -> mEntity.boilerChMinTemp = value
                PARAM_ID_BOILER_DHW_SET_RANGE_UP -> mEntity.boilerDHWMaxTemp = value

                PARAM_ID_BOILER_DHW_SET_RANGE_DOWN -> mEntity.boilerDHWMinTemp = value

                // Integer result, so 805 becomes 80.
                PARAM_ID_BOILER_CH_MAX_SETPOINT ->
                    mEntity.boilerCHMaxTargetTemp = (value / 10)


                SYS_WORK_MODE -> {
                    mEntity.workMode = value
                }

                // Same slot order as the MQTT path: PRO_0 goes to slot 6.
                PARAM_ID_BOILER_DHW_PRO_1 -> mEntity.programWeekList[0] = string
                PARAM_ID_BOILER_DHW_PRO_2 -> mEntity.programWeekList[1] = string
                PARAM_ID_BOILER_DHW_PRO_3 -> mEntity.programWeekList[2] = string
                PARAM_ID_BOILER_DHW_PRO_4 -> mEntity.programWeekList[3] = string
                PARAM_ID_BOILER_DHW_PRO_5 -> mEntity.programWeekList[4] = string
                PARAM_ID_BOILER_DHW_PRO_6 -> mEntity.programWeekList[5] = string
                PARAM_ID_BOILER_DHW_PRO_0 -> mEntity.programWeekList[6] = string
                PARAM_ID_BOILER_DHW_PRO_EN -> mEntity.isDHWProgramEnable =
                    value == 1
            }
        }
        mEntityLiveData.postValue(mEntity)
    }

    /**
     * Turns the slave-status number into an indexable result of characters and reads positions 1,
     * 2 and 3 as the warm, DHW and fire flags. Each flag is true only when its character is
     * exactly '1'. The result needs at least four elements, or indexing throws.
     */
    fun parseOtSlaveStatus(value: Int, entity: GatewayEntity) {
        val bytes = OtherUtils.str2ByteArr(value)
        val b1 = bytes[0]
        val b2 = bytes[1]
        val b3 = bytes[2]
        val b4 = bytes[3]
        entity.isWarmStatus = b2 == '1'
        entity.setDHWStatus(b3 == '1')
        entity.isFireStatus = b4 == '1'
    }
}
