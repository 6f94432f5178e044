/*
 * Shows the start and end of a thermostat's holiday period and lets the user either edit it or
 * delete it. Registering with EventBus in initData delivers a sticky FamilyEvent, and
 * onFamilyChange then reads the "entity" and "deviceId" extras, initialises the view model and
 * calls updateUi. updateUi either hands off to ActivityHolidayMode when the device is already in
 * holiday mode, or fills in the start and end labels. MQTT entity updates copy three fields into
 * vm.mEntity and run updateUi again. Deleting sends holidayData with its leading day count set to
 * "00" and then closes the screen.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.TimeUtils
import com.velrivik.devicedetail.vm.Thermostat623VM

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 修改假日模式页面
 */
class ActivityModifyHolidayMode : BaseActivity<Thermostat623VM>() {

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_modify_holiday_mode
    }

    override fun initData() {
        // Registering here also delivers any FamilyEvent that was posted earlier, because
        // onFamilyChange is sticky. That delivery is where the screen actually loads its data;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        mTitleBar.tv_right2?.setOnClickListener(this)
        mTitleBar.setTitleText(getString(R.string.thermostat_holiday))
        findViewById<Button>(R.id.v_btn_edit_holiday_mode_edit).setOnClickListener(this)
        findViewById<Button>(R.id.v_btn_edit_holiday_mode_delete).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.mDeviceDetailInfo.observe(this) {
            it?.pointDataMap
        }
    }

    /**
     * 更新页面数据
     */
    private fun updateUi(entity: ThermostatEntity) {
        // 假日模式
        if (entity.workMode == ThermostatEntity.MODE_HOLIDAY) {
            //如果当前为假日模式则，跳进假日模式
            startHolidayModeActivity()
        } else {
            // The holiday-mode branch leaves this screen, because startHolidayModeActivity calls
            // finish. The labels are therefore only filled while the device is not in holiday
            // mode.
            updateHolidayTime(entity)
        }
    }

    /**
     * 进入假日模式
     */
    private fun startHolidayModeActivity() {
        // The view model's current entity and device id are passed under the same "entity" and
        // "deviceId" keys that onFamilyChange reads. Calling finish afterwards keeps this screen
        // off the back stack.
        val bundle = Bundle()
        val intent = Intent(this@ActivityModifyHolidayMode, ActivityHolidayMode::class.java)
        bundle.putSerializable("entity", vm.mEntity)
        bundle.putString("deviceId", vm.mTBDevice?.deviceId)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * 更新假期模式时间
     */
    private fun updateHolidayTime(entity: ThermostatEntity) {
        //根据holidayData获取到开始时间和结束时间
        if (!TextUtils.isEmpty(entity.holidayData)) {
            // Start and end are both derived from holidayData together with the entity's time
            // zone. When holidayData is empty, the labels keep whatever text the layout gives
            // them.
            val startDateTime = TimeUtils.getStartTime(entity.timeZone, entity.holidayData)
            val startDateTimeStr = TimeUtils.getHourTimeStr(startDateTime, this@ActivityModifyHolidayMode)
            val endDateTime = TimeUtils.getEndTime(entity.timeZone, entity.holidayData)
            val endDateTimeStr = TimeUtils.getHourTimeStr(endDateTime, this@ActivityModifyHolidayMode)
            // Each label reads as "<localised start/end word>:<time string>".
            findViewById<TextView>(R.id.v_tv_edit_holiday_mod_start_time).text =
                getString(R.string.thermostat_start) + ":" + startDateTimeStr
            findViewById<TextView>(R.id.v_tv_edit_holiday_mod_end_time).text =
                getString(R.string.thermostat_end) + ":" + endDateTimeStr
        }
    }

    /**
     * 假日模式是否结束
     */
    private fun isHolidayFinish(entity: ThermostatEntity) {
        if (!TextUtils.isEmpty(entity.holidayData)) {
            //当前假期天数
            val dateNum = entity.holidayData.substring(0, 2)
            dateNum == "00"
            finish()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val bundle = Bundle()
        bundle.putSerializable("entity", vm.mEntity)
        bundle.putString("deviceId", vm.mTBDevice?.deviceId)
        // Only the edit and delete buttons have branches here; any other click goes only to
        // super.onClick.
        when (v.id) {
            // 设置假日模式
            R.id.v_btn_edit_holiday_mode_edit -> {
                startHolidaySettingActivity()
            }
            // 删除假日模式
            R.id.v_btn_edit_holiday_mode_delete -> {
                showConfirmDeleteDialog()
            }
        }
    }

    /**
     * 添加假日模式
     */
    private fun startHolidaySettingActivity() {
        // The extras match startHolidayModeActivity, and this screen is replaced by the settings
        // screen rather than stacked under it.
        val bundle = Bundle()
        bundle.putSerializable("entity", vm.mEntity)
        bundle.putString("deviceId", vm.mTBDevice?.deviceId)
        val intent = Intent(this@ActivityModifyHolidayMode, ActivityHolidaySetting::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * 显示删除假日模式弹框
     */
    private fun showConfirmDeleteDialog() {

        // Cancel only dismisses the dialog. Confirm checks vm.mEntity.isOnline before sending
        // anything.
        val dialogEntity = DialogCommonEntity().apply {
            title = getString(R.string.thermostat_confirm_delect_holiday)
            msg = ""
            msgGravity = Gravity.CENTER
            leftBtnText = getString(R.string.common_string_cancel)
            rightTextColorRes = R.color.color_text_garnet
            rightBtnText = getString(R.string.common_text_confirm)
            leftClick = View.OnClickListener { DialogUtil.dismissDialog() }
            rightClick = View.OnClickListener {
                // When the device is offline, a toast is shown and the handler returns early.
                // Nothing is sent and the screen stays open.
                if (!vm.mEntity.isOnline) {
                    playToast(getString(R.string.thermostat_current_device_offline))
                    return@OnClickListener
                }
                // The screen closes as soon as the send call returns; no device reply is awaited
                // here.
                finishHolidayMode()
                finish()
            }
        }
        DialogUtil.showCommonTipDialog(this, dialogEntity)
    }

    /**
     * 关闭假日模式
     */
    private fun finishHolidayMode() {
        // Only the first two characters, the day count, are replaced; for example "05XXXX" is sent
        // as "00XXXX". An empty holidayData sends just "00". A non-empty value is assumed to have
        // at least two characters.
        var holidayData = ""
        if (!TextUtils.isEmpty(vm.mEntity.holidayData)) {
            //去掉holidayData前两位的天数，其余部分保持不变
            holidayData = vm.mEntity.holidayData.substring(2, vm.mEntity.holidayData.length)
        }
        //天数置为00
        vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_HOLIDAY, "00$holidayData")
    }

    /**
     * Runs on the main thread. It works as the screen's real initialisation, reading the launch
     * extras; a missing deviceId falls back to "".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        val thermostatEntity =
            intent.extras?.getSerializable("entity") as ThermostatEntity
        val deviceId = intent.extras?.getString("deviceId") ?: ""
        event.getFamilyEntity()
        // The view model is initialised before updateUi, because updateUi may call
        // startHolidayModeActivity, which reads vm.mEntity and vm.mTBDevice.
        vm.init(this, deviceId, thermostatEntity)
        updateUi(thermostatEntity)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMqttUpdateEvent(event: XgEvent) {
        // Events with any other action are ignored. For this action, objArg is cast to
        // ThermostatEntity.
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE") {
            val thermostatEntity = event.objArg as ThermostatEntity
            // Only workMode, timeZone and holidayData are copied, and all other fields of
            // vm.mEntity keep their earlier values. finishHolidayMode and the extras passed on
            // therefore see the updated holiday data.
            vm.mEntity.workMode = thermostatEntity.workMode
            vm.mEntity.timeZone = thermostatEntity.timeZone
            vm.mEntity.holidayData = thermostatEntity.holidayData
            updateUi(thermostatEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregistration matches the register call in initData, so events stop reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this)
    }
}
