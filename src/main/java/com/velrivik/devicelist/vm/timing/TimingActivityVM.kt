/*
 * Backs a screen that edits a device's timed task or a scene-linkage condition. init stores the
 * device, product id and demo flag and loads the device's data points, which reach the view
 * through updateDataLiveData in demo mode or deviceDataPointDetailLiveData otherwise. Points that
 * pass the filter start with no value, and filling copies a task's stored command back into them.
 * getActionData then serializes the chosen values into the command string that the save, edit and
 * linkage calls send, with each result delivered through its own LiveData.
 */
package com.velrivik.devicelist.vm.timing

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.DataPointDetailEntity
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.LinkageConditionEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * The fields below are set only by init, so init must run before any task call; save does nothing
 * while tbDevice is null.
 */
class TimingActivityVM : BaseViewModel() {
    /**
     * 设备传感器数据
     */
    val updateDataLiveData = MutableLiveData<List<DataPointEntity>>()

    /**
     * 设备的数据点详情
     */
    val deviceDataPointDetailLiveData = MutableLiveData<DataPointDetailEntity>()

    /**
     * 设备定时任务
     */
    val deviceTaskSaveLiveData = MutableLiveData<JsonObject>()

    /**
     * 删除定时任务
     */
    val deviceTaskDeleteLiveData = MutableLiveData<JsonObject>()

    /**
     * 添加场景联动条件
     */
    val addLinkageConditionLiveData = MutableLiveData<String>()

    /**
     * 修改场景联动条件
     */
    val editLinkageConditionLiveData = MutableLiveData<JsonObject>()

    /**
     * 定时任务已不存在
     */
    val deletedLiveData = MutableLiveData<Boolean>()

    /**
     * 当前设备信息
     */
    private var tbDevice: TBDevice? = null

    /**
     * 产品id
     */
    private var mProductId: String? = null

    /**
     * 是否是演示模式
     */
    private var isDemo: Boolean = false

    /**
     * tbDevice can stay null if the device lookup finds nothing, which makes the non-demo load
     * skip its request.
     */
    fun init(deviceId: String, productId: String?, demo: Boolean) {
        tbDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(deviceId)
        mProductId = productId
        isDemo = demo
        deviceDataPointDetail()
    }

    /**
     * 获取小时数
     *
     * @return 小时数
     */
    fun getHours(): List<String> {
        // Yields 24 zero-padded entries, "00" through "23", for an hour picker.
        val hours = ArrayList<String>()
        for (h in 0..23) {
            val hour = String.format("%02d", h)
            hours.add(hour)
        }
        return hours
    }

    /**
     * 获取分钟数
     *
     * @return 分钟数
     */
    fun getMinutes(): List<String> {
        // Yields 60 zero-padded entries, "00" through "59".
        val minutes = ArrayList<String>()
        for (m in 0..59) {
            val minute = String.format("%02d", m)
            minutes.add(minute)
        }
        return minutes
    }

    /**
     * 获取设备的数据点详情
     */
    private fun deviceDataPointDetail() {
        // Demo mode loads every point of the product by mProductId instead of one device's
        // details.
        if (isDemo) {
            showLoading(true)
            TSmartApi.TSmartDevice()?.appAllPointList(mProductId,
                object : HttpPageUICallback<DataPointEntity>() {
                    override fun onSuccess(
                        iHttpBaseTask: IHttpBaseTask?,
                        totalData: Int,
                        data: MutableList<DataPointEntity>
                    ) {
                        showLoading(false)
                        // Keeps only points with readType 0 and taskSwitch 1, the same filter the
                        // device path applies to pointMap.
                        val mutableList = data.filter {
                            it.readType == 0 && it.taskSwitch == 1
                        }.toMutableList()
                        mutableList.forEach { dataPointEntity ->
                            val dataPointEnums = dataPointEntity.dataPointEnums
                            if (dataPointEnums.size > 1) {
                                dataPointEnums.sortBy {
                                    it.sort
                                }
                            }
                            // Clears each value so the form starts blank until filling copies in a
                            // saved command.
                            dataPointEntity.dataValue = null
                        }

                        // Orders by flag descending, then pointIndex ascending: (flag 0, index 1)
                        // and (flag 1, index 3) come out with the flag-1 point first.
                        mutableList.sortWith(
                            compareBy({
                                -it.flag
                            }, {
                                it.pointIndex
                            })
                        )

                        updateDataLiveData.postValue(mutableList)
                    }
                }
            )
        } else {
            tbDevice?.let {
                showLoading(true)
                TSmartApi.TSmartDevice()?.let { smartDevice ->
                    smartDevice.deviceDataPointDetail(it.deviceId,
                        object :
                            HttpUICallback<DataPointDetailEntity>(deviceDataPointDetailLiveData) {
                            override fun onSuccess(
                                iHttpBaseTask: IHttpBaseTask,
                                t: DataPointDetailEntity
                            ) {
                                // The detail response carries one flat dataPointEnums list; each
                                // point gets the entries whose pointIdx equals its pointIndex,
                                // sorted by sort when there are two or more.
                                if (t.pointMap != null) {
                                    t.pointMap.forEach { (_, v) ->
                                        val dataPointDetailEntityList = t.dataPointEnums.filter {
                                            it.pointIdx == v.pointIndex
                                        }.toMutableList()
                                        v.dataPointEnums = dataPointDetailEntityList
                                        if (v.dataPointEnums.size > 1) {
                                            v.dataPointEnums.sortBy {
                                                it.sort
                                            }
                                        }
                                        v.dataValue = null
                                    }

                                    // Filtering runs after enum assignment, so points that are
                                    // dropped were still processed but never reach the view.
                                    t.pointMap = t.pointMap.filter {
                                        it.value.readType == 0 && it.value.taskSwitch == 1
                                    }
                                } else {
                                    // A null pointMap becomes an empty map, so observers get a
                                    // non-null map.
                                    if (t.pointMap == null) {
                                        t.pointMap = HashMap()
                                    }
                                }

                                // The reshaped entity goes to the base callback, which was built
                                // with deviceDataPointDetailLiveData.
                                super.onSuccess(iHttpBaseTask, t)
                            }
                        })
                }
            }
        }

    }

    /**
     * 获取AtionData
     *
     */
    fun getActionData(list: List<DataPointEntity>): String {
        // Only points with a non-empty dataValue become attributes of pointIndex, resolved data
        // type and value; if none qualify the result is "[]".
        val tbAttributes = ArrayList<TBAttribute>()
        list.forEach {
            if (!TextUtils.isEmpty(it.dataValue)) {
                tbAttributes.add(
                    TBAttribute.newTBAttribute(
                        it.pointIndex,
                        DataTypeEnum.getDataType(it.dataType),
                        it.dataValue
                    )
                )
            }
        }

        val json = Gson().toJson(tbAttributes)
        return json.trim()
    }

    /**
     * Returns true as soon as one point has a non-empty value, which tells whether getActionData
     * would yield more than an empty array.
     */
    fun checkActionData(list: List<DataPointEntity>): Boolean {
        list.forEach {
            if (!TextUtils.isEmpty(it.dataValue)) {
                return true
            }
        }

        return false
    }

    /**
     * 填充
     *
     */
    fun filling(entity: TaskEntity, map: Map<String, DataPointEntity>) {
        // An empty command leaves every point's value as it is.
        if (!TextUtils.isEmpty(entity.command)) {
            val attributes = Gson().fromJson<List<TBAttribute>>(
                entity.command,
                object : TypeToken<List<TBAttribute>>() {}.type
            )
            // Every map entry whose pointIndex equals the attribute's index gets the attribute
            // value as a string; points not in the command keep their current value.
            attributes.forEach { tbAttribute ->
                map.forEach { (_, v) ->
                    if (v.pointIndex == tbAttribute.i) {
                        v.dataValue = tbAttribute.v.toString()
                    }
                }
            }
        }
    }

    fun deviceTaskSave(entity: TaskEntity) {
        // Demo mode posts an empty object at once so the screen acts as if the save succeeded,
        // without a request.
        if (isDemo) {
            deviceTaskSaveLiveData.postValue(JsonObject())
            return
        }
        tbDevice?.let {
            showLoading(true)
            // The task is saved against the device's gateway uid with the entity's cron and
            // command.
            TSmartApi.TSmartDevice()?.deviceTaskSave(
                it.gatewayUid, entity.cron, entity.command, 0
                , object : HttpUICallback<JsonObject>(deviceTaskSaveLiveData) {

                }
            )
        }
    }

    fun deviceTaskEdit(entity: TaskEntity) {
        // Unlike save, demo mode here returns without posting anything.
        if (isDemo) {
            return
        }
        showLoading(true)
        // Edits target entity.id and report to deviceTaskSaveLiveData, so one observer handles
        // both save and edit results.
        TSmartApi.TSmartDevice()?.deviceTaskEdit(
            entity.id, entity.cron, entity.command, 0
            , object : HttpUICallback<JsonObject>(deviceTaskSaveLiveData) {
                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, errorCode: Int, msg: String) {
                    super.onFailure(iHttpBaseTask, errorCode, msg)
                    // Besides the base failure handling, error code 200304 also raises
                    // deletedLiveData.
                    if (errorCode == 200304) {
                        //已删除定时任务
                        deletedLiveData.postValue(true)
                    }
                }
            }
        )
    }

    fun deviceTaskDelete(entity: TaskEntity) {
        if (isDemo) {
            return
        }
        showLoading(true)
        // Deletion uses entity.id only; no device field is needed, so it also runs while tbDevice
        // is null.
        TSmartApi.TSmartDevice()?.deviceTaskDelete(
            entity.id
            , object : HttpUICallback<JsonObject>(deviceTaskDeleteLiveData) {

            }
        )
    }


    /**
     * The condition is added under familyId for entity.uid with the entity's inputValue; the other
     * arguments are fixed.
     */
    fun addLinkageCondition(familyId: String, entity: LinkageConditionEntity) {
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.addLinkageCondition(
            familyId,
            entity.uid,
            null,
            1,
            0,
            null,
            entity.inputValue,
            null,
            object : HttpUICallback<String>(addLinkageConditionLiveData) {}
        )
    }

    /**
     * Unlike add, this addresses the existing condition by entity.id.
     */
    fun editLinkageCondition(familyId: String, entity: LinkageConditionEntity) {
        showLoading(true)
        TSmartApi.TSmartSceneLinkage()?.editLinkageCondition(
            familyId,
            entity.id,
            1,
            0,
            null,
            entity.inputValue,
            null,
            object : HttpUICallback<JsonObject>(editLinkageConditionLiveData) {
                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, errorCode: Int, msg: String) {
                    super.onFailure(iHttpBaseTask, errorCode, msg)
                    // Error code 200304 posts to the same deletedLiveData used by task editing, so
                    // that observer sees both cases.
                    if (errorCode == 200304) {
                        //已删除定时任务
                        deletedLiveData.postValue(true)
                    }
                }

            }
        )
    }

}
