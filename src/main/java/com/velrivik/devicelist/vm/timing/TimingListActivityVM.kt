/*
 * Loads and edits the timed tasks of a single device. init must run first: it looks up the device
 * and sets the demo flag, and loadListData reads both. In demo mode, or when no device was found,
 * the list is posted as null and edits are ignored. Otherwise tasks are fetched by the device's
 * gatewayUid and sorted by time of day, and edit results are posted to deviceTaskEditLiveData.
 */
package com.velrivik.devicelist.vm.timing

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.CronUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class TimingListActivityVM : BaseListViewModel<TaskEntity>() {
    private var tbDevice: TBDevice? = null
    private var isDemo: Boolean = false
    val deviceTaskEditLiveData = MutableLiveData<JsonObject>()

    /**
     * 初始化
     *
     * @param deviceId 设备id
     * @param isDemo 是否是演示模式
     */
    fun init(deviceId: String, isDemo: Boolean) {
        // If TSmartDevice() or the lookup yields null, tbDevice stays null, and loadListData then
        // posts an empty (null) result.
        tbDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        this.isDemo = isDemo
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        when {
            // Demo is checked before the device, so demo mode posts null even when a device was
            // found.
            isDemo -> listData.postValue(null)
            tbDevice != null -> TSmartApi.TSmartDevice()?.deviceTaskList(tbDevice?.gatewayUid,
                object : HttpUICallback<List<TaskEntity>>(listData) {
                    override fun onSuccess(
                        task: IHttpBaseTask,
                        response: List<TaskEntity>
                    ) {
                        // 按执行时间（一天中的分钟数）排序
                        super.onSuccess(task, response.sortedBy {
                            // The sort key is minutes past midnight; for example 7:30 gives
                            // 7*60+30=450, which sorts before 8:05 at 485. Tasks at equal times
                            // keep the server's order.
                            CronUtil.cronToHour(it.cron) * 60 + CronUtil.cronToMinute(it.cron)
                        })
                    }
                })
            else -> listData.postValue(null)
        }
    }

    fun deviceTaskEdit(task: TaskEntity) {
        // Returning before showLoading means demo mode never shows a loading state.
        if (isDemo) return
        showLoading(true)
        TSmartApi.TSmartDevice()?.deviceTaskEdit(
            task.id, task.cron, task.command, task.enable,
            object : HttpUICallback<JsonObject>(deviceTaskEditLiveData) {}
        )
    }
}
