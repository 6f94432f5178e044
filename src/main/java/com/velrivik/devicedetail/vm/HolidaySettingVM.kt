/*
 * Builds cascading year, month, day and hour picker lists for a holiday start and end time,
 * leaving out times already past, and sends the chosen range to the device as a hex data point.
 * init calls initData, which fills the start lists first and then the end lists. Each create or
 * calculate step rebuilds its list, tries to keep the previously selected string, and then
 * rebuilds the next finer level. The hour step posts dataUpdateLiveData. The end chain reads the
 * start indexes, so the start lists must be built before it.
 */
package com.velrivik.devicedetail.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.ThermostatParamId
import com.velrivik.devicedetail.entity.ThermostatEntity
import java.util.Calendar
import java.util.Locale

class HolidaySettingVM : Thermostat623VM() {
    /**
     * Assigned in init and read by getTodayDate for the unit strings, so init must run before
     * getTodayDate.
     */
    lateinit var mContext: Context
    // 开始日期时间数据
    @JvmField var startYearIndex = 0
    @JvmField var startMonthIndex = 0
    @JvmField var startDayIndex = 0
    @JvmField var startHourIndex = 0
    // 结束日期时间数据
    @JvmField var endYearIndex = 0
    @JvmField var endMonthIndex = 0
    @JvmField var endDayIndex = 0
    @JvmField var endHourIndex = 0
    // 开始日期时间数据
    val startYearData = mutableListOf<String>()
    val startMonthData = mutableListOf<String>()
    val startDateData = mutableListOf<String>()
    val startHourData = mutableListOf<String>()
    // 结束日期时间数据
    val endYearData = mutableListOf<String>()
    val endMonthData = mutableListOf<String>()
    val endDateData = mutableListOf<String>()
    val endHourData = mutableListOf<String>()
    // 更新数据通知
    var dataUpdateLiveData = MutableLiveData<Boolean>()

    /**
     * The setters only assign the index. Calling the matching create or calculate method
     * afterwards rebuilds the finer levels and keeps the value at the new index.
     */
    fun getStartYearIndex(): Int {
        return startYearIndex
    }

    fun setStartYearIndex(startYearIndex: Int) {
        this.startYearIndex = startYearIndex
    }

    fun getStartMonthIndex(): Int {
        return startMonthIndex
    }

    fun setStartMonthIndex(startMonthIndex: Int) {
        this.startMonthIndex = startMonthIndex
    }

    fun getStartDayIndex(): Int {
        return startDayIndex
    }

    fun setStartDayIndex(startDayIndex: Int) {
        this.startDayIndex = startDayIndex
    }

    fun getStartHourIndex(): Int {
        return startHourIndex
    }

    fun setStartHourIndex(startHourIndex: Int) {
        this.startHourIndex = startHourIndex
    }

    fun getEndYearIndex(): Int {
        return endYearIndex
    }

    fun setEndYearIndex(endYearIndex: Int) {
        this.endYearIndex = endYearIndex
    }

    fun getEndMonthIndex(): Int {
        return endMonthIndex
    }

    fun setEndMonthIndex(endMonthIndex: Int) {
        this.endMonthIndex = endMonthIndex
    }

    fun getEndDayIndex(): Int {
        return endDayIndex
    }

    fun setEndDayIndex(endDayIndex: Int) {
        this.endDayIndex = endDayIndex
    }

    fun getEndHourIndex(): Int {
        return endHourIndex
    }

    fun setEndHourIndex(endHourIndex: Int) {
        this.endHourIndex = endHourIndex
    }

    /**
     * mContext is set before super.init, and initData runs only after the base setup.
     */
    override fun init(context: Context, deviceId: String, entity: ThermostatEntity?) {
        mContext = context
        super.init(context, deviceId, entity)
        initData()
    }

    /**
     * Every index starts at 0, so the check below is true only when each start list has one entry.
     * For example, at Dec 31 23:00 the start lists are [12], [31] and [23], so the end lists begin
     * in the next year.
     */
    private fun initData() {
        // 当前日期
        val currentDate = getCurrentDate()
        // 设置开始日期及时间数据
        createYearData(currentDate[0])
        createMonthData(currentDate[0])
        // 开始时间已是可选的最后时刻时，结束时间从下一年开始
        if (startMonthIndex == startMonthData.size - 1
            && startDayIndex == startDateData.size - 1
            && startHourIndex == startHourData.size - 1) {
            createEndYearData(currentDate[0] + 1)
            createEndMonthData(currentDate[0] + 1)
        } else {
            createEndYearData(currentDate[0])
            createEndMonthData(currentDate[0])
        }
    }

    /**
     * 10进制时间戳转16进制
     */
    fun getTimeHex(time: Long): String {
        // Radix 16 yields lowercase digits without a prefix, for example 255 gives "ff" and then
        // "FF".
        val timeStr = java.lang.Long.toString(time, 16)
        return timeStr.uppercase(Locale.getDefault())
    }

    /**
     * 获取当前日期
     */
    fun getTodayDate(): String {
        // Pads month, day and hour to two digits and joins them with localized unit strings from
        // mContext.
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR).toString()
        var month = (calendar.get(Calendar.MONTH) + 1).toString()
        var date = calendar.get(Calendar.DAY_OF_MONTH).toString()
        var hour = calendar.get(Calendar.HOUR_OF_DAY).toString()
        month = if (month.length < 2) "0$month" else month
        date = if (date.length < 2) "0$date" else date
        hour = if (hour.length < 2) "0$hour" else hour
        return (year + mContext.getString(R.string.thermostat_year)
                + month + mContext.getString(R.string.thermostat_month)
                + date + mContext.getString(R.string.thermostat_day)
                + hour + mContext.getString(R.string.thermostat_hour))
    }

    /**
     * Offers exactly two years, the given one and the next.
     */
    private fun createYearData(year: Int) {
        for (i in year..year + 1) {
            startYearData.add(i.toString())
        }
    }

    /**
     * If year is the current year, months run from the current month to 12, otherwise from 1. For
     * example, in March with "02" selected, switching to the current year cannot find "02", so the
     * index falls back to 0, which is "03".
     */
    fun createMonthData(year: Int) {
        // 缓存已有选项
        val result =
            if (startMonthData.size > startMonthIndex) startMonthData[startMonthIndex] else ""

        startMonthData.clear()
        var monthIndex = 1
        val currentDate = getCurrentDate()
        // 设置起始月份
        if (year == currentDate[0]) {
            monthIndex = getCurrentDate()[1]
        }
        for (i in monthIndex until 13) {
            val month = if (i < 10) "0$i" else i.toString()
            startMonthData.add(month)
        }
        startMonthIndex = startMonthData.indexOf(result)
        if (startMonthIndex < 0) startMonthIndex = 0
        // 刷新天数数据
        calculateDaysData(year, startMonthData[startMonthIndex].toInt())
    }

    /**
     * If the old day string is missing and the old index is past the new end, the index is clamped
     * to the last day. For example, "31" (index 30) in January becomes "28" (index 27) for a
     * 28-day February.
     */
    fun calculateDaysData(year: Int, month: Int) {
        // 提取月份总天数
        val dayCount = totalDayForMonth(month, year)

        // 缓存已有选项
        val result = if (startDateData.size > startDayIndex) startDateData[startDayIndex] else ""

        startDateData.clear()
        var dayIndex = 1
        val currentDate = getCurrentDate()
        // 设置起始日期
        if (year == currentDate[0] && month == getCurrentDate()[1]) {
            dayIndex = getCurrentDate()[2]
        }
        // 追加天数
        for (day in dayIndex..dayCount) {
            val dayStr = if (day < 10) "0$day" else day.toString()
            startDateData.add(dayStr)
        }

        val maxIndex = startDateData.size - 1
        val index = startDateData.indexOf(result)
        startDayIndex = if (index >= 0) {
            index
        } else if (this.startDayIndex > maxIndex) {
            maxIndex
        } else {
            0
        }
        // 刷新小时数据
        calculateHourData(year, month, startDateData[startDayIndex].toInt())
    }

    /**
     * On today's date the start hours begin at the current hour, so the start may fall in the hour
     * already running. postValue lets this run off the main thread.
     */
    fun calculateHourData(year: Int, month: Int, day: Int) {
        // 缓存已有选项
        val result = if (startHourData.size > startHourIndex) startHourData[startHourIndex] else ""

        startHourData.clear()
        var hourIndex = 0
        val currentDate = getCurrentDate()
        // 设置起始时间
        if (year == currentDate[0] && month == getCurrentDate()[1]
            && day == getCurrentDate()[2]) {
            hourIndex = getCurrentDate()[3]
        }
        // 删除已过时间的数据
        for (hour in hourIndex until 24) {
            val hourStr = if (hour < 10) "0$hour" else hour.toString()
            startHourData.add(hourStr)
        }
        startHourIndex = startHourData.indexOf(result)
        if (startHourIndex < 0) startHourIndex = 0
        // 更新页面数据
        dataUpdateLiveData.postValue(true)
    }

    /**
     * Fills the end years the same way as the start years, with the base year chosen by initData.
     */
    private fun createEndYearData(year: Int) {
        for (i in year..year + 1) {
            endYearData.add(i.toString())
        }
    }

    /**
     * The current month is dropped when the start is on the last day and last hour of a month that
     * is not the final listed one. It is also dropped when it is now 23:00 on the month's last
     * day, for example Apr 30 23:00 makes the end months start at "05".
     */
    fun createEndMonthData(year: Int) {
        // 缓存已有选项
        val result = if (endMonthData.size > endMonthIndex) endMonthData[endMonthIndex] else ""

        endMonthData.clear()
        var monthIndex = 1
        val currentDate = getCurrentDate()
        // 设置起始月份
        if (year == currentDate[0]) {
            monthIndex = getCurrentDate()[1]
            // 开始日期和时间均选到最后一项时，结束月份从下个月开始
            if ((startMonthIndex < startMonthData.size - 1
                && startDayIndex == startDateData.size - 1
                && startHourIndex == startHourData.size - 1)
                || (currentDate[3] == 23
                && currentDate[2] == totalDayForMonth(currentDate[1], year))) {
                monthIndex++
            }
        }
        for (i in monthIndex until 13) {
            val month = if (i < 10) "0$i" else i.toString()
            endMonthData.add(month)
        }
        endMonthIndex = endMonthData.indexOf(result)
        if (endMonthIndex < 0) endMonthIndex = 0
        // 刷新天数数据
        calculateEndDaysData(year, endMonthData[endMonthIndex].toInt())
    }

    /**
     * Same selection rules as calculateDaysData. At 23:00 today is left out, because no end hour
     * after the current one remains.
     */
    fun calculateEndDaysData(year: Int, month: Int) {
        // 提取月份总天数
        val dayCount = totalDayForMonth(month, year)

        // 缓存已有选项
        val result = if (endDateData.size > endDayIndex) endDateData[endDayIndex] else ""

        endDateData.clear()
        var dayIndex = 1
        val currentDate = getCurrentDate()
        // 设置起始日期
        if (year == currentDate[0] && month == getCurrentDate()[1]) {
            dayIndex = getCurrentDate()[2]
            // 当前为23点时不显示当天数据
            if (getCurrentDate()[3] == 23) dayIndex++
        }
        // 当月总天数未超过当前日期时不显示数据
        if (dayIndex <= dayCount) {
            // 追加天数
            for (day in dayIndex..dayCount) {
                val dayStr = if (day < 10) "0$day" else day.toString()
                endDateData.add(dayStr)
            }
        }

        val maxIndex = endDateData.size - 1
        val index = endDateData.indexOf(result)
        endDayIndex = if (index >= 0) {
            index
        } else if (this.endDayIndex > maxIndex) {
            maxIndex
        } else {
            0
        }
        // 刷新小时数据
        calculateEndHourData(year, month, endDateData[endDayIndex].toInt())
    }

    /**
     * On today's date the end hours begin one past the current hour, for example 14 gives 15
     * through 23.
     */
    fun calculateEndHourData(year: Int, month: Int, day: Int) {
        // 缓存已有选项
        val result = if (endHourData.size > endHourIndex) endHourData[endHourIndex] else ""

        endHourData.clear()
        var hourIndex = 0
        val currentDate = getCurrentDate()
        // 设置起始时间
        if (year == currentDate[0] && month == getCurrentDate()[1]
            && day == getCurrentDate()[2]) {
            hourIndex = getCurrentDate()[3] + 1
        }
        // 删除已过时间的数据
        for (hour in hourIndex until 24) {
            val hourStr = if (hour < 10) "0$hour" else hour.toString()
            endHourData.add(hourStr)
        }
        endHourIndex = endHourData.indexOf(result)
        if (endHourIndex < 0) endHourIndex = 0
        // 更新页面数据
        dataUpdateLiveData.postValue(true)
    }

    /**
     * Takes a 1-based month and treats every year divisible by 4 as a leap year, for example 2024
     * February gives 29.
     */
    private fun totalDayForMonth(month: Int, year: Int): Int {
        return when (month) {
            2 -> if (year % 4 == 0) 29 else 28
            4, 6, 9, 11 -> 30
            else -> 31
        }
    }

    /**
     * 获取当前日期
     * @return 数组，[年，月，日，时]
     */
    fun getCurrentDate(): Array<Int> {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        return arrayOf(year, month, day, hour)
    }

    /**
     * startTime and endTime are epoch milliseconds. timeZone 8 adds 28800000 ms before the
     * division to seconds.
     */
    fun saveHolidayDate(startTime: Long, endTime: Long, entity: ThermostatEntity) {
        // 时区时间差
        val offset = entity.timeZone * 60 * 60 * 1000L

        // 页面选择时间
        val startTimeStamp = (startTime  + offset) / 1000L
        val endTimeStamp = (endTime + offset) / 1000L

        // The swap below needs at least eight hex digits. 1600000000 is "5F5E1000", which becomes
        // "00105E5F" with its byte pairs reversed.
        val startTimeHex = getTimeHex(startTimeStamp)
        val endTimeHex = getTimeHex(endTimeStamp)

        // 开始时间
        val startTimeHexStr = startTimeHex.substring(6, 8) +
                startTimeHex.substring(4, 6) +
                startTimeHex.substring(2, 4) +
                startTimeHex.substring(0, 2)
        // 结束时间
        val endTimeHexStr = endTimeHex.substring(6, 8) +
                endTimeHex.substring(4, 6) +
                endTimeHex.substring(2, 4) +
                endTimeHex.substring(0, 2)
        // 完整设定
        val holidayData = "01$startTimeHexStr$endTimeHexStr"
        // The payload is stored on the entity before sending, as "01" followed by eight hex digits
        // for the start and eight for the end.
        entity.holidayData = holidayData

        // 下发假期模式命令
        sendDataPoint(ThermostatParamId.PARAM_ID_TH_HOLIDAY, holidayData)
    }
}
