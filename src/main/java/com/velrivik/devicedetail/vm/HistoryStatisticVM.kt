/*
 * Loads one day's history for a device, covering current temperature, target temperature and
 * on/off status, and turns it into chart data. init records the date, derives productId from the
 * cached device, shows loading and starts three independent requests. Each request is sent only
 * when a sub-domain URL is stored. Each successful reply is posted to its own LiveData, and each
 * success hides loading. Status records are first converted into on-intervals measured in
 * fractional hours, while parseTimeAndTempData turns temperature records into x/y points.
 */
package com.velrivik.devicedetail.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.SPHelper
import com.velrivik.devicedetail.entity.MPChartLineEntity
import com.velrivik.devicedetail.entity.MPChartStatusEntity
import com.velrivik.devicedetail.utils.SortByHistoryData
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.HistoryStatusEntity
import com.velrivik.tsmart.cloud.entity.HistoryTempEntity
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartDevice

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

class HistoryStatisticVM : BaseViewModel() {

    var currentTempLiveData = MutableLiveData<ArrayList<HistoryTempEntity>>()
    var targetTempLiveData = MutableLiveData<ArrayList<HistoryTempEntity>>()
    var statusLiveData = MutableLiveData<ArrayList<MPChartStatusEntity>>()
    /**
     * SimpleDateFormat is not thread-safe, so these instances should be used from one thread at a
     * time.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private var currentDate = ""
    var productId = ""

    /**
     * Compared with HistoryStatusEntity.type in parseStatusData. A record whose type matches
     * neither value never starts an interval there.
     */
    var STATUS_ON = 1
    var STATUS_OFF = 0

    /**
     * 获取从今天起往前7天的日期集合
     */
    fun getDateList(): ArrayList<String> {
        // Returns seven yyyy-MM-dd strings with today first, each step subtracting 86,400,000 ms.
        // The largest offset, 518,400,000 ms for six days, still fits in Int.
        val dateList = arrayListOf<String>()
        val now = Date().time
        for (i in 0 until 7) {
            dateList.add(sdf.format(now - i * 24 * 60 * 60 * 1000))
        }
        return dateList
    }

    fun init(deviceId: String, date: String, uid: String, isCurrentDate: Boolean) {
        currentDate = date
        // If no device matches, the safe call yields null and toString() turns it into the text
        // "null", so the product check fails.
        productId = TSmartDevice()?.getDeviceByDeviceId(deviceId)?.productId.toString()
        // The three requests below run concurrently, so whichever succeeds first hides the loading
        // indicator.
        showLoading(true)
        getHistoryCurrentTemp(deviceId, currentDate, uid)
        getHistoryTargetTemp(deviceId, currentDate, uid)
        getHistoryOpenStatus(deviceId, currentDate,isCurrentDate)
    }


    /**
     * 是否是暖气片产品
     */
    fun isRadiator() = productId == "3454cd3766a64364a02b2f0d9e23d72c"

    /**
     * 获取当前温度
     */
    private fun getHistoryCurrentTemp(deviceId: String, date: String, uid: String) {
        // An empty stored sub-domain means the request is not sent and nothing is posted for this
        // series. The two methods below follow the same rule.
        val httpUrl = SPHelper.getString("com.velrivik.tsmart.app.SP_KEY_FOR_SUB_DOMAIN", "")
        if (!TextUtils.isEmpty(httpUrl))

            TSmartDevice().getHistoryCurrentTemp(httpUrl, deviceId, date, uid
                , object : HttpUICallback<ArrayList<HistoryTempEntity>>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: ArrayList<HistoryTempEntity>) {
                    super.onSuccess(iHttpBaseTask, t)
                    Collections.sort(t, SortByHistoryData())
                    currentTempLiveData.postValue(t)
                    showLoading(false)
                }
            })
    }

    /**
     * 获取目标温度
     */
    private fun getHistoryTargetTemp(deviceId: String, date: String, uid: String) {
        val httpUrl = SPHelper.getString("com.velrivik.tsmart.app.SP_KEY_FOR_SUB_DOMAIN", "")
        if (!TextUtils.isEmpty(httpUrl))
            TSmartDevice().getHistoryTargetTemp(httpUrl, deviceId, date, uid
                , object : HttpUICallback<ArrayList<HistoryTempEntity>>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: ArrayList<HistoryTempEntity>) {
                    super.onSuccess(iHttpBaseTask, t)
                    Collections.sort(t, SortByHistoryData())
                    targetTempLiveData.postValue(t)
                    showLoading(false)
                }
            })
    }

    /**
     * 获取状态 开关
     */
    private fun getHistoryOpenStatus(deviceId: String, date: String, isToday: Boolean) {
        val httpUrl = SPHelper.getString("com.velrivik.tsmart.app.SP_KEY_FOR_SUB_DOMAIN", "")
        if (!TextUtils.isEmpty(httpUrl))
            TSmartDevice().getHistoryOpenStatus(httpUrl, deviceId, date,
                    object : HttpUICallback<ArrayList<HistoryStatusEntity>>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: ArrayList<HistoryStatusEntity>) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Records are parsed in the order the server returned them. SortByHistoryData
                    // is applied only to the resulting intervals.
                    val statusList = parseStatusData(t,isToday)
                    Collections.sort(statusList, SortByHistoryData())
                    statusLiveData.postValue(statusList)
                    showLoading(false)
                }
            })

    }

    /**
     * 解析状态数据
     * 1.处理头部关闭状态：如果第一条是关闭，则需要拼接一条从0点 - 头部时间的数据进去
     * 2.如果尾部是开：则需要拼接一条到24点的数据，今天拼接到现在的时间
     * 3.其他按正常逻辑处理即可
     */
    fun parseStatusData(items: ArrayList<HistoryStatusEntity>, isCurrentDate: Boolean): ArrayList<MPChartStatusEntity> {
        val tempList = ArrayList<MPChartStatusEntity>()
        if(items.isEmpty()){
            return tempList
        }
        var beginIndex = 0
        //第一条是关闭则拼接一条从0点 - 头部时间的数据
        if(items[0].type == STATUS_OFF){
            val timeChartEntity = MPChartStatusEntity()
            timeChartEntity.startTime = 0f
            timeChartEntity.endTime = getHourFromDate(items[0])
            beginIndex = 1
            tempList.add(timeChartEntity)
        }
        // Holds the on record that opened an interval still waiting for an off. Consecutive on
        // records keep the earliest as the start, so on 08:00, on 09:00, off 10:00 gives one span
        // 8.0..10.0.
        var startItem : HistoryStatusEntity ?= null
        for(i in beginIndex until items.size){
            val timeChartEntity = MPChartStatusEntity()
            val startTemp = if(startItem == null) items[i] else startItem
            // When no interval is open, off records and records of other types add nothing.
            if(startTemp!!.type == STATUS_ON){
                // Reaching the last record while on closes the interval at 24 for past days, or at
                // the current time for today.
                if(i+1 >= items.size){
                    //尾部是开：今天拼接到现在的时间，否则拼接到24点
                    val utilHour = if(isCurrentDate){
                        val calendar = Calendar.getInstance()
                        // Minutes become a fraction of an hour, e.g. 21:30 gives 21.5f.
                        calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)/60f
                    }else{
                        24f
                    }
                    timeChartEntity.startTime = getHourFromDate(startTemp!!)
                    timeChartEntity.endTime = utilHour
                    // Drops the final interval when its start is not before its end, e.g. an on at
                    // 22:00 checked today at 21:30.
                    if(timeChartEntity.endTime > timeChartEntity.startTime){
                        tempList.add(timeChartEntity)
                    }
                    break
                }
                val endItem = items[i + 1]
                //start = on  end = off
                if (endItem.type == STATUS_OFF) {
                    startItem = null
                    timeChartEntity.startTime = getHourFromDate(startTemp!!)
                    timeChartEntity.endTime = getHourFromDate(endItem)
                    tempList.add(timeChartEntity)
                } else {
                    startItem = startTemp
                }
            }
        }
        return tempList
    }

    private fun getHourFromDate(item: HistoryStatusEntity): Float {
        val date = item.date
        // Reads the text after the first space as HH:mm:ss and ignores seconds, so 14:45:30
        // becomes 14.75f. A date with no space throws IndexOutOfBoundsException.
        val split = date.split(" ")[1].split(":")
        return split[0].toFloat() + split[1].toFloat() / 60
    }

    /**
     * 解析时间温度数据 获取 时间点 与 温度列表
     */
    fun parseTimeAndTempData(items: ArrayList<HistoryTempEntity>): ArrayList<MPChartLineEntity> {
        val tempList = ArrayList<MPChartLineEntity>()
        items.forEach {
            //日期格式 yyyy-MM-dd HH:mm:ss
            val date = it.date
            val timeStr = date.split(" ")[1]
            //转换为小时带小数
            val timeData = timeStr.split(":")
            // Uses the same hour conversion as getHourFromDate, so x falls in 0..24 while timeStr
            // keeps the full HH:mm:ss text for labels.
            val hourTime = timeData[0].toFloat() + timeData[1].toFloat() / 60
            val mpChartLineEntity = MPChartLineEntity()
            mpChartLineEntity.x = hourTime
            mpChartLineEntity.y = it.temper.toFloat()
            mpChartLineEntity.timeStr = timeStr
            tempList.add(mpChartLineEntity)
        }
        return tempList
    }
}
