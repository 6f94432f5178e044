/*
 * Binds each TBDevice in the list to a row showing its name, order number, image, temperature,
 * mode and online state. For each row, convert first turns the device's data point map into a
 * GatewayEntity (deviceType 0) or a ThermostatEntity (any other type) through parseDataMap, then
 * fills the views from that entity. Gateway rows show an OT or switch label, a Wi-Fi icon and a
 * count of thermostats sharing the gateway's deviceUid. Thermostat rows show current and target
 * temperature and a mode label. Both the temperature scaling and the choice of target value depend
 * on the product id, through parseTempWithUnit and getTargetTemp.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.TranslateUtil
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R

class DeviceListAdapter(context: Context, data: List<TBDevice>) :
    BaseRvAdapter<TBDevice>(context, data) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_device_list
    }

    /**
     * Every view lookup is null-safe, so a layout without one of these ids simply skips that step.
     * Rows are recycled, so each branch sets visibility, icons and colors in both outcomes rather
     * than relying on what the view held before.
     */
    override fun convert(holder: BaseRvHolder?, entity: TBDevice?, position: Int) {
        entity?.let {
            val deviceImage = holder?.getView<ImageView>(R.id.iv_device_list_item_device_image)
            val tvDeviceName = holder?.getView<TextView>(R.id.tv_device_list_device_name)
            val tvOrderNumber = holder?.getView<TextView>(R.id.tv_order_number)
            val tvCurrentTemp = holder?.getView<TextView>(R.id.tv_current_temp)
            val tvMode = holder?.getView<TextView>(R.id.tv_mode)
            val ivWifiSignal = holder?.getView<ImageView>(R.id.iv_wifi_signal)
            val newDeviceView = holder?.getView<ImageView>(R.id.iv_device_list_new)
            val containerView = holder?.getView<View>(R.id.v_container_cover)
            val viewBottom = holder?.getView<View>(R.id.view_hor_divider_bottom)

            // A device is marked new when its deviceUid appears as a substring of the uid string
            // kept in SPHelper. If either the stored string or the device uid is empty, the badge
            // is hidden.
            if (!TextUtils.isEmpty(SPHelper.getDeviceUid()) && !TextUtils.isEmpty(entity.deviceUid) && SPHelper.getDeviceUid().contains(entity.deviceUid)) {
                newDeviceView?.visibility = View.VISIBLE
            } else {
                newDeviceView?.visibility = View.GONE
            }

            // Only the items at the end of the list show the bottom divider. With two or fewer
            // items, every item shows it. With an even count the last two positions do, e.g. size
            // 6 gives positions 4 and 5. With an odd count only the last does, e.g. size 5 gives
            // position 4.
            if (data.size <= 2) {
                viewBottom?.visibility = View.VISIBLE
            } else {
                if (data.size % 2 == 0) {
                    if (position == data.size - 1 || position == data.size - 2) {
                        viewBottom?.visibility = View.VISIBLE
                    } else {
                        viewBottom?.visibility = View.GONE
                    }
                } else {
                    if (position == data.size - 1) {
                        viewBottom?.visibility = View.VISIBLE
                    } else {
                        viewBottom?.visibility = View.GONE
                    }
                }
            }

            // 设备名称
            tvDeviceName?.text = TranslateUtil.getProductName(context, entity.deviceName, true)
            tvOrderNumber?.text = entity.orderNum

            // 设备图片
            if (entity.productId == entity.deviceId) {
                val id = context.resources.getIdentifier(
                    entity.imagePath,
                    "drawable",
                    context.packageName
                )
                // Clearing the Glide target first cancels any load still pending on this recycled
                // ImageView, which would otherwise finish later and replace the local drawable.
                deviceImage?.let { Glide.with(context).clear(it) }
                deviceImage?.setImageResource(id)
            } else {
                val mDefaultImage: Int = R.drawable.home_equipmentdefault_image1
                if (deviceImage != null) {
                    Glide.with(context).load(entity.imagePath)
                        .apply(RequestOptions.errorOf(mDefaultImage))
                        .apply(RequestOptions.placeholderOf(mDefaultImage))
                        .into(deviceImage)
                }
            }
            // parseDataMap returns a GatewayEntity for deviceType 0 and a ThermostatEntity for
            // every other type, which is what makes the casts in the two branches below hold.
            val mEntity = parseDataMap(entity)
            if (entity.deviceType == 0) {
                tvMode?.text = context.getString(R.string.device_list_boiler_type_gateway)
                holder?.getView<TextView?>(R.id.tv_mode)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_text_bdbdbd
                    )
                )
                // OT gateways show the text OT. Otherwise a boilerType of 0 or 1 shows the switch
                // label, and any other value shows --.
                tvCurrentTemp?.text = if ((mEntity as GatewayEntity).isOT) {
                    "OT"
                } else {
                    if ((mEntity.boilerType == 1) || (mEntity.boilerType == 0)) context.getString(R.string.device_list_boiler_type_switch) else "--"
                }
                ivWifiSignal?.visibility = View.VISIBLE
                // The signal level is clamped into 0..4 to pick one of the home_icon_wifi_N
                // drawables, e.g. -2 gives icon 0 and 7 gives icon 4.
                var signal = (mEntity as GatewayEntity).wifiSignal
                if (signal < 0) {
                    signal = 0
                } else if (signal > 4) {
                    signal = 4
                }
                var id = context.resources.getIdentifier(
                    "home_icon_wifi_$signal",
                    "drawable",
                    context.packageName
                )
                // getIdentifier returns 0 when no drawable has that name, so the zero-bar icon
                // serves as the fallback.
                if (id <= 0) {
                    id = R.drawable.home_icon_wifi_0
                }
                ivWifiSignal?.setImageResource(id)
                // Online gateways take the heating icon from the flame flag when OT and from the
                // relay state otherwise, show the connected icon and hide the cover view. Offline
                // gateways show both off icons and the cover view over the row.
                if (entity.isOnline) {
                    if (mEntity.isOT) {
                        if (mEntity.isFireStatus) {
                            holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                                ?.setBackgroundResource(R.drawable.home_icon_heating_on)
                        } else {
                            holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                                ?.setBackgroundResource(R.drawable.home_icon_heating_off)
                        }
                    } else {
                        if (mEntity.isBoilerIsOn) {
                            holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                                ?.setBackgroundResource(R.drawable.home_icon_heating_on)
                        } else {
                            holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                                ?.setBackgroundResource(R.drawable.home_icon_heating_off)
                        }
                    }
                    holder?.getView<ImageView>(R.id.iv_device_list_item_target_temp)
                        ?.setBackgroundResource(R.drawable.home_icon_connect_on)
                    containerView?.visibility = View.GONE
                } else {
                    holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                        ?.setBackgroundResource(R.drawable.home_icon_heating_off)
                    holder?.getView<ImageView>(R.id.iv_device_list_item_target_temp)
                        ?.setBackgroundResource(R.drawable.home_icon_connect_off)
                    containerView?.visibility = View.VISIBLE
                }
                // Counts the thermostats (deviceType 1) in the current list whose deviceUid equals
                // this gateway's. For example, two such rows give "2" followed by the sets string.
                var thermostatCount = 0
                data.forEach { device ->
                    if (device?.deviceType == 1 && device?.deviceUid == entity.deviceUid) {
                        thermostatCount++
                    }
                }
                holder?.getView<TextView>(R.id.tv_target_temp)?.text =
                    "$thermostatCount" + context.getString(R.string.device_list_device_sets)
                holder?.getView<TextView?>(R.id.tv_target_temp)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_text_normal
                    )
                )
            } else {
                // Thermostat rows never show the Wi-Fi icon and always use the set icon in the
                // target slot.
                ivWifiSignal?.visibility = View.GONE
                holder?.getView<ImageView>(R.id.iv_device_list_item_target_temp)
                    ?.setBackgroundResource(R.drawable.home_icon_set)
                // currentTemp is a string. Empty, the literal "null" and negative values all show
                // as --.-; otherwise the reading gets a ℃ suffix, e.g. "21.5" gives 21.5℃.
                if (!TextUtils.isEmpty((mEntity as ThermostatEntity).currentTemp) && "null" != (mEntity.currentTemp)) {
                    tvCurrentTemp?.text = if (mEntity.currentTemp.toFloat() < 0) {
                        "--.-"
                    } else {
                        mEntity.currentTemp + "℃"
                    }
                } else {
                    tvCurrentTemp?.text = "--.-"
                }
                var targetTemp = ""
                // For the product marked TH711 in parseDataMap, the target is shown with a bare
                // degree sign, since its value may be Fahrenheit. For other products a value below
                // 5 shows --℃, e.g. "4.5" gives --℃ while "20.0" gives 20.0℃, and an empty or
                // "null" value shows --.
                val mTargetTemp = getTargetTemp(mEntity, entity)
                if (entity.productId == "d0b2ff790f484d52ba32fb199c72136a") {
                    holder?.getView<TextView>(R.id.tv_target_temp)?.text = "$mTargetTemp°"
                } else if (!TextUtils.isEmpty(mTargetTemp) && "null" != mTargetTemp) {
                    if ((mTargetTemp.toFloat()) < 5) {
                        targetTemp = "--"
                    } else {
                        targetTemp = mTargetTemp
                    }
                    holder?.getView<TextView>(R.id.tv_target_temp)?.text = targetTemp + "℃"
                } else {
                    holder?.getView<TextView>(R.id.tv_target_temp)?.text = "--"
                }

                // The TH711 product maps workMode through its own heat, cool, auto, aux-heat and
                // off constants. Every other thermostat uses the auto, manual, holiday, party,
                // frost and bath constants. In both tables any unlisted value shows --.
                if (entity.productId == "d0b2ff790f484d52ba32fb199c72136a") {
                    when (mEntity.workMode) {
                        ThermostatEntity.HC_MODE_HEAT -> {
                            tvMode?.text = context.getString(R.string.th711_mode_heat)
                        }
                        ThermostatEntity.HC_MODE_COOL -> {
                            tvMode?.text = context.getString(R.string.th711_mode_cool)
                        }
                        ThermostatEntity.HC_MODE_AUTO -> {
                            tvMode?.text = context.getString(R.string.th711_mode_auto)
                        }
                        ThermostatEntity.HC_MODE_HEAT_AUX -> {
                            tvMode?.text = context.getString(R.string.th711_mode_heataux)
                        }
                        ThermostatEntity.HC_MODE_OFF -> {
                            tvMode?.text = context.getString(R.string.th711_mode_off)
                        }
                        else -> {
                            tvMode?.text = "--"
                        }
                    }
                } else {
                    when (mEntity.workMode) {
                        ThermostatEntity.MODE_AUTO -> {
                            tvMode?.text = context.getString(R.string.device_list_work_mode_auto)
                        }
                        ThermostatEntity.MODE_MANUAL -> {
                            tvMode?.text = context.getString(R.string.device_list_work_mode_manual)
                        }
                        ThermostatEntity.MODE_HOLIDAY -> {
                            tvMode?.text =
                                context.getString(R.string.device_list_work_mode_holiday)
                        }
                        ThermostatEntity.MODE_PARTY -> {
                            tvMode?.text = context.getString(R.string.device_list_work_mode_party)
                        }
                        ThermostatEntity.MODE_FROST -> {
                            tvMode?.text = context.getString(R.string.device_list_work_mode_frost)
                        }
                        ThermostatEntity.MODE_BATH -> {
                            tvMode?.text = context.getString(R.string.device_list_work_mode_dhw)
                        }
                        else -> {
                            tvMode?.text = "--"
                        }
                    }
                }

                // Online thermostats take the heating icon from getWarmStatus, use green mode text
                // and hide the cover. Offline ones force the heating-off icon, make the mode text
                // transparent and show the cover view.
                if (entity.isOnline) {
                    if (getWarmStatus(mEntity, entity)) {
                        holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                            ?.setBackgroundResource(R.drawable.home_icon_heating_on)
                    } else {
                        holder?.getView<ImageView>(R.id.iv_device_list_item_current_temp)
                            ?.setBackgroundResource(R.drawable.home_icon_heating_off)
                    }
                    holder?.getView<TextView?>(R.id.tv_mode)?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_text_green
                        )
                    )
                    containerView?.visibility = View.GONE
                } else {
                    holder?.getView<ImageView?>(R.id.iv_device_list_item_current_temp)
                        ?.setBackgroundResource(R.drawable.home_icon_heating_off)
                    holder?.getView<TextView?>(R.id.tv_mode)?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.transparency
                        )
                    )
                    containerView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Builds the row entity from the device's data points. Keys come from pointDataMap, and each
     * value is read through getDataPoint as a number and cut to Int before being matched. Keys not
     * listed in the when blocks are ignored, so the entity keeps its own defaults for them.
     */
    private fun parseDataMap(device: TBDevice): Any {
        // Virtual devices carry no data points, so a missing map reads as empty.
        val map = device.pointDataMap ?: emptyMap()
        if (device.deviceType == 0) {
            val mEntity = GatewayEntity()
            val it = map.keys.iterator()
            while (it.hasNext()) {
                val key = it.next()
                val value: Int = device.getDataPoint(key).asNumber.toInt()
                val valueString: String
                val dataType = device.getDataPoint(key).type
                if (dataType == DataTypeEnum.BYTE_ARRAY.value) {
                    valueString = device.getDataPoint(key).asString
                }
                when (key) {
                    GatewayParamId.PARAM_ID_BOILER_CTRL_TYPE -> {
                        mEntity.boilerType = value
                    }
                    GatewayParamId.PARAM_ID_SYS_WIFI_SIGNAL -> {
                        mEntity.wifiSignal = value
                    }
                    GatewayParamId.PARAM_ID_BOILER_RELAY_STATE -> {
                        // The gateway relay counts as on only when the value equals the
                        // PARAM_ID_BOILER_RELAY_STATE_ON constant.
                        mEntity.isBoilerIsOn = value == GatewayParamId.PARAM_ID_BOILER_RELAY_STATE_ON
                    }
                    GatewayParamId.PARAM_ID_BOILER_IS_OT_CONNECTED -> {
                        mEntity.isOtConnected = value == 1
                    }
                    GatewayParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS -> {
                        parseOtSlaveStatusForGateway(value, mEntity)
                    }
                }
            }
            return mEntity
        } else {
            val mEntity = ThermostatEntity()
            // The temperature unit is read before the loop because TH711 temperatures are
            // converted by parseTempWithUnit. Without this step, map key order could let a
            // temperature be parsed before isFahrenheit is set.
            map.keys.find {
                it == ThermostatParamId.PARAM_ID_TH_TEMP_UNIT
            }?.let {
                mEntity.isFahrenheit = device.getDataPoint(it).asNumber.toInt() == 1
            }
            val it = map.keys.iterator()
            while (it.hasNext()) {
                val key = it.next()
                val value: Int = device.getDataPoint(key).asNumber.toInt()
                val valueString: String
                val dataType = device.getDataPoint(key).type
                if (dataType == DataTypeEnum.BYTE_ARRAY.value) {
                    valueString = device.getDataPoint(key).asString
                }
                when (key) {
                    ThermostatParamId.PARAM_ID_TH_TEMP_UNIT -> {
                        mEntity.isFahrenheit = value == 1
                    }
                    ThermostatParamId.PARAM_ID_BOILER_CTRL_TYPE -> {
                        mEntity.boilerType = value
                    }
                    ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP -> {
                        if (device.productId == "d0b2ff790f484d52ba32fb199c72136a") { // TH711
                            mEntity.targetTemp = parseTempWithUnit(mEntity, value)
                        } else { // common thermostat
                            // Other thermostats report tenths of a degree, e.g. 215 becomes
                            // "21.5". The override and manual temperatures below use the same
                            // scale.
                            mEntity.targetTemp = (value / 10f).toString()
                        }
                    }
                    ThermostatParamId.PARAM_ID_TH_CUR_ROOM_TEMP -> {
                        if (device.productId == "d0b2ff790f484d52ba32fb199c72136a") { // TH711
                            mEntity.currentTemp = parseTempWithUnit(mEntity, value)
                        } else { // common thermostat
                            mEntity.currentTemp = (value / 10f).toString()
                        }
                    }
                    ThermostatParamId.PARAM_ID_TH_WORK_MODE -> {
                        mEntity.workMode = value
                    }
                    ThermostatParamId.PARAM_ID_BOILER_OT_SLAVE_STATUS -> {
                        parseOtSlaveStatusForThermostat(value, mEntity)
                    }
                    ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE -> {
                        mEntity.overrideEnable = value == 1
                    }
                    ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP -> {
                        mEntity.overrideTemp = (value / 10f).toString()
                    }
                    ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN -> {
                        mEntity.manualTemp = (value / 10f).toString()
                    }
                    ThermostatParamId.PARAM_ID_TH_RELAY_STATE -> {
                        // The thermostat relay counts as on only for the value 2; any other value
                        // reads as off.
                        mEntity.relayStatus = value == 2
                    }
                }
            }

            return mEntity
        }
    }

    /**
     * Fahrenheit values pass through unchanged, while Celsius values arrive in half-degree steps,
     * e.g. 43 becomes "21.5".
     */
    private fun parseTempWithUnit(mEntity: ThermostatEntity, value: Int): String {
        return if (mEntity.isFahrenheit) {
            value.toString()
        } else {
            (value / 2f).toString()
        }
    }

    /**
     * OtherUtils.str2ByteArr turns the status int into an array of characters, and this code needs
     * at least four entries. Index 1 sets the warm flag, index 2 the DHW flag and index 3 the
     * flame flag, each true only when the character is '1'.
     */
    private fun parseOtSlaveStatusForGateway(value: Int, entity: GatewayEntity) {
        val byte = OtherUtils.str2ByteArr(value)
        val statusByte1 = byte[0]
        val statusByte2 = byte[1]
        val statusByte3 = byte[2]
        val statusByte4 = byte[3]
        entity.isWarmStatus = statusByte2 == '1'
        entity.setDHWStatus(statusByte3 == '1') // DHW
        entity.isFireStatus = statusByte4 == '1' // Flame
    }

    /**
     * Thermostats keep only index 3, the flame flag, which getWarmStatus reads for OT boilers.
     */
    private fun parseOtSlaveStatusForThermostat(value: Int, entity: ThermostatEntity) {
        entity.flameStatus = OtherUtils.str2ByteArr(value)[3] == '1'
    }

    /**
     * OT thermostats count as heating when the flame flag is set; all others count as heating when
     * the relay state is on.
     */
    private fun getWarmStatus(entity: ThermostatEntity, mDevice: TBDevice): Boolean {
        return if (entity.isOT) {
            entity.flameStatus
        } else {
            entity.relayStatus
        }
    }

    /**
     * The first matching branch wins. The TH711 product always uses targetTemp, and the second
     * listed product always uses manualTemp. After that comes an active override, then manual
     * mode, and otherwise targetTemp. For example, a common thermostat in auto mode with override
     * enabled shows overrideTemp.
     */
    private fun getTargetTemp(entity: ThermostatEntity, device: TBDevice): String {
        return when {
            device.productId == "d0b2ff790f484d52ba32fb199c72136a" -> {
                entity.targetTemp
            }
            device.productId == "3454cd3766a64364a02b2f0d9e23d72c" -> {
                entity.manualTemp
            }
            isOverride(entity) -> {
                entity.overrideTemp
            }
            isManual(entity, device) -> {
                entity.manualTemp
            }
            else -> {
                entity.targetTemp
            }
        }
    }

    /**
     * Manual mode selects manualTemp except for the two listed product ids, which fall through to
     * targetTemp.
     */
    private fun isManual(entity: ThermostatEntity, device: TBDevice): Boolean {
        return entity.workMode == ThermostatEntity.MODE_MANUAL && device.productId != "fbce1e847e1d4e02b200853173aa948b" && device.productId != "1a1b7b56f010418486a09693c57bfae9"
    }

    /**
     * An override only counts in auto mode; in any other mode overrideEnable has no effect on the
     * shown target.
     */
    private fun isOverride(entity: ThermostatEntity): Boolean {
        return entity.workMode == ThermostatEntity.MODE_AUTO && entity.overrideEnable
    }

}
