/*
 * Reads and writes a weekly hot-water program in which each day is a hex string: the first 4
 * characters are kept as a prefix, and the next 36 hold six periods of 6 hex characters each.
 * getPeriodsList parses an array of such strings into per-day lists of six named periods for
 * editing. save compares the edited lists with the originals and sends one data point per changed
 * day, rebuilt from the edited periods. copyToDays instead sends one stored day string unchanged
 * to each chosen day. Both send only when there is something to send, then after 2 seconds show a
 * toast and finish the calling Activity.
 */
package com.velrivik.devicedetail.vm

import android.app.Activity
import android.content.Context

import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.devicedetail.entity.PeriodEntity
import com.velrivik.devicedetail.entity.ProgramDayEntity
import com.velrivik.devicedetail.utils.ProgramParser
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.TBDevice

import java.util.ArrayList
import java.util.LinkedHashMap

class DHWProgramVM : GatewayVM() {

    /**
     * Builds an ordered map of localized weekday names from Monday to Sunday, each set to false;
     * LinkedHashMap keeps that insertion order, and two names that resolved to the same text would
     * share one entry.
     */
    fun getDaysMap(context: Context): LinkedHashMap<String, Boolean> {
        val dayMaps = LinkedHashMap<String, Boolean>()
        dayMaps[context.getString(R.string.thermostat_monday)] = false
        dayMaps[context.getString(R.string.thermostat_tuesday)] = false
        dayMaps[context.getString(R.string.thermostat_wednesday)] = false
        dayMaps[context.getString(R.string.thermostat_thursday)] = false
        dayMaps[context.getString(R.string.thermostat_friday)] = false
        dayMaps[context.getString(R.string.thermostat_saturday)] = false
        dayMaps[context.getString(R.string.thermostat_sunday)] = false
        return dayMaps
    }

    /**
     * 将当前修改过的备份数据同步到其他几天
     * @param context [Context]
     * @param list [ArrayList]<[Integer]>
     * @param selectedDayIndex [Int]
     */
    fun copyToDays(context: Context, list: ArrayList<Int>, selectedDayIndex: Int) {
        // list holds day indexes 0 to 6 that pick the target parameter IDs; the source is the
        // stored string at selectedDayIndex in mEntity.programWeekList, not any edited periods.
        val dataPoints = getCopySendDataPoints(
            selectedDayIndex,
            mEntity.programWeekList, list, mTBDevice
        )
        // With an empty list nothing is sent, no loading is shown and the screen stays open.
        if (dataPoints.size > 0) {
            showLoading(true)
            sendDataPoints(dataPoints)
            // After a fixed 2000 ms delay the success toast is shown and the screen is closed,
            // whatever the send result; context must be an Activity or the cast throws
            // ClassCastException.
            mHandler.postDelayed({
                showToast(R.string.thermostat_apply_success)
                showLoading(false)
                (context as Activity).finish()
            }, 2000)
        }
    }

    /**
     * Both lists are indexed by day and then by period, in the shape getPeriodsList returns; the
     * old list decides which days are sent and the new list supplies their contents.
     */
    fun save(
        context: Context, oldWeekPeriodsList: ArrayList<List<PeriodEntity>>,
        weekPeriodsList: ArrayList<List<PeriodEntity>>
    ) {
        val dataPoints =
            getSendDataPoints(
                mEntity.programWeekList,
                oldWeekPeriodsList,
                weekPeriodsList,
                mTBDevice
            )
        // If no period differs, nothing is sent and the screen stays open; otherwise the same 2000
        // ms delay closes it.
        if (dataPoints.size > 0) {
            sendDataPoints(dataPoints)
            showLoading(true)
            mHandler.postDelayed({
                showToast(R.string.thermostat_set_already)
                showLoading(false)
                (context as Activity).finish()
            }, 2000)
        }
    }

    /**
     * 组装需要发送到的daTaPoint
     * @param oldWeekPeriodsList [ArrayList]<[List]<[PeriodEntity]>> 根据equals判断哪些需要发送
     * @param newWeekPeriodsList [ArrayList]<[List]<[PeriodEntity]>> 修改过后需要发送的
     * @param tbDevice [TBDevice]
     * @return [ArrayList]<[TBAttribute]>
     */
    private fun getSendDataPoints(
        programWeekList: Array<String>,
        oldWeekPeriodsList: ArrayList<List<PeriodEntity>>,
        newWeekPeriodsList: ArrayList<List<PeriodEntity>>,
        tbDevice: TBDevice
    ): ArrayList<TBAttribute> {
        // Maps a day index to a parameter ID: indexes 0 to 5 use PRO_1 to PRO_6 and index 6 uses
        // PRO_0.
        val IDList = arrayOf(
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_1,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_2,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_3,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_4,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_5,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_6,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_0,

            )
        val dataPoints = arrayListOf<TBAttribute>()
        // newWeekPeriodsList, programWeekList and IDList must hold at least as many days as
        // oldWeekPeriodsList, and each new day at least as many periods as the old one, or
        // indexing throws.
        for (j in oldWeekPeriodsList.indices) {
            var isChanged = false
            val periodsList = oldWeekPeriodsList[j]
            val newPeriodList = newWeekPeriodsList[j]
            // The first 4 characters of the stored day string are kept, and every period of the
            // day is appended after them whether changed or not, so a sent value always carries
            // the full day.
            var programHex = programWeekList[j].substring(0, 4)
            for (i in periodsList.indices) {
                val oldPeriod = periodsList[i]
                val newPeriod = newPeriodList[i]
                // When time is below 256, each period becomes 6 hex characters: enable flag, time,
                // switch flag; for example, enabled with time 30 and switch off gives "01" + "1E"
                // + "00" = "011E00".
                programHex += (if (newPeriod.isEnable) "01" else "00") +
                        intToHex(newPeriod.time) +
                        (if (newPeriod.isSwitchOn) "01" else "00")
                // Uses PeriodEntity equality, and a single differing period is enough to send the
                // whole day.
                if (oldPeriod != newPeriod) {
                    isChanged = true
                }
            }
            if (isChanged) {
                val dataPoint = TBAttribute.newTBAttribute()
                // The point index and type both come from the device's data point for this day's
                // parameter ID.
                dataPoint.setI(tbDevice.getDataPoint(IDList[j]).pointIndex)
                dataPoint.t = tbDevice.getDataPoint(IDList[j]).type
                dataPoint.v = programHex
                dataPoints.add(dataPoint)
            }
        }
        return dataPoints
    }

    /**
     * 组装需要发送到的daTaPoint
     * @param dayList [ArrayList]<[Integer]>
     * @param tbDevice [TBDevice]
     * @return [ArrayList]<[TBAttribute]>
     */
    private fun getCopySendDataPoints(
        currentDay: Int,
        programWeekList: Array<String>,
        dayList: ArrayList<Int>,
        tbDevice: TBDevice
    ): ArrayList<TBAttribute> {
        val IDList = arrayOf(
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_1,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_2,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_3,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_4,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_5,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_6,
            GatewayParamId.PARAM_ID_BOILER_DHW_PRO_0,

            )
        val dataPoints = arrayListOf<TBAttribute>()

        // The same stored string, prefix included, goes to every target day; duplicate indexes in
        // dayList produce duplicate data points, and an index above 6 throws.
        val programHex = programWeekList[currentDay]
        for (i in dayList.indices) {
            val day = dayList[i]
            val dataPoint = TBAttribute.newTBAttribute()
            dataPoint.setI(tbDevice.getDataPoint(IDList[day]).pointIndex)
            dataPoint.t = tbDevice.getDataPoint(IDList[day]).type
            dataPoint.v = programHex
            dataPoints.add(dataPoint)
        }
        return dataPoints
    }

    /**
     * Formats n as uppercase hex padded to at least two digits: 9 gives "09" and 171 gives "AB".
     */
    private fun intToHex(n: Int): String {
        var hexValue = Integer.toHexString(n)
        if (hexValue.length < 2) {
            hexValue = "0$hexValue"
        }
        hexValue = hexValue.uppercase()
        return hexValue
    }

    /**
     * 获取6个段的[PeriodEntity]集合
     * @param list Array<out String>
     * @return [ArrayList]<[PeriodEntity]>
     */
    fun getPeriodsList(list: Array<String>): ArrayList<List<PeriodEntity>> {
        // Returns an empty list unless at least 7 days were parsed; otherwise it returns one
        // six-period list per input day, in input order.
        val programWeekList = convertHexToDayEntity(list)
        return if (programWeekList == null || programWeekList.size < 7) {
            arrayListOf()
        } else {
            val periodsList = arrayListOf<List<PeriodEntity>>()
            for (programDayEntity in programWeekList) {
                periodsList.add(getDayPeriodList(programDayEntity))
            }
            periodsList
        }
    }

    /**
     * Collects p1 to p6 in order and labels them P1 to P6 by setting pmName on the objects the day
     * entity returns.
     */
    private fun getDayPeriodList(programDayEntity: ProgramDayEntity): ArrayList<PeriodEntity> {
        val periodsList = arrayListOf<PeriodEntity>()
        var periodEntity = programDayEntity.p1
        periodEntity.pmName = "P1"
        periodsList.add(periodEntity)

        periodEntity = programDayEntity.p2
        periodEntity.pmName = "P2"
        periodsList.add(periodEntity)

        periodEntity = programDayEntity.p3
        periodEntity.pmName = "P3"
        periodsList.add(periodEntity)

        periodEntity = programDayEntity.p4
        periodEntity.pmName = "P4"
        periodsList.add(periodEntity)

        periodEntity = programDayEntity.p5
        periodEntity.pmName = "P5"
        periodsList.add(periodEntity)

        periodEntity = programDayEntity.p6
        periodEntity.pmName = "P6"
        periodsList.add(periodEntity)
        return periodsList
    }

    /***
     * 解析data
     * @return 转换后的对象集合
     */
    private fun convertHexToDayEntity(programWeek: Array<out String>): MutableList<ProgramDayEntity> {
        val programWeekList = arrayListOf<ProgramDayEntity>()
        for (j in programWeek.indices) {
            // Characters 4 to 39 hold the six periods; each string must be at least 40 characters
            // or substring throws, and anything past index 39 is ignored.
            val day = programWeek[j].substring(4, 40)
            val programDayEntity = ProgramDayEntity()
            // dayType records the day's position in the input array.
            programDayEntity.dayType = j
            for (i in 0..5) {
                // Period i spans offsets i*6 to i*6+5 of the day part; for example, period 2
                // covers offsets 12 to 17.
                val start = i * 6
                val hex1 =
                    day.substring(
                        start,
                        start + 6
                    )
                // Decoding depends on the device's productId, so mTBDevice must already be set.
                val periodEntity = ProgramParser.convertHexToEntity(
                    hex1, mTBDevice.productId
                )
                when (i) {
                    0 -> programDayEntity.p1 = periodEntity
                    1 -> programDayEntity.p2 = periodEntity
                    2 -> programDayEntity.p3 = periodEntity
                    3 -> programDayEntity.p4 = periodEntity
                    4 -> programDayEntity.p5 = periodEntity
                    5 -> programDayEntity.p6 = periodEntity
                }

            }
            programWeekList.add(programDayEntity)
        }
        return programWeekList
    }

}
