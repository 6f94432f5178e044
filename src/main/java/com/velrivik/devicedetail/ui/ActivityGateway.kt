/*
 * Screen for a wall-hung boiler gateway that redraws itself from the view model's entity LiveData
 * and sends user changes back as data points through vm.sendDataPoint. Each non-null entity runs
 * updateUi, which first recomputes mEnable and then redraws the title, outdoor temperature,
 * pressure, flame, fault, reset, either the OT panel or the switch panel, and finally the mode tab
 * bar. Changes to tabs, temperature circles, the switch button and the reset confirmation send
 * data points, and the screen shows the new state only when the next entity arrives. The
 * tab-position-to-work-mode mapping exists twice, in the tab listener and in updateSelectedMode,
 * and the two must stay mirror images. EventBus registration happens in initData and is undone in
 * onDestroy.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.colorcircle.ColorCircleProgressView
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.devicedetail.view.PopWindowForList
import com.velrivik.devicedetail.vm.GatewayVM
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.viewlib.tabarview.Tab
import com.velrivik.viewlib.tabarview.TabBarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：壁挂炉
 **/
class ActivityGateway : BaseActivity<GatewayVM>() {

    // 列表的PopWindow
    private lateinit var mListPopWindow: PopWindowForList
    /**
     * Entries for the more menu, rebuilt each time it opens; a tapped item is later matched by its
     * text, not by its position.
     */
    private val mApList = arrayListOf<String>()
    /**
     * Gate for every editable control. It is false until the first entity arrives, so a tab tap
     * before then snaps back to vm.mSelectedMode.
     */
    private var mEnable = false

    override fun getCenterLayoutId(): Int = R.layout.activity_gateway

    override fun initData() {
        // FamilyChange is a sticky subscription, so registering here delivers any already-posted
        // FamilyEvent at once, which re-runs vm.init.
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        setNavigationBarColor(R.color.color_tab_unselected)
        mTitleBar.tv_right2?.setOnClickListener(this)
        mTitleBar.setRight2Drawable(R.drawable.home_nav_more)
        // The popup drops down from the right title-bar button, is shifted 10dp left and is
        // aligned to the right.
        mListPopWindow = PopWindowForList(this)
        mListPopWindow.setDrawDown(true)
        mListPopWindow.setRelateView(mTitleBar.tv_right2)
        mListPopWindow.setXOffSet(DensityUtil.dip2px(this, -10f))
        mListPopWindow.setGravity(Gravity.RIGHT)
    }

    override fun initLiveData() {
        // These three views route their clicks to onClick, where vm.mHttpRequest and vm
        // initialisation are checked before anything runs.
        findViewById<Button>(R.id.v_btn_gateway_switch).setOnClickListener(this)
        findViewById<TextView>(R.id.v_iv_gateway_ot_fault).setOnClickListener(this)
        findViewById<TextView>(R.id.v_iv_gateway_reset).setOnClickListener(this)
        vm.mDeviceDetailInfo.observe(this) {
            it?.getPointDataMap()
        }
        // Null values are ignored; every non-null entity triggers a full redraw, not a partial
        // one.
        vm.mEntityLiveData.observe(this) {
            it?.let {
                updateUi(it)
            }
        }
        // When enabled, the tapped position is turned into a work-mode constant, sent as
        // SYS_WORK_MODE and highlighted at once. When disabled, the highlight is reset to
        // vm.mSelectedMode, undoing the tap.
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).setOnTabChangeListener { _, index ->
            if (mEnable) {
                // Positions 0..3 map to DHWCH, CH, DHW and IDLE; any other index is sent
                // unchanged. updateSelectedMode applies the reverse of this table.
                val realIndex = when (index) {
                    0 -> GatewayEntity.WORK_MODE_DHWCH
                    1 -> GatewayEntity.WORK_MODE_CH
                    2 -> GatewayEntity.WORK_MODE_DHW
                    3 -> GatewayEntity.WORK_MODE_IDLE
                    else -> index
                }
                vm.sendDataPoint(GatewayParamId.SYS_WORK_MODE, realIndex)
                onTabBarPress(index)
            } else {
                onTabBarPress(vm.mSelectedMode)
            }
            true
        }
        // The chosen temperature is sent in tenths and truncated: 55.57 becomes 555.
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch)
            .setOnProgressListener { progress, tempData ->
                vm.sendDataPoint(GatewayParamId.PARAM_ID_BOILER_CH_MAX_SETPOINT, (tempData * 10).toInt())
            }
        // Same scaling as the CH circle, but sent as the DHW target temperature, for example 48.0
        // becomes 480.
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw)
            .setOnProgressListener { progress, tempData ->
                vm.sendDataPoint(GatewayParamId.PARAM_ID_BOILER_DHW_TRG_TEMP, (tempData * 10).toInt())
            }
    }

    /**
     * mEnable must be computed before the helpers run, because they read it. It and the OT check
     * come from vm.mEntity rather than the argument, as do updateResetView and updateSwitchView.
     */
    private fun updateUi(entity: GatewayEntity) {
        // 正在请求或者设备离线，都不允许修改
        mEnable = !vm.mHttpRequest && vm.mEntity.isOnline
        updateTitleBar(entity)
        updateOutdoorTemp(entity)
        updatePressure(entity)
        updateBurningView(entity)
        updateFaultCodeView(entity)
        updateResetView()
        // OT devices get the temperature circles and the tab bar; other devices get the on/off
        // panel with the tab bar hidden. updateByWorkMode still runs in both cases.
        if (vm.mEntity.isOT) {
            updateOTView(entity)
        } else {
            updateSwitchView(entity)
        }
        updateByWorkMode(entity)
    }

    private fun updateTitleBar(entity: GatewayEntity) {
        // An empty device name falls back to the default gateway title.
        val name = if (TextUtils.isEmpty(entity.deviceName)) {
            getString(R.string.gateway_title)
        } else entity.deviceName
        mTitleBar.setTitleText(name)
        // Priority order is: acquiring while a request is in flight, then offline, then the device
        // type. A connected OT device shows the OT type, a disconnected one shows its own message,
        // and a non-OT device shows the switch type.
        val strSubtitle =
            when {
                vm.mHttpRequest -> getString(R.string.thermostat_status_acquiring)
                !entity.isOnline -> getString(R.string.thermostat_current_device_offline)
                else -> {
                    //"当前在线设备："
                    val strSub = getString(R.string.gateway_current_devices)
                    if (entity.isOT) {
                        // OT类型
                        if (entity.isOtConnected) {
                            "$strSub${getString(R.string.gateway_ot_type)}${getString(R.string.gateway_wall_hung_boiler)}"
                        } else getString(R.string.gateway_ot_disconnected)
                    } else {
                        "$strSub${getString(R.string.gateway_switch_type)}${getString(R.string.gateway_wall_hung_boiler)}"
                    }
                }
            }
        setSubTitle(strSubtitle)
    }

    // 压强
    private fun updatePressure(entity: GatewayEntity) {
        // Hidden by default and shown only when enabled, OT and pressure is above 0. The value is
        // stored in tenths of a bar, so 15 is shown as "1.5bar".
        findViewById<TextView>(R.id.v_tv_pressure).visibility = View.GONE
        if (mEnable && entity.isOT) {
            if (entity.pressure > 0) {
                findViewById<TextView>(R.id.v_tv_pressure).visibility = View.VISIBLE
                findViewById<TextView>(R.id.v_tv_pressure).text = "${entity.pressure / 10f}bar"
            } else {
                findViewById<TextView>(R.id.v_tv_pressure).visibility = View.GONE
            }
        }
    }

    // 室外温度
    private fun updateOutdoorTemp(entity: GatewayEntity) {
        // 正在向服务器请求时隐藏
        val mHttpRequest = vm.mHttpRequest
        // Hidden while a request is in flight; an empty value also hides it in the branch below.
        findViewById<TextView>(R.id.v_tv_temp_outdoor).visibility = if (mHttpRequest) View.GONE else View.VISIBLE
        val text = when {
            entity.outdoorTemp.isNullOrEmpty() -> {
                findViewById<TextView>(R.id.v_tv_temp_outdoor).visibility = View.GONE
                ""
            }
            // Values outside -40..127 produce empty text instead of a temperature.
            entity.outdoorTemp.toInt() > 127 -> ""
            entity.outdoorTemp.toInt() < -40 -> ""
            else -> {
                "${entity.outdoorTemp}\u2103"
            }
        }
        // 室外温度是否从网络读取
        if (entity.isTempFromNet) {
            // A value read from the network skips the range check: 130 shows "130℃" here but blank
            // in the other branch.
            findViewById<TextView>(R.id.v_tv_temp_outdoor).text = "${entity.outdoorTemp}\u2103"
        } else {
            findViewById<TextView>(R.id.v_tv_temp_outdoor).text = text
        }
    }

    // 燃烧火焰 不可操作时直接灭
    private fun updateBurningView(entity: GatewayEntity) {
        // The flame is selected only when the screen is enabled and the fire status is on.
        findViewById<TextView>(R.id.v_iv_gateway_ot_burning).isSelected = mEnable && entity.isFireStatus
    }

    // 故障 不可操作时直接不显示
    private fun updateFaultCodeView(entity: GatewayEntity) {
        // The fault icon is highlighted and clickable only when enabled with a non-zero error
        // code; a click opens the fault-code dialog.
        findViewById<TextView>(R.id.v_iv_gateway_ot_fault).isSelected = mEnable && entity.errorCode != 0
        findViewById<TextView>(R.id.v_iv_gateway_ot_fault).isClickable = mEnable && entity.errorCode != 0
    }

    // 重置 页面逻辑控制
    private fun updateResetView() {
        // A null area info gives a null country code, and String?.equals then returns false, so
        // the reset button still shows when there is an error.
        val registryAreaInfo = TSmartApi.TSmartUser().loginUser().getRegistryAreaInfo()
        // 中国地区不显示
        val resetVisible = !registryAreaInfo?.getCountryCode().equals("CHN") && vm.mEntity.errorCode != 0
        findViewById<TextView>(R.id.v_iv_gateway_reset).visibility = if (resetVisible) View.VISIBLE else View.GONE
        // Visibility depends on the error code, but clickability depends on mEnable, so the button
        // can be visible yet inert while offline or loading.
        findViewById<TextView>(R.id.v_iv_gateway_reset).isClickable = mEnable
        findViewById<TextView>(R.id.v_iv_gateway_reset).isSelected = mEnable
    }

    // OT 类型
    private fun updateOTView(entity: GatewayEntity) {
        // The OT panel and tab bar are shown and the switch panel hidden; updateSwitchView does
        // the reverse.
        findViewById<ConstraintLayout>(R.id.v_cl_gateway_ot).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.v_cl_gateway_switch).visibility = View.GONE
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).visibility = View.VISIBLE
        // The circles accept drags only while mEnable is true.
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).setEnable(mEnable)
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).setEnable(mEnable)
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).setMinTemp(entity.boilerChMinTemp.toFloat())
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).setMaxTemp(entity.boilerChMaxTemp.toFloat())
        // Current temperatures are set only when present, so an empty value leaves the last shown
        // reading in place.
        if (!TextUtils.isEmpty(entity.boilerChCurTemp)) {
            findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).setCurrentTemp(
                entity.boilerChCurTemp.toFloat()
            )
        }
        // The CH target is always set, while the DHW target below is set only when it is
        // non-empty.
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).setTargetTemp(
            entity.boilerCHMaxTargetTemp.toFloat()
        )
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).setMinTemp(entity.boilerDHWMinTemp.toFloat())
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).setMaxTemp(entity.boilerDHWMaxTemp.toFloat())
        if (!TextUtils.isEmpty(entity.boilerDHWCurTemp)) {
            findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).setCurrentTemp(
                entity.boilerDHWCurTemp.toFloat()
            )
        }
        if (!TextUtils.isEmpty(entity.boilerDHWTarTemp)) {
            findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).setTargetTemp(
                entity.boilerDHWTarTemp.toFloat()
            )
        }
        // The warm indicators come from separate entity flags for CH and DHW.
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).setWarmStatus(entity.isWarmStatus)
        findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).setWarmStatus(entity.isdHWStatus())
    }

    // 开关类型
    private fun updateSwitchView(entity: GatewayEntity) {
        findViewById<ConstraintLayout>(R.id.v_cl_gateway_ot).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.v_cl_gateway_switch).visibility = View.VISIBLE
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).visibility = View.GONE
        // When disabled, the button is disabled and a greyed image is shown, whatever the relay
        // state.
        if (!mEnable) {
            // 不可操作时显示
            findViewById<ImageView>(R.id.v_iv_gateway_image).setImageResource(R.drawable.furnace_equipment_off_disable)
            findViewById<Button>(R.id.v_btn_gateway_switch).isEnabled = false
        } else {
            // The button label set here is read back in onClick to decide which relay state to
            // send.
            if (vm.mEntity.isBoilerIsOn) {
                // 开状态
                findViewById<Button>(R.id.v_btn_gateway_switch).isEnabled = true
                findViewById<Button>(R.id.v_btn_gateway_switch).setBackgroundResource(R.drawable.selector_btn_boiler_on)
                findViewById<Button>(R.id.v_btn_gateway_switch).setText(R.string.gateway_power_off)
                // The on state plays an animated GIF through Glide, while the off state uses a
                // static image.
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.furnace_equipment_on)
                    .into(findViewById<ImageView>(R.id.v_iv_gateway_image))
            } else {
                // 关状态
                findViewById<Button>(R.id.v_btn_gateway_switch).isEnabled = true
                findViewById<Button>(R.id.v_btn_gateway_switch).setBackgroundResource(R.drawable.selector_common_btn_green)
                findViewById<Button>(R.id.v_btn_gateway_switch).setText(R.string.gateway_power_on)
                findViewById<ImageView>(R.id.v_iv_gateway_image).setImageResource(R.drawable.furnace_equipment_off)
            }
        }
    }

    // 根据工作模式更新
    private fun updateByWorkMode(entity: GatewayEntity) {
        // The selected mode must be computed first so that updatedTabBar highlights the right tab.
        updateSelectedMode(entity)
        updatedTabBar()
    }

    // 负责更新TabBar
    private fun updatedTabBar() {
        // All four tabs are rebuilt on every update, so the titles array needs at least four
        // entries, in the same order as the mode mapping.
        val titles = resources.getStringArray(R.array.gateway_ot_tab_titles)
        val list = arrayListOf<Tab>()
        val tab0 =
            Tab(this, titles[0], R.drawable.tab_icon_heatingbathroom_nor)
        val tab1 =
            Tab(this, titles[1], R.drawable.tab_icon_heating_nor)
        val tab2 =
            Tab(this, titles[2], R.drawable.tab_icon_bathroom_nor)
        val tab3 =
            Tab(this, titles[3], R.drawable.tab_icon_off_nor)
        tab0.setFocusIcon(this, R.drawable.tab_icon_heatingbathroom_sel)
        tab1.setFocusIcon(this, R.drawable.tab_icon_heating_sel)
        tab2.setFocusIcon(this, R.drawable.tab_icon_bathroom_sel)
        tab3.setFocusIcon(this, R.drawable.tab_icon_off_sel)
        list.add(tab0)
        list.add(tab1)
        list.add(tab2)
        list.add(tab3)
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).setTab(list)
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).setFocusColor(
            ContextCompat.getColor(
                this,
                R.color.color_text_garnet
            )
        )
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).setNormalColor(
            ContextCompat.getColor(
                this,
                R.color.color_text_normal
            )
        )
        // Rebuilding the tabs is followed by re-applying the highlight and panel visibility for
        // the current mode.
        onTabBarPress(vm.mSelectedMode)
    }

    // 更新选择的Tab
    private fun updateSelectedMode(entity: GatewayEntity) {
        // This is the reverse of the tab listener's table. An unknown workMode passes through
        // unchanged, and a value outside 0..3 then matches no branch in onTabBarPress, leaving the
        // panels as they were.
        vm.mSelectedMode = when (entity.workMode) {
            GatewayEntity.WORK_MODE_DHWCH -> 0
            GatewayEntity.WORK_MODE_CH -> 1
            GatewayEntity.WORK_MODE_DHW -> 2
            GatewayEntity.WORK_MODE_IDLE -> 3
            else -> entity.workMode
        }
    }

    /**
     * Besides moving the highlight, this shows the panels for a position: 0 shows both circles, 1
     * shows only CH, 2 shows only DHW, and 3 hides the circle layout and shows the idle image.
     */
    private fun onTabBarPress(index: Int) {
        findViewById<TabBarView>(R.id.v_gateway_mode_tabbar).setNormalFocusIndex(index)
        when (index) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.v_layout_ot_ch_dhw_mode).visibility = View.VISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).visibility = View.VISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.v_iv_ot_idle_mode).visibility = View.GONE
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.v_layout_ot_ch_dhw_mode).visibility = View.VISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).visibility = View.VISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).visibility = View.GONE
                findViewById<ImageView>(R.id.v_iv_ot_idle_mode).visibility = View.GONE
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.v_layout_ot_ch_dhw_mode).visibility = View.VISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_ch).visibility = View.GONE
                findViewById<ColorCircleProgressView>(R.id.v_circleView_gateway_dhw).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.v_iv_ot_idle_mode).visibility = View.GONE
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.v_layout_ot_ch_dhw_mode).visibility = View.GONE
                findViewById<ImageView>(R.id.v_iv_ot_idle_mode).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The base handler runs first, and every case below is skipped while a request is in flight or
     * before the view model is initialised.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        // 正在进行网络请求
        if (vm.mHttpRequest) return
        // vm没初始化直接返回
        if (!vm.isInitialized()) return
        when (v.id) {
            R.id.tv_right2 -> {
                showMoreDialog()
            }
            R.id.v_btn_gateway_switch -> {
                // The relay can only be toggled in manual CH set mode; otherwise a toast explains
                // why.
                if (vm.mEntity.chSetMode == GatewayEntity.CH_SET_MODE_MANUAL) {
                    // A "power off" label means the boiler is currently on, so OFF is sent; any
                    // other label sends ON.
                    val switchOpen = findViewById<Button>(R.id.v_btn_gateway_switch).text == getString(R.string.gateway_power_off)
                    val state =
                        if (switchOpen)
                            GatewayParamId.PARAM_ID_BOILER_RELAY_STATE_OFF
                        else
                            GatewayParamId.PARAM_ID_BOILER_RELAY_STATE_ON
                    showLoading()
                    vm.sendDataPoint(
                        GatewayParamId.PARAM_ID_BOILER_RELAY_STATE,
                        state
                    )
                    // The loading indicator is dismissed after a fixed 1500 ms, whether or not the
                    // device has answered.
                    mHandler.postDelayed({
                        dismissLoading()
                    }, 1500)
                } else {
                    playToast(R.string.gateway_boiler_switch_change_toast)
                }
            }
            R.id.v_iv_gateway_ot_fault -> {
                showFaultCodeDialog()
            }
            R.id.v_iv_gateway_reset -> {
                showResetDialog()
            }
        }
    }

    /**
     * The parameters entry is added only for OT devices, and settings is always last.
     */
    private fun showMoreDialog() {
        mApList.clear()
        if (vm.mEntity.isOT) {
            mApList.add(getString(R.string.gateway_param))
        }
        mApList.add(getString(R.string.gateway_setting))
        // Both targets receive the serialised entity and the device id, which is null if
        // vm.mTBDevice is null.
        val bundle = Bundle().apply {
            putSerializable("entity", vm.mEntity)
            putString("deviceId", vm.mTBDevice?.deviceId)
        }
        mListPopWindow.initPopShow(object : PopWindowForList.OperationListPopListener() {
            override fun onItemClick(position: Int, itemStr: String?) {
                super.onItemClick(position, itemStr)
                mListPopWindow.dismissPopWindow()
                val intent =
                    if (itemStr == getString(R.string.gateway_param))
                        Intent(this@ActivityGateway, ActivityGatewayParams::class.java)
                    else
                        Intent(this@ActivityGateway, ActivityGatewaySetting::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }, "", mApList)
    }

    /**
     * The error code goes into the red title, and the single button only closes the dialog.
     */
    private fun showFaultCodeDialog() {
        val dialogEntity = DialogCommonEntity().apply {
            title = "${getString(R.string.gateway_fault_code)}：${vm.mEntity.errorCode}"
            titleColor = ContextCompat.getColor(this@ActivityGateway, R.color.color_text_red)
            msg = getString(R.string.gateway_fault_tips)
            msgSize = 16
            msgGravity = Gravity.CENTER
            leftTextColorRes = R.color.color_text_garnet
            leftBtnText = getString(R.string.device_list_i_know)
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
        }
        DialogUtil.showCommonTipDialog(this, dialogEntity)
    }

    /**
     * Reset takes two steps: this dialog's right button only opens the confirmation, and nothing
     * is sent here.
     */
    private fun showResetDialog() {
        val dialogEntity = DialogCommonEntity().apply {
            title = getString(R.string.gateway_reset_dialog_title)
            titleColor = ContextCompat.getColor(this@ActivityGateway, R.color.color_text_normal)
            msg = getString(R.string.gateway_reset_content)
            msgSize = 16
            msgGravity = Gravity.CENTER
            leftTextColorRes = R.color.color_text_hint
            leftBtnText = getString(R.string.common_string_cancel)
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
            rightTextColorRes = R.color.color_text_red
            rightBtnText = getString(R.string.gateway_reset_confirm)
            rightClick = View.OnClickListener {
                DialogUtil.dismissDialog()
                showConfirmResetDialog()
            }
        }
        DialogUtil.showCommonTipDialog(this, dialogEntity)
    }

    /**
     * The buttons are swapped compared with the first dialog: here the left button sends
     * RESET_FAULT with value 1 before closing.
     */
    private fun showConfirmResetDialog() {
        val dialogEntity = DialogCommonEntity().apply {
            title = getString(R.string.gateway_confirm_reset_dialog_title)
            titleColor = ContextCompat.getColor(this@ActivityGateway, R.color.color_text_normal)
            msg = getString(R.string.gateway_confirm_reset_dialog_content)
            msgSize = 16
            msgGravity = Gravity.CENTER
            leftTextColorRes = R.color.color_text_red
            leftBtnText = getString(R.string.common_text_confirm)
            leftClick = View.OnClickListener {
                vm.sendDataPoint(GatewayParamId.RESET_FAULT, 1)
                DialogUtil.dismissDialog()
            }
            rightTextColorRes = R.color.color_text_hint
            rightBtnText = getString(R.string.common_string_cancel)
            rightClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
        }
        DialogUtil.showCommonTipDialog(this, dialogEntity)
    }

    /**
     * Re-initialises the view model with the device id from the launching intent, or an empty
     * string when it is absent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        // 切换家庭：重新初始化
        vm.init(this, intent.getStringExtra("deviceId") ?: "", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceNameChange(event: XgEvent) {
        // Only this action renames the device. The entity and title are changed locally without
        // waiting for a new entity from the view model.
        if (event.action.equals("com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME")) {
            val deviceName = event.strArg
            vm.mEntity.deviceName = deviceName
            mTitleBar.setTitleText(deviceName)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // An XgEvent with the device-list-change action is posted on every destroy, even when
        // nothing changed, and before unregistering.
        postRefreshDeviceListEvent()
        EventBus.getDefault().unregister(this)
    }

    private fun postRefreshDeviceListEvent() {
        val xgEvent = XgEvent()
        xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
        EventBus.getDefault().post(xgEvent)
    }
}
