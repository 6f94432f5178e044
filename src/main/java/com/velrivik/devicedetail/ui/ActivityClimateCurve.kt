/*
 * Lets the user pick a thermostat climate curve from a fixed wheel of values, 0 to 30 in steps of
 * 5, and send it to the device. initData stores the intent's entity and device id, calls vm.init,
 * and then positions the wheel on the entity's current curve. Selecting on the wheel only updates
 * newIndex, and the save button compares it with the starting index.
 */
package com.velrivik.devicedetail.ui

import android.view.View
import com.velrivik.base.BaseActivity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Thermostat623VM
import kotlinx.android.synthetic.main.activity_climate_curve.*

class ActivityClimateCurve : BaseActivity<Thermostat623VM>() {

    private lateinit var mEntity : ThermostatEntity
    private lateinit var mDeviceId:String

    var data = listOf("0","5","10","15","20","25","30")
    var index =0 // default 0
    var newIndex =0

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_climate_curve
    }

    override fun initData() {
        (intent.extras?.getSerializable("entity")?:throw NullPointerException("null cannot be cast to non-null type com.velrivik.devicedetail.entity.ThermostatEntity")).apply {
            mEntity = this as ThermostatEntity
        }
        mDeviceId = intent.extras?.getString("deviceId")?:""
        vm.init(this,mDeviceId, mEntity)

        initWheelData()
    }

    private fun initWheelData() {
        val curve= mEntity.getClimateCurve()
        // A curve value that is not in the list leaves index at 0, so the wheel starts on "0".
        val idx = data.indexOf(curve.toString())
        if(idx>=0)
            index = idx

        newIndex = index

        wl_climate_curve.setData(data)
        wl_climate_curve.setSelectedItemPosition(index)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.thermostat_climate_curve))
    }

    override fun initLiveData() {
        wl_climate_curve.setOnItemSelectedListener { picker, _, position ->
            wl_climate_curve.setData(data)
            newIndex=position
        }
        btn_climate_curve_save.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if(v.id == R.id.btn_climate_curve_save){
            // Saving an unchanged value does nothing and the screen stays open. Otherwise the
            // curve is sent as an integer, so position 3 sends 15, and the screen closes 2000 ms
            // later.
            if (newIndex != index){
                showLoading()
                val  attr = data[newIndex].toInt()
                vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_CLIMATE_CURVE, attr)

                mHandler.postDelayed({
                    dismissLoading()
                    finish()
                },2000)
            }
        }
    }
}
