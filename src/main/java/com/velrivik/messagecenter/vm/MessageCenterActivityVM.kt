/*
 * Loads the read-state summary for the message center. Each loadListData call starts three
 * requests without waiting on one another: unread system messages, family messages and the full
 * device list. The device-list callback is built on listData, and once it succeeds,
 * getDeviceMessageRead sends one more request per returned device. Results reach observers through
 * three LiveData fields. The device field carries a single TBDevice or null per reply, not a list.
 */
package com.velrivik.messagecenter.vm

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.MessageEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi

class MessageCenterActivityVM :
    BaseListViewModel<TBDevice>() {

    /**
     * Handed to the system request's callback as its target, so what it holds depends on how
     * HttpPageUICallback treats a one-item page.
     */
    val systemMessageReadLiveData = MutableLiveData<List<MessageEntity>>()//系统是否已读
    val familyMessageReadLiveData = MutableLiveData<List<MessageEntity>>()//家庭消息是否已读
    /**
     * Holds one device at a time: each per-device reply overwrites it, so observers must react to
     * every emission rather than read the latest value.
     */
    val deviceMessageReadLiveData = MutableLiveData<TBDevice>()//设备消息是否已读

    @SuppressLint("CheckResult")
    override fun loadListData(pageIndex: Int) {
        // The base work runs first. The three requests below then start in sequence without
        // waiting, so their replies may arrive in any order.
        super.loadListData(pageIndex)
        //系统消息未读
        getSystemMessageRead()
        //家庭信息未读
        getFamilyMessageRead()
        //设备信息未读
        TSmartApi.TSmartDevice()?.deviceAll(object : HttpPageUICallback<TBDevice>(listData) {
            override fun onSuccess(task: IHttpBaseTask, totalData: Int, data: List<TBDevice>) {
                super.onSuccess(task, totalData, data)
                // An empty device list makes no follow-up request and leaves
                // deviceMessageReadLiveData unchanged.
                getDeviceMessageRead(data)
            }
        })
    }

    //获取所有设备的消息是否已读
    @SuppressLint("CheckResult")
    private fun getDeviceMessageRead(list: List<TBDevice>) {
        list.forEach {
            // Captured so the callback can emit the device object itself rather than the returned
            // message.
            val device = it
            // One request per device for the first page with one item. Each reply, delivered on
            // the main thread, sets its value at once (posts would merge replies that come
            // together), so observers get one value per device, in whatever order replies arrive.
            TSmartApi.TSmartMessage()?.deviceMessageList(
                it.deviceId,
                1,
                1,
                0,
                object :
                    HttpPageUICallback<MessageEntity?>(null) {
                    override fun onSuccess(
                        task: IHttpBaseTask,
                        totalData: Int,
                        data: List<MessageEntity?>
                    ) {
                        super.onSuccess(task, totalData, data)
                        // A non-empty page emits the device. An empty page emits null, which does
                        // not say which device had no message.
                        if (data.isNotEmpty()) {
                            //判断消息是否已读
                            deviceMessageReadLiveData.value = device
                        } else {
                            deviceMessageReadLiveData.value = null
                        }
                    }
                }
            )
        }
    }

    //获取系统消息是否已读
    @SuppressLint("CheckResult")
    private fun getSystemMessageRead() {
        // Requests page 1 with one item. No method is overridden, so all handling is
        // HttpPageUICallback's own.
        TSmartApi.TSmartMessage()?.systemMessageUnReadList(1, 1,
            object : HttpPageUICallback<MessageEntity>(systemMessageReadLiveData) {})
    }

    //获取家庭消息是否已读
    @SuppressLint("CheckResult")
    private fun getFamilyMessageRead() {
        // Passes null as the first argument and 0 as the fourth, with the same page 1, size 1
        // pattern as the system request.
        TSmartApi.TSmartMessage()?.familyMessageList(null, 1, 1, 0,
            object : HttpPageUICallback<MessageEntity>(familyMessageReadLiveData) {

            })
    }
}
