/*
 * Converts between epoch milliseconds, hex timestamps taken from a device data string, and display
 * strings. getStartTime and getEndTime each read an 8-hex-digit field from the same data string,
 * reverse its byte order, parse it as seconds, subtract an hour-based zone offset and return
 * milliseconds. getTimeStr, getHourTimeStr and getTimeHex render a millisecond value, and
 * convertToTimeStamp builds one from calendar fields. The methods share no state and can be called
 * in any order.
 */
package com.velrivik.devicedetail.utils

import android.content.Context
import com.velrivik.devicedetail.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    /**
     * Moves the current time by offsetDay whole days and zone hours, in milliseconds; for example,
     * zone 8 with offsetDay -1 gives now minus 24 hours plus 8 hours, which is now minus 16 hours.
     */
    fun getZoneTime(zone: Int, offsetDay: Int): Long {
        val date = Date()
        val time = date.time + (offsetDay * 24 * 60 * 60 * 1000)
        val newDate = Date(time + zone * 60 * 60 * 1000)
        return newDate.time;
    }

    /**
     * 获取启动时间
     * data: 获取到的data值
     * 返回毫秒
     */
    fun getStartTime(zone: Int, data: String): Long {
        val dateStr = "" + data
        // 获取其中的时间
        val second_hex = dateStr.substring(2, 10)
        // Reverses the byte pairs before parsing, so "78563412" becomes "12345678", which is
        // 305419896 seconds; Integer.parseInt throws NumberFormatException for hex values above
        // 7FFFFFFF.
        val second_dec =
            Integer.parseInt(
                "${second_hex.substring(6, 8)}${second_hex.substring(4, 6)}${
                    second_hex.substring(
                        2,
                        4
                    )
                }${second_hex.substring(0, 2)}", 16
            )
        // 大端格式 转化为 小端格式
        val localSecond = second_dec

        // Subtracts zone hours as seconds (zone 8 removes 28800) and widens to Long before
        // multiplying by 1000, so the milliseconds are computed in Long.
        return (localSecond - zone * 60 * 60).toLong() * 1000
    }

    /**
     * 获取结束时间
     * data: 获取到的data值
     */
    fun getEndTime(zone: Int, data: String): Long {
        val dateStr = "" + data
        // The end field starts at index 10; only its first 8 characters enter the reordering, so
        // any extra trailing characters are ignored.
        val sec_hex = dateStr.substring(10, dateStr.length)
        val sec_dec = Integer.parseInt(
            "${sec_hex.substring(6, 8)}${sec_hex.substring(4, 6)}${sec_hex.substring(2, 4)}${
                sec_hex.substring(
                    0,
                    2
                )
            }", 16
        )
        //大端格式 转化为 小端格式
        val localSec = sec_dec

        return (localSec - zone * 60 * 60).toLong() * 1000
    }


    /**
     * 获取时间日期字符串
     */
    fun getTimeStr(time: Long): String {
        var timeStr = ""
        val date = Date(time);
        // Date.year counts from 1900 and Date.month from 0, hence the adjustments; nothing is
        // zero-padded, so month 0 shows as 1 and single-digit days stay one digit.
        timeStr = "${date.year + 1900}/${date.month + 1}/${date.date}";
        return timeStr
    }


    /**
     * 获取时间日期字符串+小时
     */
    fun getHourTimeStr(time: Long, context: Context): String {
        var timeStr = ""
        val date = Date(time)
        val year = context.getString(R.string.thermostat_year)
        val month = context.getString(R.string.thermostat_month)
        val day = context.getString(R.string.thermostat_day)
        val hour = context.getString(R.string.thermostat_hour)

        // Uses the default locale and time zone; the result is split on the space and then on '-'
        // into year, month, day and hour, and each part gets its localized suffix string.
        val format = SimpleDateFormat("yyyy-MM-dd HH")
        val s = format.format(time)
        timeStr = s.split(" ").let { "${it[0].split("-")[0]}${year}${it[0].split("-")[1]}${month}${it[0].split("-")[2]}${day}${it[1]}${hour}" };
        return timeStr
    }


    /**
     * 获取时间日期转换为16进制字符串
     */
    fun getTimeHex(time: Long): String {
        // Hex of the whole long, upper-cased, with no padding; a negative value keeps its leading
        // minus sign.
        var timeStr: String = time.toString(16)
        return timeStr.uppercase()
    }


    /**
     * 时间值转换成时间戳毫秒
     */
    fun convertToTimeStamp(
        year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int, second: Int
    ): Long {
        // The Calendar starts from the current time in the default zone and milliseconds are never
        // set, so the result carries the current millisecond field; month is 1-based on input and
        // converted to Calendar's 0-based month.
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        return calendar.getTimeInMillis()
    }

}
