/*
 * Shows a thermostat's extra settings and turns taps into device commands or navigation. The
 * device id and a ThermostatEntity arrive as intent extras and are handed to Th711MoreVM, whose
 * LiveData keeps mEntity current so each dialog opens with the latest values. The sensor wheel and
 * the humidity dialog send parameter writes through the view model, then show a loading overlay
 * that closes after a fixed two seconds rather than on a reply. The reminder and device-info rows
 * forward the same entity and id to the next screen. mWheelDialog is created in initData and gets
 * its listener in initLiveData, so initData must run first.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.dialog.DialogWheelView
import com.velrivik.base.view.dialog.EntityDialogHumidity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Th711MoreVM
import com.velrivik.lib.itv.TBAttribute

class ActivityTh711More : BaseActivity<Th711MoreVM>() {

    private lateinit var mDeviceId: String

    private lateinit var mEntity: ThermostatEntity

    private lateinit var mWheelDialog: DialogWheelView

    private var sensorIndex = 0
    /**
     * Entry order matters: the wheel's left position is sent unchanged as the sensor-type value,
     * so picking the second entry sends 1.
     */
    private val sensorList = ArrayList<String>(listOf("Local Sensor", "S1 Sensor", "S2 Sensor"))


    override fun getCenterLayoutId(): Int = R.layout.activity_th711_more

    override fun initData() {
        // The caller must put a ThermostatEntity under "entity" because the non-null cast throws
        // when it is absent, while a missing deviceId falls back to an empty string.
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        vm.init(this, mDeviceId, mEntity)

        mWheelDialog = DialogWheelView(this)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.th711_more))

        findViewById<TextView>(R.id.v_tv_more_temp_sensor).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_more_humidity).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_more_reminders).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_more_info).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_more_wifi).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.mEntityLiveData.observe(this) {
            it?.let {
                mEntity = it
            }
        }
        mWheelDialog.listener = object : DialogWheelView.OnItemSelectedListener {
            override fun onCallback(leftPosition: Int, rightPosition: Int) {
                // Only the left column is used, and rightPosition is ignored.
                vm.sendDataPoint(ThermostatParamId.PARAM_ID_SENSOR_TYPE, leftPosition)
                showLoading()
                // The overlay is cleared after 2000 ms whether or not the device answers, and
                // mEntity changes only when the view model's LiveData emits.
                mHandler.postDelayed({ dismissLoading() }, 2000)
            }
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)

        // Built on every click but passed on only by the reminder and device-info rows.
        val bundle = Bundle()
        bundle.putSerializable("entity", mEntity)
        bundle.putString("deviceId", mDeviceId)
        when (v.id) {
            // Temperature sensor
            R.id.v_tv_more_temp_sensor -> {
                mWheelDialog.show(mEntity.sensorType, sensorList, 0, null)


            }
            // Humidity
            R.id.v_tv_more_humidity -> {
                val humidity = EntityDialogHumidity().apply {
                    humidity = mEntity.targetHum
                    isHumidification = mEntity.humEnable
                    isDehumidification = mEntity.deHumEnable
                }
                humidity.rightClick = object : EntityDialogHumidity.OnConfirmClickListener {
                    override fun onConfirm(
                        isHumidi: Boolean?, isDehumidi: Boolean?, integer: Int?
                    ) {
                        DialogUtil.dismissDialog()
                        val attributes = ArrayList<TBAttribute>()
                        // Null flags from the dialog become 0 and a null target becomes 5, so
                        // confirming with isHumidi true, isDehumidi null and integer null sends 1,
                        // 0 and 5, all three in one sendDataPoints call.
                        val attr1 = vm.getAttribute(ThermostatParamId.PARAM_ID_TH_HUM_ENABLE, if (isHumidi == true) 1 else 0)
                        val attr2 = vm.getAttribute(ThermostatParamId.PARAM_ID_TH_DEHUM_ENABLE, if (isDehumidi == true) 1 else 0)
                        val attr3 = vm.getAttribute(ThermostatParamId.PARAM_ID_TH_TRG_HUM, integer ?: 5)
                        attributes.add(attr1)
                        attributes.add(attr2)
                        attributes.add(attr3)
                        vm.sendDataPoints(attributes)

                        showLoading()
                        mHandler.postDelayed({ dismissLoading() }, 2000)
                    }
                }
                DialogUtil.showAdjustHumidityDialog(this, humidity)

            }
            // Reminder
            R.id.v_tv_more_reminders -> {

                val intent = Intent(this, ActivityTh711Reminders::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Device information
            R.id.v_tv_more_info -> {

                val intent = Intent(this, ActivityThermostatDeviceInfo::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

        }

    }

    /**
     * Dismissing a still-visible wheel here keeps the dialog from outliving the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mWheelDialog.isShowing) {
            mWheelDialog.dismiss()
        }
    }
}
