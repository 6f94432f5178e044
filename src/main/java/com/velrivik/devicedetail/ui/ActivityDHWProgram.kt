/*
 * Edits a weekly hot-water schedule for one gateway device, with six periods per day shown in six
 * ScheduleOptions panels. initData reads the entity and device id from the intent and hands them
 * to the view model. It then wires the panels and loads the parsed week into weekPeriodsList
 * before showing the current day. Panel callbacks write switch state, end time and temperature
 * into the selected day's periods, and each end time is pushed to the next panel. Save and back
 * both compare the edits with a baseline rebuilt from mEntity, and only a difference leads to
 * vm.save.
 */
package com.velrivik.devicedetail.ui

import android.view.Gravity
import android.view.View
import android.widget.Button
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.customdialog.DialogMultiCheckListEntity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.adapter.WeekIndicatorAdapter
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.devicedetail.entity.PeriodEntity
import com.velrivik.devicedetail.utils.DataFactory
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.devicedetail.vm.DHWProgramVM
import com.velrivik.viewlib.vpindicator.indicator.FixedIndicatorView

class ActivityDHWProgram : BaseActivity<DHWProgramVM>() {
    private lateinit var mDeviceId: String
    /**
     * Last day index the indicator listener acted on, so tapping the already selected tab does
     * nothing; it stays -1 until initData sets it.
     */
    private var previousSelectedDayIndex = -1
    /**
     * Day currently shown; every panel callback writes into weekPeriodsList at this index.
     */
    private var selectedDayIndex = 0
    /**
     * Baseline rebuilt from mEntity on each checkScheduleChange call and passed to vm.save
     * alongside the edited list.
     */
    private var oldWeekPeriodsList = ArrayList<List<PeriodEntity>>()
    /**
     * Working copy with one period list per day; each list is read at indexes 0 to 5, one per
     * panel.
     */
    private var weekPeriodsList = ArrayList<List<PeriodEntity>>()
    private lateinit var mEntity: GatewayEntity
    private lateinit var p1Options: ScheduleOptions
    private lateinit var p2Options: ScheduleOptions
    private lateinit var p3Options: ScheduleOptions
    private lateinit var p4Options: ScheduleOptions
    private lateinit var p5Options: ScheduleOptions
    private lateinit var p6Options: ScheduleOptions

    override fun getCenterLayoutId() = R.layout.activity_timing_heating

    override fun initData() {
        // The intent must carry a GatewayEntity under "entity", because the cast is to a non-null
        // type.
        mEntity = intent.extras?.getSerializable("entity") as GatewayEntity
        // A missing device id becomes an empty string rather than null.
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        selectedDayIndex = DataFactory.getTodayIndex()
        // Matching the previous index to today keeps the indicator listener from redrawing when
        // today's tab is tapped.
        previousSelectedDayIndex = selectedDayIndex

        // Runs before initProgramData, which reads vm.mTBDevice.productId and calls
        // vm.getPeriodsList.
        vm.init(this, mDeviceId, mEntity)

        initListener()
        initProgramData()
    }

    override fun initLiveData() {

    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.thermostat_time_heat_set)
        findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).adapter = WeekIndicatorAdapter(this)
        findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).setOnItemSelectListener { selectItemView, position, preItemPosition ->
            if (position != previousSelectedDayIndex) {
                findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).setCurrentItem(position, true)
                selectedDayIndex = position
                previousSelectedDayIndex = selectedDayIndex
                updateWheelView(selectedDayIndex)
            }
        }
        // Panels 1 to 6 are bound to layout views pmV2_N1 to pmV2_N6 in DHW mode, and initListener
        // needs them created first.
        p1Options = ScheduleOptions(this, findViewById(R.id.pmV2_N1), ScheduleOptions.TYPE_DHW)
        p2Options = ScheduleOptions(this, findViewById(R.id.pmV2_N2), ScheduleOptions.TYPE_DHW)
        p3Options = ScheduleOptions(this, findViewById(R.id.pmV2_N3), ScheduleOptions.TYPE_DHW)
        p4Options = ScheduleOptions(this, findViewById(R.id.pmV2_N4), ScheduleOptions.TYPE_DHW)
        p5Options = ScheduleOptions(this, findViewById(R.id.pmV2_N5), ScheduleOptions.TYPE_DHW)
        p6Options = ScheduleOptions(this, findViewById(R.id.pmV2_N6), ScheduleOptions.TYPE_DHW)
    }

    fun initListener() {
        // All six panels are initialised from the same initial period data.
        val listData = DataFactory.getInitV2PeriodData()

        p1Options.init(listData, 0, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
                updateOpenState(isCheck, 0)
            }

            override fun onSelectBookTimeTem(endTime: Int, temValue: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, temValue, isPassiveChange, 0)
                // Each chosen end time is forwarded to the next panel, forming a chain from p1 to
                // p6.
                p2Options.updatePeriodsForOuter(endTime, true)
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p1Options)
            }
        })
        p2Options.init(listData, 1, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
                updateOpenState(isCheck, 1)
            }

            override fun onSelectBookTimeTem(endTime: Int, temValue: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, temValue, isPassiveChange, 1)
                p3Options.updatePeriodsForOuter(endTime, true)
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p2Options)
            }
        })
        p3Options.init(listData, 2, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
                updateOpenState(isCheck, 2)
            }

            override fun onSelectBookTimeTem(endTime: Int, temValue: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, temValue, isPassiveChange, 2)
                p4Options.updatePeriodsForOuter(endTime, true)
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p3Options)
            }
        })
        p4Options.init(listData, 3, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
                updateOpenState(isCheck, 3)
            }

            override fun onSelectBookTimeTem(endTime: Int, temValue: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, temValue, isPassiveChange, 3)
                p5Options.updatePeriodsForOuter(endTime, true)
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p4Options)
            }
        })
        p5Options.init(listData, 4, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
                updateOpenState(isCheck, 4)
            }

            override fun onSelectBookTimeTem(endTime: Int, temValue: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, temValue, isPassiveChange, 4)
                p6Options.updatePeriodsForOuter(endTime, true)
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p5Options)
            }
        })
        p6Options.init(listData, 5, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
                updateOpenState(isCheck, 5)
            }

            override fun onSelectBookTimeTem(endTime: Int, temValue: Int, isPassiveChange: Boolean) {
                // p6 is the last period, so its end time is not forwarded anywhere.
                updateSelectedPeriod(endTime, temValue, isPassiveChange, 5)
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p6Options)
            }
        })

        // Both buttons are routed to this activity's onClick.
        findViewById<Button>(R.id.btn_copy_for_program).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save_for_program).setOnClickListener(this)
    }

    private fun updateOpenState(isCheck: Boolean, pmIndex: Int) {
        // Does nothing while no week is loaded or the selected day has no periods; otherwise sets
        // the switch of the period at pmIndex.
        if (weekPeriodsList.isNotEmpty()) {
            val currentList = weekPeriodsList[selectedDayIndex]
            if (currentList.isNotEmpty()) {
                val period = currentList[pmIndex]
                period.setSwitchOn(isCheck)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_copy_for_program -> showCopyToDialog()
            // Saving is skipped when nothing differs from the baseline; checkScheduleChange also
            // refreshes oldWeekPeriodsList just before it is passed on.
            R.id.btn_save_for_program -> if (checkScheduleChange()) vm.save(this, oldWeekPeriodsList, weekPeriodsList)
        }
    }

    override fun onBackPressed() {
        // With unsaved changes, back opens the save prompt instead of leaving.
        if (checkScheduleChange()) {
            showConfirmSaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 显示复制到弹框
     */
    private fun showCopyToDialog() {
        val entity = DialogMultiCheckListEntity().apply {
            title = getString(R.string.thermostat_copy_to)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
            rightClick = object : DialogMultiCheckListEntity.OnConfirmClickListener {
                override fun onConfirm(obj: Any?) {
                    DialogUtil.dismissDialog()
                    // obj holds the days chosen in the dialog; the element type is taken from
                    // copyToDays' parameter through uncheckedCast.
                    obj?.let { list ->
                        vm.copyToDays(this@ActivityDHWProgram, (list as ArrayList<*>).uncheckedCast(), selectedDayIndex)
                    }
                }
            }
            // The check-list entries come from the view model's day map.
            map = vm.getDaysMap(this@ActivityDHWProgram)
        }

        DialogUtil.showMultiCheckListDialog(this, entity)
    }

    /** Unchecked cast; the target type is taken from the call site. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.uncheckedCast(): T = this as T

    /**
     * 显示确认保存弹框
     */
    private fun showConfirmSaveDialog() {
        val entity = DialogCommonEntity().apply {
            title = getString(R.string.common_prompt)
            msg = getString(R.string.thermostat_sure_to_save)
            msgGravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            msgSize = 16
            leftBtnText = getString(R.string.common_string_cancel)
            rightTextColorRes = R.color.color_text_red
            rightBtnText = getString(R.string.common_save)
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
                // Cancel here discards the edits and closes the screen.
                finish()
            }
            rightClick = View.OnClickListener {
                DialogUtil.dismissDialog()
                // Saves with the baseline that checkScheduleChange just built in onBackPressed.
                vm.save(this@ActivityDHWProgram, oldWeekPeriodsList, weekPeriodsList)
            }
        }

        DialogUtil.showCommonTipDialog(this, entity)
    }

    /**
     * 初始化日程数据
     */
    private fun initProgramData() {
        // The parsed program replaces mEntity, so later baselines are built from the parsed form.
        mEntity = ProgramParser.initProgramDataList(mEntity, vm.mTBDevice.productId) as GatewayEntity

        // programWeekList must be non-null here, or the !! throws.
        val data = vm.getPeriodsList(mEntity.programWeekList!!)
        weekPeriodsList.clear()
        weekPeriodsList.addAll(data)

        // Shows the day chosen in initData, which is today.
        updateWheelView(selectedDayIndex)
    }

    /**
     * Locks on the activity instance, so two calls cannot fill the panels at the same time.
     */
    @Synchronized
    fun updateWheelView(position: Int) {
        selectedDayIndex = position
        findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).setCurrentItem(selectedDayIndex)
        /*设置UI，关闭所有*/
        closeAllItem()

        // weekPeriodsList needs an entry at position, even if that entry is empty.
        val periodList = weekPeriodsList[position]
        //这里一定要保证 periodList 有数据，否则各种异常
        if (periodList.isEmpty()) return
        // Each panel receives the whole day list together with its own period index.
        p1Options.updatePeriod(periodList, 0)
        p2Options.updatePeriod(periodList, 1)
        p3Options.updatePeriod(periodList, 2)
        p4Options.updatePeriod(periodList, 3)
        p5Options.updatePeriod(periodList, 4)
        p6Options.updatePeriod(periodList, 5)
    }

    private fun updateSelectedPeriod(endTime: Int, temValue: Int, isPassiveChange: Boolean, pmIndex: Int) {
        // Changes flagged as passive are not written back; the listener still forwards the end
        // time to the next panel.
        if (isPassiveChange) return
        if (weekPeriodsList.isNotEmpty()) {
            val currentList = weekPeriodsList[selectedDayIndex]
            if (currentList.isNotEmpty()) {
                val period = currentList[pmIndex]
                // The end time is stored even when the temperature is rejected below.
                period.time = endTime
                // Only values from 50 to 350 are kept; for example, 420 leaves the old temperature
                // while the time is still updated.
                if (temValue in 50..350) {
                    period.temperature = temValue
                }
            }
        }
    }

    /**
     * Collapses every panel, then expands only the tapped one, so at most one is open.
     */
    private fun openUnique(options: ScheduleOptions) {
        closeAllItem()
        options.childSwitch(true)
    }

    private fun closeAllItem() {
        p1Options.childSwitch(false)
        p2Options.childSwitch(false)
        p3Options.childSwitch(false)
        p4Options.childSwitch(false)
        p5Options.childSwitch(false)
        p6Options.childSwitch(false)
    }

    private fun checkScheduleChange(): Boolean {
        // The baseline comes from mEntity.programWeekList each call, not from an earlier copy.
        val data = vm.getPeriodsList(mEntity.programWeekList)
        oldWeekPeriodsList.clear()
        oldWeekPeriodsList.addAll(data)

        val size = oldWeekPeriodsList.size
        // Walks the baseline's days and periods by index and compares each with the same slot in
        // weekPeriodsList using PeriodEntity equality.
        for (i in 0 until size) {
            val periodList = oldWeekPeriodsList[i]
            val pSize = periodList.size

            for (j in 0 until pSize) {
                if (periodList[j] != weekPeriodsList[i][j]) {
                    // The first difference returns at once; for example, a changed temperature in
                    // day 2, period 3 yields true without checking later slots.
                    return true
                }
            }
        }
        // Every compared slot matched, so there is nothing to save.
        return false
    }

    /**
     * Only delegates to BaseActivity; no extra cleanup happens here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
