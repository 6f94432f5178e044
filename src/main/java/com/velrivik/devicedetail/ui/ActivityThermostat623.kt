/*
 * Shows and controls one thermostat. The view model publishes a ThermostatEntity through LiveData,
 * and each non-null update runs updateUi, which decides whether the controls are enabled and then
 * redraws the title, mode tabs, program chart, temperature dial, frost panel, holiday banner and
 * the read-only panel. User input goes the other way: a tab change or a dial move is sent to the
 * device as data points through the view model. Clicks on the chart, the holiday banner or the
 * title-bar menu open other screens, passing the entity and device id in a Bundle. The sticky
 * FamilyEvent handler reads the product and device ids from the launching Intent, sets the product
 * flags and then calls vm.init; vm.mEntity and vm.mModeSelected are shared between the redraw path
 * and the tab handler.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.ProductIdUtil
import com.velrivik.base.view.chart.ChartView
import com.velrivik.base.view.chart.ProgramChartData
import com.velrivik.base.view.colorcircle.ColorCircleProgressView
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.entity.ThermostatEntity.MODE_AUTO
import com.velrivik.devicedetail.entity.ThermostatEntity.MODE_FROST
import com.velrivik.devicedetail.entity.ThermostatEntity.MODE_HOLIDAY
import com.velrivik.devicedetail.entity.ThermostatEntity.MODE_MANUAL
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.devicedetail.utils.TimeUtils
import com.velrivik.devicedetail.view.PopWindowForList
import com.velrivik.devicedetail.vm.Thermostat623VM
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.viewlib.tabarview.Tab
import com.velrivik.viewlib.tabarview.TabBarView

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityThermostat623 : BaseActivity<Thermostat623VM>() {
    /**
     * True only when no HTTP request is pending and the device is online. It is recomputed at the
     * start of updateUi and gates the chart, dial, frost, holiday and read-only views as well as
     * the tab handler.
     */
    private var mEnable = false
    private var mIsManualTemp = false
    /**
     * Set in onFamilyChange from the Intent's product id. It selects the 6110 chart parser, the
     * single room-target data point for the dial, the 6110 timing screen and the shorter two-item
     * menu.
     */
    private var mIs6110 = false
    private var mIs623 = true
    /**
     * Starts true and is only cleared by onFinishHoliday. Once it is false, holiday mode no longer
     * opens ActivityHolidayMode or shows the holiday banner, and the menu's holiday item always
     * opens ActivityHolidaySetting.
     */
    private var canShowHolidayTime = true
    private var mHolidayModeOn = false
    private var mHolidayStartTime = ""
    private var mHolidayEndTime = ""
    private var mHolidayTimeArrival = false
    /**
     * Cleared and refilled each time the menu opens. onItemClick matches the tapped label against
     * the same strings, so the list order does not affect which screen opens.
     */
    private var mApList: ArrayList<String> = ArrayList()
    private lateinit var mListPopWindow: PopWindowForList
    /**
     * Assigned only in onFamilyChange. Reading it before that event has arrived throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mProductId: String
    override fun getCenterLayoutId(): Int = R.layout.activity_thermostat_623

    override fun initData() {
        // onFamilyChange is a sticky subscriber, so registering here delivers the most recent
        // FamilyEvent at once, and that is what starts vm.init.
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        setNavigationBarColor(R.color.color_tab_unselected)
        mTitleBar.tv_right2?.setOnClickListener(this)
        mTitleBar.setRight2Drawable(R.drawable.home_nav_more)

        // 弹窗
        mListPopWindow = PopWindowForList(this)
        // The popup is anchored to the same title-bar button whose click reaches onClick and then
        // showMoreDialog.
        mListPopWindow.setDrawDown(true)
        mListPopWindow.setRelateView(mTitleBar.tv_right2)
        mListPopWindow.setXOffSet(DensityUtil.dip2px(this, -10f))
        mListPopWindow.setGravity(Gravity.RIGHT)
    }

    override fun initLiveData() {
        val owner = this
        // 订阅更新
        vm.mDeviceDetailInfo.observe(owner) { device ->
            device?.pointDataMap
        }
        // 恒温器状态更新
        vm.mEntityLiveData.observe(owner) { entity ->
            entity?.let {
                updateUi(entity)
            }
        }
        // Both views route to onClick, which picks the screen to open by view id.
        findViewById<ChartView>(R.id.v_chartView).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.v_cl_holiday_time).setOnClickListener(this)

        // 切换模式
        findViewById<TabBarView>(R.id.v_tabBar).setOnTabChangeListener { _, index ->
            if (mEnable && !isDisControl(vm.mEntity)) {
                // Tab 2 is sent as MODE_FROST, while tabs 0 and 1 are sent as the index itself.
                // The tab is refocused at once, before the device confirms.
                val modeIndex = if (index == 2) MODE_FROST else index
                vm.sendDataPoint(
                    ThermostatParamId.PARAM_ID_TH_WORK_MODE,
                    modeIndex
                )
                onTabBarPress(index)
            } else {
                // If controls are disabled or the device is in the read-only state, no data is
                // sent and focus snaps back to the tab for the last known mode, undoing the press
                // visually.
                onTabBarPress(vm.mModeSelected)
            }
            true
        }

        // 圆圈温度调节
        findViewById<ColorCircleProgressView>(R.id.v_circleView).setOnProgressListener { _, value ->
            if (mIs6110) {
                // The dial value is sent in tenths as an integer, for example 21.5 becomes 215. On
                // the 6110 it always goes to the room target, whatever the mode.
                vm.sendDataPoint(
                    ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP,
                    (value * 10).toInt()
                )
            } else if (vm.mEntity.getWorkMode() == MODE_AUTO) {
                // In auto mode the override flag (1) and the override temperature are sent
                // together in one batch, so the new value takes effect as a temporary override of
                // the program.
                val list = ArrayList<TBAttribute>()
                val attribute = vm.getAttribute(ThermostatParamId.PARAM_ID_TH_OVERRIDE_ENABLE, 1)
                val attribute1 =
                    vm.getAttribute(ThermostatParamId.PARAM_ID_TH_OVERRIDE_TEMP, (value * 10).toInt())
                list.add(attribute)
                list.add(attribute1)
                vm.sendDataPoints(list)
            } else {
                // isManual is true only for the product matched by is615. Other products in manual
                // mode, and every non-auto mode, fall through to the room-target point.
                if (isManual(vm.mEntity)) {
                    vm.sendDataPoint(
                        ThermostatParamId.PARAM_ID_TH_TRG_TEMP_MAN,
                        (value * 10).toInt()
                    )
                } else {
                    vm.sendDataPoint(
                        ThermostatParamId.PARAM_ID_TH_TRG_ROOM_TEMP,
                        (value * 10).toInt()
                    )
                }
            }
        }
    }

    /**
     * 根据恒温器更新界面
     */
    private fun updateUi(entity: ThermostatEntity) {
        // 控制状态
        mEnable = (!vm.mHttpRequest
                && vm.mEntity.isOnline)
        // 控制模块
        updateTitleBar(entity)
        // mEnable must be computed before these calls, because the chart, dial, frost, holiday and
        // read-only updates all read it, and the tab refresh redraws the dial through
        // onTabBarPress.
        updateByWorkMode(entity)
        // 控制状态
        updateChartView(entity)
        updateCircleView(entity)
        updateFrostView(entity)
        updateHolidayTime(entity)
        updateDisControlView(entity)
    }

    /**
     * 标题栏
     */
    private fun updateTitleBar(entity: ThermostatEntity) {
        // An empty or null device name falls back to the default title string.
        val title = if (TextUtils.isEmpty(entity.deviceName))
            getString(R.string.thermostat_th623_title) else entity.deviceName
        mTitleBar.setTitleText(title)
        // A pending request takes priority over the offline message. An online, idle device clears
        // the subtitle.
        val status =
            if (vm.mHttpRequest) {
                getString(R.string.thermostat_status_acquiring)
            } else if (!entity.isOnline) {
                getString(R.string.thermostat_current_device_offline)
            } else {
                ""
            }
        setSubTitle(status)
    }

    /**
     * 工作模式进行更新
     */
    private fun updateByWorkMode(entity: ThermostatEntity) {
        updateSelectMode(entity)
        updateTabBar(entity)

        // This runs on every entity update, so each update in holiday mode opens
        // ActivityHolidayMode again until onFinishHoliday clears canShowHolidayTime.
        if (isHolidayMode(entity) && canShowHolidayTime) {
            startHolidayModeActivity()
        }
    }

    /**
     * 恒温器查询的工作模式赋值到 mModeSelected字段
     */
    private fun updateSelectMode(entity: ThermostatEntity) {
        // MODE_FROST becomes tab 2, MODE_MANUAL tab 1 and MODE_AUTO tab 0. MODE_HOLIDAY becomes
        // -1: no tab is focused and the dial shows the device's target.
        var select = entity.getWorkMode()
        select = if (entity.getWorkMode() == MODE_FROST)
            2 else if (entity.getWorkMode() == MODE_MANUAL)
            1 else if (entity.getWorkMode() == MODE_AUTO)
            // Any other mode value is stored unchanged, and onTabBarPress then matches none of its
            // visibility cases.
            0 else if (isHolidayMode(entity)) -1 else entity.getWorkMode()
        vm.mModeSelected = select
    }

    /**
     * Builds three tab sets on every update: the normal set, an override set whose timing tab uses
     * distinct icons, and a greyed set. The set is chosen by the read-only and override checks,
     * and the tab for vm.mModeSelected is then focused again.
     */
    private fun updateTabBar(entity: ThermostatEntity) {

        // The string array needs at least three entries, or the titles[2] lookups below throw.
        val titles = resources.getStringArray(R.array.thermostat623_tab_titles)

        val tabs: MutableList<Tab> = ArrayList()
        val tabTime = Tab(
            this, titles[0],
            R.drawable.thermostat_tab_timing_normal
        )
        val tabSet = Tab(
            this, titles[1],
            R.drawable.thermostat_tab_manual_normal
        )
        val tabAway = Tab(
            this, titles[2],
            R.drawable.thermostat_tab_standl_normal
        )
        //设置切换状态时的图标
        tabTime.setFocusIcon(
            this, R.drawable.thermostat_tab_timing_select
        )
        tabSet.setFocusIcon(
            this, R.drawable.thermostat_tab_manual_select
        )
        tabAway.setFocusIcon(
            this, R.drawable.thermostat_tab_standl_select
        )
        tabs.add(tabTime)
        tabs.add(tabSet)
        tabs.add(tabAway)

        // 临时调温
        val tabs3: MutableList<Tab> = ArrayList()
        // Only the timing tab differs from the normal set, using the "2" icons to mark that the
        // program is being overridden.
        val tabTimeOverride = Tab(
            this, titles[0],
            R.drawable.thermostat_tab_timing_normal2
        )
        val tabSet3 = Tab(
            this, titles[1],
            R.drawable.thermostat_tab_manual_normal
        )
        val tabAwayOverride = Tab(
            this, titles[2],
            R.drawable.thermostat_tab_standl_normal
        )

        tabTimeOverride.setFocusIcon(
            this,
            R.drawable.thermostat_tab_timing_select2
        )
        tabSet3.setFocusIcon(
            this, R.drawable.thermostat_tab_manual_select
        )
        tabAwayOverride.setFocusIcon(
            this, R.drawable.thermostat_tab_standl_select
        )
        tabs3.add(tabTimeOverride)
        tabs3.add(tabSet3)
        tabs3.add(tabAwayOverride)


        val discontrol: MutableList<Tab> = ArrayList()
        val timediscontrol = Tab(
            this, titles[0],
            R.drawable.thermostat_tab_timing_disable
        )
        val handdiscontrol = Tab(
            this, titles[1],
            R.drawable.thermostat_tab_manual_disable
        )
        val standdiscontrol = Tab(
            this, titles[2],
            R.drawable.thermostat_tab_standl_disable
        )
        discontrol.add(timediscontrol)
        discontrol.add(handdiscontrol)
        discontrol.add(standdiscontrol)


        // The read-only state uses the disable colour for both focused and normal tabs, so no mode
        // appears selected even though a focus index is still set.
        if (isDisControl(entity)) {
            // 设置颜色（tab位置关系，用于颜色跟随）
            findViewById<TabBarView>(R.id.v_tabBar).setTab(discontrol)
            findViewById<TabBarView>(R.id.v_tabBar).setFocusColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_disable
                )
            )

            findViewById<TabBarView>(R.id.v_tabBar).setNormalColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_disable
                )
            )
        } else {
            if (isOverride(entity)) {
                findViewById<TabBarView>(R.id.v_tabBar).setTab(tabs3)
            } else {
                findViewById<TabBarView>(R.id.v_tabBar).setTab(tabs)
            }
            // 设置颜色（tab位置关系，用于颜色跟随）
            findViewById<TabBarView>(R.id.v_tabBar).setFocusColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_garnet
                )
            )
            // 设置颜色（tab位置关系，用于颜色跟随）
            findViewById<TabBarView>(R.id.v_tabBar).setNormalColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_normal
                )
            )

        }


        // 模式初始化
        onTabBarPress(vm.mModeSelected)

    }

    /**
     * 时间段图
     */
    private fun updateChartView(entity: ThermostatEntity) {
        // The 6110 chart is built from the week program plus the comfort and eco temperatures, its
        // current range does not depend on the entity, and it is drawn as chart type 1. Other
        // products parse the program using the device's product id.
        var data: ProgramChartData?
        // 当前时间段
        var runTime: Int
        if (mIs6110) {
            data = ProgramParser.getChartDataFor6110(
                entity.programWeekList,
                entity.comfortTemp, entity.ecoTemp
            )
            runTime = ProgramParser.currentRangeFor6110()
            findViewById<ChartView>(R.id.v_chartView).chartType = 1
        } else {
            data = ProgramParser.getChartDataFor623(
                entity.programWeekList,
                vm.mTBDevice.productId
            )
            runTime = ProgramParser.getCurrentRangeFor623(
                false, entity.programWeekList,
                vm.mTBDevice.productId
            )
        }


        findViewById<ChartView>(R.id.v_chartView).setChartPoints(data, runTime)
        // runTime marks the active program range on the chart, and clicks on the chart are ignored
        // while mEnable is false.
        findViewById<ChartView>(R.id.v_chartView).isEnabled = mEnable
    }

    /**
     * 温度圈
     */
    private fun updateCircleView(entity: ThermostatEntity) {
        // Picks which stored target the dial shows: manual mode on the is615 product shows
        // manualTemp, auto mode with overrideEnable on is615 or is623 shows overrideTemp, and
        // every other case shows targetTemp.
        val targetTemp = when {
            isManual(entity) -> {
                entity.manualTemp
            }
            isOverride(entity) -> {
                entity.overrideTemp
            }
            else -> {
                entity.targetTemp
            }
        }

        // When isOT is set, the heating indicator follows the flame status; otherwise it follows
        // the relay status.
        val status = if (entity.isOT) entity.flameStatus else entity.relayStatus

        findViewById<ColorCircleProgressView>(R.id.v_circleView).setEnable(mEnable)
        findViewById<ColorCircleProgressView>(R.id.v_circleView).setWarmStatus(status)
        // Temperatures arrive as strings. Empty ones are skipped, leaving the dial's previous
        // value, and non-numeric ones throw NumberFormatException from toFloat.
        if (!TextUtils.isEmpty(entity.currentTemp)) {
            findViewById<ColorCircleProgressView>(R.id.v_circleView).setCurrentTemp(
                entity.currentTemp.toFloat()
            )
        }
        if (!TextUtils.isEmpty(targetTemp)) {
            findViewById<ColorCircleProgressView>(R.id.v_circleView).setTargetTemp(targetTemp.toFloat())
        }
    }

    /**
     * Manual mode counts only for the is615 product. Other products in manual mode use targetTemp
     * on the dial and the room-target data point.
     */
    private fun isManual(entity: ThermostatEntity): Boolean {
        return entity.getWorkMode() == MODE_MANUAL && is615()
    }

    /**
     * Override requires auto mode, the entity's overrideEnable flag, and one of the two products.
     */
    private fun isOverride(entity: ThermostatEntity): Boolean {
        return entity.getWorkMode() == MODE_AUTO && entity.overrideEnable && (is615() || is623())
    }

    /**
     * Compares the id that ProductIdUtil derives from vm.mTBDevice.productId, not the mProductId
     * read from the Intent.
     */
    private fun is623(): Boolean {
        return ProductIdUtil.getProductId(vm.mTBDevice.productId) == "fbce1e847e1d4e02b200853173aa948b"
    }

    private fun is615(): Boolean {
        return ProductIdUtil.getProductId(vm.mTBDevice.productId) == "bccd8044f6e348d3a78ed77c4d8dac4b"
    }


    /**
     * 待机模式中的防冻温度
     */
    private fun updateFrostView(entity: ThermostatEntity) {

        // The frost temperature is split into whole part and first decimal by truncating tenths.
        // For example, "7.46" gives 74, shown as "7" and ".4"; "21.5" gives 215, shown as "21" and
        // ".5".
        val currentInt: String
        val currentDecimal: String
        if (!TextUtils.isEmpty(entity.frostTemp)) {
            val current = entity.frostTemp.toFloat()
            currentInt = ((current * 10).toInt() / 10).toString()
            currentDecimal = ((current * 10).toInt() % 10).toString()
        } else {
            // With no frost temperature, the panel shows "--" and ".--".
            currentInt = "--"
            currentDecimal = "--"
        }
        findViewById<TextView>(R.id.v_tv_standby_integer).text = currentInt
        findViewById<TextView>(R.id.v_tv_standby_decimal).text = ".$currentDecimal"

        // The enabled state lets these views draw their disabled look while the device is offline
        // or a request is pending.
        findViewById<ImageView>(R.id.v_iv_standby_bg).isEnabled = mEnable
        findViewById<ImageView>(R.id.v_iv_standby_icon).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_standby_integer).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_standby_decimal).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_standby_unit).isEnabled = mEnable
    }

    /**
     * 假期模式时间
     */
    private fun updateHolidayTime(entity: ThermostatEntity) {
        // The banner shows only while canShowHolidayTime is set and either the device is in
        // holiday mode, or holiday mode is switched on and the end time, compared with
        // System.currentTimeMillis(), has not passed. With empty holidayData, the banner's
        // visibility and texts keep their previous values.
        val now = System.currentTimeMillis()
        if (!TextUtils.isEmpty(entity.holidayData)) {
            val startTime = TimeUtils.getStartTime(
                entity.timeZone,
                entity.holidayData
            )
            val endTime = TimeUtils.getEndTime(
                entity.timeZone,
                entity.holidayData
            )
            val startTimeStr =
                TimeUtils.getHourTimeStr(startTime, this)
            val endTimeStr =
                TimeUtils.getHourTimeStr(endTime, this)
            val show = canShowHolidayTime
                    && (isHolidayMode(entity) || entity.isHolidayModeOn && now < endTime)
            findViewById<ConstraintLayout>(R.id.v_cl_holiday_time).visibility =
                if (show) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.v_tv_holiday_start_time).text =
                getString(R.string.thermostat_start) + ":" + startTimeStr

            findViewById<TextView>(R.id.v_tv_holiday_end_time).text =
                getString(R.string.thermostat_end) + ":" + endTimeStr
        }
        findViewById<ConstraintLayout>(R.id.v_cl_holiday_time).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_holiday_start_time).isEnabled = mEnable
        findViewById<TextView>(R.id.v_tv_holiday_end_time).isEnabled = mEnable
    }

    /**
     * Passes the same extras as onClick: the serialized entity under "entity" and the device id
     * under "deviceId".
     */
    private fun startHolidayModeActivity() {
        val bundle = Bundle()
        val intent = Intent(this, ActivityHolidayMode::class.java)
        bundle.putSerializable("entity", vm.mEntity)
        bundle.putString("deviceId", vm.mTBDevice?.deviceId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun isHolidayMode(entity: ThermostatEntity): Boolean {
        return entity.getWorkMode() == MODE_HOLIDAY
    }

    /**
     * Swaps the control area for a read-only panel when isDisControl holds. The panel shows the
     * current temperature, split into whole part and tenth as in updateFrostView.
     */
    private fun updateDisControlView(entity: ThermostatEntity) {
        findViewById<ConstraintLayout>(R.id.v_discontrol_view).visibility =
            if (isDisControl(entity)) View.VISIBLE else View.GONE

        findViewById<ConstraintLayout>(R.id.v_control_view).visibility =
            if (isDisControl(entity)) View.GONE else View.VISIBLE

        val currentInt: String
        val currentDecimal: String
        if (!TextUtils.isEmpty(entity.currentTemp)) {
            val current = entity.currentTemp.toFloat()
            currentInt = ((current * 10).toInt() / 10).toString()
            currentDecimal = ((current * 10).toInt() % 10).toString()
        } else {
            currentInt = "--"
            currentDecimal = "--"
        }
        findViewById<TextView>(R.id.v_tv_discontrol_integer).text = currentInt
        findViewById<TextView>(R.id.v_tv_discontrl_decimal).text = ".$currentDecimal"

        findViewById<ImageView>(R.id.v_iv_discontrol_icon).isEnabled = mEnable
        // These texts use the selected state, not enabled, to show availability.
        findViewById<TextView>(R.id.v_tv_discontrol_integer).isSelected = mEnable
        findViewById<TextView>(R.id.v_tv_discontrl_decimal).isSelected = mEnable
        findViewById<TextView>(R.id.v_tv_discontrl_unit).isSelected = mEnable

    }

    /**
     * A chCalculateType of 4 greys the tabs, makes tab presses and the dial's mode logic ignore
     * input, and shows the read-only panel.
     */
    private fun isDisControl(entity: ThermostatEntity): Boolean {
        return entity.chCalculateType.toInt() == 4
    }

    /**
     * Clicks are ignored while a request is pending or before the view model is initialized. The
     * title button opens the menu with the prepared bundle, the chart opens the timing screen for
     * the product, and the holiday banner opens the modify screen before the holiday time arrives
     * and the setting screen after it.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        if (vm.mHttpRequest) {
            return
        }
        if (vm.isInitialized()) {
            val bundle = Bundle()
            var intent: Intent? = null
            bundle.putSerializable("entity", vm.mEntity)
            bundle.putString("deviceId", vm.mTBDevice?.deviceId)
            when (v.id) {
                R.id.tv_right2 -> {
                    showMoreDialog(bundle)
                }
                R.id.v_chartView -> {
                    intent = if (mIs6110) {
                        Intent(this, ActivityTimingHeatingFor6110::class.java)
                    } else {
                        Intent(this, ActivityTimingHeating::class.java)
                    }
                }
                R.id.v_cl_holiday_time -> {
                    intent =
                        if (!vm.mEntity.isHolidayTimeArrival) {
                            Intent(this, ActivityModifyHolidayMode::class.java)
                        } else {
                            Intent(this, ActivityHolidaySetting::class.java)
                        }
                }

            }
            // Views with any other id build a bundle but start nothing.
            if (intent != null) {
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }


    /**
     * 显示消息框
     */
    private fun showMoreDialog(bundle: Bundle) {
        // 其他国家添加
        val apInfo = TSmartApi.TSmartUser().loginUser().getRegistryAreaInfo()
        val countryCode = apInfo?.getCountryCode()
        mApList.clear()
        if (mIs6110) {
            mApList.add(getString(R.string.thermostat_antifreeze_set))
            mApList.add(getString(R.string.thermostat_device_info))
        } else {
            mApList.add(getString(R.string.thermostat_holiday_period_set))
            mApList.add(getString(R.string.thermostat_antifreeze_set))
            mApList.add(getString(R.string.thermostat_historical_data))
            if (!countryCode.equals("CHN")) {
                mApList.add(getString(R.string.thermostat_climate_curve))
                mApList.add(getString(R.string.thermostat_controling_type))
            }
            mApList.add(getString(R.string.thermostat_device_info))
        }


        mListPopWindow.initPopShow(object :
            PopWindowForList.OperationListPopListener() {
            override fun onItemClick(itemPosition: Int, apName: String?) {
                super.onItemClick(itemPosition, apName)
                mListPopWindow.dismissPopWindow()
                var intent: Intent? = null
                // Items are matched by their label text rather than by position, so each label
                // string must be distinct for the right screen to open.
                when (apName) {
                    getString(R.string.thermostat_holiday_period_set) -> {
                        // 假期设置
                        val date = System.currentTimeMillis()
                        // With no holiday data, the setting screen opens. With data, the modify
                        // screen opens only if holiday mode is on, canShowHolidayTime is still set
                        // and the end time has not passed; otherwise the setting screen opens.
                        if (TextUtils.isEmpty(vm.mEntity.holidayData)) {
                            intent =
                                Intent(this@ActivityThermostat623, ActivityHolidaySetting::class.java)
                        } else {
                            val endTime = TimeUtils.getEndTime(
                                vm.mEntity.timeZone,
                                vm.mEntity.holidayData
                            )
                            if (vm.mEntity.isHolidayModeOn && canShowHolidayTime && date < endTime) {
                                intent = Intent(
                                    this@ActivityThermostat623,
                                    ActivityModifyHolidayMode::class.java
                                )
                            } else {
                                intent = Intent(
                                    this@ActivityThermostat623,
                                    ActivityHolidaySetting::class.java
                                )
                            }
                        }
                    }
                    getString(R.string.thermostat_antifreeze_set) -> {
                        // 防冰设置
                        bundle.putString("productId", mProductId)
                        intent = Intent(this@ActivityThermostat623, ActivityFrostSetting::class.java)
                    }
                    getString(R.string.thermostat_historical_data) -> {
                        // 历史数据
                        intent =
                            Intent(this@ActivityThermostat623, ActivityHistoryStatistic::class.java)
                    }
                    getString(R.string.thermostat_climate_curve) -> {
                        // 气候曲线
                        intent =
                            Intent(this@ActivityThermostat623, ActivityClimateCurve::class.java)
                    }
                    getString(R.string.thermostat_controling_type) -> {
                        // 控制类型
                        intent =
                            Intent(this@ActivityThermostat623, ActivityControlType::class.java)
                    }
                    getString(R.string.thermostat_device_info) -> {
                        // 设备信息
                        intent =
                            Intent(
                                this@ActivityThermostat623,
                                ActivityThermostatDeviceInfo::class.java
                            )
                    }
                }
                if (intent != null) {
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }, arrayOf<Serializable>("", mApList))
    }


    /**
     * item点击
     */
    private fun onTabBarPress(index: Int) {
        // Index 0 shows the chart and dial. Indexes 1 and -1 keep the chart's space with INVISIBLE
        // and show the dial. Index 2 hides both and shows the standby frost panel. Any other index
        // leaves visibility unchanged.
        findViewById<TabBarView>(R.id.v_tabBar).setNormalFocusIndex(index)
        when (index) {
            0 -> {
                findViewById<ChartView>(R.id.v_chartView).visibility = View.VISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_layout_standby).visibility = View.GONE

            }
            1, -1 -> {
                findViewById<ChartView>(R.id.v_chartView).visibility = View.INVISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_layout_standby).visibility = View.GONE

            }
            2 -> {
                findViewById<ChartView>(R.id.v_chartView).visibility = View.INVISIBLE
                findViewById<ColorCircleProgressView>(R.id.v_circleView).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.v_layout_standby).visibility = View.VISIBLE
            }
        }
        // The mode is written into the local entity straight away, before the device confirms. Tab
        // 2 is stored as MODE_FROST; -1 (holiday) keeps the device's mode. The dial is then redrawn
        // so its target temperature follows the new mode.
        if (index >= 0) vm.mEntity.setWorkMode(if (index == 2) MODE_FROST else index)
        updateCircleView(vm.mEntity)
    }


    /**
     * 切换家庭
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(familyEvent: FamilyEvent) {
        // Runs on the main thread and, being sticky, also on registration. Missing Intent extras
        // become empty strings, so the product flags all come out false for the named products.
        val deviceId = intent.extras?.getString("deviceId") ?: ""
        familyEvent.familyEntity

        // 是否为手动发送设备
        val productId = intent.extras?.getString("productId") ?: ""
        mProductId = productId
        mIsManualTemp =
            mProductId != "fbce1e847e1d4e02b200853173aa948b" || mProductId != "1a1b7b56f010418486a09693c57bfae9"
        // 判断6110
        mIs6110 = mProductId == "1a1b7b56f010418486a09693c57bfae9"
        // 判断623
        mIs623 = mProductId == "fbce1e847e1d4e02b200853173aa948b"
        // vm.init is called last, once mProductId and the product flags are set, because updateUi
        // and the dial listener read them.
        vm.init(this, deviceId, null)
    }

    /**
     * 设备名称更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceNameChange(xgEvent: XgEvent) {
        // Both XgEvent subscribers receive every XgEvent, so each one filters by action. This one
        // updates only the entity's name and the title, without a full redraw.
        if (xgEvent.action.equals("com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME")) {
            val devName = xgEvent.strArg
            vm.mEntity.deviceName = devName
            mTitleBar.setTitleText(devName)
        }
    }

    /**
     * 关闭结束假期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishHoliday(xgEvent: XgEvent) {
        // Clearing canShowHolidayTime stays in effect for the life of this activity. The immediate
        // redraw hides the banner and stops holiday mode from reopening the holiday screen.
        if (xgEvent.action.equals("com.velrivik.tsmart.app.TAG_FOR_FINISH_HOLIDAY_MODE")) {
            canShowHolidayTime = false
            updateUi(vm.mEntity)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // 发送当前家庭列表设备数量变动
        postRefreshDeviceListEvent()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 设备数量变化告知设备列表数量变化
     */
    private fun postRefreshDeviceListEvent() {
        // Only the action is set; subscribers filter on it the same way the handlers above do.
        val event = XgEvent()
        event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
        EventBus.getDefault().post(event)
    }

}
