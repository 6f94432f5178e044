/*
 * Shows a thermostat's holiday mode: the frost-protection temperature and the holiday start and
 * end times, greyed out while the device is offline or its status is still loading. The screen
 * starts when a sticky FamilyEvent arrives after EventBus registration, which calls vm.init with
 * the intent's "entity" and "deviceId" extras. Entity updates come from the view model's LiveData
 * and from MQTT XgEvents, and both go through updateUi. Once the device leaves holiday mode, the
 * activity finishes itself. Ending holiday mode sends a data point, broadcasts a finish event and
 * sets a flag, and that flag changes what back navigation closes.
 */
package com.velrivik.devicedetail.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.ActivityUtil
import com.velrivik.devicedetail.utils.TimeUtils
import com.velrivik.devicedetail.vm.Thermostat623VM
import kotlinx.android.synthetic.main.activity_holiday_mode.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 假日模式
 */
class ActivityHolidayMode : BaseActivity<Thermostat623VM>() {

    private var mDeviceId: String? = null
    /**
     * Set only by postFinishHolidayEvent. onBackPressed reads it to decide whether to also close
     * the device detail screen.
     */
    private var mIsFinishHolidayMode = false
    /**
     * Assigned only by onMqttUpdateEvent, so reading it before the first MQTT update would throw.
     */
    private lateinit var mEntity: ThermostatEntity

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_holiday_mode
    }

    override fun initData() {
        // Registering here also delivers any sticky FamilyEvent, which starts vm.init. onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        mTitleBar.tv_right2?.setOnClickListener(this)
        mTitleBar.setTitleText(getString(R.string.thermostat_holiday))
        v_btn_holiday_mode_finish.setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.mDeviceDetailInfo.observe(this) {
            it?.pointDataMap
        }
        vm.mEntityLiveData.observe(this) {
            it?.updateUi()
        }
    }

    private fun ThermostatEntity.updateUi() {
        // In any other work mode the screen closes, so a device update confirming the holiday
        // ended dismisses it.
        if (workMode == ThermostatEntity.MODE_HOLIDAY) {
            updateTitleBar(this)
            updateBg(this)
            updateHolidayTime(this)
        } else {
            finish()
        }
    }

    private fun updateBg(entity: ThermostatEntity) {
        // While an HTTP request is pending, the views are shown as offline whatever the entity
        // says. Online state here comes from vm.mEntity, not the entity passed in.
        val isOnline = if (!vm.mHttpRequest) {
            vm.mEntity.isOnline
        } else {
            false
        }
        var temp = "--"
        var tempDecimal = "--"
        if (!TextUtils.isEmpty(entity.frostTemp)) {
            // The value is scaled by ten and truncated, so only one decimal is kept. For example,
            // "12.34" becomes 123, which shows as 12 and .3.
            temp = "${(entity.frostTemp.toFloat() * 10).toInt() / 10}"
            tempDecimal = "${(entity.frostTemp.toFloat() * 10).toInt() % 10}"
        }
        v_tv_holiday_mode_standby_integer.text = temp
        v_tv_holiday_mod_standby_decimal.text = ".$tempDecimal"
        v_iv_holiday_mode_bg.isEnabled = isOnline
        v_iv_holiday_mode_standby_icon.isEnabled = isOnline
        v_tv_holiday_mode_standby_integer.isEnabled = isOnline
        v_tv_holiday_mod_standby_decimal.isEnabled = isOnline
        v_tv_holiday_mod_standby_unit.isEnabled = isOnline
    }

    private fun updateHolidayTime(entity: ThermostatEntity) {
        val isOnline = if (!vm.mHttpRequest) {
            entity.isOnline
        } else {
            false
        }
        // With empty holidayData the earlier time texts stay, and only their enabled state is
        // refreshed.
        if (!TextUtils.isEmpty(entity.holidayData)) {
            val startTime =
                TimeUtils.getHourTimeStr(TimeUtils.getStartTime(entity.timeZone, entity.holidayData), this@ActivityHolidayMode)
            val endTime =
                TimeUtils.getHourTimeStr(TimeUtils.getEndTime(entity.timeZone, entity.holidayData), this@ActivityHolidayMode)
            v_tv_holiday_mod_start_time.text = "${getString(R.string.thermostat_start)}:$startTime"
            v_tv_holiday_mod_end_time.text = "${getString(R.string.thermostat_end)}:$endTime"
        }
        v_tv_holiday_mod_start_time.isEnabled = isOnline
        v_tv_holiday_mod_end_time.isEnabled = isOnline
    }

    private fun updateTitleBar(entity: ThermostatEntity) {
        // A pending request shows the acquiring text first. Otherwise an offline device shows the
        // offline text, and an online one clears the subtitle.
        setSubTitle(
            if (vm.mHttpRequest) {
                getString(R.string.thermostat_status_acquiring)
            } else {
                if (!entity.isOnline) {
                    getString(R.string.thermostat_current_device_offline)
                } else {
                    ""
                }
            }
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val bundle = Bundle()
        bundle.putSerializable("entity", vm.mEntity)
        bundle.putString("deviceId", vm.mTBDevice?.deviceId)
        if (v.id == R.id.v_btn_holiday_mode_finish) {
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {
        val entity = DialogCommonEntity()
        entity.title = getString(R.string.thermostat_whether_end)
        entity.msg = getString(R.string.thermostat_confirm_whether_end)
        entity.msgGravity = Gravity.CENTER
        entity.leftBtnText = getString(R.string.common_string_cancel)
        entity.rightTextColorRes = R.color.color_text_garnet
        entity.rightBtnText = getString(R.string.common_text_confirm)
        entity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
        }
        // The data point and the finish event go out right away. Navigation back happens 2000 ms
        // later on mHandler, after the flag is already set.
        entity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            showLoading()
            finishHolidayMode()
            postFinishHolidayEvent()
            mHandler.postDelayed({
                dismissLoading()
                onBackPressed()
            }, 2000)
        }
        DialogUtil.showCommonTipDialog(this, entity)
    }

    /**
     * 关闭节日模式
     */
    private fun finishHolidayMode() {
        var holidayData = ""
        if (!TextUtils.isEmpty(vm.mEntity.holidayData)) {
            // The first two characters of holidayData are replaced with "00". For example,
            // "01ABCD" is sent as "00ABCD", and empty data sends just "00".
            holidayData = vm.mEntity.holidayData.substring(2, vm.mEntity.holidayData.length)
        }
        vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_HOLIDAY, "00$holidayData")
    }

    /**
     * 结束假日的时候发送事件。
     */
    private fun postFinishHolidayEvent() {
        XgEvent().apply {
            action = "com.velrivik.tsmart.app.TAG_FOR_FINISH_HOLIDAY_MODE"
            EventBus.getDefault().post(this)
        }
        // From here on, onBackPressed only leaves this screen.
        mIsFinishHolidayMode = true
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onFamilyChange(event: FamilyEvent) {
        // Reads the extras this activity was started with, not the event's contents. The cast
        // fails if "entity" is missing.
        val entity = intent.extras?.getSerializable("entity") as ThermostatEntity
        val deviceId = intent.extras?.getString("deviceId") ?: ""
        event.familyEntity
        vm.init(this, deviceId, entity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMqttUpdateEvent(event: XgEvent) {
        // Every other XgEvent action is ignored.
        if (event.action.equals("com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE")) {
            mEntity = event.objArg as ThermostatEntity
            vm.mEntity = mEntity
            mEntity.updateUi()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When holiday mode was not ended here, going back also closes the device detail activity
        // for this product.
        if (!mIsFinishHolidayMode) {
            vm.mTBDevice?.let { ActivityUtil.closeDeviceDetailActivity(it.productId) }
        }
    }
}
