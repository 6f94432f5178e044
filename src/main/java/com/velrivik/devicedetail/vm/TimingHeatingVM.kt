/*
 * Edits a thermostat's six-period daily heating program and writes it back as per-day hex strings.
 * getPeriodsList cuts each stored day string into six fixed-width chunks, decodes each with
 * ProgramParser and labels them P1 to P6. save re-encodes the edited periods into hex and sends
 * only the days that changed, and copyToDays resends one day's stored string to other days. One
 * product id widens each chunk from four to six characters by adding a two-character on/off flag,
 * and the encoding in getSendDataPoints must use the same width that convertHexToDayEntity reads.
 */
package com.velrivik.devicedetail.vm

import android.app.Activity
import android.content.Context

import com.velrivik.base.utils.ProductIdUtil
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.PeriodEntity
import com.velrivik.devicedetail.entity.ProgramDayEntity
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.TBDevice

class TimingHeatingVM : Thermostat623VM() {

    /**
     * 获取星期列表
     */
    fun getDaysMap(context: Context): LinkedHashMap<String, Boolean> {
        // Keys run Monday to Sunday, so a day's position here is the index that copyToDays and
        // both dayIds tables use; all flags start false.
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
        // The stored string for selectedDayIndex is copied as it stands, so unsaved edits to that
        // day are not part of the copy.
        val weekList = mEntity.programWeekList
        val sendContent = getCopySendDataPoints(selectedDayIndex, weekList, list, mTBDevice)
        // With no target days nothing is sent, no loading appears and the Activity is not closed.
        if (sendContent.size > 0) {
            showLoading(true)
            sendDataPoints(sendContent)
            // Success is shown after a fixed 2000 ms delay, not after any reply, and context is
            // cast to Activity, which throws for any other Context.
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
     * @param oldWeekPeriodsList ArrayList<List<PeriodEntity>> 修改之前的
     * @param newWeekPeriodsList ArrayList<List<PeriodEntity>> 用户修改之后的
     */
    fun save(
        context: Context,
        oldWeekPeriodsList: ArrayList<List<PeriodEntity>>,
        newWeekPeriodsList: ArrayList<List<PeriodEntity>>
    ) {
        val weekList = mEntity.programWeekList
        val sendContent = getSendDataPoints(weekList, oldWeekPeriodsList, newWeekPeriodsList, mTBDevice)
        // If no period changed, nothing is sent and the screen stays open.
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
     * @param oldWeekPeriodsList ArrayList<List<PeriodEntity>> 修改前
     * @param newWeekPeriodsList ArrayList<List<PeriodEntity>> 修改后
     * @param tbDevice TBDevice
     * @return ArrayList<TBAttribute>
     */
    private fun getSendDataPoints(
        week: Array<String>,
        oldWeekPeriodsList: ArrayList<List<PeriodEntity>>,
        newWeekPeriodsList: ArrayList<List<PeriodEntity>>,
        tbDevice: TBDevice
    ): ArrayList<TBAttribute> {
        // Index 0 to 5 maps to DAY_1 to DAY_6 and index 6 to DAY_0, so Sunday, the seventh day in
        // getDaysMap, goes to DAY_0; the old list may hold at most seven days.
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
            // The stored day string's first four characters are kept and the six periods are
            // appended after them, matching the four-character prefix that convertHexToDayEntity
            // skips.
            var tempContent = week[index].substring(0, 4)
            oldDayEntity.forEachIndexed { position, oldEntity ->
                val newEntity = newWeekPeriodsList[index][position]
                // 仅此产品的每个时段带有开关状态
                val state = if (ProductIdUtil.getProductId(mTBDevice.getProductId()) == "fbce1e847e1d4e02b200853173aa948b") {
                    if (newEntity.isEnable) "01" else "00"
                } else {
                    ""
                }
                // Time and temperature each take two hex digits only while below 256; larger
                // values lengthen the period and shift every later chunk.
                val time = intToHex(newEntity.time)
                // Temperature is divided by 10, doubled and truncated: 215 gives 21.5 times 2 =
                // 43, hex 2B, and 200 gives 40, hex 28.
                val temperature = intToHex((newEntity.temperature / 10f * 2).toInt())
                // For the flagged product, an enabled period with time 12 and temperature 215
                // encodes as 01, 0C, 2B, which is 010C2B.
                val p = "$state$time$temperature"
                tempContent += p
                // Inequality uses the entity's equals, and one changed period is enough to resend
                // the whole day.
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
        dayList.forEach {
            val tbAttribute = TBAttribute.newTBAttribute()
            tbAttribute.i = tbDevice.getDataPoint(dayIds[it]).pointIndex
            tbAttribute.t = tbDevice.getDataPoint(dayIds[it]).type
            // Every target index receives the source day's whole stored string, prefix included,
            // and currentDay itself is resent if it is listed.
            tbAttribute.v = programWeekList[currentDay]
            dataPoints.add(tbAttribute)
        }
        return dataPoints
    }

    /**
     * Pads a single hex digit with a leading zero and upper-cases the result, so 5 gives 05 and 26
     * gives 1A; 256 and above give three or more digits and negative values give eight.
     */
    private fun intToHex(value: Int): String {
        val hex = Integer.toHexString(value)
        return if (hex.length < 2) "0$hex".uppercase() else hex.uppercase()
    }

    /**
     * 解析出设置周期数据集合
     * @param list Array<String> 每天的程序数据
     * @return ArrayList<List<PeriodEntity>>
     */
    fun getPeriodsList(list: Array<String>): ArrayList<List<PeriodEntity>> {
        val programDayEntityList = convertHexToDayEntity(list)
        val periodsList = arrayListOf<List<PeriodEntity>>()
        // The result stays empty unless at least seven days were decoded.
        if (programDayEntityList != null && programDayEntityList.size >= 7) {
            for (i in programDayEntityList.indices) {
                val listDay = getDayPeriodList(programDayEntityList[i])
                periodsList.add(listDay)
            }
        }
        return periodsList
    }

    /**
     * Labels the day's slots P1 to P6 in slot order through pmName and returns them in that order,
     * six entries for every day.
     */
    private fun getDayPeriodList(programDayEntity: ProgramDayEntity): ArrayList<PeriodEntity> {
        //ArrayList 可变集合 list 可以添加进去再返回
        val periodEntityList = arrayListOf<PeriodEntity>()
        val periodEntity1 = programDayEntity.p1
        periodEntity1.pmName = "P1"
        periodEntityList.add(periodEntity1)
        val periodEntity2 = programDayEntity.p2
        periodEntity2.pmName = "P2"
        periodEntityList.add(periodEntity2)
        val periodEntity3 = programDayEntity.p3
        periodEntity3.pmName = "P3"
        periodEntityList.add(periodEntity3)
        val periodEntity4 = programDayEntity.p4
        periodEntity4.pmName = "P4"
        periodEntityList.add(periodEntity4)
        val periodEntity5 = programDayEntity.p5
        periodEntity5.pmName = "P5"
        periodEntityList.add(periodEntity5)
        val periodEntity6 = programDayEntity.p6
        periodEntity6.pmName = "P6"
        periodEntityList.add(periodEntity6)
        return periodEntityList
    }

    /**
     * Each string in hexArr becomes one ProgramDayEntity whose six periods come from fixed-width
     * chunks following the four-character prefix.
     */
    private fun convertHexToDayEntity(hexArr: Array<String>): List<ProgramDayEntity> {
        val list = arrayListOf<ProgramDayEntity>()
        var end: Int
        // Each period chunk is four characters wide by default and six for the flagged product id,
        // whose periods also carry the on/off flag.
        var p_length = 4
        hexArr.forEachIndexed { index, s ->
            if (ProductIdUtil.getProductId(mTBDevice.getProductId()) == "fbce1e847e1d4e02b200853173aa948b") {
                p_length = 6
            }
            // 前4位之后为6个时段的数据
            var hex = s.substring(4, p_length * 6 + 4)
            val entity = ProgramDayEntity()
            // dayType is the array position, so the first stored string becomes day 0.
            entity.dayType = index
            for (i in 0..5) {
                end = i + 1
                // Chunk i runs from i*p_length up to (i+1)*p_length; with width 4, chunk 2 covers
                // characters 8 to 12 of hex.
                val p = hex.substring(i * p_length, end * p_length)
                // The decoder is also passed the raw product id along with each chunk.
                val periodEntity = ProgramParser.convertHexToEntity(p, mTBDevice.getProductId())
                when (i) {
                    0 -> entity.p1 = periodEntity
                    1 -> entity.p2 = periodEntity
                    2 -> entity.p3 = periodEntity
                    3 -> entity.p4 = periodEntity
                    4 -> entity.p5 = periodEntity
                    5 -> entity.p6 = periodEntity
                }
            }
            list.add(entity)
        }
        return list
    }
}
