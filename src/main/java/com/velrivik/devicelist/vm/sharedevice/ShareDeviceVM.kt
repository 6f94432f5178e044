package com.velrivik.devicelist.vm.sharedevice

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.devicelist.entity.BindDeviceBean
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Loads the devices the user owns and may share. A gateway and its thermostats share one uid, so
 * each uid is listed once, by its first device (the gateway when present).
 */
class ShareDeviceVM : BaseListViewModel<BindDeviceBean>() {

    fun getListData(): MutableLiveData<List<BindDeviceBean>> = listData

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        TSmartApi.TSmartDevice().findMyDevices("", object : HttpUICallback<List<TBDevice>>() {
            override fun onSuccess(task: IHttpBaseTask, t: List<TBDevice>?) {
                super.onSuccess(task, t)
                val beans = LinkedHashMap<String, BindDeviceBean>()
                t?.sortedBy { if (it.deviceType == 0) 0 else 1 }?.forEach { device ->
                    val bean = BindDeviceBean(device)
                    if (bean.gatewayUid != null && !beans.containsKey(bean.gatewayUid)) {
                        beans[bean.gatewayUid] = bean
                    }
                }
                listData.postValue(ArrayList(beans.values))
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String) {
                super.onFailure(task, code, msg)
                listData.postValue(null)
            }
        })
    }
}
