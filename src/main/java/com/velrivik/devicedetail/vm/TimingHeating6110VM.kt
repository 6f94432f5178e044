/*
 * Turns a thermostat's seven stored daily program strings into editable period lists and sends
 * edits back as per-day data points. getPeriodsList builds the lists through ProgramParser. save
 * compares the edited lists with the originals and rebuilds only the changed days. copyToDays
 * resends one day's stored string to other days. Both send paths read mEntity.programWeekList and
 * mTBDevice, map a day index to a day parameter id through the same seven-entry table, and close
 * the Activity on a 2000 ms timer only when at least one point was built.
 */
package com.velrivik.devicedetail.vm

import android.app.Activity
import android.content.Context

import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.Period6110Entity
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.TBDevice

class TimingHeating6110VM : Thermostat623VM() {

    /**
     * 获取星期列表
     */
    fun getDaysMap(context: Context): LinkedHashMap<String, Boolean> {
        // Insertion order, Monday to Sunday, fixes each day's index from 0 to 6, which is the
        // index that copyToDays and the dayIds tables expect; every flag starts false.
        return linkedMapOf<String, Boolean>().apply {
            put(context.getString(R.string.thermostat_monday), false)
            put(context.getString(R.string.thermostat_tuesday), false)
            put(context.getString(R.string.thermostat_wednesday), false)
            put(context.getString(R.string.thermostat_thursday), false)
            put(context.getString(R.string.thermostat_friday), false)
            put(context.getString(R.string.thermostat_saturday), false)
            put(context.getString(R.string.thermostat_sunday), false)
        }
    }

    /**
     * 复制到其他天
     * @param list ArrayList<Int> 需要复制到的天列表
     * @param selectedDayIndex Int 当前所在的星期
     */
    fun copyToDays(context: Context, list: ArrayList<Int>, selectedDayIndex: Int) {
        // The source day's stored string is sent as it stands, so the target days get the stored
        // program for selectedDayIndex, not any period lists edited on screen.
        val weekList = mEntity.programWeekList
        val sendContent = getCopySendDataPoints(selectedDayIndex, weekList, list, mTBDevice)
        // An empty target list builds no points, so nothing is sent, no loading is shown and the
        // Activity stays open.
        if (sendContent.size > 0) {
            showLoading(true)
            sendDataPoints(sendContent)
            // The toast and finish run on a fixed 2000 ms delay, not on any reply; context must be
            // an Activity or the cast throws.
            mHandler.postDelayed({
                showToast(R.string.thermostat_apply_success)
                showLoading(false)
                (context as Activity).finish()
            }, 2000L)
        }
    }

    /**
     *  保存要修改过的内容
     * @param context Context Activity
     * @param oldWeekPeriodsList ArrayList<List<Period6110Entity>> 修改之前的
     * @param weekPeriodsList ArrayList<List<Period6110Entity>> 用户修改之后的
     */
    fun save(
        context: Context,
        oldWeekPeriodsList: ArrayList<List<Period6110Entity>>,
        weekPeriodsList: ArrayList<List<Period6110Entity>>
    ) {
        val weekList = mEntity.programWeekList
        val sendContent = getSendDataPoints(weekList, oldWeekPeriodsList, weekPeriodsList, mTBDevice)
        // When no day differs the call does nothing, and the screen stays open.
        if (sendContent.size > 0) {
            sendDataPoints(sendContent)
            showLoading(true)
            mHandler.postDelayed({
                showToast(R.string.thermostat_set_already)
                showLoading(false)
                (context as Activity).finish()
            }, 2000L)
        }
    }

    /**
     * 找出有过修改过的内容 仅发送过修改的天
     * @param oldWeekPeriodsList ArrayList<List<Period6110Entity>> 修改前
     * @param newWeekPeriodsList ArrayList<List<Period6110Entity>> 修改后
     * @param tbDevice TBDevice
     * @return ArrayList<TBAttribute>
     */
    private fun getSendDataPoints(
        week: Array<String>,
        oldWeekPeriodsList: ArrayList<List<Period6110Entity>>,
        newWeekPeriodsList: ArrayList<List<Period6110Entity>>,
        tbDevice: TBDevice
    ): ArrayList<TBAttribute> {
        // List index 0 to 5 maps to DAY_1 to DAY_6 and index 6 maps to DAY_0, so Sunday, the
        // seventh entry of getDaysMap, uses DAY_0; more than seven days would overrun this array.
        val dayIds = arrayOf(
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0
        )
        val dataPoints = arrayListOf<TBAttribute>()
        oldWeekPeriodsList.forEachIndexed { index, oldDayEntity ->
            var hasChanged = false
            // The first four characters of the stored day string are kept as a prefix and the rest
            // is rebuilt from the edited periods, so each stored string needs at least four
            // characters.
            var tempContent = week[index].substring(0, 4)
            oldDayEntity.forEachIndexed { position, oldEntity ->
                val newEntity = newWeekPeriodsList[index][position]
                // Each period adds two characters, 11 for tempType 1 and 22 for anything else, so
                // periods of types 1, 2, 1 after prefix X give X112211.
                val tp = if (newEntity.tempType == 1) "11" else "22"
                tempContent += tp
                // One period that differs by equals marks the whole day, and the value sent still
                // holds every period of that day.
                if (oldEntity != newEntity) hasChanged = true
            }
            if (hasChanged) {
                val tbAttribute = TBAttribute.newTBAttribute()
                tbAttribute.i = tbDevice.getDataPoint(dayIds[index]).pointIndex
                tbAttribute.t = tbDevice.getDataPoint(dayIds[index]).type
                tbAttribute.v = tempContent
                dataPoints.add(tbAttribute)
            }
        }
        return dataPoints
    }

    /**
     * 将当前所在天的内容复制到其他天
     */
    private fun getCopySendDataPoints(
        currentDay: Int,
        programWeekList: Array<String>,
        dayList: ArrayList<Int>,
        tbDevice: TBDevice
    ): ArrayList<TBAttribute> {
        val dayIds = arrayListOf("", "", "", "", "", "", "")
        dayIds[0] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1
        dayIds[1] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2
        dayIds[2] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3
        dayIds[3] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4
        dayIds[4] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5
        dayIds[5] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6
        dayIds[6] = ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0
        val dataPoints = arrayListOf<TBAttribute>()
        // Each selected index becomes one point carrying the source day's full string, prefix
        // included; if currentDay is in the list it is simply sent again.
        dayList.forEach {
            val tbAttribute = TBAttribute.newTBAttribute()
            tbAttribute.i = tbDevice.getDataPoint(dayIds[it]).pointIndex
            tbAttribute.t = tbDevice.getDataPoint(dayIds[it]).type
            tbAttribute.v = programWeekList[currentDay]
            dataPoints.add(tbAttribute)
        }
        return dataPoints
    }

    /**
     * 解析出设置周期数据集合
     * @param list Array<String> 每天的程序数据
     * @return ArrayList<List<Period6110Entity>>
     */
    fun getPeriodsList(list: Array<String>): ArrayList<List<Period6110Entity>> {
        val programDayEntityList = ProgramParser.convertHexToDayEntity(list)
        val periodsList = arrayListOf<List<Period6110Entity>>()
        // A null result or fewer than seven parsed days leaves the returned list empty rather than
        // partly filled.
        if (programDayEntityList != null && programDayEntityList.size >= 7) {
            for (i in programDayEntityList.indices) {
                val listDay = programDayEntityList[i].periodList
                // addAll of a one-element list appends the day's period list as a single entry,
                // giving one list per parsed day in parser order.
                periodsList.addAll(listOf(listDay))
            }
        }
        return periodsList
    }

}
