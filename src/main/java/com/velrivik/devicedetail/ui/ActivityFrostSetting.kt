/*
 * Lets the user choose a frost-protection temperature from 5.0 to 15.0 in half-degree steps on two
 * wheels, whole degrees on the left and tenths on the right, and sends it to the thermostat.
 * initWheelData turns the entity's stored frostTemp into wheel positions in indexArray. The wheel
 * listeners record the pending choice in newIndexArray and swap dataArray so that 15 can pair only
 * with .0. Saving sends a data point only when the two index arrays differ.
 */
package com.velrivik.devicedetail.ui

import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Thermostat623VM

class ActivityFrostSetting: BaseActivity<Thermostat623VM>(){

    private lateinit var mEntity: ThermostatEntity
    private lateinit var mDeviceId: String
    private lateinit var mProductId: String

    /**
     * Wheel contents for any degree below 15: index 0 holds the whole degrees 5 to 15 and index 1
     * holds the tenths 0 and 5. Each list starts as a mutable copy of an empty list.
     */
    var defaultData = listOf<String>().let {
        arrayOf(
            it.toMutableList().apply {
                add("5")
                add("6")
                add("7")
                add("8")
                add("9")
                add("10")
                add("11")
                add("12")
                add("13")
                add("14")
                add("15")
            },
            it.toMutableList().apply {
                add("0")
                add("5")
            })
    }
    // At the highest whole degree only ".0" may be chosen
    var lastIndexData = listOf<String>().let {
        arrayOf(
            it.toMutableList().apply {
                add("5")
                add("6")
                add("7")
                add("8")
                add("9")
                add("10")
                add("11")
                add("12")
                add("13")
                add("14")
                add("15")
            },
            it.toMutableList().apply {
                add("0")
            })
    }


    /**
     * Points at defaultData or lastIndexData itself. Both share the same left-wheel entries, so a
     * left index names the same degree in either one.
     */
    var dataArray = defaultData
    /**
     * Wheel positions of the value loaded from the entity; the default (2, 0) reads as 7.0.
     */
    var indexArray: Array<Int> = arrayOf(2,0)
    /**
     * Positions currently chosen on the wheels; onClick sends only if these differ from
     * indexArray.
     */
    var newIndexArray = arrayOf(2, 0)


    override fun getCenterLayoutId(): Int = R.layout.activity_frost_setting

    override fun initData() {
        // The non-null cast fails unless the intent carries a ThermostatEntity under "entity";
        // missing ids fall back to empty strings.
        mEntity = intent?.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent?.extras?.getString("deviceId")?:""
        mProductId = intent?.extras?.getString("productId") ?:""

        vm.init(this, mDeviceId, mEntity)
        initWheelData()
    }

    private fun initWheelData(){
        if (!TextUtils.isEmpty(mEntity.frostTemp)){
            // Works in tenths: "7.5" gives 75, so the left text is "7" and the right is "5". A
            // degree outside 5 to 15 keeps the default left index.
            val leftValue = ((mEntity.frostTemp.toFloat()*10).toInt() / 10).toString()
            val rightValue = ((mEntity.frostTemp.toFloat()*10).toInt() % 10).toString()
            val leftIndex = dataArray[0].indexOf(leftValue)
            if (leftIndex >= 0){
                indexArray[0] = leftIndex
            }
            // Any tenth other than 5 maps to .0, so "7.3" is shown as 7.0.
            indexArray[1] = if (rightValue == "5") 1 else 0
        }

        // A loaded 15 limits the right wheel to .0 before the lists are bound.
        if (indexArray[0] == dataArray[0].lastIndex) dataArray = lastIndexData

        newIndexArray[0] = indexArray[0]
        newIndexArray[1] = indexArray[1]

        findViewById<WheelPicker>(R.id.wl_frost_temp_left).data = dataArray[0]
        findViewById<WheelPicker>(R.id.wl_frost_temp_right).data = dataArray[1]
        findViewById<WheelPicker>(R.id.wl_frost_temp_left).setSelectedItemPosition(indexArray[0])
        findViewById<WheelPicker>(R.id.wl_frost_temp_right).setSelectedItemPosition(indexArray[1])
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.thermostat_antifreeze_set))

    }

    override fun initLiveData() {
        findViewById<WheelPicker>(R.id.wl_frost_temp_left).setOnItemSelectedListener { picker, data, position ->
            if (position == dataArray[0].lastIndex) {
                dataArray = lastIndexData
                newIndexArray[1] = 0

            } else dataArray = defaultData

            findViewById<WheelPicker>(R.id.wl_frost_temp_left).data = dataArray[0]
            findViewById<WheelPicker>(R.id.wl_frost_temp_right).data = dataArray[1]
            newIndexArray[0] = position
        }

        findViewById<WheelPicker>(R.id.wl_frost_temp_right).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                newIndexArray[1] = position
            }
        })

        findViewById<Button>(R.id.btn_frost_temp_save).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_frost_temp_save){
            if (newIndexArray[0] != indexArray[0] || newIndexArray[1] != indexArray[1]) {
                showLoading()
                // Temperature is sent in tenths of a degree
                val frostTemp = (dataArray[0][newIndexArray[0]] + dataArray[1][newIndexArray[1]]).toInt()
                // One specific product id selects the anti-froze parameter; every other product
                // uses the power-off frost parameter.
                vm.sendDataPoint(
                    if (mProductId == "1a1b7b56f010418486a09693c57bfae9") ThermostatParamId.PARAM_ID_TH_ANTI_FROZE_TEMP
                    else ThermostatParamId.PARAM_ID_TH_POWEROFF_FROZE_TEMP,
                    frostTemp
                )
                // The screen closes after a fixed 2000 ms, because this method does not wait for
                // any reply to the send.
                mHandler.postDelayed({
                    dismissLoading()
                    finish()
                }, 2000)
            }
        }
    }
}
