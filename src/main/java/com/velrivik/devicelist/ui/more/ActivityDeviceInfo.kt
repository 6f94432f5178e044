/*
 * Shows a device's model, MAC address and serial number, and derives heat load, cooling support,
 * panel material and electric power from the dash-separated model string. The device is looked up
 * once by the "deviceId" intent extra in initData. All text is written straight into views of
 * activity_device_info. If the lookup finds nothing, or the device has no model, no field is
 * filled in and the layout keeps its defaults.
 */
package com.velrivik.devicelist.ui.more

import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.devicelist.vm.more.DeviceInfoVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.interfaces.TSmartApi

class ActivityDeviceInfo : BaseActivity<DeviceInfoVM>() {

    private lateinit var mDeviceId: String
    private var mTBDevice: TBDevice? = null

    override fun initData() {
        // A missing extra becomes an empty id, so the lookup below simply finds no device rather
        // than failing.
        mDeviceId = intent.getStringExtra("deviceId") ?: ""
        // TSmartDevice() can return null, and so can the lookup; either way mTBDevice stays null
        // and nothing is shown.
        mTBDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(mDeviceId)
        val deviceModel = mTBDevice?.model
        if (deviceModel != null) {
            parseDeviceModel(deviceModel)
        }
    }

    // The model is split on "-": the first part ends with the heat load, the second holds
    // the cooling/material flags and the third is the electric power.
    private fun parseDeviceModel(deviceModel: String) {
        findViewById<TextView>(R.id.tv_device_info_model).text = deviceModel
        // Empty or missing MAC and serial values are shown as "--".
        findViewById<TextView>(R.id.tv_device_info_mac).text =
            if (mTBDevice?.extAddr.isNullOrEmpty()) "--" else mTBDevice?.extAddr
        findViewById<TextView>(R.id.tv_device_info_sn).text =
            if (mTBDevice?.sn.isNullOrEmpty()) "--" else mTBDevice?.sn
        // A model without "-" fills only the model, MAC and serial rows; the derived rows keep
        // whatever the layout holds.
        if (!deviceModel.contains("-")) {
            return
        }
        val modelArray = deviceModel.split("-")
        if (modelArray.isNotEmpty()) {
            // takeLast(2) keeps the last two characters, or the whole part if it is shorter; for
            // "ABC24-LG-1500" this gives "24KW".
            findViewById<TextView>(R.id.tv_device_info_heat_load).text =
                modelArray[0].takeLast(2) + "KW"
        }
        if (modelArray.size > 1) {
            findViewById<TextView>(R.id.tv_device_info_cool).text =
                getString(if (modelArray[1].contains("L")) R.string.device_info_enable else R.string.device_info_disable)
            // "G" is checked before "P", so a flag part containing both, such as "GP", shows
            // glass.
            when {
                modelArray[1].contains("G") -> {
                    findViewById<TextView>(R.id.tv_device_info_material).text = getString(R.string.device_info_material_glass)
                }
                modelArray[1].contains("P") -> {
                    findViewById<TextView>(R.id.tv_device_info_material).text = getString(R.string.device_info_material_spray)
                }
                else -> {
                    findViewById<TextView>(R.id.tv_device_info_material).text = "--"
                }
            }
        }
        if (modelArray.size > 2) {
            // For "ABC24-LG-1500" this shows "1500W"; any parts after the third are ignored.
            findViewById<TextView>(R.id.tv_device_info_elect_power).text = modelArray[2] + "W"
        }
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.device_info_title)
    }

    override fun initLiveData() {

    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_device_info
    }

}
