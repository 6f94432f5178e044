/*
 * Keeps one thermostat's state in a ThermostatEntity and publishes it through LiveData for a
 * device detail screen. init either takes a caller-supplied entity or builds a fresh one; only in
 * the second case, and only with a network, does it subscribe to MQTT data and online status and
 * request device detail. The detail response (parseDeviceDetailInfo) and MQTT attribute pushes
 * (mDeviceAttributeUpdateCallback) decode data points by parameter id into the same entity, then
 * run processHoliday and post it again. MQTT pushes also broadcast the entity on EventBus. mEntity
 * is shared by all these paths and is lateinit, so it must be assigned in init before any of them
 * reads it.
 */
package com.velrivik.devicedetail.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.OtherUtils
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.TimeUtils
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.cloud.entity.TBAttributeRec
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.WeatherEntity
import com.velrivik.tsmart.entity.MqttDataRec
import com.velrivik.tsmart.interfaces.DeviceAttributeUpdateCallback
import com.velrivik.tsmart.interfaces.ITSmartFamily
import com.velrivik.tsmart.interfaces.TSmartApi
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Open so that subclasses can override init while reusing the decoding and holiday logic below.
 */
open class Thermostat623VM : BaseDeviceVM() {

    /**
     * Every post sends the same mEntity instance after it has been changed in place, so observers
     * receive one object reference rather than a separate copy per update.
     */
    val mEntityLiveData = MutableLiveData<ThermostatEntity>()
    /**
     * Reading this before init assigns it throws, which is why init checks isInitialized() rather
     * than comparing with null.
     */
    lateinit var mEntity: ThermostatEntity
    /**
     * Only read by processHoliday, where a value of 3 stops an expired holiday window from being
     * replaced; it is set from outside this class.
     */
    var mModeSelected: Int = 0

    /**
     * Lets init tell whether a caller-supplied entity was already adopted.
     */
    fun isInitialized(): Boolean {
        return ::mEntity.isInitialized
    }

    /**
     * When entity is non-null it is adopted and posted, and the fresh-entity branch below is
     * skipped, so no MQTT subscription or detail request is made here. When it is null the new
     * entity is posted up to three times: once with only the device name, and once more after the
     * subscription and request calls.
     */
    open fun init(context: Context, deviceId: String, entity: ThermostatEntity?) {
        entity?.let {
            mEntity = it
            mEntityLiveData.postValue(mEntity)
        }
        super.init(deviceId)
        // This must run after super.init(deviceId), because the new entity takes its name from
        // mTBDevice.
        if (!isInitialized()) {
            mEntity = ThermostatEntity()
            mEntity.deviceName = mTBDevice.deviceName
            mEntityLiveData.postValue(mEntity)
            // Without a network only a toast is shown, and the posted entity keeps its default
            // fields plus the device name.
            if (NetWorkUtil.isNetworkAvailable(context)) {
                subscribeDP()
                getDeviceDetail()
                mEntityLiveData.postValue(mEntity)
            } else {
                showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Sets the attribute callback before subscribing to the device data topic, so a handler is in
     * place for messages that arrive once the subscription is active. The online-status callback
     * is set last and changes only isOnline.
     */
    private fun subscribeDP() {
        AppMqtt.instance()
            .setDeviceAttributeUpdateCallback(mDeviceAttributeUpdateCallback)
        AppMqtt.instance().subscribeDeviceDataTopic(
            mTBDevice.productId,
            mTBDevice.deviceUid,
            0
        )
        // Device ids are compared ignoring case, and the loop stops at the first match, so only
        // one status per batch is applied.
        AppMqtt.instance().setOnlineStatusCallback { onlineStatuses ->
            if (mTBDevice != null) {
                for (status in onlineStatuses) {
                    if (status.deviceId.equals(mTBDevice?.deviceId, ignoreCase = true)) {
                        mEntity.isOnline = status.isOnline
                        mEntityLiveData.postValue(mEntity)
                        break
                    }
                }
            }
        }
    }

    /**
     * Wraps the current entity in an XgEvent tagged with an action string that listeners filter
     * on. It is only called from the MQTT callback, so detail parsing does not broadcast.
     */
    private fun postMqttUpdateEvent() {
        val event = XgEvent()
        mEntity?.let {
            event.objArg = mEntity
        }
        event.action = "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE"
        EventBus.getDefault().post(event)
    }

    /**
     * Does nothing when TSmartFamily() returns null.
     */
    fun requestFamilyWeather(familyId: String) {
        val tsmartFamily: ITSmartFamily? = TSmartApi.TSmartFamily()
        tsmartFamily?.let {
            it.getFamilyWeather(familyId,
                object : HttpUICallback<WeatherEntity>() {
                }
            )
        }
    }

    /**
     * Called by BaseDeviceVM with device detail. It copies online state and name, then maps each
     * data point key to an entity field, and keys not listed are ignored. Each point is read as an
     * int, and str_value is filled only for BYTE_ARRAY points, otherwise it is "". Temperatures
     * arrive in tenths, so raw 215 becomes "21.5" and 200 becomes "20.0". This decoding table is
     * duplicated in mDeviceAttributeUpdateCallback, so a new parameter must be added to both.
     */
    override fun parseDeviceDetailInfo(it: TBDevice) {
        val device = it
        mEntity?.isOnline = it.isOnline
        mEntity?.deviceName = it.deviceName
        mEntity?.let {
            val dataPointMap: Map<String, TBAttributeRec> = device.pointDataMap
            for (entry: Map.Entry<String, TBAttributeRec> in dataPointMap.entries) {
                val value = device.getDataPoint(entry.key).asNumber.toInt()
                val str_value =
                    if (device.getDataPoint(entry.key).type == DataTypeEnum.BYTE_ARRAY.getValue())
                        device.getDataPoint(entry.key).asString
                    else
                        ""
                if (entry.key == ThermostatParamId.PARAM_ID_BOILER_CTRL_TYPE) {
                    it.boilerType = value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE) {
                    it.overrideEnable = value == 1
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP) {
                    it.overrideTemp = (value / 10.0f).toString()
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CH_STATUS) {
                    it.warmStatus = value == 1
                } else if (entry.key == ThermostatParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS) {
                    it.otSlaveStatus = value
                    parseOtSlaveStatus(value, it)
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_RELAY_STATE) {
                    // The relay counts as on only for raw value 2; 0, 1 and any other value give
                    // false.
                    it.relayStatus = value == 2
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CUR_ROOM_TEMP) {
                    it.currentTemp = (value / 10.0f).toString()
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP) {
                    it.targetTemp = (value / 10.0f).toString()
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN) {
                    it.manualTemp = (value / 10.0f).toString()
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_POWEROFF_FROZE_TEMP) {
                    // Frost temperature comes from one of two parameters depending on the product
                    // id. This product id takes it from the anti-froze parameter below, and all
                    // others take it from this power-off parameter, so the other parameter is
                    // ignored.
                    if (mTBDevice.productId != "1a1b7b56f010418486a09693c57bfae9")
                        it.frostTemp = (value / 10.0f).toString()
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_ANTI_FROZE_TEMP) {
                    if (mTBDevice.productId == "1a1b7b56f010418486a09693c57bfae9")
                        it.frostTemp = (value / 10.0f).toString()
                } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_DEVICE_MODULE) {
                    it.hardWareVer = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_SOFT_VER) {
                    it.softWareVer = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_ZONE) {
                    it.timeZone = value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_WORK_MODE) {
                    it.workMode = value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_HOLIDAY) {
                    it.holidayData = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1) {
                    // DAY_1 to DAY_6 fill indices 0 to 5, and DAY_0 fills index 6, so the list
                    // runs from DAY_1 through DAY_0.
                    it.programWeekList[0] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2) {
                    it.programWeekList[1] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3) {
                    it.programWeekList[2] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4) {
                    it.programWeekList[3] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5) {
                    it.programWeekList[4] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6) {
                    it.programWeekList[5] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0) {
                    it.programWeekList[6] = str_value
                } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_DST_ENABLE) {
                    it.setdSTEnable(value)
                } else if (entry.key == ThermostatParamId.PARAM_ID_BOILER_OUTDOOR_TEMP) {
                    it.outdoorTemp = (value / 10.0f).toString()
                } else if (entry.key == ThermostatParamId.PARAM_ID_BOILER_OTC_ENABLE) {
                    it.boilerOTCEnable = value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CLIMATE_CURVE) {
                    it.climateCurve = value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CH_CALCULATE) {
                    it.chCalculateType = value
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_STAT) {
                    it.windowOpenStat = value == 1
                } else if (entry.key == ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_OPT) {
                    it.windowOpenOpt = value == 1
                }else if (entry.key == ThermostatParamId.PARAM_ID_SYS_BATTERY_STATUS) {
                    // The flag is inverted: raw 0 means low battery, and any non-zero value clears
                    // it.
                    it.lowBatteryStatus = value == 0
                }else if (entry.key == ThermostatParamId.PARAM_ID_SYS_KEY_LOCK_STATUS) {
                    it.keyLockStatus = value == 1
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_BOOST_ENABLE) {
                    it.boostEnable = value == 1
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_BOOST_TEMP) {
                    it.boostTemp = (value / 10.0f).toString()
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_BOOST_TIME_CNT) {
                    // The raw count is divided by 3600, so 5400 becomes "1.5" and 1800 becomes
                    // "0.5".
                    it.boostTime = (value / 3600.0f).toString()
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_UP) {
                    it.upperTemp = (value / 10.0f).toString()
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_DOWN) {
                    it.lowerTemp = (value / 10.0f).toString()
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_CFT_TEMP) {
                    it.comfortTemp = (value / 10.0f).toString()
                }else if (entry.key == ThermostatParamId.PARAM_ID_TH_ECO_TEMP) {
                    it.ecoTemp = (value / 10.0f).toString()
                }
            }
            // Runs after the loop because it needs both holidayData and timeZone, and the map may
            // deliver them in any order.
            mEntity = processHoliday(it)
            mEntityLiveData.postValue(mEntity)
        }
    }

    /**
     * Handles MQTT attribute pushes. It ignores null messages and messages whose common uid
     * matches neither this device's uid nor its gateway's uid, compared ignoring case. It then
     * decodes only the keys present in each matching record, so fields not in the push keep their
     * previous values.
     */
    private val mDeviceAttributeUpdateCallback =
        DeviceAttributeUpdateCallback { value ->
            if (value == null) {
                return@DeviceAttributeUpdateCallback
            }
            if (!mTBDevice?.deviceUid.equals(
                    value.common.uid,
                    ignoreCase = true
                ) && !mTBDevice?.gateway?.uid.equals(value.common.uid, ignoreCase = true)
            ) {
                return@DeviceAttributeUpdateCallback
            }
            for (rec: MqttDataRec in value.data) {
                // A message can hold several records, and only those whose mac equals this
                // device's extAddr, ignoring case, are applied.
                if (!rec.mac.equals(mTBDevice?.extAddr, ignoreCase = true))
                    continue
                mEntity?.let {
                    rec.command.forEach { entry ->
                        val value = rec.command[entry.key]!!.asNumber.toInt()
                        val str_value =
                            if (rec.command[entry.key]!!.t == DataTypeEnum.BYTE_ARRAY.getValue())
                                rec.command[entry.key]!!.asString
                            else
                                ""
                        if (entry.key == ThermostatParamId.PARAM_ID_BOILER_CTRL_TYPE) {
                            it.boilerType = value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE) {
                            it.overrideEnable = value == 1
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP) {
                            it.overrideTemp = (value / 10.0f).toString()
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CH_STATUS) {
                            it.warmStatus = value == 1
                        } else if (entry.key == ThermostatParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS) {
                            it.otSlaveStatus = value
                            parseOtSlaveStatus(value, it)
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_RELAY_STATE) {
                            it.relayStatus = value == 2
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CUR_ROOM_TEMP) {
                            it.currentTemp = (value / 10.0f).toString()
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP) {
                            it.targetTemp = (value / 10.0f).toString()
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN) {
                            it.manualTemp = (value / 10.0f).toString()
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_POWEROFF_FROZE_TEMP) {
                            if (mTBDevice.productId != "1a1b7b56f010418486a09693c57bfae9")
                                it.frostTemp = (value / 10.0f).toString()
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_ANTI_FROZE_TEMP) {
                            if (mTBDevice.productId == "1a1b7b56f010418486a09693c57bfae9")
                                it.frostTemp = (value / 10.0f).toString()
                        } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_DEVICE_MODULE) {
                            it.hardWareVer = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_SOFT_VER) {
                            it.softWareVer = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_ZONE) {
                            it.timeZone = value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_WORK_MODE) {
                            it.workMode = value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_HOLIDAY) {
                            it.holidayData = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1) {
                            it.programWeekList[0] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2) {
                            it.programWeekList[1] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3) {
                            it.programWeekList[2] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4) {
                            it.programWeekList[3] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5) {
                            it.programWeekList[4] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6) {
                            it.programWeekList[5] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0) {
                            it.programWeekList[6] = str_value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_SYS_DST_ENABLE) {
                            it.setdSTEnable(value)
                        } else if (entry.key == ThermostatParamId.PARAM_ID_BOILER_OUTDOOR_TEMP) {
                            it.outdoorTemp = (value / 10.0f).toString()
                        } else if (entry.key == ThermostatParamId.PARAM_ID_BOILER_OTC_ENABLE) {
                            it.boilerOTCEnable = value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CLIMATE_CURVE) {
                            it.climateCurve = value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_CH_CALCULATE) {
                            it.chCalculateType = value
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_STAT) {
                            it.windowOpenStat = value == 1
                        } else if (entry.key == ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_OPT) {
                            it.windowOpenOpt = value == 1
                        }else if (entry.key == ThermostatParamId.PARAM_ID_SYS_BATTERY_STATUS) {
                            it.lowBatteryStatus = value == 0
                        }else if (entry.key == ThermostatParamId.PARAM_ID_SYS_KEY_LOCK_STATUS) {
                            it.keyLockStatus = value == 1
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_BOOST_ENABLE) {
                            it.boostEnable = value == 1
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_BOOST_TEMP) {
                            it.boostTemp = (value / 10.0f).toString()
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_BOOST_TIME_CNT) {
                            it.boostTime = (value / 3600.0f).toString()
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_UP) {
                            it.upperTemp = (value / 10.0f).toString()
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_TRG_TEMP_RANGE_DOWN) {
                            it.lowerTemp = (value / 10.0f).toString()
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_CFT_TEMP) {
                            it.comfortTemp = (value / 10.0f).toString()
                        }else if (entry.key == ThermostatParamId.PARAM_ID_TH_ECO_TEMP) {
                            it.ecoTemp = (value / 10.0f).toString()
                        }
                    }
                    // This runs once per matching record, so a message with two matching records
                    // posts the LiveData and the EventBus event twice.
                    mEntity = processHoliday(it)
                    mEntityLiveData.postValue(mEntity)
                    postMqttUpdateEvent()
                }
            }
        }

    /**
     * Converts the status value with OtherUtils.str2ByteArr and sets flameStatus when the fourth
     * element equals the character '1'. The result must have at least four elements or indexing
     * throws.
     */
    fun parseOtSlaveStatus(value: Int, entity: ThermostatEntity) {
        val ot = OtherUtils.str2ByteArr(value)
        val status0 = ot[0]
        val status1 = ot[1]
        val status2 = ot[2]
        entity.flameStatus = ot[3] == '1'
    }

    /**
     * Derives the holiday fields from holidayData and timeZone. When holidayData is empty the
     * entity is returned unchanged, so the holiday fields keep whatever they held before.
     * Otherwise the string must have at least two characters for the prefix check.
     */
    private fun processHoliday(entity: ThermostatEntity): ThermostatEntity {
        val parmeaStr = entity.holidayData
        val timezone: Int = entity.timeZone
        if (TextUtils.isEmpty(parmeaStr)) {
            return entity
        }
        // Holiday mode is on when the data starts with "81" or "01"
        val work_status = parmeaStr.substring(0, 2).equals("81") || parmeaStr.substring(
            0,
            2
        ).equals("01")
        // TimeUtils parses the window start and end from the holiday string, adjusted by the zone.
        var start_time = TimeUtils.getStartTime(timezone, parmeaStr)
        var end_time = TimeUtils.getEndTime(timezone, parmeaStr)
        val current = Date().time
        // If the parsed end is already before TimeUtils.getZoneTime(timezone, 0), the window is
        // replaced by getZoneTime(timezone, 0) to getZoneTime(timezone, 1), unless mModeSelected
        // is 3, in which case the expired window is kept. The replacement only changes the stored
        // times, and isHolidayModeOn still comes from the prefix.
        if (end_time < TimeUtils.getZoneTime(timezone, 0) && mModeSelected != 3) {
            start_time = TimeUtils.getZoneTime(timezone, 0)
            end_time = TimeUtils.getZoneTime(timezone, 1)
        }
        entity.isHolidayModeOn = work_status
        // The times are stored as the decimal string of the Long values, not as formatted dates.
        entity.holidayStartTime = start_time.toString()
        entity.holidayEndTime = end_time.toString()
        // Compares the device's clock in epoch milliseconds with start_time, so this becomes true
        // as soon as the current time reaches the window start.
        entity.isHolidayTimeArrival = current >= start_time
        return entity
    }
}
