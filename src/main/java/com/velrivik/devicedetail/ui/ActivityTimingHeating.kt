/*
 * Lets the user edit a thermostat's weekly heating schedule, with six timed periods per day shown
 * as six expandable ScheduleOptions rows and a week indicator that picks the day they show. The
 * entity from the intent is parsed into per-day period lists kept in newWeekPeriodsList. Row
 * callbacks write edited end times and temperatures into the selected day's list and push each end
 * time on to the next row. Switching days reloads all six rows from that list. Saving or leaving
 * compares the edits with a fresh baseline built from the stored entity, and calls the view model
 * only when a period differs.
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
import com.velrivik.devicedetail.entity.PeriodEntity
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.DataFactory
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.devicedetail.vm.TimingHeatingVM
import com.velrivik.viewlib.vpindicator.indicator.FixedIndicatorView

class ActivityTimingHeating : BaseActivity<TimingHeatingVM>() {
    private lateinit var mEntity: ThermostatEntity
    private lateinit var mDeviceId: String

    /**
     * Index into newWeekPeriodsList of the day the rows show and edit. It starts at today's index
     * and is also the source day when copying.
     */
    private var selectedDayIndex: Int = 0
    /**
     * Last day picked through the indicator. The select listener uses it to ignore taps on the day
     * already shown, so the rows are not reloaded and closed for nothing.
     */
    private var previousSelectedDayIndex = -1

    /**
     * Working copy with one period list per day, which the row callbacks edit in place.
     * initProgramData replaces its contents.
     */
    private val newWeekPeriodsList = ArrayList<List<PeriodEntity>>()
    /**
     * Baseline refilled from mEntity on each checkScheduleChange call and passed to vm.save beside
     * the edited lists.
     */
    private val oldWeekPeriodsList = ArrayList<List<PeriodEntity>>()

    private lateinit var p1Options: ScheduleOptions
    private lateinit var p2Options: ScheduleOptions
    private lateinit var p3Options: ScheduleOptions
    private lateinit var p4Options: ScheduleOptions
    private lateinit var p5Options: ScheduleOptions
    private lateinit var p6Options: ScheduleOptions

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_timing_heating
    }

    override fun initData() {
        // The cast throws if the extra is missing or is not a ThermostatEntity. A missing deviceId
        // only becomes an empty string.
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent.extras?.getString("deviceId") ?: ""

        selectedDayIndex = DataFactory.getTodayIndex()
        previousSelectedDayIndex = selectedDayIndex

        vm.init(this, mDeviceId, mEntity)

        // initListener reads the six row fields, so initUi must have built them before this runs;
        // reading an unset lateinit field throws.
        initListener()
        // Comes after vm.init because it reads vm.mTBDevice for the product id.
        initProgramData()
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.thermostat_time_heat_set)

        findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).run {
            setAdapter(WeekIndicatorAdapter(this@ActivityTimingHeating))
            setOnItemSelectListener { _, selectItemPosition, _ ->
                if (selectItemPosition != previousSelectedDayIndex) {
                    // Animates the indicator to the tapped day; updateWheelView then sets the same
                    // item again without the flag.
                    findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).setCurrentItem(selectItemPosition, true)
                    selectedDayIndex = selectItemPosition
                    previousSelectedDayIndex = selectedDayIndex
                    updateWheelView(selectedDayIndex)
                }
            }

        }

        // Each row is bound to one of six layout views, and this order is the period order 0 to 5
        // used throughout.
        p1Options = ScheduleOptions(this, findViewById(R.id.pmV2_N1), ScheduleOptions.TYPE_TIMING_HEATING)
        p2Options = ScheduleOptions(this, findViewById(R.id.pmV2_N2), ScheduleOptions.TYPE_TIMING_HEATING)
        p3Options = ScheduleOptions(this, findViewById(R.id.pmV2_N3), ScheduleOptions.TYPE_TIMING_HEATING)
        p4Options = ScheduleOptions(this, findViewById(R.id.pmV2_N4), ScheduleOptions.TYPE_TIMING_HEATING)
        p5Options = ScheduleOptions(this, findViewById(R.id.pmV2_N5), ScheduleOptions.TYPE_TIMING_HEATING)
        p6Options = ScheduleOptions(this, findViewById(R.id.pmV2_N6), ScheduleOptions.TYPE_TIMING_HEATING)
    }

    override fun initLiveData() {
    }

    fun initListener() {
        // One time array seeds all six rows, and the index given to init is the row's period
        // position.
        val timeArray = DataFactory.getInitV2PeriodData()
        // Each period's end time becomes the start bound of the next period
        p1Options.init(timeArray, 0, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
            }

            override fun onClickParentItem(toOpen: Boolean) {
                // Opening a row closes the others first. A request to close is not acted on here.
                if (toOpen) openUnique(p1Options)
            }

            override fun onSelectBookTimeTem(endTime: Int, tem: Int, isPassiveChange: Boolean) {
                // Period 0's pick is written to the model before period 1's range is updated.
                updateSelectedPeriod(endTime, tem, isPassiveChange, 0)
                p2Options.updatePeriodsForOuter(endTime, true)
            }

        })

        p2Options.init(timeArray, 1, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p2Options)
            }

            override fun onSelectBookTimeTem(endTime: Int, tem: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, tem, isPassiveChange, 1)
                p3Options.updatePeriodsForOuter(endTime, true)
            }

        })

        p3Options.init(timeArray, 2, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p3Options)
            }

            override fun onSelectBookTimeTem(endTime: Int, tem: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, tem, isPassiveChange, 2)
                p4Options.updatePeriodsForOuter(endTime, true)
            }

        })

        p4Options.init(timeArray, 3, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p4Options)
            }

            override fun onSelectBookTimeTem(endTime: Int, tem: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, tem, isPassiveChange, 3)
                p5Options.updatePeriodsForOuter(endTime, true)
            }

        })

        p5Options.init(timeArray, 4, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p5Options)
            }

            override fun onSelectBookTimeTem(endTime: Int, tem: Int, isPassiveChange: Boolean) {
                updateSelectedPeriod(endTime, tem, isPassiveChange, 4)
                p6Options.updatePeriodsForOuter(endTime, true)
            }

        })

        p6Options.init(timeArray, 5, object : ScheduleOptions.SelectTimeTemListener {
            override fun onSwitchCheck(isCheck: Boolean) {
            }

            override fun onClickParentItem(toOpen: Boolean) {
                if (toOpen) openUnique(p6Options)
            }

            override fun onSelectBookTimeTem(endTime: Int, tem: Int, isPassiveChange: Boolean) {
                // The last period has no following row to pass its end time to.
                updateSelectedPeriod(endTime, tem, isPassiveChange, 5)
            }

        })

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
                // Save runs only when some period differs, so with no edits the button does
                // nothing.
                if (checkScheduleChange())
                    vm.save(this, oldWeekPeriodsList, newWeekPeriodsList)
            }
        }
    }

    override fun onBackPressed() {
        // Unsaved edits bring up a prompt instead of leaving the screen.
        if (checkScheduleChange()) {
            showConfirmSaveDialog()
        } else
            super.onBackPressed()
    }

    private fun showCopyToDialog() {
        val entity = DialogMultiCheckListEntity()
        entity.title = getString(R.string.thermostat_copy_to)
        entity.leftBtnText = getString(R.string.common_string_cancel)
        entity.rightBtnText = getString(R.string.common_text_confirm)
        entity.leftClick = View.OnClickListener { DialogUtil.dismissDialog() }
        entity.rightClick = object : DialogMultiCheckListEntity.OnConfirmClickListener {
            override fun onConfirm(param: Any?) {
                DialogUtil.dismissDialog()
                if (param != null) {
                    // A non-null result is taken as the list of checked days, and the day on
                    // screen is the copy source. A null result copies nothing.
                    vm.copyToDays(this@ActivityTimingHeating, param as ArrayList<Int>, selectedDayIndex)
                }
            }

        }

        entity.map = vm.getDaysMap(this)
        DialogUtil.showMultiCheckListDialog(this, entity)
    }

    private fun showConfirmSaveDialog() {
        val entity = DialogCommonEntity()
        entity.title = getString(R.string.common_prompt)
        entity.msg = getString(R.string.thermostat_sure_to_save)
        entity.msgGravity = Gravity.CENTER
        entity.msgSize = 16
        entity.leftBtnText = getString(R.string.common_string_cancel)
        entity.rightTextColorRes = R.color.color_text_red
        entity.rightBtnText = getString(R.string.common_save)
        // The left button drops the edits and closes the screen.
        entity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        entity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            // This uses the same lists that checkScheduleChange refreshed just before the dialog
            // opened.
            vm.save(this, oldWeekPeriodsList, newWeekPeriodsList)
        }
        DialogUtil.showCommonTipDialog(this, entity)
    }

    private fun initProgramData() {
        val productId = vm.mTBDevice.productId
        // The parsed entity replaces mEntity, so later comparisons run against the parsed form.
        // The !! below throws if programWeekList is still null.
        mEntity = ProgramParser.initProgramDataList(mEntity, productId) as ThermostatEntity

        val weekPeriodsList = vm.getPeriodsList(mEntity.programWeekList!!)
        newWeekPeriodsList.clear()
        newWeekPeriodsList.addAll(weekPeriodsList)

        updateWheelView(selectedDayIndex)
    }

    /**
     * Locks on the activity, so calls from different threads cannot interleave their row updates.
     */
    @Synchronized
    fun updateWheelView(weekIndex: Int) {
        selectedDayIndex = weekIndex
        findViewById<FixedIndicatorView>(R.id.fiv_week_indicator).setCurrentItem(selectedDayIndex)
        closeAllItem()
        // weekIndex must be a valid index into newWeekPeriodsList, or this throws.
        val periods = newWeekPeriodsList[weekIndex]
        // An empty day leaves the rows showing the previous day's values, though they are
        // collapsed.
        if (periods.isEmpty()) return
        p1Options.updatePeriod(periods, 0)
        p2Options.updatePeriod(periods, 1)
        p3Options.updatePeriod(periods, 2)
        p4Options.updatePeriod(periods, 3)
        p5Options.updatePeriod(periods, 4)
        p6Options.updatePeriod(periods, 5)
    }

    private fun updateSelectedPeriod(endTime: Int, tem: Int, isPassiveChange: Boolean, pmIndex: Int) {
        // Passive changes are not written back, so only the user's own picks change the model.
        if (isPassiveChange) return

        if (newWeekPeriodsList.isEmpty()) return
        val periods = newWeekPeriodsList[selectedDayIndex]
        if (periods.isEmpty()) return
        // pmIndex must be below the day's period count.
        val period = periods[pmIndex]
        period.time = endTime
        // The end time is always stored, but the temperature only in the range 50 to 350
        // inclusive. A tem of 360 updates the time and keeps the old temperature, while 50 and 350
        // are stored.
        if (tem in 50..350)
            period.temperature = tem
    }

    private fun openUnique(options: ScheduleOptions) {
        // Closing every row first keeps at most one row expanded.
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

    // Compares the stored schedule with the edited one, period by period
    private fun checkScheduleChange(): Boolean {
        // The baseline is rebuilt from mEntity on every call rather than cached.
        val weekPeriodsList = vm.getPeriodsList(mEntity.programWeekList)
        oldWeekPeriodsList.clear()
        oldWeekPeriodsList.addAll(weekPeriodsList)
        // The loop bounds come from the baseline, so the edited lists need at least as many days
        // and periods or indexing throws.
        for (weekIndex in 0 until oldWeekPeriodsList.size) {
            val periods = oldWeekPeriodsList[weekIndex]
            for (pmIndex in periods.indices) {
                val period = periods[pmIndex]
                val newPeriod = newWeekPeriodsList[weekIndex][pmIndex]
                // != calls PeriodEntity.equals, so what counts as a change follows that class's
                // equality. The first difference returns true, for example one period stored at
                // 200 and edited to 210.
                if (period != newPeriod) {
                    return true
                }
            }
        }
        // Matching periods on every day mean no change, and so does an empty baseline.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
