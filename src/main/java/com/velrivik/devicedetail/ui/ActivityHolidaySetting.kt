/*
 * Lets the user choose a thermostat holiday period's start and end (year, month, day, hour) on
 * eight wheel pickers, then saves it after checking it. initData reads the entity and device id
 * from the intent and passes them to HolidaySettingVM. Each wheel selection writes its index back
 * to the view model and asks it to rebuild the lists that depend on it. Each dataUpdateLiveData
 * emission redraws all wheels from the view model's lists and indices. Saving turns the selections
 * into timestamps, checks their order and length, asks for confirmation and then opens a screen
 * chosen by workMode; an EventBus subscription, registered in initData and removed in onDestroy,
 * reacts to entity updates.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.utils.TimeUtils
import com.velrivik.devicedetail.vm.HolidaySettingVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityHolidaySetting : BaseActivity<HolidaySettingVM>() {
    private lateinit var mEntity: ThermostatEntity
    private lateinit var mDeviceId: String

    override fun getCenterLayoutId() = R.layout.activity_holiday_setting

    override fun initData() {
        EventBus.getDefault().register(this)
        // A missing "entity" extra makes this cast throw, so callers must always supply it.
        mEntity = intent.extras?.getSerializable("entity") as ThermostatEntity
        // A missing device id becomes an empty string rather than null.
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        // Runs before any wheel or LiveData code reads the view model's lists and indices.
        vm.init(this, mDeviceId, mEntity)

        mTitleBar.setTitleText(R.string.thermostat_holiday_period_set)
    }

    override fun initUi() {
        findViewById<WheelPicker>(R.id.wl_year_start).setOnItemSelectedListener { _, data, position ->
            //年份发生变化,月份、日期、时间也需要重置
            if (vm.startYearIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.startYearIndex = position
            // Wheel items are strings, so the year is parsed before the month list is rebuilt for
            // it.
            vm.createMonthData((data as String).toInt())
        }
        findViewById<WheelPicker>(R.id.wl_month_start).setOnItemSelectedListener { _, data, position ->
            if (vm.startMonthIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.startMonthIndex = position
            // The day list is rebuilt from both the stored year and the chosen month.
            vm.calculateDaysData(vm.startYearData[vm.startYearIndex].toInt(), (data as String).toInt())
        }
        findViewById<WheelPicker>(R.id.wl_day_start).setOnItemSelectedListener { _, data, position ->
            if (vm.startDayIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.startDayIndex = position
            // The hour list is rebuilt from the full date, taking year and month from the stored
            // indices.
            vm.calculateHourData(
                vm.startYearData[vm.startYearIndex].toInt(),
                vm.startMonthData[vm.startMonthIndex].toInt(),
                (data as String).toInt()
            )
        }
        // The hour is the last level, so it only stores its index and rebuilds nothing.
        findViewById<WheelPicker>(R.id.wl_hour_start).setOnItemSelectedListener { _, _, position ->
            if (vm.startHourIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.startHourIndex = position
        }

        // The end wheels mirror the start wheels but use the view model's separate end lists and
        // indices.
        findViewById<WheelPicker>(R.id.wl_year_end).setOnItemSelectedListener { _, data, position ->
            if (vm.endYearIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.endYearIndex = position
            vm.createEndMonthData((data as String).toInt())
        }
        findViewById<WheelPicker>(R.id.wl_month_end).setOnItemSelectedListener { _, data, position ->
            if (vm.endMonthIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.endMonthIndex = position
            vm.calculateEndDaysData(vm.endYearData[vm.endYearIndex].toInt(), (data as String).toInt())
        }
        findViewById<WheelPicker>(R.id.wl_day_end).setOnItemSelectedListener { _, data, position ->
            if (vm.endDayIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.endDayIndex = position
            vm.calculateEndHourData(
                vm.endYearData[vm.endYearIndex].toInt(),
                vm.endMonthData[vm.endMonthIndex].toInt(),
                (data as String).toInt()
            )
        }
        findViewById<WheelPicker>(R.id.wl_hour_end).setOnItemSelectedListener { _, _, position ->
            if (vm.endHourIndex == position) {
                return@setOnItemSelectedListener
            }
            vm.endHourIndex = position
        }

        // The activity is the listener; the click is routed through onClick below.
        findViewById<Button>(R.id.btn_holiday_setting_save).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // BaseActivity's own click handling runs before the save button is checked.
        super.onClick(v)
        when (v.id) {
            R.id.btn_holiday_setting_save -> {
                onSave()
            }
        }
    }

    override fun initLiveData() {
        // Lists are assigned before positions, so each index is applied to the list it belongs to.
        vm.dataUpdateLiveData.observe(this) {
            findViewById<WheelPicker>(R.id.wl_year_start).data = vm.startYearData
            findViewById<WheelPicker>(R.id.wl_month_start).data = vm.startMonthData
            findViewById<WheelPicker>(R.id.wl_day_start).data = vm.startDateData
            findViewById<WheelPicker>(R.id.wl_hour_start).data = vm.startHourData

            findViewById<WheelPicker>(R.id.wl_year_end).data = vm.endYearData
            findViewById<WheelPicker>(R.id.wl_month_end).data = vm.endMonthData
            findViewById<WheelPicker>(R.id.wl_day_end).data = vm.endDateData
            findViewById<WheelPicker>(R.id.wl_hour_end).data = vm.endHourData

            findViewById<WheelPicker>(R.id.wl_year_start).selectedItemPosition = vm.startYearIndex
            findViewById<WheelPicker>(R.id.wl_month_start).selectedItemPosition = vm.startMonthIndex
            findViewById<WheelPicker>(R.id.wl_day_start).selectedItemPosition = vm.startDayIndex
            findViewById<WheelPicker>(R.id.wl_hour_start).selectedItemPosition = vm.startHourIndex

            findViewById<WheelPicker>(R.id.wl_year_end).selectedItemPosition = vm.endYearIndex
            findViewById<WheelPicker>(R.id.wl_month_end).selectedItemPosition = vm.endMonthIndex
            findViewById<WheelPicker>(R.id.wl_day_end).selectedItemPosition = vm.endDayIndex
            findViewById<WheelPicker>(R.id.wl_hour_end).selectedItemPosition = vm.endHourIndex
        }
    }

    fun onSave() {
        // Minutes and seconds are passed as zero, so both ends fall on whole hours.
        val timeStart = TimeUtils.convertToTimeStamp(
            vm.startYearData[vm.startYearIndex].toInt(),
            vm.startMonthData[vm.startMonthIndex].toInt(),
            vm.startDateData[vm.startDayIndex].toInt(),
            vm.startHourData[vm.startHourIndex].toInt(),
            0,
            0
        )

        val timeEnd = TimeUtils.convertToTimeStamp(
            vm.endYearData[vm.endYearIndex].toInt(),
            vm.endMonthData[vm.endMonthIndex].toInt(),
            vm.endDateData[vm.endDayIndex].toInt(),
            vm.endHourData[vm.endHourIndex].toInt(),
            0,
            0
        )

        // An end equal to the start is rejected as well as one before it.
        if (timeStart >= timeEnd) {
            playToast(R.string.thermostat_end_later_start)
            return
        }

        // The difference, taken as milliseconds, is divided down to whole days with truncation: 99
        // days and 23 hours gives 99 and passes, while 100 days gives 100 and is rejected.
        if (((timeEnd - timeStart) / 24 / 60 / 60 / 1000) > 99) {
            playToast(R.string.thermostat_maximum99)
            return
        }

        val msg = getString(R.string.thermostat_confirm_save_holiday_set)
        showConfirmDialog(msg, View.OnClickListener {
            // The save is requested and the success toast is shown right away; nothing here waits
            // for a result.
            vm.saveHolidayDate(timeStart, timeEnd, vm.mEntity)
            DialogUtil.dismissDialog()
            playToast(getString(R.string.thermostat_save_success))
            // The next screen opens after 1000 ms, and only then does this activity finish.
            mHandler.postDelayed({
                // workMode is read when the delay ends, so an update event received in the
                // meantime can change the target screen.
                if (vm.mEntity.workMode == ThermostatEntity.MODE_HOLIDAY) {
                    startActivity(ACTIVITY_TYPE_HOLIDAY_MODE)
                } else {
                    startActivity(ACTIVITY_TYPE_MODIFY_HOLIDAY)
                }
                finish()
            }, 1000)
        })
    }

    /**
     * Passes on the same "entity" and "deviceId" keys that initData reads, using the entity held
     * by the view model.
     */
    private fun startActivity(type: Int) {
        val intent = if (type == ACTIVITY_TYPE_HOLIDAY_MODE) {
            Intent(this, ActivityHolidayMode::class.java)
        } else {
            Intent(this, ActivityModifyHolidayMode::class.java)
        }
        val bundle = Bundle()
        bundle.putSerializable("entity", vm.mEntity)
        bundle.putString("deviceId", mDeviceId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // The screen closes without a prompt only when all eight indices are still zero; any other
        // selection asks for confirmation first.
        if (vm.startYearIndex == 0 && vm.startMonthIndex == 0 && vm.startDayIndex == 0 &&
            vm.startHourIndex == 0 && vm.endYearIndex == 0 && vm.endMonthIndex == 0 &&
            vm.endDayIndex == 0 && vm.endHourIndex == 0
        ) {
            finish()
        } else {
            val msg = getString(R.string.thermostat_holiday_confirm_cancel)
            showConfirmDialog(msg, View.OnClickListener {
                DialogUtil.dismissDialog()
                finish()
            })
        }
    }

    /**
     * The left button only closes the dialog. The caller's right-button listener must dismiss the
     * dialog itself, as both callers do.
     */
    private fun showConfirmDialog(msg: String, rightClick: View.OnClickListener) {
        val entity = DialogCommonEntity()
        entity.msg = msg
        entity.msgSize = 18
        entity.msgColor = ContextCompat.getColor(this, R.color.color_text_normal)
        entity.msgType = 1
        entity.msgGravity = Gravity.CENTER
        entity.leftBtnText = getString(R.string.common_string_cancel)
        entity.rightTextColorRes = R.color.color_text_garnet
        entity.rightBtnText = getString(R.string.common_text_confirm)
        entity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
        }
        entity.rightClick = rightClick
        DialogUtil.showCommonTipDialog(this, entity)
    }


    /**
     * Delivered on the main thread, so it can start an activity and finish this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMqttUpdateEvent(event: XgEvent) {
        // Events with any other action are ignored; objArg is assumed to be a ThermostatEntity.
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE") {
            val entity = event.objArg as ThermostatEntity
            // Only workMode is copied from the update; the other fields of the held entity stay as
            // they are.
            vm.mEntity.workMode = entity.workMode
            if (vm.mEntity.workMode == ThermostatEntity.MODE_HOLIDAY) {
                startActivity(ACTIVITY_TYPE_HOLIDAY_MODE)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Selects ActivityHolidayMode; any other value passed to startActivity(Int) opens
         * ActivityModifyHolidayMode.
         */
        const val ACTIVITY_TYPE_HOLIDAY_MODE = 1
        const val ACTIVITY_TYPE_MODIFY_HOLIDAY = 2
    }

}
