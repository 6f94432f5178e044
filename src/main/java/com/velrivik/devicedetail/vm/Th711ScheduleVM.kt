/*
 * Drives a thermostat weekly program editor. Each day's schedule arrives as a hex string in
 * mEntity.programWeekList, is parsed into a list of period entities for editing, and is re-encoded
 * into hex and sent back as a TBAttribute. getPeriodsList turns the hex week into per-day period
 * lists. save compares the original and edited lists and sends only changed days, while copyToDays
 * sends one day's raw hex unchanged to other days. Both send paths show a loading state, then
 * after a fixed two-second delay show a toast and finish the hosting Activity.
 */
package com.velrivik.devicedetail.vm

import android.app.Activity
import android.content.Context
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.Th711PeriodEntity
import com.velrivik.devicedetail.entity.Th711ProgramDayEntity
import com.velrivik.devicedetail.utils.DataFactory
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.TBDevice

class Th711ScheduleVM : Thermostat711VM() {
    /**
     * 获取星期的集合
     */
    fun getDaysMap(context: Context): LinkedHashMap<String, Boolean> {
        // Iteration yields Monday first and Sunday last because the map keeps insertion order;
        // every day starts unselected.
        val daysList = LinkedHashMap<String, Boolean>()
        daysList[context.getString(R.string.thermostat_monday)] = false
        daysList[context.getString(R.string.thermostat_tuesday)] = false
        daysList[context.getString(R.string.thermostat_wednesday)] = false
        daysList[context.getString(R.string.thermostat_thursday)] = false
        daysList[context.getString(R.string.thermostat_friday)] = false
        daysList[context.getString(R.string.thermostat_saturday)] = false
        daysList[context.getString(R.string.thermostat_sunday)] = false
        return daysList
    }

    /**
     * 复制当前天数的Periods到其他天数
     * @param selectedDayIndex 当前天数
     * @param list 待设置的天数的索引，从0开始
     */
    fun copyToDays(context: Context, list: ArrayList<Int>, selectedDayIndex: Int) {
        // Each index in list receives the selected day's original hex string verbatim, including
        // its leading four characters; every index must be 0 to 6, and selectedDayIndex must exist
        // in programWeekList.
        val sendDataPoints = getCopySendDataPoints(
            selectedDayIndex,
            mEntity.programWeekList,
            list,
            mTBDevice
        )
        // With an empty selection nothing is sent and the screen stays open; context must be an
        // Activity, because the delayed callback casts it to call finish.
        if (sendDataPoints.isNotEmpty()) {
            showLoading(true)
            sendDataPoints(sendDataPoints)
            // 2s发送后
            mHandler.postDelayed({
                showToast(R.string.thermostat_apply_success)
                showLoading(false)
                (context as Activity).finish()
            }, 2000L)
        }
    }

    /**
     * 保存数据，计算出和原始数据的差异进行发送
     */
    fun save(
        context: Context,
        oldWeekPeriodsList: ArrayList<ArrayList<Th711PeriodEntity>>,
        newWeekPeriodsList: ArrayList<ArrayList<Th711PeriodEntity>>
    ) {
        // Only days whose periods differ from the originals produce attributes, so an unchanged
        // schedule sends nothing and the screen is not closed.
        val sendDataPoints = getSendDataPoints(
            mEntity.programWeekList,
            oldWeekPeriodsList,
            newWeekPeriodsList,
            mTBDevice
        )
        if (sendDataPoints.isNotEmpty()) {
            sendDataPoints(sendDataPoints)
            showLoading(true)
            // 2s发送后
            mHandler.postDelayed({
                showToast(R.string.thermostat_set_already)
                showLoading(false)
                (context as Activity).finish()
            }, 2000L)
        }
    }

    /**
     * 通过比较原始值和新的值的差异，获取可以发送的TBAttrs
     */
    private fun getSendDataPoints(
        programWeekString: Array<String>,
        oldPeriodsList: ArrayList<ArrayList<Th711PeriodEntity>>,
        newPeriodsList: ArrayList<ArrayList<Th711PeriodEntity>>,
        device: TBDevice
    ): ArrayList<TBAttribute> {
        // Indexes 0 to 5 map to DAY_1 to DAY_6 and index 6 wraps to DAY_0, so the period lists
        // must follow the same day order as programWeekList.
        val daysPointIds = arrayOf(
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0
        )
        val attrs = ArrayList<TBAttribute>()
        // Iterates over the original days; newPeriodsList and programWeekString need at least as
        // many entries, or the indexed lookups throw.
        oldPeriodsList.forEachIndexed { index, d1List ->
            val d2List = newPeriodsList[index]
            var needSend = false
            // 首先拼接原始数据的前4位和时段数量
            val sb = StringBuilder(programWeekString[index].substring(0, 4))
                .append(intToHex(d2List.size))
            // Each period is encoded as eight hex characters, two each: index of its name in this
            // list, time, heating temperature, cooling temperature.
            val nameList = DataFactory.getNameList()
            // 如果两个List的大小是相同的，这个两个List才可以做比较进行替换
            if (d1List.size == d2List.size) {
                // 如果可以做比较，那么一个个替换就可以了
                d1List.forEachIndexed { d1Index, d1PeriodEntity ->
                    val d2PeriodEntity = d2List[d1Index]
                    // Celsius temperatures are doubled before encoding while Fahrenheit ones go as
                    // they are; a Celsius heatTemp of 21 becomes 42 and encodes as 2A, and a
                    // Fahrenheit 70 encodes as 46.
                    sb.append(intToHex(nameList.indexOf(d2PeriodEntity.pmName)))
                        .append(intToHex(d2PeriodEntity.time))
                        .append(intToHex(if (d2PeriodEntity.isFahrenheit) d2PeriodEntity.heatTemp else d2PeriodEntity.heatTemp * 2))
                        .append(intToHex(if (d2PeriodEntity.isFahrenheit) d2PeriodEntity.coolTemp else d2PeriodEntity.coolTemp * 2))
                    // 如果D1和D2有不相等的
                    if (d1PeriodEntity != d2PeriodEntity) {
                        // Uses the entity's equals; the string is built from the new list either
                        // way, but it is dropped unless at least one period differs.
                        needSend = true
                    }
                }
            } else {
                // 如果两个List大小不相等，那么代表有添加或者删除操作
                // 以D2的信息为准+D2的信息
                d2List.forEach { d2PeriodEntity ->
                    sb.append(intToHex(nameList.indexOf(d2PeriodEntity.pmName)))
                        .append(intToHex(d2PeriodEntity.time))
                        .append(intToHex(if (d2PeriodEntity.isFahrenheit) d2PeriodEntity.heatTemp else d2PeriodEntity.heatTemp * 2))
                        .append(intToHex(if (d2PeriodEntity.isFahrenheit) d2PeriodEntity.coolTemp else d2PeriodEntity.coolTemp * 2))
                }
                // A change in period count always marks the day for sending, even if the periods
                // that remain match.
                needSend = true
            }
            // 不足6个时段时用0补齐
            if (d2List.size < 6) {
                // Pads to six period slots, so a three-period day gets three blocks of eight
                // zeros; a day with more than six periods gets no padding.
                for (i in 0 until 6 - d2List.size) {
                    sb.append("00000000")
                }
            }
            // With up to six periods, every encoded day is 4 + 2 + 48 + 2 = 56 characters long.
            sb.append("00")
            if (needSend) {
                TBAttribute.newTBAttribute().apply {
                    // The data point is looked up twice with the same ID, once for its index and
                    // once for its type.
                    i = device.getDataPoint(daysPointIds[index]).pointIndex
                    t = device.getDataPoint(daysPointIds[index]).type
                    v = sb.toString()
                }.also { attrs.add(it) }
            }
        }
        return attrs
    }

    /**
     * 通过当前天数和需要复制到的天数集合，获取可以发送的TBAttrs
     */
    private fun getCopySendDataPoints(
        currentDay: Int,
        programWeekString: Array<String>,
        daysList: ArrayList<Int>,
        device: TBDevice
    ): ArrayList<TBAttribute> {
        val daysPointIds = arrayOf(
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_1,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_2,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_3,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_4,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_5,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_6,
            ThermostatParamId.PARAM_ID_TH_ROOM_PROG_DAY_0
        )

        val attrs = ArrayList<TBAttribute>()
        daysList.forEach {
            // Nothing is compared or re-encoded here; duplicate indexes give duplicate attributes,
            // and copying a day onto itself is still sent.
            TBAttribute.newTBAttribute().apply {
                i = device.getDataPoint(daysPointIds[it]).pointIndex
                t = device.getDataPoint(daysPointIds[it]).type
                v = programWeekString[currentDay]
            }.also { attrs.add(it) }
        }
        return attrs
    }


    /**
     * 将INT值转换成十六进制并进行大写的转换
     * @param int 进行转换的INT值
     * @return 转换完成后的十六进制字符串
     */
    private fun intToHex(int: Int): String {
        // toHexString returns lowercase digits without padding, so 10 becomes "a" and then "0A"; a
        // result is two characters only for values 0 to 255.
        val hexString = Integer.toHexString(int)
        return if (hexString.length < 2) "0$hexString".uppercase() else hexString.uppercase()
    }

    /**
     * 获取天的Period
     */
    fun getPeriodsList(): ArrayList<ArrayList<Th711PeriodEntity>> {
        val weekDayEntityList = convertHexToDayEntity(
            hexArr = mEntity.programWeekList,
            isFahrenheit = mEntity.isFahrenheit,
            nameList = null
        )
        // If fewer than seven days are parsed, an empty list is returned; otherwise there is one
        // period list per day string.
        val periodList = ArrayList<ArrayList<Th711PeriodEntity>>()
        // 如果天数编程小于7，那么就返回空的
        if (weekDayEntityList.size < 7) return periodList
        // 遍历天数
        weekDayEntityList.forEach { daysEntity ->
            periodList.add(getDayPeriodList(daysEntity))
        }
        return periodList
    }

    /**
     * 获取天数对应的Periods
     */
    private fun getDayPeriodList(day: Th711ProgramDayEntity): ArrayList<Th711PeriodEntity> {
        // Collects slots p1 to p6 in order and skips empty ones, so a day with three periods gives
        // a three-element list.
        val periodList = ArrayList<Th711PeriodEntity>()
        day.p1?.let { periodList.add(it) }
        day.p2?.let { periodList.add(it) }
        day.p3?.let { periodList.add(it) }
        day.p4?.let { periodList.add(it) }
        day.p5?.let { periodList.add(it) }
        day.p6?.let { periodList.add(it) }
        return periodList
    }

    /**
     * 将Hex转换成程序天的实体类
     */
    private fun convertHexToDayEntity(
        hexArr: Array<String>,
        isFahrenheit: Boolean,
        nameList: ArrayList<String>?
    ): List<Th711ProgramDayEntity> {
        val daySetList = ArrayList<Th711ProgramDayEntity>()
        hexArr.forEachIndexed { index, dayString ->
            val periodCount = dayString.substring(4, 6).toInt(16)
            val periodString = dayString.substring(6, periodCount * 8 + 6)
            // 创建天数实体类
            val dayEntity = Th711ProgramDayEntity()
            // dayType records the position in hexArr, not a value read from the string.
            dayEntity.dayType = index
            for (i in 0 until periodCount) {
                val periodHexString = periodString.substring(i * 8, (i + 1) * 8)
                val periodEntity = ProgramParser.convertHexTo711Entity(
                    periodHexString,
                    isFahrenheit,
                    nameList,
                    mTBDevice.productId
                )
                val periodList = ArrayList<Th711PeriodEntity>()
                periodList.add(periodEntity)
                dayEntity.periodList = periodList
                dayEntity.periodLength = periodCount
                // Periods 0 to 5 fill p1 to p6; a period past the sixth is parsed but stored in no
                // slot, so getDayPeriodList never returns more than six.
                when (i) {
                    0 -> {
                        dayEntity.p1 = periodEntity
                    }
                    1 -> {
                        dayEntity.p2 = periodEntity
                    }
                    2 -> {
                        dayEntity.p3 = periodEntity
                    }
                    3 -> {
                        dayEntity.p4 = periodEntity
                    }
                    4 -> {
                        dayEntity.p5 = periodEntity
                    }
                    5 -> {
                        dayEntity.p6 = periodEntity
                    }
                }
            }
            // A day whose count is 00 is still added, with every slot left null.
            daySetList.add(dayEntity)
        }
        return daySetList
    }
}
