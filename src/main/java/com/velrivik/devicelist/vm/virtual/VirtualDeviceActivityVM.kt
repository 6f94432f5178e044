/*
 * Builds a fixed, in-memory list of six demo devices and posts it to listData, with no network
 * call. Each device is created by TBDevice.newTBDevice() and filled in inside apply. Its productId
 * depends on BaseApplication.HOST_TYPE, and its deviceId is copied from that productId. Every
 * device is marked offline and given an icon name. Each call builds a new list, so repeated calls
 * post equal but separate lists.
 */
package com.velrivik.devicelist.vm.virtual

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseApplication
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.cloud.entity.TBDevice

class VirtualDeviceActivityVM : BaseViewModel() {
    val listData = MutableLiveData<List<TBDevice>>()

    fun loadListData() {
        val list = mutableListOf<TBDevice>()
        list.add(TBDevice.newTBDevice().apply {
            // Only HOST_TYPE 3 selects the first id; any other value selects the second.
            productId =
                if (BaseApplication.HOST_TYPE == 3) "b8cd061ae0d34d9489469fc57844fb57" else "a017feb5c72d49da8cec49a0b86359b2"
            deviceName = "风扇"
            // This copies the productId assigned just above in the same apply block, so the two
            // assignments must stay in this order.
            deviceId = productId
            isOnline = false
            imagePath = "fengshan_icon"
        })
        list.add(TBDevice.newTBDevice().apply {
            productId =
                if (BaseApplication.HOST_TYPE == 3) "db75ae781e0f42d8853e5cec9714bb16" else "8c12d960d32b4795a981c47f57a57e58"
            deviceName = "窗帘"
            deviceId = productId
            isOnline = false
            imagePath = "chuanglian_icon"
        })
        list.add(TBDevice.newTBDevice().apply {
            productId =
                if (BaseApplication.HOST_TYPE == 3) "665ab7a637ea4738abcf58341f5f1dbf" else "b497662a731b40d882907c567c954469"
            deviceName = "氛围灯"
            deviceId = productId
            isOnline = false
            imagePath = "fenweiding_icon"
        })
        list.add(TBDevice.newTBDevice().apply {
            productId =
                if (BaseApplication.HOST_TYPE == 3) "1ce758c5a711498f93e4286e5c0ce987" else "50c0ca443714452b80ac9a4f6da21a61"
            deviceName = "冰箱"
            deviceId = productId
            isOnline = false
            imagePath = "bingxiang_icon"
        })
        list.add(TBDevice.newTBDevice().apply {
            productId =
                if (BaseApplication.HOST_TYPE == 3) "7a45f0bbc4d34c72a04ff027df778f32" else "b65eba1afea84cb1addb55e13f3b60c2"
            deviceName = "空调"
            deviceId = productId
            isOnline = false
            imagePath = "kongtiao_icon"
        })
        list.add(TBDevice.newTBDevice().apply {
            productId =
                if (BaseApplication.HOST_TYPE == 3) "937f1c9c66e448bf92f7eb30b008d786" else "00c0919fe3d846398eff63e0d9fa9dfd"
            deviceName = "咖啡机"
            deviceId = productId
            isOnline = false
            imagePath = "kafeiji_icon"
        })
        // postValue lets this run off the main thread; observers get the list on the main thread.
        listData.postValue(list)
    }
}
