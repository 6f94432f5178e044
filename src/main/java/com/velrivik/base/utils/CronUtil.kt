/*
 * Converts between scheduling settings and seven-field cron strings split on single spaces:
 * seconds, minutes, hours, day of month, month, day of week, year. getCronTime builds the string
 * from an hour, a minute and WeekEntity flags. The other methods read it back as an hour, a
 * minute, selected weekdays or a localized summary. Weekday numbers 1 to 7 index R.array.weeks
 * from 1, so all three must agree on that order.
 */
package com.velrivik.base.utils

import android.content.Context
import android.text.TextUtils
import com.velrivik.base.R
import com.velrivik.base.bean.WeekEntity
import java.text.SimpleDateFormat
import java.util.Calendar

object CronUtil {

    /**
     * 获取cron时间
     */
    fun getTime(cron: String):String{
        // Minute is field 1 and hour field 2, so "0 5 7 ? * 2,3 *" gives "07:05". A non-numeric
        // field such as "*" throws NumberFormatException, and fewer than three fields give
        // "00:00".
        val split = cron.split(" ")
        return if (split.size > 2){
            String.format("%02d",split.get(2).toInt()) + ":" + String.format("%02d",split.get(1).toInt())
        }else{
            "00:00"
        }
    }

    /**
     * 周解析
     */
    fun getWeekCycle(context: Context, cron: String, separator: String = "，"):String{
        val weeks = context.resources.getStringArray(R.array.weeks)
        val split = cron.split(" ")
        return if (split.size > 5){
            when {
                // Matches the daily form that getCronTime writes ("0 m h * * ? *") as well as a
                // plain "*" weekday field.
                split.get(5) == "*" || (split.get(5) == "?" && split.get(3) == "*") -> {
                    context.getString(R.string.device_list_timing_everyday)
                }
                split.get(5) == "2,3,4,5,6" -> {
                    context.getString(R.string.device_list_timing_workday)
                }
                split.get(5) == "1,7" -> {
                    context.getString(R.string.device_list_timing_weekend)
                }
                // A "?" weekday with a concrete day is the one-shot date form. The toInt calls
                // throw if any field is not a number, and a six-field string throws
                // IndexOutOfBoundsException at field 6.
                split.get(5) == "?" -> {
                    // every date field has to be a number, including the year
                    split.get(0).toInt()
                    split.get(1).toInt()
                    split.get(2).toInt()
                    val day = split.get(3).toInt()
                    val month = split.get(4).toInt()
                    split.get(6).toInt()
                    val string = context.getString(R.string.device_list_perform_a)
                    String.format(
                        string,
                        month,
                        day
                    )
                }
                else -> {
                    var cycle = StringBuilder()
                    // Each number n picks weeks[n - 1], and empty parts and values of 0 or less
                    // are skipped, so "1,3" gives weeks[0], separator, weeks[2]. Non-numeric parts
                    // or numbers above the array size throw.
                    val split2 = split.get(5).split(",")
                    split2.forEach {
                        if (!TextUtils.isEmpty(it)){
                            if (it.toInt() > 0){
                                if (cycle.isNotEmpty() && !cycle.endsWith(separator)){
                                    cycle.append(separator)
                                }
                                cycle.append(weeks.get(it.toInt() - 1))
                            }
                        }
                    }
                    cycle.toString()
                }
            }
        }else{
            ""
        }
    }

    /**
     * 获取cron表达式
     */
    fun getCronTime(hour:Int,minute:Int,list:List<WeekEntity>):String{
        // Selected indices are joined in ascending order, so 2 and 4 at 8:05 give "0 5 8 ? * 2,4
        // *". Hour and minute are not zero-padded.
        var cycle = StringBuilder()
        if (list.any { it.isSelect }){
            for (week in list.sortedBy { it.index }) {
                if (week.isSelect){
                    if (cycle.isNotEmpty()){
                        cycle.append(",")
                    }
                    cycle.append(week.index)
                }
            }
            var cron = StringBuilder()
            // All seven days collapse to the daily form, which getWeekCycle and cronToWeek then
            // read as every day.
            if (cycle.toString() == "1,2,3,4,5,6,7"){
                cron.append("0 ").append(minute).append(" ").append(hour).append(" * * ? *")
            } else {
                cron.append("0 ").append(minute).append(" ").append(hour).append(" ? * ").append(cycle).append(" *")
            }
            return cron.toString()
        } else {
            // With no day selected the result is a one-shot run on a concrete date: today if the
            // target time is still ahead, otherwise tomorrow.
            val year = Calendar.getInstance()[Calendar.YEAR]
            val month = Calendar.getInstance()[Calendar.MONTH] + 1
            val day = Calendar.getInstance()[Calendar.DATE]
            val currentMinuteOfDay = Calendar.getInstance()[Calendar.HOUR_OF_DAY]*60+Calendar.getInstance()[Calendar.MINUTE]
            val targetMinuteOfDay = hour*60 + minute
            // Equal minutes count as passed, so at 21:00 a target of 21:00 or of 7:30 both move to
            // the next day.
            return if (currentMinuteOfDay < targetMinuteOfDay) {
                "0 $minute $hour $day $month ? $year"
            }else{
                val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                val mills = dateFormat.parse("${year}/${month}/${day} ${hour}:${minute}:00").time
                val calendar = Calendar.getInstance()
                // Adding 24 hours to today's target instant lets Calendar roll over month and year
                // ends, so 31/12 becomes 1/1 of the next year.
                calendar.timeInMillis = mills + 1000*60*60*24
                "0 ${calendar[Calendar.MINUTE]} ${calendar[Calendar.HOUR_OF_DAY]} ${calendar[Calendar.DATE]} ${calendar[Calendar.MONTH]+1} ? ${calendar[Calendar.YEAR]}"
            }
        }
    }

    /**
     * cron 获取加入周列表
     */
    fun cronToWeek(context: Context,cron:String,isDefault:Boolean = true,weeks:MutableList<WeekEntity> = mutableListOf()):List<WeekEntity>{
        //周列表
        if (weeks.isEmpty()){
            // Only an empty list is filled. Entry index is position + 1, and isDefault selects the
            // entry whose index equals Calendar.DAY_OF_WEEK. The passed list is changed in place
            // and returned.
            val languageArray = context.resources.getStringArray(R.array.weeks)
            languageArray.forEachIndexed { index, s ->
                if (isDefault){
                    //当前为周几
                    weeks.add(WeekEntity(index + 1, s, Calendar.getInstance()[Calendar.DAY_OF_WEEK] -1 == index))
                } else {
                    weeks.add(WeekEntity(index + 1, s, false))
                }
            }
        }
        val split = cron.split(" ")
        if (split.size > 5){
            //周
            weeks.forEach {
                // The one-shot form has "?" in field 5 and a number in field 3, so it clears every
                // entry. Other entries are selected when their index occurs as a substring of
                // field 5.
                if (split.get(5) == "*" || (split.get(5) == "?" && split.get(3) == "*")) {
                    it.isSelect = true
                } else {
                    it.isSelect = split.get(5).contains(it.index.toString())
                }
            }
        }
        return weeks
    }

    /**
     * cron 获取小时
     */
    fun cronToHour(cron:String):Int{
        val split = cron.split(" ")
        return if (split.size > 2){
            // A non-numeric hour or minute field throws NumberFormatException, and fewer than
            // three fields give 0.
            split.get(2).toInt()
        }else{
            0
        }
    }

    /**
     * cron 获取分钟
     */
    fun cronToMinute(cron:String):Int{
        val split = cron.split(" ")
        return if (split.size > 2){
            split.get(1).toInt()
        }else{
            0
        }
    }
}
