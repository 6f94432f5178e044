/*
 * Shows one thermostat's state and sends the user's changes back to it through the view model.
 * Each non-null entity from the view model's LiveData goes through updateUi, which recomputes the
 * enable flag and temperature bounds, then redraws the title, the status row, the mode-specific
 * target controls and the enabled states, in that order. Target-temperature edits from the dial or
 * the +/- buttons pass through a main-looper Handler, so a send waits 2 s and any newer edit
 * replaces it, and a separate 5 s message hides the dial. The activity is registered on EventBus
 * from initData until onDestroy, and a sticky FamilyEvent starts the view model for the device id
 * taken from the intent.
 */
package com.velrivik.devicedetail.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.dialog.EntityDialogBottomList
import com.velrivik.base.view.dialog.TemControlView
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.view.PopWindowForList
import com.velrivik.devicedetail.vm.Thermostat711VM


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityThermostat711 : BaseActivity<Thermostat711VM>() {
    /**
     * Created and anchored in initUi, so it must not be touched before initUi runs.
     */
    private lateinit var mListPopWindow: PopWindowForList

    private val mApList = ArrayList<String>()
    /**
     * True only while no HTTP request is pending and the device is online; recomputed on every
     * entity update and used to enable or hide most controls.
     */
    private var mEnable = false
    private var mProductId: String? = null

    /**
     * Setpoint bounds in the device's own unit; the starting values match the Fahrenheit fallbacks
     * in updateUi, and each entity update overwrites both.
     */
    private var minTemp = 41
    private var maxTemp = 95
    /**
     * Children of the single-setpoint adjust layout, looked up in initUi; nullable because they
     * exist only after that.
     */
    private var tvTargetTempForHeatOrCool: TextView? = null
    private var ivDecreaseForHeatOrCool: ImageView? = null
    private var ivIncreaseForHeatOrCool: ImageView? = null
    /**
     * The `what` codes handled by myHandler: MESSAGE_DISSMISS hides the dial, and MESSAGE_SEND
     * carries a pending setpoint.
     */
    var MESSAGE_DISSMISS: Int = 1
    var MESSAGE_SEND: Int = 2

    /**
     * The one setpoint shown in HEAT or COOL mode; loaded from the entity in updateByHcMode and
     * stepped by the +/- buttons.
     */
    var targetTemp = 41

    /**
     * Bound to the main looper so handleMessage can change views; it receives the delayed messages
     * from onSendTempDelay and onTempControlDismissDelay.
     */
    var myHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_DISSMISS) {
                findViewById<TemControlView>(R.id.v_tempControlView).visibility = View.INVISIBLE
            } else if (msg.what == MESSAGE_SEND) {
                // arg1 follows the encoding set in onSendTempDelay: 0 means heat, 1 means cool.
                val heatOrCool = if (msg.arg1 == 0) true else false
                val targetTemp = msg.arg2
                // Celsius values are sent doubled and Fahrenheit values unchanged, e.g. 22 °C goes
                // out as 44 while 72 °F goes out as 72.
                val temp = if (!vm.mEntity.isFahrenheit) targetTemp * 2 else targetTemp
                vm.sendDataPoint(
                    if (heatOrCool) ThermostatParamId.PARAM_ID_TH_TRG_TEMP_HEAT
                    else ThermostatParamId.PARAM_ID_TH_TRG_TEMP_COOL,
                    temp
                )
            }
        }
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_thermostat_711
    }

    /**
     * Registering here lets EventBus deliver a sticky FamilyEvent posted earlier, which calls
     * onFamilyChange and vm.init.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        setNavigationBarColor(R.color.color_tab_unselected)

        // The right title-bar button opens ActivityTh711More through onClick.
        mTitleBar.tv_right2?.setOnClickListener(this)
        mTitleBar.setRight2Drawable(R.drawable.home_nav_more)
        // The popup drops below the right title-bar button, is right-aligned and is shifted 10 dp
        // to the left.
        mListPopWindow = PopWindowForList(this).apply {
            setDrawDown(true)
        }
        mListPopWindow.setRelateView(mTitleBar.tv_right2)
        mListPopWindow.setXOffSet(DensityUtil.dip2px(this, -10f))
        mListPopWindow.setGravity(Gravity.RIGHT)

        findViewById<TextView>(R.id.v_tv_target_heat_temp).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_target_cool_temp).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_work_mode).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_fan_mode).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_schedule).setOnClickListener(this)

        // All three views are found inside v_layout_adjust_for_heat_or_cool, so the ids resolve to
        // that layout's children.
        tvTargetTempForHeatOrCool =
            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).findViewById<TextView>(R.id.v_tv_adjust)
        ivDecreaseForHeatOrCool =
            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).findViewById<ImageView>(R.id.v_iv_decrease)
        ivIncreaseForHeatOrCool =
            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).findViewById<ImageView>(R.id.v_iv_increase)
        ivDecreaseForHeatOrCool?.setOnClickListener(this)
        ivIncreaseForHeatOrCool?.setOnClickListener(this)

        initTextType()
    }

    private fun initTextType() {
        // One typeface loaded from assets is shared by both current-temperature views.
        val typeface = loadFontFromAssets(this, "YaHei_Light.ttf")
        findViewById<TextView>(R.id.v_tv_current_temp).typeface = typeface
        findViewById<TextView>(R.id.v_tv_current_temp_c).typeface = typeface
    }

    override fun initLiveData() {
        vm.mDeviceDetailInfo.observe(this, Observer { device ->
            device?.getPointDataMap()
        })
        // Null entities are ignored; each non-null one redraws the whole screen.
        vm.mEntityLiveData.observe(this, Observer { entity ->
            if (entity == null) {
                return@Observer
            }
            updateUi(entity)
        })
    }

    private fun updateUi(entity: ThermostatEntity) {
        // Controls stay disabled while a request is pending, even if the device is online.
        mEnable = !vm.mHttpRequest && vm.mEntity.isOnline

        val lowerTemp = vm.mEntity.lowerTemp
        // If lowerTemp is empty, the bound falls back to 41 (Fahrenheit) or 5 (Celsius); "18.5"
        // becomes 18 because toFloat().toInt() truncates, and text that is not a number throws
        // NumberFormatException.
        minTemp = if (lowerTemp.isNullOrEmpty())
            if (vm.mEntity.isFahrenheit) 41 else 5
        else
            lowerTemp.toFloat().toInt()

        val upperTemp = vm.mEntity.upperTemp
        maxTemp = if (upperTemp.isNullOrEmpty())
            if (vm.mEntity.isFahrenheit) 95 else 35
        else
            upperTemp.toFloat().toInt()

        // updateByEnable runs last so that, when mEnable is false, it can hide target controls
        // that updateByHcMode has just shown.
        updateTitleBar(entity)
        updateStatus(entity)
        updateByHcMode(entity)
        updateByEnable()
    }

    private fun updateTitleBar(entity: ThermostatEntity) {
        val title =
            if (TextUtils.isEmpty(entity.deviceName))
                getString(R.string.th711_title)
            else
                entity.deviceName
        mTitleBar.setTitleText(title)

        // A pending request takes priority over the offline notice; an online, idle device gets an
        // empty subtitle.
        val strSubTitle =
            if (vm.mHttpRequest)
                getString(R.string.thermostat_status_acquiring)
            else if (!entity.isOnline)
                getString(R.string.thermostat_current_device_offline)
            else
                ""

        setSubTitle(strSubTitle)
    }

    private fun updateStatus(entity: ThermostatEntity) {
        findViewById<TextView>(R.id.v_tv_current_temp).text =
            vm.formatTemperature(entity.currentTemp)

        findViewById<TextView>(R.id.v_tv_current_humidity).text =
            String.format(getString(R.string.th711_humidity_value), entity.roomHum)

        findViewById<ImageView>(R.id.v_iv_status_mode).isEnabled = mEnable
        findViewById<ImageView>(R.id.v_iv_status_fan).isEnabled = mEnable
        // The schedule icon depends only on workMode being MODE_AUTO, not on mEnable.
        findViewById<ImageView>(R.id.v_iv_status_schedule).isEnabled =
            entity.workMode == ThermostatEntity.MODE_AUTO
    }

    /**
     * Each hcMode gets its own layout: HEAT and COOL use the single adjust control, AUTO and
     * HEAT_AUX show separate heat and cool labels, and OFF hides the targets. Any other value
     * throws IllegalStateException.
     */
    private fun updateByHcMode(entity: ThermostatEntity) {
        if (entity.hcMode == ThermostatEntity.HC_MODE_HEAT
            || entity.hcMode == ThermostatEntity.HC_MODE_COOL
        ) {

            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).visibility = View.VISIBLE
            findViewById<TextView>(R.id.v_tv_target_heat_temp).visibility = View.GONE
            findViewById<TextView>(R.id.v_tv_target_cool_temp).visibility = View.GONE

            // An empty targetTemp leaves the previous this.targetTemp in place, so a value the
            // user stepped to stays on screen.
            val targetTemp = entity.targetTemp
            if (targetTemp.isNotEmpty()) {
                this.targetTemp = targetTemp.toFloat().toInt()
            }
            updateTargetTempForHeatOrCool(entity)

            val workModeResId = when (entity.hcMode) {
                ThermostatEntity.HC_MODE_HEAT -> {
                    R.drawable.selector_for_status_mode_heat
                }
                ThermostatEntity.HC_MODE_COOL -> {
                    R.drawable.selector_for_status_mode_cool
                }
                else -> {
                    throw IllegalStateException("Unexpected work mode")
                }
            }
            findViewById<ImageView>(R.id.v_iv_status_mode).setImageResource(workModeResId)
        } else if (entity.hcMode == ThermostatEntity.HC_MODE_AUTO
            || entity.hcMode == ThermostatEntity.HC_MODE_HEAT_AUX
        ) {
            val workModeResId = when (entity.hcMode) {
                ThermostatEntity.HC_MODE_AUTO -> {
                    R.drawable.selector_for_status_mode_auto
                }
                ThermostatEntity.HC_MODE_HEAT_AUX -> {
                    R.drawable.selector_for_status_mode_heataux
                }
                else -> {
                    throw IllegalStateException("Unexpected work mode")
                }
            }
            findViewById<ImageView>(R.id.v_iv_status_mode).setImageResource(workModeResId)

            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).visibility = View.GONE
            findViewById<TextView>(R.id.v_tv_target_heat_temp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.v_tv_target_cool_temp).visibility = View.VISIBLE

            // The "°" is appended to the resource's format string before targetHeatTemp is
            // formatted into it.
            findViewById<TextView>(R.id.v_tv_target_heat_temp).text = String.format(
                getString(R.string.th711_target_heat) + "°",
                entity.targetHeatTemp
            )
            findViewById<TextView>(R.id.v_tv_target_cool_temp).text = String.format(
                getString(R.string.th711_target_cool) + "°",
                entity.targetCoolTemp
            )
        } else if (entity.hcMode == ThermostatEntity.HC_MODE_OFF) {
            val workModeResId = R.drawable.selector_for_status_mode_off
            findViewById<ImageView>(R.id.v_iv_status_mode).setImageResource(workModeResId)

            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).visibility = View.GONE
            // INVISIBLE keeps the labels' space in the layout, unlike the GONE used for the adjust
            // layout.
            findViewById<TextView>(R.id.v_tv_target_heat_temp).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.v_tv_target_cool_temp).visibility = View.INVISIBLE
        } else {
            throw IllegalStateException("Unexpected work mode: " + entity.hcMode)
        }
    }

    /**
     * HEAT gets the heat label and every other mode the cool label; the number comes from the
     * field rather than the entity, so +/- steps appear at once.
     */
    private fun updateTargetTempForHeatOrCool(entity: ThermostatEntity) {
        val fixedText =
            if (entity.hcMode == ThermostatEntity.HC_MODE_HEAT)
                getString(R.string.th711_target_heat)
            else
                getString(R.string.th711_target_cool)
        val unit = "°"
        tvTargetTempForHeatOrCool?.text = String.format(fixedText + unit, targetTemp)
    }

    private fun updateByEnable() {
        findViewById<TextView>(R.id.v_tv_indoor).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_current_temp).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_current_temp_c).isEnabled = mEnable

        findViewById<TextView>(R.id.v_tv_current_humidity).isEnabled = mEnable
        TextViewUtils.setTextViewDrawable(
            this,
            findViewById<TextView>(R.id.v_tv_current_humidity),
            if (mEnable) R.drawable.icon_humidity else R.drawable.icon_humidity_01,
            0, 0, 0
        )

        findViewById<TextView>(R.id.v_tv_target_heat_temp).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_target_cool_temp).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_work_mode).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_fan_mode).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_schedule).isEnabled = mEnable

        findViewById<ImageView>(R.id.v_iv_status_mode).visibility =
            if (mEnable) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.v_iv_status_fan).visibility =
            if (mEnable) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.v_iv_status_schedule).visibility =
            if (mEnable) View.VISIBLE else View.INVISIBLE

        // When disabled, all target controls are hidden even if updateByHcMode just made them
        // visible.
        if (!mEnable) {
            findViewById<TextView>(R.id.v_tv_target_heat_temp).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.v_tv_target_cool_temp).visibility = View.INVISIBLE
            findViewById<View>(R.id.v_layout_adjust_for_heat_or_cool).visibility = View.GONE
        }
    }

    /**
     * Removing queued sends before posting gives a debounce: changes to 70, 71 and 72 within 2 s
     * send only 72, 2 s after the last change.
     */
    private fun onSendTempDelay(heatOrCool: Boolean, targetTemp: Int) {
        val message = myHandler.obtainMessage()
        message.what = MESSAGE_SEND
        // arg1: 0 for heat, 1 for cool
        message.arg1 = if (heatOrCool) 0 else 1
        message.arg2 = targetTemp
        myHandler.removeMessages(MESSAGE_SEND)
        myHandler.sendMessageDelayed(message, 2000)
    }

    /**
     * Pending dismiss messages are not removed here; the dial's change listener removes them
     * before scheduling a new one.
     */
    private fun onTempControlDismissDelay() {
        myHandler.sendEmptyMessageDelayed(MESSAGE_DISSMISS, 5000)
    }

    /**
     * Every click is ignored while a request is pending or before the view model is initialized.
     */
    override fun onClick(v: View) {
        super.onClick(v)

        if (vm.mHttpRequest) {
            return
        }
        if (!vm.isInitialized()) {
            return
        }

        when (v.id) {
            R.id.tv_right2 -> {
                val intent = Intent(this, ActivityTh711More::class.java)
                val bundle = Bundle().apply {
                    putSerializable("entity", vm.mEntity)
                    putString("deviceId", vm.mTBDevice?.deviceId)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.v_tv_target_heat_temp -> {
                // The dial opens only if it is not already visible. It gets the heat flag, the
                // bounds and both current setpoints, and an empty setpoint falls back to minTemp.
                if (findViewById<TemControlView>(R.id.v_tempControlView).visibility != View.VISIBLE) {
                    findViewById<TemControlView>(R.id.v_tempControlView).visibility = View.VISIBLE
                    findViewById<TemControlView>(R.id.v_tempControlView).initData(
                        true, minTemp, maxTemp,
                        if (vm.mEntity.targetHeatTemp.isNotEmpty()) vm.mEntity.targetHeatTemp.toFloat().toInt() else minTemp,
                        if (vm.mEntity.targetCoolTemp.isNotEmpty()) vm.mEntity.targetCoolTemp.toFloat().toInt() else minTemp
                    )

                    // The dial hides itself 5 s after opening unless a temperature change removes
                    // the pending dismiss.
                    onTempControlDismissDelay()
                    setOnTempChangeListener(true)
                }
            }
            R.id.v_tv_target_cool_temp -> {
                if (findViewById<TemControlView>(R.id.v_tempControlView).visibility != View.VISIBLE) {
                    findViewById<TemControlView>(R.id.v_tempControlView).visibility = View.VISIBLE
                    findViewById<TemControlView>(R.id.v_tempControlView).initData(
                        false, minTemp, maxTemp,
                        if (vm.mEntity.targetHeatTemp.isNotEmpty()) vm.mEntity.targetHeatTemp.toFloat().toInt() else minTemp,
                        if (vm.mEntity.targetCoolTemp.isNotEmpty()) vm.mEntity.targetCoolTemp.toFloat().toInt() else minTemp
                    )

                    setOnTempChangeListener(false)
                    onTempControlDismissDelay()
                }
            }
            R.id.v_iv_decrease -> {
                // The new value is shown at once; onButtonClickForHeatOrCool updates the button
                // states and defers the send.
                targetTemp--
                updateTargetTempForHeatOrCool(vm.mEntity)

                onButtonClickForHeatOrCool()
            }
            R.id.v_iv_increase -> {
                targetTemp++
                updateTargetTempForHeatOrCool(vm.mEntity)

                onButtonClickForHeatOrCool()
            }
            R.id.v_tv_work_mode -> {
                val context: Context = this
                val workModeList = vm.getHcModeList(context, vm.mEntity.systemType,true)
                // indexOf gives -1 when the current mode's label is not in the list, and the
                // dialog then preselects the first entry.
                var defaultIndex = workModeList
                    .indexOf(vm.hcModeIndex2Str(context, vm.mEntity.hcMode))
                if (defaultIndex < 0) {
                    defaultIndex = 0
                }
                DialogUtil.showBottomListDialog(context, EntityDialogBottomList().apply {
                    title = getString(R.string.th711_mode)
                    leftBtnText = getString(R.string.common_string_cancel)
                    itemTextList = workModeList
                    // The same list call with false supplies the icons, which line up with the
                    // text items.
                    iconList=vm.getHcModeList(context, vm.mEntity.systemType,false)
                    selectedPosition = defaultIndex
                    rightBtnText = getString(R.string.common_text_confirm)
                    rightClick = object : EntityDialogBottomList.OnConfirmClickListener {
                        override fun onConfirm(`object`: Any?) {
                            DialogUtil.dismissDialog()
                            // The dialog returns the chosen position as an Int; that label is
                            // mapped back to a mode index before it is sent.
                            `object`?.apply {
                                var mode = vm.hcModeStr2Index(
                                    context,
                                    workModeList[`object` as Int]
                                )
                                vm.sendDataPoint(
                                    ThermostatParamId.PARAM_ID_TH_HC_MODE, mode)
                                // The loading indicator is cleared by a fixed 2 s timer, not by
                                // any reply from the device.
                                showLoading()
                                myHandler.postDelayed({
                                    dismissLoading()
                                }, 2000)
                            }
                        }
                    }
                })
            }
            R.id.v_tv_fan_mode -> {
                val context: Context = this
                // Built the same way as the mode dialog, with a fallback to the first item and
                // icons matched by position.
                val fanModeList = vm.getFanModeList(context, vm.mEntity.systemType,true)
                var defaultIndex = fanModeList
                    .indexOf(vm.fanModeIndex2Str(context, vm.mEntity.fanMode))
                if (defaultIndex < 0) {
                    defaultIndex = 0
                }
                DialogUtil.showBottomListDialog(context, EntityDialogBottomList().apply {
                    title = getString(R.string.th711_fan)
                    leftBtnText = getString(R.string.common_string_cancel)
                    itemTextList = fanModeList
                    iconList=vm.getFanModeList(context, vm.mEntity.systemType, false)
                    selectedPosition = defaultIndex
                    rightBtnText = getString(R.string.common_text_confirm)
                    rightClick = object : EntityDialogBottomList.OnConfirmClickListener {
                        override fun onConfirm(`object`: Any?) {
                            DialogUtil.dismissDialog()
                            `object`?.apply {
                                var fan = vm.fanModeStr2Index(
                                    context,
                                    fanModeList[`object` as Int]
                                )
                                vm.sendDataPoint(
                                    ThermostatParamId.PARAM_ID_TH_FAN_MODE, fan)
                                showLoading()
                                myHandler.postDelayed({
                                    dismissLoading()
                                }, 2000)
                            }
                        }
                    }
                })
            }
            R.id.v_tv_schedule -> {
                // The schedule screen opens only when both the entity and a device id are present.
                if (vm.mEntity == null) {
                    return
                }
                if (vm.mTBDevice?.deviceId == null) {
                    return
                }

                val intent = Intent(this, ActivityTh711Schedule::class.java)
                val bundle = Bundle().apply {
                    putSerializable("entity", vm.mEntity)
                    putString("deviceId", vm.mTBDevice?.deviceId)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Each dial change removes the pending hide, updates the dial's arrows against the bounds,
     * debounces the send and schedules a new hide, so the dial stays up while in use.
     */
    private fun setOnTempChangeListener(heatOrCool: Boolean) {
        findViewById<TemControlView>(R.id.v_tempControlView).setOnTempChangeListener { progress ->
            myHandler.removeMessages(MESSAGE_DISSMISS)
            if (progress <= minTemp) {
                findViewById<TemControlView>(R.id.v_tempControlView).setDecreaseEnable(false)
            } else if (progress >= maxTemp) {
                findViewById<TemControlView>(R.id.v_tempControlView).setIncreaseEnable(false)
            } else {
                findViewById<TemControlView>(R.id.v_tempControlView).setDecreaseEnable(true)
                findViewById<TemControlView>(R.id.v_tempControlView).setIncreaseEnable(true)
            }
            onSendTempDelay(heatOrCool, progress)
            onTempControlDismissDelay()
        }
    }

    /**
     * The heat flag is true only in HC_MODE_HEAT, so COOL mode sends the cool parameter.
     */
    private fun onButtonClickForHeatOrCool() {
        if (targetTemp <= minTemp) {
            ivDecreaseForHeatOrCool?.isEnabled = false
        } else if (targetTemp >= maxTemp) {
            ivIncreaseForHeatOrCool?.isEnabled = false
        } else {
            ivDecreaseForHeatOrCool?.isEnabled = true
            ivIncreaseForHeatOrCool?.isEnabled = true
        }
        // The send goes through the same 2 s debounce as the dial, so quick taps on the buttons
        // produce one data point.
        onSendTempDelay(vm.mEntity.hcMode==ThermostatEntity.HC_MODE_HEAT,targetTemp)
    }

    /**
     * Sticky and delivered on the main thread; a missing deviceId extra becomes an empty string
     * before vm.init runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        val deviceId = intent.extras?.getString("deviceId") ?: ""
        event.familyEntity
        mProductId = intent.extras?.getString("productId") ?: ""

        vm.init(this, deviceId, null)
    }

    /**
     * Only the device-name action is handled; the new name is also written to the entity so later
     * title redraws keep it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceNameChange(event: XgEvent) {
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME") {
            val newName = event.strArg
            vm.mEntity.deviceName = newName
            mTitleBar.setTitleText(newName)
        }
    }

    /**
     * A device-list change is posted before unregistering, so the screens listening for it can
     * reload.
     */
    override fun onDestroy() {
        super.onDestroy()

        postRefreshDeviceListEvent()
        EventBus.getDefault().unregister(this)
    }

    private fun postRefreshDeviceListEvent() {
        val event = XgEvent()
        // This action string must match the one that device-list subscribers check for.
        event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
        EventBus.getDefault().post(event)
    }

}
