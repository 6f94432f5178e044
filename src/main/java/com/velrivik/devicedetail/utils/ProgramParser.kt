/*
 * Converts schedule strings for thermostats and gateways into entity objects and 24-hour chart
 * data, and fills in defaults for empty days. Each schedule string is a run of two-character hex
 * values. The product id, normalized by ProductIdUtil.getProductId, picks the field layout and the
 * chunk width. Week arrays are indexed Monday first, and indexArray turns Calendar's Sunday-first
 * day into that index, so the range and chart functions can read today's entry. The 623 functions
 * go through convertHexToEntityList and convertHexToEntity, while the 6110 ones read one byte per
 * hour and use its high nibble to pick the temperature type.
 */
package com.velrivik.devicedetail.utils

import android.text.TextUtils

import com.velrivik.base.utils.ProductIdUtil
import com.velrivik.base.view.chart.ProgramChartData
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.devicedetail.entity.Period6110Entity
import com.velrivik.devicedetail.entity.PeriodEntity
import com.velrivik.devicedetail.entity.ProgramDay6110Entity
import com.velrivik.devicedetail.entity.Th711PeriodEntity
import com.velrivik.devicedetail.entity.ThermostatEntity

import java.util.ArrayList
import java.util.Calendar

/**
 * 程序解析（协议之间的转换）
 */
object ProgramParser {

    /**
     * 默认的程序
     */
    fun initProgramDataList(
        mEntity: Any,
        productId: String,
    ): Any {
        // Only entries that are empty strings get filled. The entity's own array is changed in
        // place and then assigned back, and filled entries or ids with no branch stay as they are.
        // Indices 0–4 get one default and the rest another; in the Monday-first order of
        // indexArray, this splits weekdays from the weekend.
        if (mEntity is ThermostatEntity) {
            val weekList = mEntity.programWeekList
            weekList.forEachIndexed { index, _ ->
                weekList.let {
                    if (it[index].isEmpty()) {
                        if (index < 5) {
                            when {
                                ProductIdUtil.getProductId(productId) == "1a1b7b56f010418486a09693c57bfae9" -> {
                                    it[index] =
                                        "0218111111111111222222111111111111112222222222222211"
                                }
                                ProductIdUtil.getProductId(productId) == "fbce1e847e1d4e02b200853173aa948b" -> {
                                    it[index] = "0512013F2A01502401782A018C2401AD2A01DC20"
                                }
                                ProductIdUtil.getProductId(productId) == "bccd8044f6e348d3a78ed77c4d8dac4b" -> {
                                    it[index] = "070c3F2A5024782A8C24AD2ADC20"
                                }
                                ProductIdUtil.getProductId(productId) == "d0b2ff790f484d52ba32fb199c72136a" -> {
                                    it[index] =
                                        "0718040050444D0164445002B43B4403DC444D000000000000000000"
                                }
                            }
                        } else {
                            when {
                                ProductIdUtil.getProductId(productId) == "1a1b7b56f010418486a09693c57bfae9" -> {
                                    it[index] =
                                        "0218111111111111111122221111111111112222222222222211"
                                }
                                ProductIdUtil.getProductId(productId) == "fbce1e847e1d4e02b200853173aa948b" -> {
                                    it[index] = "051201502A01642A01782A018C2A01AD2A01E620"
                                }
                                ProductIdUtil.getProductId(productId) == "bccd8044f6e348d3a78ed77c4d8dac4b" -> {
                                    it[index] = "070c502A642A782A8C2AAD2AE620"
                                }
                                ProductIdUtil.getProductId(productId) == "d0b2ff790f484d52ba32fb199c72136a" -> {
                                    it[index] =
                                        "0718040050444D0164445002B43B4403DC444D000000000000000000"
                                }
                            }
                        }
                    }
                }
            }
            mEntity.programWeekList = weekList
        } else if (mEntity is GatewayEntity) {
            // Gateway entities get their defaults without any product id check.
            val weekList = mEntity.programWeekList
            weekList.forEachIndexed { index, _ ->
                weekList.let {
                    if (it[index].isEmpty()) {
                        if (index < 5) {
                            it[index] = "0512013F2A01502401782A018C2401AD2A01DC20"
                        } else {
                            it[index] = "051201502A01642A01782A018C2A01AD2A01E620"
                        }
                    }
                }
            }
            mEntity.programWeekList = weekList
        }
        // Returns the same object it was given, and objects of other types come back untouched.
        return mEntity
    }

    /**
     * 字符串转换成对象
     */
    fun convertHexToEntity(hexStr: String, productId: String): PeriodEntity {
        // Reads two-character hex fields at fixed offsets. hexStr must be at least 6 characters
        // for the first and third branches and 4 for the second, or substring throws. An id that
        // matches no branch returns an entity with its default fields.
        val entity = PeriodEntity()
        when {
            ProductIdUtil.getProductId(productId) == "c134bef35bb248f5aaaa3e3b1e46f79b" -> {
                // A flag counts as true only when the field equals exactly 1.
                val isEnable = hexToInt(hexStr, 0) == 1
                val time = hexToInt(hexStr, 2)
                val switchOn = hexToInt(hexStr, 4) == 1
                entity.apply {
                    this.isEnable = isEnable
                    this.time = time
                    isSwitchOn = switchOn
                }
            }
            ProductIdUtil.getProductId(productId) == "bccd8044f6e348d3a78ed77c4d8dac4b" -> {
                val time = hexToInt(hexStr, 0)
                // The raw value counts half degrees and is stored in tenths: raw 43 gives 43 / 2.0
                // = 21.5, then 215.
                val temperature = (hexToInt(hexStr, 2) / 2.0f * 10).toInt()
                entity.apply {
                    this.time = time
                    this.temperature = temperature
                }
            }
            ProductIdUtil.getProductId(productId) == "fbce1e847e1d4e02b200853173aa948b" -> {
                val isEnable = hexToInt(hexStr, 0) == 1
                val time = hexToInt(hexStr, 2)
                val temperature = (hexToInt(hexStr, 4) / 2.0f * 10).toInt()
                entity.isEnable = isEnable
                entity.time = time
                entity.temperature = temperature
            }
        }
        return entity
    }

    /**
     * 字符串转换成711对象
     */
    fun convertHexTo711Entity(
        hexStr: String,
        isFahrenheit: Boolean,
        nameList: ArrayList<String>?,
        productId: String,
    ): Th711PeriodEntity {
        // Expects eight characters, one hex byte each for the mode index, time, heat set point and
        // cool set point. For any other id, the default entity comes back.
        val entity = Th711PeriodEntity()
        if (ProductIdUtil.getProductId(productId) == "d0b2ff790f484d52ba32fb199c72136a") {
            val pmType = hexToInt(hexStr, 0)
            val time = hexToInt(hexStr, 2)
            val heatTemp = hexToInt(hexStr, 4)
            val coolTemp = hexToInt(hexStr, 6)
            entity.apply {
                this.time = time
                // pmType indexes nameList, or DataFactory.getNameList() when none is passed, so it
                // must be below that list's size.
                pmName = if (nameList != null) nameList[pmType] else DataFactory.getNameList()[pmType]
                // In Celsius the raw half-degree value is halved with integer division, so raw 45
                // gives 22 and the half is dropped. Fahrenheit values are kept as read.
                this.heatTemp = if (isFahrenheit) heatTemp else heatTemp / 2
                this.coolTemp = if (isFahrenheit) coolTemp else coolTemp / 2
                this.isFahrenheit = isFahrenheit
                // The limits follow the unit: 41–95 in Fahrenheit and 5–35 in Celsius.
                tempLower = if (isFahrenheit) 41 else 5
                tempUpper = if (isFahrenheit) 95 else 35
            }
        }
        return entity
    }

    /**
     * 字符串转换成程序对象
     */
    fun convertHexToDayEntity(hexArr: Array<String>): MutableList<ProgramDay6110Entity> {
        // Each string must hold at least 52 characters. The first four are skipped and the next 48
        // give 24 hourly bytes. The array index becomes dayType.
        val list = mutableListOf<ProgramDay6110Entity>()
        for (dayType in hexArr.indices) {
            val source = hexArr[dayType].substring(4, 52)
            val entity = ProgramDay6110Entity()
            entity.dayType = dayType
            val periodList = ArrayList<Period6110Entity>()
            for (j in 0..23) {
                val hexToInt =
                    Integer.parseInt(source.substring(j * 2, j * 2 + 2), 16) ushr 4
                val period6110Entity = Period6110Entity()
                period6110Entity.tempType =
                    when (hexToInt) {
                        1 -> 1
                        else -> 2
                    }
                period6110Entity.pIndex = j
                // Zero-pads the hour, so 7 becomes 07 and 15 stays 15.
                period6110Entity.pName =
                    if (j.toString().length < 2) "0$j" else j.toString()
                periodList.add(period6110Entity)
            }
            entity.periodList = periodList
            list.add(entity)
        }
        return list
    }

    /**
     * 从指定位置截取两位十六进制字符并转换成整数
     */
    private fun hexToInt(hexStr: String, start: Int): Int {
        // Throws NumberFormatException on non-hex characters, and StringIndexOutOfBoundsException
        // when fewer than two characters remain from start.
        return Integer.parseInt(hexStr.substring(start, start + 2), 16)
    }

    /**
     * Maps Calendar.DAY_OF_WEEK minus one, where Sunday is 0, to a Monday-first index. Sunday
     * gives 6, Monday 0 and Saturday 5.
     */
    private val indexArray = intArrayOf(6, 0, 1, 2, 3, 4, 5)

    /**
     * 623：
     * 获取当前时间段，未找到时返回 -1
     */
    fun getCurrentRangeFor623(
        dtsEnable: Boolean,
        programWeekList: Array<String>?,
        productId: String,
    ): Int {
        // Returns -1 when there is no usable schedule. Otherwise it returns the 1-based number of
        // the period running now. The value 6 covers both the time before the first start of the
        // day and the time after the last start.
        var currentRange = -1
        val calendar = Calendar.getInstance()
        val dayType = calendar.get(Calendar.DAY_OF_WEEK) - 1 // 1:周天 2:周一 3:周二 4:周三 5:周四 6:周五 7:周六
        var h = calendar[Calendar.HOUR_OF_DAY]
        val m = calendar[Calendar.MINUTE]
        val weekDay = indexArray[dayType]
        // With the daylight saving flag on, the hour moves forward by one, so 23:xx is treated as
        // 24:xx.
        if (dtsEnable) {
            h += 1
        }
        val currentTime = h * 60 * 60 + m * 60
        // Only 24:01 and later exceed 86400 seconds and give -1; those times can only come from
        // that shift.
        if (currentTime > 24 * 60 * 60) {
            return currentRange
        }
        if (programWeekList == null || programWeekList.size <= weekDay) {
            return currentRange
        }
        val day = programWeekList[weekDay]
        if (TextUtils.isEmpty(day)) {
            return currentRange
        }
        val arrayProgram = convertHexToEntityList(day, productId)
        for (order in arrayProgram.indices) {
            // convertHexToEntityList fills all six slots, so the non-null assertion holds.
            val orderProgram = arrayProgram[order]!!
            val time = orderProgram.time
            if (time <= 0) { // 时间为0点 也就是没设置时间，无需考虑
                continue
            }
            // Hours are time / 10 and the last digit adds time % 10 tens of minutes. For example,
            // time 75 gives 7 * 3600 + 5 * 600 = 28200 s.
            val timestamp = time / 10 * 60 * 60 + time % 10 * 10 * 60
            // Example: now 08:00 is 28800 s. With starts 60, 75 and 110, the first start after now
            // is order 2 (11:00), so period 2, which began at 07:50, is current.
            if (currentTime < timestamp) {
                currentRange = if (order == 0) {
                    6
                } else {
                    order
                }
                break
            } else {
                // If the last entry has time 0, it is skipped before this check, so a time past
                // every other start ends the loop with -1.
                if (order == arrayProgram.size - 1) {
                    // 已过最后一个时间点，归为第6段
                    currentRange = 6
                    break
                }
            }
        }
        return currentRange
    }

    /**
     * 623:获取
     * 时间段
     * 24小时图
     */
    fun getChartDataFor623(
        programWeekList: Array<String>?,
        productId: String,
    ): ProgramChartData {
        // The chart range is fixed at 5–35 with step 10 for every product. Without a list or
        // today's entry, the data comes back with only these bounds set.
        val data = ProgramChartData()
        data.min = 5
        data.max = 35
        data.step = 10
        programWeekList?.let {
            val calendar = Calendar.getInstance()
            val dayType = calendar[Calendar.DAY_OF_WEEK] - 1
            val weekDay = indexArray[dayType]
            // Yesterday's index: on Sunday (dayType 0) it is indexArray[6], which is 5, and
            // otherwise indexArray[dayType - 1].
            var lastWeekDay = 0
            if (dayType == 0) {
                lastWeekDay = indexArray[6]
            } else {
                lastWeekDay = indexArray[dayType - 1]
            }
            // 翻译周一到周日，过滤出今日
            if (it.size > weekDay) {
                val day = it[weekDay]
                if (TextUtils.isEmpty(day)) { // 数据不能为空
                    return@let
                }
                val arrayProgram = convertHexToEntityList(day, productId)
                val arrList = mutableListOf<ProgramChartData.StepInfo>()
                // Each StepInfo x is a width in ten-minute units, and y is the stored tenths
                // divided by 10. The steps run in order from midnight, so their widths add up
                // along the day.
                for (order in arrayProgram.indices) {
                    val orderProgram = arrayProgram[order]!!
                    val time = orderProgram.time
                    val temperature = orderProgram.temperature
                    if (time <= 0) { // 时间为0点 也就是没设置时间，无需考虑
                        continue
                    }
                    val hour = time / 10
                    val minuteTens = time % 10
                    if (order == 0) { // 和昨日连接在一起
                        val xStart =
                            6 * hour + minuteTens // 比如07:30  那就是00:00到07:30,其实就是0点到7.5点，每10分钟一个点  7.5 * 6 = 45
                        // The segment from midnight to the first start uses yesterday's sixth
                        // period temperature. If yesterday's entry is empty, no such step is
                        // added. The list must have an entry at lastWeekDay, or indexing throws.
                        val lastDay = it[lastWeekDay]
                        if (!TextUtils.isEmpty(lastDay)) {
                            val lastArrayProgram = convertHexToEntityList(lastDay, productId)
                            val lastOrder = lastArrayProgram[lastArrayProgram.size - 1]!!
                            val lastTemp = lastOrder.temperature
                            val stepInfo = ProgramChartData.StepInfo()
                            stepInfo.x = xStart.toString() + ""
                            stepInfo.y = (lastTemp / 10f).toString() + ""
                            arrList.add(stepInfo)
                        }
                    }
                    // 计算最后一个时间段的温度
                    if (order == arrayProgram.size - 1) {
                        // Example: a last start of 223 is 22:30, so (24 - 22) * 6 - 3 = 9 units,
                        // which is 90 minutes to midnight.
                        val xEnd =
                            ((24 - hour) * 6 - minuteTens) // 计算距离结束点有多少个10分钟
                        val stepInfoEnd = ProgramChartData.StepInfo()
                        stepInfoEnd.x = xEnd.toString() + ""
                        stepInfoEnd.y = (temperature / 10f).toString() + ""
                        arrList.add(stepInfoEnd)
                    } else {
                        val pointProgram = arrayProgram[order + 1]!!
                        val timePoint = pointProgram.time
                        // A following start of 0 leaves out this period's step entirely.
                        if (timePoint <= 0) { // 时间为00:00不考虑
                            continue
                        }
                        val nextHour = timePoint / 10
                        val nextMinuteTens = timePoint % 10
                        if (nextHour != 0 || nextMinuteTens != 0) { // 下一时间点不为00:00时才计算
                            // Example: starts 75 and 110 give (11 - 7) * 6 + (0 - 5) = 19 units,
                            // from 07:50 to 11:00.
                            val xEnd = (nextHour - hour) * 6 + (nextMinuteTens - minuteTens)
                            val stepInfoEnd = ProgramChartData.StepInfo()
                            stepInfoEnd.x = xEnd.toString() + ""
                            stepInfoEnd.y = (temperature / 10f).toString() + ""
                            arrList.add(stepInfoEnd)
                        }
                    }
                }
                data.stepInfo = arrList
            }
        }
        return data
    }

    /**
     * 将字符串转换成对象组
     */
    private fun convertHexToEntityList(
        hexStr: String,
        productId: String,
    ): Array<PeriodEntity?> {
        // Entries are 6 hex characters (enable, time and temperature) for one id and 4 for all
        // others. The four-character prefix is skipped and exactly six chunks are cut, so hexStr
        // needs 4 + 6 * chunk characters, that is 40 or 28.
        val chunk = when {
            ProductIdUtil.getProductId(productId) == "fbce1e847e1d4e02b200853173aa948b" -> 6
            else -> 4
        }
        val source = hexStr.substring(4, chunk * 6 + 4)
        val entities = arrayOfNulls<PeriodEntity>(6)
        for (i in 0..5) {
            val split = source.substring(i * chunk, i * chunk + chunk)
            entities[i] = convertHexToEntity(split, productId)
        }
        return entities
    }

    /**
     * 6110:
     * 获取当前时间段（当前小时）
     */
    fun currentRangeFor6110(): Int {
        // The hour, 0–23, matches pIndex of the hourly periods from convertHexToDayEntity.
        val calendar = Calendar.getInstance()
        return calendar[Calendar.HOUR_OF_DAY]
    }

    /**
     * 6110:获取
     * 时间段
     * 24小时图
     */
    fun getChartDataFor6110(
        programWeekList: Array<String>?,
        comfortTemp: String?,
        energySaveTemp: String?,
    ): ProgramChartData {
        // Only the bounds come back when the list is null or either temperature is null or empty.
        // The list must hold today's index and that entry at least 52 characters, or indexing
        // throws.
        val data = ProgramChartData()
        data.min = 5
        data.max = 35
        data.step = 10
        programWeekList?.let {
            if (comfortTemp.isNullOrEmpty() || energySaveTemp.isNullOrEmpty()) {
                return@let
            }
            val arrList = mutableListOf<ProgramChartData.StepInfo>()
            val calendar = Calendar.getInstance()
            val dayType = calendar[Calendar.DAY_OF_WEEK] - 1
            val weekDay = indexArray[dayType]
            val dayHex = programWeekList[weekDay].substring(4, 52)
            // 每小时一个点，取每小时的温度类型
            for (j in 0 until dayHex.length / 2) {
                val hexToInt = dayHex.substring(j * 2, j * 2 + 2).toInt(16) ushr 4
                val stepInfoStart = ProgramChartData.StepInfo()
                // Each hour is one step six ten-minute units wide, so the 24 steps cover the whole
                // day.
                stepInfoStart.x = "6"
                // A high nibble of 1 selects energySaveTemp, the same value that gives tempType 1
                // in convertHexToDayEntity. Anything else selects comfortTemp.
                stepInfoStart.y = when (hexToInt) {
                    1 -> energySaveTemp
                    else -> comfortTemp
                }
                arrList.add(stepInfoStart)
            }
            data.stepInfo = arrList
        }
        return data
    }
}
