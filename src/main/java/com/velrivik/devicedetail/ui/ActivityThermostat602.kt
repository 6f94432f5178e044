/*
 * Shows and controls a thermostat that has two modes, manual and standby (frost). Each
 * ThermostatEntity from the view model's mEntityLiveData goes through updateUi. updateUi first
 * recomputes mEnable, then refreshes the title, the mode tabs, the temperature dial, the standby
 * readout, the status icons and the locked panel. User input goes back to the device through
 * vm.sendDataPoint, with one parameter id per control: the mode tabs, the dial, and the two
 * switches. EventBus registration in initData and unregistration in onDestroy bracket the event
 * handlers that load the device and rename it.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DensityUtil
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.view.PopWindowForList
import com.velrivik.devicedetail.vm.Thermostat623VM
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.viewlib.tabarview.Tab
import kotlinx.android.synthetic.main.activity_thermostat_602.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityThermostat602 : BaseActivity<Thermostat623VM>() {
    /**
     * Created in initUi and used by showMoreDialog, so initUi must run before the title-bar button
     * is clicked.
     */
    private lateinit var mListPopWindow: PopWindowForList
    /**
     * Recomputed on every entity update; false while an HTTP request is pending or the device is
     * offline.
     */
    private var mEnable: Boolean = false //开关（展示可用，不展示不可用）
    /**
     * Cleared and refilled on every popup open, so items never accumulate.
     */
    private val mApList = ArrayList<String>() //更多里的二级菜单内容列表
    private var mModeSelected: Int = 0 //当前模式

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_thermostat_602
    }

    override fun initData() {
        // Because onFamilyChange is sticky, registering here delivers the last FamilyEvent at
        // once, and that is what starts loading the device.
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        setNavigationBarColor(R.color.color_tab_unselected)

        mTitleBar.tv_right2?.setOnClickListener(this)
        mTitleBar.setTitleText(getString(R.string.thermostat_th623_title))
        mTitleBar.setRight2Drawable(R.drawable.home_nav_more)
        mListPopWindow = PopWindowForList(this)
        mListPopWindow.setDrawDown(true)
        mListPopWindow.setRelateView(mTitleBar.tv_right2)
        mListPopWindow.setXOffSet(DensityUtil.dip2px(this, -10f))
        mListPopWindow.setGravity(Gravity.RIGHT)

        setSubTitle(getString(R.string.thermostat_status_acquiring))
        // Draws the tabs once with an empty entity, so the bar is usable before the first data
        // arrives.
        updateTabBar(ThermostatEntity())
    }

    override fun initLiveData() {
        vm.mDeviceDetailInfo.observe(this) {
            if (it != null) {
                it.pointDataMap
            }
        }
        vm.mEntityLiveData.observe(this) {
            if (it != null) {
                updateUi(it)
            }
        }

        // When controls are disabled or the device is locked, no data point is sent and the focus
        // is put back on the current mode tab. This undoes the user's tap on the bar.
        v_tabBar.setOnTabChangeListener { _, index ->
            if (!mEnable || isDisControl(vm.mEntity)) {
                onTabBarPress(vm.mModeSelected)
                true
            } else {
                // Tab 0 maps to MODE_MANUAL and tab 1 maps to MODE_FROST. Any other index is sent
                // as the raw mode value.
                if (index == 0) {
                    vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_WORK_MODE, ThermostatEntity.MODE_MANUAL)
                } else if (index == 1) {
                    vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_WORK_MODE, ThermostatEntity.MODE_FROST)
                } else {
                    vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_WORK_MODE, index)
                }

                // Switches the visible panel at once, without waiting for the device to confirm
                // the new mode.
                onTabBarPress(index)
                true
            }
        }
        // The dial's value is sent in tenths, truncated toward zero. For example, 21.5 becomes
        // 215.
        v_circleView.setOnProgressListener { _, progress ->
            vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN, (progress * 10).toInt())
        }

        v_switch_open_window.setOnCheckedChangeListener { enable ->
            val value = if (enable) 1 else 0
            vm.sendDataPoint(ThermostatParamId.PARAM_ID_TH_WINDOW_OPEN_OPT, value)
        }

        v_switch_key_lock.setOnCheckedChangeListener { enable ->
            val value = if (enable) 1 else 0
            vm.sendDataPoint(ThermostatParamId.PARAM_ID_SYS_KEY_LOCK_STATUS, value)
        }
    }

    private fun updateUi(entity: ThermostatEntity) {
        // Reads vm.mEntity rather than the entity argument, so the online check uses the view
        // model's current entity.
        mEnable = !vm.mHttpRequest && vm.mEntity.isOnline
        // The order matters: updateByWorkMode must run before the views that read mEnable show the
        // mode.
        updateTitleBar(entity)
        updateByWorkMode(entity)
        updateChartView(entity)
        updateCircleView(entity)
        updateFrostView(entity)
        updateIcons(entity)
        updateDisControlView(entity)
    }

    private fun updateTitleBar(entity: ThermostatEntity) {
        mTitleBar.setTitleText(entity.deviceName)
        // "Acquiring" takes priority over "offline"; an online device with no pending request gets
        // an empty subtitle.
        setSubTitle(if (vm.mHttpRequest) {
            getString(R.string.thermostat_status_acquiring)
        } else if (!entity.isOnline) {
            getString(R.string.thermostat_current_device_offline)
        } else "") //'正在获取中' 和 '设备不在线' ，两个只会展示一个，不会同时出现
    }

    private fun updateByWorkMode(entity: ThermostatEntity) {
        // Must run before updateTabBar, because updateTabBar restores focus from vm.mModeSelected.
        updateSelectMode(entity)
        updateTabBar(entity)
    }

    private fun updateSelectMode(entity: ThermostatEntity) {
        // A work mode other than frost or manual is kept as its raw value and used as the tab
        // index. For such an index, onTabBarPress only sets the focus and changes no panel.
        var index = entity.workMode
        if (entity.workMode == ThermostatEntity.MODE_FROST) { //standby
            index = 1
        } else if (entity.workMode == ThermostatEntity.MODE_MANUAL) {
            index = 0
        }
        vm.mModeSelected = index
    }

    private fun updateTabBar(entity: ThermostatEntity) {
        // The tabs are rebuilt on every entity update, so switching between the locked and normal
        // states takes effect immediately.
        val tabStrings = resources.getStringArray(R.array.thermostat602_tab_titles)
        val tabList = mutableListOf<Tab>()
        val tab1 = Tab(this, tabStrings[0], R.drawable.thermostat_tab_manual_normal)
        val tab2 = Tab(this, tabStrings[1], R.drawable.thermostat_tab_standl_normal)
        tab1.setFocusIcon(this, R.drawable.thermostat_tab_manual_select)
        tab2.setFocusIcon(this, R.drawable.thermostat_tab_standl_select)
        tabList.add(tab1)
        tabList.add(tab2)

        val disControlTabs = mutableListOf<Tab>()
        disControlTabs.add(Tab(this, tabStrings[0], R.drawable.thermostat_tab_manual_disable))
        disControlTabs.add(Tab(this, tabStrings[1], R.drawable.thermostat_tab_standl_disable))
        // In the locked state, disabled icons are used and the same disabled colour is applied to
        // both focused and normal text.
        if (isDisControl(entity)) {
            v_tabBar.setTab(disControlTabs)
            v_tabBar.setFocusColor(ContextCompat.getColor(this, R.color.color_text_disable))
            v_tabBar.setNormalColor(ContextCompat.getColor(this, R.color.color_text_disable))
        } else {
            v_tabBar.setTab(tabList)
            v_tabBar.setFocusColor(ContextCompat.getColor(this, R.color.color_text_garnet))
            v_tabBar.setNormalColor(ContextCompat.getColor(this, R.color.color_text_normal))
        }
        // setTab replaces the tabs, so the focus has to be reapplied afterwards.
        onTabBarPress(vm.mModeSelected)
    }

    private fun updateChartView(entity: ThermostatEntity) {

    }

    private fun updateCircleView(entity: ThermostatEntity) {
        // Each bound is applied only when its string is non-empty, so the dial keeps its previous
        // value otherwise. A non-numeric string makes toFloat throw.
        v_circleView.setEnable(mEnable)
        if (!TextUtils.isEmpty(entity.upperTemp)) {
            v_circleView.setMaxTemp(entity.upperTemp.toFloat())
        }

        if (!TextUtils.isEmpty(entity.lowerTemp)) {
            v_circleView.setMinTemp(entity.lowerTemp.toFloat())
        }

        if (!TextUtils.isEmpty(entity.currentTemp)) {
            v_circleView.setCurrentTemp(entity.currentTemp.toFloat())
        }

        if (!TextUtils.isEmpty(entity.manualTemp)) {
            v_circleView.setTargetTemp(entity.manualTemp.toFloat())
        }
    }

    private fun updateFrostView(entity: ThermostatEntity) {
        val integer: String //整数
        val decimal: String //小数
        if (!TextUtils.isEmpty(entity.frostTemp)) {
            // The value is split into tenths. For example, "7.46" becomes 74, which shows as
            // integer 7 and decimal 4; the hundredths are dropped.
            integer = ((entity.frostTemp.toFloat() * 10).toInt() / 10).toString() + ""
            decimal = ((entity.frostTemp.toFloat() * 10).toInt() % 10).toString() + ""
        } else {
            // An empty value shows "--" in both parts, so the readout becomes "--.--".
            integer = "--"
            decimal = "--"
        }
        v_tv_standby_integer.text = integer
        v_tv_standby_decimal.text = ".$decimal"

        v_iv_standby_bg.isEnabled = mEnable
        v_iv_standby_icon.isEnabled = mEnable
        v_tv_standby_integer.isEnabled = mEnable
        v_tv_standby_decimal.isEnabled = mEnable
        v_tv_standby_unit.isEnabled = mEnable
    }

    private fun updateIcons(entity: ThermostatEntity) {
        // Devices flagged isOT report heating through flameStatus; all others report it through
        // relayStatus.
        val flameStatus = if (entity.isOT) entity.flameStatus else entity.relayStatus
        val windowStatus = entity.windowOpenStat
        // The heating icon is lit only when controls are enabled and the heat source is active.
        v_iv_radiator_heating.isEnabled = mEnable && flameStatus
        v_iv_radiator_window_open_state.visibility = if (windowStatus) View.VISIBLE else View.GONE
        v_iv_radiator_low_battery.visibility =
            if (entity.lowBatteryStatus) View.VISIBLE else View.GONE
        // The switches are set from device data on every update; their change listeners send data
        // points to the device.
        v_switch_key_lock.setChecked(entity.keyLockStatus)
        v_switch_open_window.setChecked(entity.windowOpenOpt)
        v_switch_key_lock.setEnable(mEnable)
        v_switch_open_window.setEnable(mEnable)
    }

    private fun updateDisControlView(entity: ThermostatEntity) {
        // The locked panel and the control panel are mutually exclusive.
        v_discontrol_view.visibility = if (isDisControl(entity)) View.VISIBLE else View.GONE
        v_control_view.visibility = if (isDisControl(entity)) View.GONE else View.VISIBLE

        val integer: String //整数
        val decimal: String //小数
        // Uses the same tenths split as the standby readout, but applied to the current
        // temperature.
        if (!TextUtils.isEmpty(entity.currentTemp)) {
            integer = ((entity.currentTemp.toFloat() * 10).toInt() / 10).toString() + ""
            decimal = ((entity.currentTemp.toFloat() * 10).toInt() % 10).toString() + ""
        } else {
            integer = "--"
            decimal = "--"
        }

        v_tv_discontrol_integer.text = integer
        v_tv_discontrl_decimal.text = ".$decimal"
        // The icon uses the enabled state while the texts use the selected state, both driven by
        // mEnable.
        v_iv_discontrol_icon.isEnabled = mEnable
        v_tv_discontrol_integer.isSelected = mEnable
        v_tv_discontrl_decimal.isSelected = mEnable
        v_tv_discontrl_unit.isSelected = mEnable
    }

    // calculate type 4 disables all controls
    private fun isDisControl(entity: ThermostatEntity): Boolean {
        // Called from the tab listener, updateTabBar and updateDisControlView, so this single
        // check governs the whole locked state.
        return entity.chCalculateType == 4
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Clicks are ignored while a request is pending.
        if (vm.mHttpRequest) {
            return
        }
        if (vm.isInitialized()) {
            val bundle = Bundle()
            // Each target screen receives the current entity under "entity" and the device id
            // under "deviceId", which may be null.
            bundle.putSerializable("entity", vm.mEntity)
            bundle.putString("deviceId", vm.mTBDevice?.deviceId)
            if (v.id == R.id.tv_right2) {
                showMoreDialog(bundle)
            }
        }
    }

    //显示一些常用功，使用菜单布局展示
    private fun showMoreDialog(bundle: Bundle) {
        val ambImpl = TSmartApi.TSmartUser().loginUser()
        val areaInfo = ambImpl.registryAreaInfo
        val s = areaInfo?.countryCode

        mApList.clear()
        // Four entries are listed. onItemClick matches them by label text, so the labels must come
        // from the same string resources.
        mApList.add(getString(R.string.thermostat_historical_data))
        mApList.add(getString(R.string.thermostat_antifreeze_set))
        mApList.add(getString(R.string.thermostat_temp_limitation))
        s.equals("CHN")
        mApList.add(getString(R.string.thermostat_device_info))

        mListPopWindow.initPopShow(object : PopWindowForList.OperationListPopListener() {
            override fun onItemClick(position: Int, apName: String) {
                super.onItemClick(position, apName)
                var intent: Intent? = null
                // The popup is dismissed before any screen is started. A label that matches no
                // branch starts nothing.
                mListPopWindow.dismissPopWindow()
                if (apName == getString(R.string.thermostat_boost)) {
                    intent = Intent(this@ActivityThermostat602, ActivityBoostSetting::class.java)
                } else if (apName == getString(R.string.thermostat_historical_data)) {
                    intent = Intent(this@ActivityThermostat602, ActivityHistoryStatistic::class.java)
                } else if (apName == getString(R.string.thermostat_antifreeze_set)) {
                    intent = Intent(this@ActivityThermostat602, ActivityFrostSetting::class.java)
                } else if (apName == getString(R.string.thermostat_temp_limitation)) {
                    intent = Intent(
                        this@ActivityThermostat602,
                        ActivityTempLimitSetting::class.java
                    )
                } else if (apName == getString(R.string.thermostat_climate_curve)) {
                    intent = Intent(this@ActivityThermostat602, ActivityClimateCurve::class.java)
                } else if (apName == getString(R.string.thermostat_controling_type)) {
                    intent = Intent(this@ActivityThermostat602, ActivityControlType::class.java)
                } else if (apName == getString(R.string.thermostat_device_info)) {
                    intent =
                        Intent(this@ActivityThermostat602, ActivityThermostatDeviceInfo::class.java)
                }
                if (intent != null) {
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }, "", mApList)
    }

    private fun onTabBarPress(index: Int) {
        v_tabBar.setNormalFocusIndex(index)
        when (index) {
            0 -> { //manual
                v_circleView.visibility = View.VISIBLE
                v_layout_icon.visibility = View.VISIBLE
                v_layout_standby.visibility = View.GONE
            }
            1 -> { //standby
                v_circleView.visibility = View.GONE
                v_layout_icon.visibility = View.GONE
                v_layout_standby.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        // The device id comes from the launching intent and falls back to an empty string. vm.init
        // then reloads the device.
        val id = intent.getStringExtra("deviceId") ?: ""
        event.familyEntity
        vm.init(this, id, null)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceNameChange(event: XgEvent) {
        // Acts only on the device-name action. Other XgEvent actions are ignored.
        if (event.action.equals("com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME")) {
            val strArg = event.strArg
            // Storing the name in vm.mEntity means bundles built later in onClick carry the new
            // name.
            vm.mEntity.deviceName = strArg
            mTitleBar.setTitleText(strArg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The refresh event is posted before unregistering. Posting does not require this activity
        // to be registered.
        postRefreshDeviceListEvent()
        EventBus.getDefault().unregister(this)
    }

    private fun postRefreshDeviceListEvent() {
        val xgEvent = XgEvent()
        xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
        EventBus.getDefault().post(xgEvent)
    }
}
