/*
 * Lets the user edit a thermostat's weekly schedule, shown as one row of period controls for the
 * chosen day. initData reads the entity and device id from the intent, starts on today, sets up
 * the view model, then initProgramData loads one period list per day into mNewWeekPeriodsList
 * before initListener reads from it. Each ScheduleOptionsForTh711 row is tied by position to the
 * period at the same index of the selected day, so any add, remove or day switch rebuilds or
 * rebinds the rows. Edits are written into mNewWeekPeriodsList. Confirm and back take a fresh
 * snapshot from the view model, compare it with the edits, and hand both to vm.save.
 */
package com.velrivik.devicedetail.ui

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.customdialog.DialogMultiCheckListEntity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.adapter.WeekIndicatorAdapter
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.Th711PeriodEntity
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.DataFactory
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.devicedetail.vm.Th711ScheduleVM
import kotlinx.android.synthetic.main.activity_th711_schedule.*

class ActivityTh711Schedule : BaseActivity<Th711ScheduleVM>() {


    // Index into mNewWeekPeriodsList of the day being edited; it is also the source day for
    // copy-to.
    private var mSelectedDayIndex = 0
    // Once this many rows exist, updateButtonVisibility hides the add button.
    private val MAX_OPTION_LENGTH = 6
    // Row controllers in the same order as the child views of v_ll_option_list and the periods of
    // the selected day; removeScheduleItem relies on these three sharing indices.
    private var mOptionItemList: ArrayList<ScheduleOptionsForTh711> = ArrayList()
    private var periodTempList: ArrayList<Th711PeriodEntity> = ArrayList()
    private lateinit var mEntity: ThermostatEntity
    private lateinit var mDeviceId: String

    // for week
    private var mPreviousSelectedDayIndex: Int = -1//Mark the day you switched to.
    // Working copy with one period list per day. Every add, remove and field edit lands here.
    private var mNewWeekPeriodsList: ArrayList<ArrayList<Th711PeriodEntity>> = ArrayList()
    // Baseline refilled from the view model on every checkScheduleChange call and passed to
    // vm.save next to the edits.
    private var mOldWeekPeriodsList: ArrayList<ArrayList<Th711PeriodEntity>> = ArrayList()
    // Drives whether the delete button shows when more than one row exists.
    var mHasSelectedItem: Boolean = false

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_th711_schedule
    }

    override fun initData() {
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent.extras?.getString("deviceId").orEmpty()
        mSelectedDayIndex = DataFactory.getTodayIndex()
        // Matching the previous index to today makes a tap on today's tab do nothing until another
        // day is chosen.
        mPreviousSelectedDayIndex = mSelectedDayIndex
        vm.init(this, mDeviceId, mEntity)
        // Must run before initListener, because both index mNewWeekPeriodsList[mSelectedDayIndex]
        // and an empty list would throw.
        initProgramData()
        initListener()
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.th711_schedule)
        fiv_week_indicator.setAdapter(WeekIndicatorAdapter(this))
        fiv_week_indicator.setOnItemSelectListener { selectItemView, dayIndex, preIndex ->
            if (dayIndex != mPreviousSelectedDayIndex) {
                fiv_week_indicator.setCurrentItem(dayIndex, true)
                mSelectedDayIndex = dayIndex
                mPreviousSelectedDayIndex = dayIndex
                initDefaultOption()
                updateWheelView(mSelectedDayIndex)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun initDefaultOption() {
        mOptionItemList.clear()
        v_ll_option_list.removeAllViews()
        val periodsList = mNewWeekPeriodsList[mSelectedDayIndex]
        repeat(periodsList.size) {
            addScheduleItem(false)
        }
        initOptionListener(periodsList)
    }

    @SuppressLint("InflateParams")
    private fun addScheduleItem(isManualAdd: Boolean) {
        val itemView = LayoutInflater.from(this).inflate(
            R.layout.item_for_th711_schedule, v_ll_option_list, false
        )
        // Appending at the end keeps the view index equal to the controller index.
        v_ll_option_list.addView(itemView, v_ll_option_list.childCount)
        val option = ScheduleOptionsForTh711(this, mEntity.isFahrenheit(), itemView)
        val list = mNewWeekPeriodsList[mSelectedDayIndex]
        if (isManualAdd) {
            list.add(DataFactory.getNextPeriodData(list, mEntity.isFahrenheit()))
        }
        mOptionItemList.add(option)
        mHasSelectedItem = checkIfAnyItemSelected()
        updateButtonVisibility()
    }

    // Deletes only the first selected row found, removing its view, controller and period at the
    // same index. It then rebinds the rest, whose indices shift down; deleting row 1 of 3 makes
    // the old row 2 become row 1.
    private fun removeScheduleItem() {
        val childCount = v_ll_option_list.childCount
        for (index in 0 until childCount) {
            val view = v_ll_option_list.getChildAt(index)
            val isSelected =
                view.findViewById<ConstraintLayout>(R.id.v_cl_parent_item).isSelected
            if (isSelected) {
                v_ll_option_list.removeView(view)
                val list = mNewWeekPeriodsList[mSelectedDayIndex]
                if (index < mOptionItemList.size) {
                    mOptionItemList.removeAt(index)
                    list.removeAt(index)
                }
                mHasSelectedItem = checkIfAnyItemSelected()
                updateButtonVisibility()
                initOptionListener(list)
                break
            }
        }
    }

    // Reads the selected state from each row's v_cl_parent_item view, not from the controllers.
    private fun checkIfAnyItemSelected(): Boolean {
        val childCount = v_ll_option_list.childCount
        for (index in 0 until childCount) {
            val view = v_ll_option_list.getChildAt(index)
            val isSelected =
                view.findViewById<ConstraintLayout>(R.id.v_cl_parent_item).isSelected
            if (isSelected) {
                return true
            }
        }
        return false
    }

    // With 0 or 1 rows, delete is hidden and add is shown. At 6 or more rows add is hidden, and
    // otherwise add is shown. In those two cases delete shows only when a row is selected; for
    // example, 3 rows with none selected show add and hide delete.
    private fun updateButtonVisibility() {
        when {
            mOptionItemList.size <= 1 -> {
                v_iv_schedule_delete.visibility = View.GONE
                v_iv_schedule_add.visibility = View.VISIBLE
            }

            mOptionItemList.size >= MAX_OPTION_LENGTH -> {
                v_iv_schedule_add.visibility = View.GONE
                v_iv_schedule_delete.visibility = if (!mHasSelectedItem) View.GONE else View.VISIBLE
            }

            else -> {
                v_iv_schedule_add.visibility = View.VISIBLE
                v_iv_schedule_delete.visibility = if (!mHasSelectedItem) View.GONE else View.VISIBLE
            }
        }
    }

    fun initListener() {
        // Turning the switch swaps the on/off panels locally and sends the work mode through the
        // view model: MODE_AUTO when on, MODE_MANUAL when off.
        v_switch_schedule.setOnCheckedChangeListener { isCheck ->
            onScheduleSwitch(isCheck)
            vm.sendDataPoint(
                ThermostatParamId.PARAM_ID_TH_WORK_MODE,
                if (isCheck) ThermostatEntity.MODE_AUTO else ThermostatEntity.MODE_MANUAL
            )
        }
        v_tv_schedule_copy.setOnClickListener(this)
        v_tv_schedule_confirm.setOnClickListener(this)
        v_iv_schedule_delete.setOnClickListener(this)
        v_iv_schedule_add.setOnClickListener(this)
        // Binds the rows already built by initProgramData for the current day.
        val periodsList = mNewWeekPeriodsList[mSelectedDayIndex]
        initOptionListener(periodsList)
    }


    private fun onScheduleSwitch(isCheck: Boolean) {
        v_schedule_on.visibility = if (isCheck) View.VISIBLE else View.GONE
        v_schedule_off.visibility = if (isCheck) View.GONE else View.VISIBLE
    }

    // Binds each controller to the period at its own index, with a listener that captures that
    // index. Must run again after any add or remove, since the indices move.
    private fun initOptionListener(periodsList: ArrayList<Th711PeriodEntity>) {
        mOptionItemList.forEachIndexed { index, entity ->
            entity.init(periodsList, index, object :
                ScheduleOptionsForTh711.SelectTimeTemListener {
                override fun onClickParentItem(clicked: Boolean) {
                    if (clicked) {
                        openUnique(entity)
                    }
                    // The flag follows the last click on this row rather than rescanning all rows.
                    mHasSelectedItem = clicked
                    updateButtonVisibility()
                }

                override fun onSwitchCheck(isCheck: Boolean) {
                }

                override fun onSelectBookTimeTem(
                    timeName: String,
                    startTime: Int,
                    heatTen: Int,
                    coolTen: Int,
                    isPassiveChange: Boolean
                ) {
                    // Stores the edit, then hands this row's new start time to the following row;
                    // the last row has no successor.
                    updateSelectedPeriod(timeName, startTime, heatTen, coolTen, isPassiveChange, index)
                    if (index < mOptionItemList.size - 1) {
                        val nextEntity = mOptionItemList[index + 1]
                        nextEntity.updatePeriodsForOuter(startTime, true)
                    }
                }

            })
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.v_tv_schedule_copy -> {
                showCopyToDialog()
            }

            R.id.v_tv_schedule_confirm -> {
                // Confirm saves only when something differs and does nothing otherwise.
                if (checkScheduleChange()) {
                    vm.save(this, mOldWeekPeriodsList, mNewWeekPeriodsList)
                }
            }

            R.id.v_iv_schedule_delete -> {
                removeScheduleItem()
            }

            R.id.v_iv_schedule_add -> {
                // The new row is bound only by the initOptionListener call that follows.
                addScheduleItem(true)
                val periodsList = mNewWeekPeriodsList[mSelectedDayIndex]
                initOptionListener(periodsList)
            }
        }
    }

    override fun onBackPressed() {
        // Unsaved edits lead to a prompt instead of leaving.
        if (checkScheduleChange()) {
            showConfirmSaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showCopyToDialog() {
        val entity = DialogMultiCheckListEntity()
        entity.title = getString(R.string.thermostat_copy_to)
        entity.leftBtnText = getString(R.string.common_string_cancel)
        entity.rightBtnText = getString(R.string.common_text_confirm)
        entity.leftClick = View.OnClickListener { DialogUtil.dismissDialog() }
        entity.rightClick = object : DialogMultiCheckListEntity.OnConfirmClickListener {
            override fun onConfirm(obj: Any?) {
                DialogUtil.dismissDialog()
                // The dialog returns the chosen days as a list of Int day indices. These go to
                // vm.copyToDays together with the currently selected day as the source.
                obj?.let { it1 ->
                    vm.copyToDays(
                        this@ActivityTh711Schedule,
                        obj as ArrayList<Int>,
                        mSelectedDayIndex
                    )
                }
            }
        }
        // The day choices shown in the dialog come from the view model.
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
        // Cancel leaves the screen without saving the edits.
        entity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        // Uses the baseline that checkScheduleChange refreshed just before, in onBackPressed.
        entity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            vm.save(this, mOldWeekPeriodsList, mNewWeekPeriodsList)
        }
        DialogUtil.showCommonTipDialog(this, entity)
    }

    override fun initLiveData() {

    }

    private fun initProgramData() {
        // the view model keeps the entity as it was before parsing
        val originalEntity = mEntity
        val mTBDevice = vm.mTBDevice
        // From here on mEntity is the parsed result, which is where the work mode below is read.
        mEntity = ProgramParser.initProgramDataList(
            originalEntity,
            mTBDevice.productId
        ) as ThermostatEntity
        vm.mEntity = originalEntity
        // addAll copies only the outer list, so the day lists stay the same objects that
        // vm.getPeriodsList returned.
        val ll: ArrayList<ArrayList<Th711PeriodEntity>> = vm.getPeriodsList()
        mNewWeekPeriodsList.clear()
        mNewWeekPeriodsList.addAll(ll)
        val autoMode = mEntity.getWorkMode() == ThermostatEntity.MODE_AUTO
        // This runs before initListener registers the switch listener, so restoring the state here
        // sends no work mode.
        v_switch_schedule.setChecked(autoMode)
        onScheduleSwitch(autoMode)
        initDefaultOption()
        updateWheelView(mSelectedDayIndex)
    }

    // Sets the day and collapses all rows. For a non-empty day it then pushes each period into the
    // row at the same index, which requires the rows to have been rebuilt for that day first.
    @Synchronized
    fun updateWheelView(weekIndex: Int) {
        mSelectedDayIndex = weekIndex
        fiv_week_indicator.setCurrentItem(mSelectedDayIndex)
        closeAllItem()
        val periodsList = mNewWeekPeriodsList[weekIndex]
        if (periodsList.isEmpty()) {
            return
        }
        mOptionItemList.forEachIndexed { index, th711ScheduleOptions ->
            th711ScheduleOptions.updatePeriod(periodsList, index)
        }
    }


    // Passive changes are ignored. Otherwise the start time and name are always stored, but each
    // temperature only when it lies within that period's tempLower..tempUpper. With bounds 5..35,
    // a heat value of 40 keeps the old heat while a cool value of 25 is applied.
    private fun updateSelectedPeriod(
        periodName: String,
        newStartTime: Int,
        newHeatTemp: Int,
        newCoolTemp: Int,
        isPassiveChange: Boolean,
        periodIndex: Int
    ) {
        if (isPassiveChange) return
        if (mNewWeekPeriodsList.isEmpty()) return
        val firstDay = mNewWeekPeriodsList[mSelectedDayIndex]
        if (firstDay.isEmpty()) return
        firstDay[periodIndex].run {
            time = newStartTime
            pmName = periodName
            if (newHeatTemp <= tempUpper && newHeatTemp >= tempLower) {
                heatTemp = newHeatTemp
            }
            if (newCoolTemp <= tempUpper && newCoolTemp >= tempLower) {
                coolTemp = newCoolTemp
            }
        }
    }

    // Collapsing all rows before expanding one keeps at most one row open.
    private fun openUnique(options: ScheduleOptionsForTh711) {
        closeAllItem()
        options.childSwitch(true)
    }

    private fun closeAllItem() {
        for (options in mOptionItemList) {
            options.childSwitch(false)
        }
    }


    // Refreshes the baseline from the view model, then compares it day by day: list sizes first,
    // then each period with equals. It returns true at the first difference, for example a day
    // with 4 periods against 5, and walks only as many days as the baseline has.
    private fun checkScheduleChange(): Boolean {
        val lastList: ArrayList<ArrayList<Th711PeriodEntity>> = vm.getPeriodsList()
        mOldWeekPeriodsList.clear()
        mOldWeekPeriodsList.addAll(lastList)

        val size = mOldWeekPeriodsList.size
        for (dayIndex in 0 until size) {
            val oldDayList: ArrayList<Th711PeriodEntity> = mOldWeekPeriodsList[dayIndex]
            val newDayList: ArrayList<Th711PeriodEntity> = mNewWeekPeriodsList[dayIndex]
            if (oldDayList.size != newDayList.size) {
                return true
            }
            val oldDayPeriodSize = oldDayList.size
            for (periodIndex in 0 until oldDayPeriodSize) {
                val oldPeriodItem = oldDayList[periodIndex]
                val newPeriodItem = newDayList[periodIndex]
                if (oldPeriodItem != newPeriodItem) {
                    return true
                }
            }
        }
        return false
    }
}
