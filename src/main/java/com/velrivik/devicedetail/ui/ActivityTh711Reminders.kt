/*
 * Lets the user pick reminder intervals for a thermostat's humidifier pad, dehumidifier filter and
 * ventilator filter. Each row opens the same reminder dialog through showAdjustRemindDialog with a
 * type code of 0, 1 or 2. That code picks both the option list and the entity field used as the
 * starting position. On confirm, the picked index rather than its label is written to the matching
 * parameter through Th711RemindVM, and a loading overlay shows for two seconds. mEntity is
 * refreshed from the view model's LiveData, so reopening a dialog starts from the latest stored
 * value.
 */
package com.velrivik.devicedetail.ui

import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.dialog.EntityDialogReminder
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.Th711RemindVM

class ActivityTh711Reminders : BaseActivity<Th711RemindVM>() {
    private lateinit var mDeviceId: String

    private lateinit var mEntity: ThermostatEntity

    /**
     * These are labels only, because the device receives the index: in this array choosing "12"
     * sends 2 and "OFF" sends 0.
     */
    var arrHumidifierPad: Array<String> = arrayOf("OFF", "6", "12")
    /**
     * Here index and label agree, so choosing "5" sends 5.
     */
    var arrDeHumidifierFilter: Array<String> = arrayOf("OFF", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")
    /**
     * Choosing "9" here sends 3.
     */
    var arrVentilatorFilter: Array<String> = arrayOf("OFF", "3", "6", "9", "12")

    override fun getCenterLayoutId(): Int = R.layout.activity_th711_reminders

    override fun initData() {
        // Requires a ThermostatEntity under "entity", because the non-null cast throws when it is
        // absent.
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        vm.init(this, mDeviceId, mEntity)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.th711_reminders))

        findViewById<TextView>(R.id.v_tv_reminders_humidifier_pad).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_reminders_dehumidifier_filter).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_ventilator_filter).setOnClickListener(this)
    }

    override fun initLiveData() {
        // Keeping mEntity current matters because each dialog reads its starting position from it
        // when it opens.
        vm.mEntityLiveData.observe(this) {
            it?.let {
                mEntity = it
            }
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            // humidifier pad
            R.id.v_tv_reminders_humidifier_pad -> {
                showAdjustRemindDialog(0)
            }
            // dehumidifier filter
            R.id.v_tv_reminders_dehumidifier_filter -> {
                showAdjustRemindDialog(1)
            }
            // Ventilator filter
            R.id.v_tv_ventilator_filter -> {
                showAdjustRemindDialog(2)
            }
        }
    }

    /**
     * type must be 0, 1 or 2. Any other value leaves dataList and position unset here, and on
     * confirm it sends nothing but still shows the overlay.
     */
    private fun showAdjustRemindDialog(type: Int) {
        val reminder = EntityDialogReminder().apply {
            when (type) {
                0 -> {
                    dataList = arrHumidifierPad.toCollection(ArrayList())
                    position = mEntity.humSet
                }
                1 -> {
                    dataList = arrDeHumidifierFilter.toCollection(ArrayList())
                    position = mEntity.deHumSet
                }
                2 -> {
                    dataList = arrVentilatorFilter.toCollection(ArrayList())
                    position = mEntity.vfSet
                }
            }
        }
        reminder.rightClick = object : EntityDialogReminder.OnConfirmClickListener {
            // position is the index into the list shown in the dialog, and it goes to the device
            // as-is.
            override fun onConfirm(position: Int) {
                DialogUtil.dismissDialog()
                when (type) {
                    0 -> vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_HUM_SET, position)
                    1 -> vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_DEHUM_SET, position)
                    2 -> vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_VF_SET, position)
                }

                // The overlay is cleared after a fixed 2000 ms rather than when the device
                // replies.
                showLoading()
                mHandler.postDelayed({ dismissLoading() }, 2000)
            }
        }
        DialogUtil.showAdjustRemindDialog(this, reminder)
    }

}
