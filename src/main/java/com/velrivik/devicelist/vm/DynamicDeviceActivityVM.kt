/*
 * Lists the writable data points of one product and keeps their values in step with a TBDevice.
 * init creates the device with an empty point map, requests the point list into mUIList, and then
 * observes the device. Each change notice from the device copies its values into that list and
 * reposts it. control sends one edited value back through the device, and release drops the
 * observer registration.
 */
package com.velrivik.devicelist.vm

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.lib.itv.TBAttribute
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

import java.util.Observable
import java.util.Observer

class DynamicDeviceActivityVM : BaseViewModel(), Observer {
    private lateinit var mTbDevice: TBDevice
    val updateDataLiveData = MutableLiveData<List<DataPointEntity>>()
    /**
     * Posted to updateDataLiveData as the same instance on every load and update, so observers
     * receive one object whose entries this class keeps changing.
     */
    private val mUIList = ArrayList<DataPointEntity>()

    fun init(productId: String) {
        mTbDevice = TBDevice.newTBDevice().apply {
            this.productId = productId
            pointDataMap = HashMap()
        }
        initUI()
        mTbDevice.addObserver(this)
    }

    private fun initUI() {
        showLoading(true)
        TSmartApi.TSmartDevice()?.appAllPointList(
            mTbDevice.productId,
            object : HttpPageUICallback<DataPointEntity>() {
                override fun onSuccess(
                    iHttpBaseTask: IHttpBaseTask,
                    totalData: Int,
                    data: MutableList<DataPointEntity>
                ) {
                    showLoading(false)
                    val uiList =
                        data.filter { it.readType == 0 && it.taskSwitch == 1 }.toMutableList()
                    uiList.forEach {
                        val pointEnums = it.dataPointEnums
                        if (pointEnums.size > 1) {
                            pointEnums.sortBy { dataPointEnum -> dataPointEnum.sort }
                        }
                        it.dataValue = null
                    }
                    // Higher flag comes first, then ascending pointIndex. For example, flag 1 with
                    // index 5 maps to key -1 and sorts ahead of flag 0 with index 2, which maps to
                    // key 0.
                    uiList.sortWith(compareBy({ -it.flag }, { it.pointIndex }))
                    mUIList.clear()
                    mUIList.addAll(uiList)
                    updateDataLiveData.postValue(mUIList)
                }
            })
    }

    private fun updateData() {
        // Matches by pointIndex only. A device entry with no matching point is ignored, and a
        // notice that arrives before the list has loaded sets nothing.
        mTbDevice.pointDataMap.forEach { (_, dataPointRec) ->
            for (uiPoint in mUIList) {
                if (uiPoint.pointIndex == dataPointRec.pointIndex) {
                    uiPoint.dataValue = dataPointRec.value
                    break
                }
            }
        }
        updateDataLiveData.postValue(mUIList)
    }

    override fun update(o: Observable?, arg: Any?) {
        updateData()
    }

    fun control(entity: DataPointEntity) {
        val params = HashMap<String, TBAttribute>()
        // The single map key is pointAttribute, or pointName when that is null.
        val point = entity.pointAttribute ?: entity.pointName
        val attribute = TBAttribute.newTBAttribute(
            entity.pointIndex, DataTypeEnum.getDataType(entity.dataType), entity.dataValue
        )
        params[point] = attribute
        mTbDevice.notifyDataPointUpdate(params)
    }

    fun release() {
        if (this::mTbDevice.isInitialized) mTbDevice.deleteObserver(this)
    }
}
