/*
 * Lets the user view and edit a thermostat's weekly heating program one day at a time, and set its
 * eco and comfort temperatures. initData reads the thermostat entity and device id from the
 * intent, passes them to the view model, then parses the program into weekPeriodsList, a list of
 * period lists indexed by day. The week indicator and the list adapter both show the day at
 * selectedDayIndex. Before saving or leaving, checkScheduleChange rebuilds a baseline from the
 * entity's program and compares it with the edited lists. Temperature edits go out through the
 * view model, and EventBus MQTT events refresh the shown temperatures between registration in
 * initData and unregistration in onDestroy.
 */
package com.velrivik.devicedetail.ui

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.DialogTempSettingEntity
import com.velrivik.base.view.customdialog.DialogMultiCheckListEntity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.adapter.TimeHeating6110Adapter
import com.velrivik.devicedetail.adapter.WeekIndicatorAdapter
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.Period6110Entity
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.DataFactory
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.devicedetail.vm.TimingHeating6110VM
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.viewlib.vpindicator.indicator.FixedIndicatorView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：6110定时编程
 */
class ActivityTimingHeatingFor6110 :
    BaseActivity<TimingHeating6110VM>() {
    /**
     * Set in initProgramData; updateList calls into it, so the adapter must be created before any
     * day switch.
     */
    private lateinit var mAdapter: TimeHeating6110Adapter
    private lateinit var mEntity: ThermostatEntity
    private lateinit var mDeviceId: String
    /**
     * The indicator listener compares taps against this value so that tapping the day already
     * shown does nothing; initData replaces the starting -1 with today's index.
     */
    private var previousSelectedDayIndex: Int = -1
    /**
     * Index into weekPeriodsList of the day on screen.
     */
    private var selectedDayIndex: Int = 0
    /**
     * Baseline periods that checkScheduleChange rebuilds from the entity's program, passed to
     * vm.save together with the edited lists.
     */
    private val oldWeekPeriodsList: ArrayList<List<Period6110Entity>> =
        arrayListOf()

    /**
     * Edited periods per day, indexed by day index and filled in initProgramData.
     */
    private val weekPeriodsList: ArrayList<List<Period6110Entity>> =
        arrayListOf()

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_timing_heating_for6110
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        // A missing device id becomes an empty string rather than null.
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        selectedDayIndex = DataFactory.getTodayIndex()
        // Both indexes start at today, so the program opens on today and a tap on today is
        // ignored.
        previousSelectedDayIndex = selectedDayIndex

        // Must come before initProgramData, which reads vm.mTBDevice.productId and calls
        // vm.getPeriodsList.
        vm.init(this, mDeviceId, mEntity)

        initListener()
        initProgramData()
        updateTemp()
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.thermostat_time_heat_set)
        mTitleBar.setRight2Text(getString(R.string.thermostat_6110_temp_setting))
        // The right title text works as the temperature-setting button, and onClick matches it by
        // its id.
        mTitleBar.tv_right2?.let {
            it.setTextColor(ContextCompat.getColor(this, R.color.color_text_garnet))
            TextViewUtils.setTextViewDrawable(this, it, 0, 0, 0, 0)
            it.gravity = Gravity.CENTER
            it.setOnClickListener(this)
        }

        findViewById<FixedIndicatorView>(R.id.v_fiv_week_indicator).adapter =
            WeekIndicatorAdapter(this)


        // Switches day only on a change of index, updating both indexes before updateList redraws
        // the list.
        findViewById<FixedIndicatorView>(R.id.v_fiv_week_indicator).setOnItemSelectListener { _, weekIndex, _ ->
            if (weekIndex != previousSelectedDayIndex) {
                findViewById<FixedIndicatorView>(R.id.v_fiv_week_indicator).setCurrentItem(
                    weekIndex,
                    true
                )
                selectedDayIndex = weekIndex
                previousSelectedDayIndex = weekIndex

                updateList(weekIndex)
            }
        }

        findViewById<RecyclerView>(R.id.v_rl_timing_heating_for_6110).apply {
            val linearLayoutManager = LinearLayoutManager(this@ActivityTimingHeatingFor6110)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = linearLayoutManager
        }
    }

    override fun initLiveData() {}

    private fun initProgramData() {
        // Rebuilds the entity's program data for this product and casts the result back to
        // ThermostatEntity.
        mEntity =
            ProgramParser.initProgramDataList(
                mEntity,
                vm.mTBDevice.productId
            ) as ThermostatEntity

        // The !! throws if the program list is still null after parsing.
        vm.getPeriodsList(mEntity.programWeekList!!).let {
            weekPeriodsList.clear()
            weekPeriodsList.addAll(it)
            // The adapter starts with the selected day's periods. Indexing throws if
            // weekPeriodsList has no entry for that day.
            mAdapter = TimeHeating6110Adapter(this, weekPeriodsList[selectedDayIndex])
        }

        findViewById<RecyclerView>(R.id.v_rl_timing_heating_for_6110).adapter = mAdapter

        // Also moves the week indicator to the selected day.
        updateList(selectedDayIndex)
    }

    private fun updateTemp() {
        findViewById<TextView>(R.id.v_tv_comfort_temp_value).text = mEntity.comfortTemp
        findViewById<TextView>(R.id.v_tv_eco_temp_value).text = mEntity.ecoTemp
    }

    /**
     * Records the day, moves the indicator to it and hands that day's periods to the adapter.
     */
    private fun updateList(dayIndex: Int) {
        selectedDayIndex = dayIndex

        findViewById<FixedIndicatorView>(R.id.v_fiv_week_indicator).setCurrentItem(selectedDayIndex)

        val list = weekPeriodsList[dayIndex]
        // A day with no periods is shown as an empty list.
        mAdapter.updateList(list)
    }
    fun initListener() {
        findViewById<Button>(R.id.btn_copy_for_program).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save_for_program).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_copy_for_program -> {
                showCopyToDialog()
            }
            R.id.btn_save_for_program -> {
                // The save request is sent only when checkScheduleChange finds a difference.
                if (checkScheduleChange())
                    vm.save(this, oldWeekPeriodsList, weekPeriodsList)
            }
            // If the title view is absent this branch compares against null and never matches.
            mTitleBar.tv_right2?.id -> showTempSettingDialog()
        }
    }

    private fun showTempSettingDialog() {
        val entity = DialogTempSettingEntity().apply {
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
            leftTitleText = mEntity.ecoTemp
            rightTitleText = mEntity.comfortTemp
            leftClick = {
                DialogUtil.dismissDialog()
            }
            // Left is eco and right is comfort, matching the titles. Each string is scaled by ten
            // and truncated, so "21.5" becomes 215, and both attributes go out in one
            // sendDataPoints call.
            rightClick = { l, w ->
                val lt = (l as String).toFloat() * 10
                val wt = (w as String).toFloat() * 10
                val list = ArrayList<TBAttribute>()
                val ec = vm.getAttribute(
                    ThermostatParamId.PARAM_ID_TH_ECO_TEMP,
                    lt.toInt()
                )
                val co = vm.getAttribute(
                    ThermostatParamId.PARAM_ID_TH_CFT_TEMP,
                    wt.toInt()
                )
                list.add(ec)
                list.add(co)
                vm.sendDataPoints(list, true)

                DialogUtil.dismissDialog()
            }
        }
        DialogUtil.showTempSettingDialog(this, entity)
    }


    override fun onBackPressed() {
        // Unsaved edits trigger a save prompt; otherwise the screen closes normally.
        if (checkScheduleChange()) showConfirmSaveDialog()
        else super.onBackPressed()
    }

    /**
     * 展示复制到的弹窗
     */
    private fun showCopyToDialog() {
        // Days come from vm.getDaysMap. On confirm the dialog closes first, then the checked day
        // indices are copied from the current day; a null selection copies nothing.
        val entity = DialogMultiCheckListEntity().apply {
            title = getString(R.string.thermostat_copy_to)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
            rightClick = object : DialogMultiCheckListEntity.OnConfirmClickListener {
                override fun onConfirm(data: Any?) {
                    DialogUtil.dismissDialog()
                    if (data != null) {
                        vm.copyToDays(
                            this@ActivityTimingHeatingFor6110,
                            data as ArrayList<Int>,
                            selectedDayIndex
                        )
                    }
                }
            }
            map = vm.getDaysMap(this@ActivityTimingHeatingFor6110)
        }
        DialogUtil.showMultiCheckListDialog(this, entity)
    }

    private fun showConfirmSaveDialog() {
        val entity = DialogCommonEntity().apply {
            title = getString(R.string.common_prompt)
            msg = getString(R.string.thermostat_sure_to_save)
            msgGravity = Gravity.CENTER
            msgSize = 16
            leftBtnText = getString(R.string.common_string_cancel)
            rightTextColorRes = R.color.color_text_red
            rightBtnText = getString(R.string.common_save)
            // Cancel discards edits by closing the screen.
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
                finish()
            }
            // Save calls vm.save but does not close the screen here.
            rightClick = View.OnClickListener {
                DialogUtil.dismissDialog()
                vm.save(this@ActivityTimingHeatingFor6110, oldWeekPeriodsList, weekPeriodsList)
            }
        }
        DialogUtil.showCommonTipDialog(this, entity)
    }

    /**
     * 更新日程
     */
    private fun updateSelectedPeriod(workStatus: Int, fromDeviceData: Boolean, index: Int) {
        // Changes the period type only for user edits, not device data. An empty week or day is
        // skipped, but an index past the day's list throws.
        if (!fromDeviceData) {
            if (weekPeriodsList.isNotEmpty()) {
                val list = weekPeriodsList[selectedDayIndex]
                if (list.isNotEmpty()) {
                    list[index].tempType = workStatus
                }
            }
        }
    }

    /**
     * 判断列表数据是否一致
     */
    private fun checkScheduleChange(): Boolean {
        // Rebuilds the baseline from the entity's program and compares it period by period with
        // equals. The first difference returns true; for example, a changed period 0 on day 2
        // returns true there. Loop bounds come from the baseline's sizes.
        val list = vm.getPeriodsList(mEntity.programWeekList)
        oldWeekPeriodsList.clear()
        oldWeekPeriodsList.addAll(list)
        for (i in 0 until oldWeekPeriodsList.size) {
            val pList = oldWeekPeriodsList[i]
            for (j in 0 until pList.size) {
                if (pList[j] != weekPeriodsList[i][j]) {
                    return true
                }
            }
        }
        return false
    }

    /** MQTT接收 **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMqttUpdateEvent(event: XgEvent) {
        // Only the MQTT entity update action is handled. It copies the eco and comfort
        // temperatures into mEntity and redraws them, leaving the program lists untouched.
        when (event.action) {
            "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE" -> {
                val entity = event.objArg as ThermostatEntity
                mEntity.ecoTemp = entity.ecoTemp
                mEntity.comfortTemp = entity.comfortTemp
                updateTemp()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so no events reach this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
