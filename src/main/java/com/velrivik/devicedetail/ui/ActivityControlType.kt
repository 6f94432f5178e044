/*
 * Lets the user choose one of five control types, 0 to 4, with a radio group and send the choice
 * to the thermostat. initData reads the entity's current type into index and newIndex and checks
 * the matching button. The checked-change listener keeps newIndex in step with the selection. Save
 * sends newIndex only when it differs from index, then closes the screen 2000 ms later.
 */
package com.velrivik.devicedetail.ui

import android.view.View
import com.velrivik.base.BaseActivity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Thermostat623VM
import kotlinx.android.synthetic.main.activity_control_type.*

class ActivityControlType : BaseActivity<Thermostat623VM>() {

    private lateinit var mEntity : ThermostatEntity
    private lateinit var mDeviceId:String

    private var index = 0 // default 0
    private var newIndex = 0

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_control_type
    }


    override fun initData() {
        (intent.extras?.getSerializable("entity")?:throw NullPointerException("null cannot be cast to non-null type com.velrivik.devicedetail.entity.ThermostatEntity")).apply {
            mEntity = this as ThermostatEntity
        }

        mDeviceId = intent.extras?.getString("deviceId")?:""
        vm.init(this,mDeviceId, mEntity)
        index = mEntity.chCalculateType
        newIndex = index

        v_radio_group.check(getId(index))

    }

    // Maps a type number to its radio button id; any value outside 0-4 shows the first button.
    fun getId(index:Int):Int{
        val rId = when(index){
            0->R.id.v_rb_0
            1->R.id.v_rb_1
            2->R.id.v_rb_2
            3->R.id.v_rb_3
            4->R.id.v_rb_4
            else -> R.id.v_rb_0
        }
        return rId
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.thermostat_controling_type))
    }

    override fun initLiveData() {
        v_radio_group.setOnCheckedChangeListener{ group, checkedId ->
            newIndex = when(checkedId){
                R.id.v_rb_0 -> 0
                R.id.v_rb_1 -> 1
                R.id.v_rb_2 -> 2
                R.id.v_rb_3 -> 3
                R.id.v_rb_4 -> 4
                else -> 0
            }
        }
        btn_control_type_save.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if(v.id == R.id.btn_control_type_save){
            // The comparison is against the type read at start, so reselecting the original button
            // sends nothing.
            if (newIndex != index){
                showLoading()
                val  attr = newIndex
                vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_CH_CALCULATE,attr)

                mHandler.postDelayed({
                    dismissLoading()
                    finish()
                },2000)
            }
        }
    }
}
