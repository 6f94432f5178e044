/*
 * Drives the paged message list for one of three message kinds chosen in init. init must run
 * first: it fixes the page size, type and ids, and at once marks every message of that kind read,
 * reporting through messageAllReadLiveData. loadListData then routes each page to the matching
 * request. Every success goes through onSuccessGetMessages, which maps entities to MessageBean,
 * sorts them newest first and posts them to listData; failures post null. The delete methods
 * collect the selected beans, send their ids, and report through deleteResult either those beans
 * or null.
 */
package com.velrivik.messagecenter.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.messagecenter.entity.MessageBean
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_DEVICE
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_FAMILY
import com.velrivik.messagecenter.ui.MessageCenterActivity.Companion.MESSAGE_TYPE_SYSTEM
import com.velrivik.tsmart.cloud.entity.MessageEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import java.text.SimpleDateFormat
import java.util.Date

class MessageListActivityVM : BaseListViewModel<MessageBean>() {
    /**
     * Used both to fill a missing time and to parse times for sorting. Server time strings must
     * match this pattern, or parse throws ParseException.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Defaults to system messages, so a load before init requests system messages.
     */
    private var messageType =
        MESSAGE_TYPE_SYSTEM//1000 系统消息        1001 家庭消息      1002 设备消息

    var mDeviceId: String? = null    //设备消息Id
    var mUid: String? = null

    /**
     * Receives the selected beans after a successful delete and null after a failed one.
     */
    var deleteResult = MutableLiveData<List<MessageBean>>()//删除结果
    var messageAllReadLiveData = MutableLiveData<JsonObject>()//全部已读结果

    /**
     * type       消息类型  1000 系统消息    1001 家庭消息    1002 设备消息
     * */
    fun init(type: Int, uid: String?, deviceId: String?) {
        // Set before any load, so device and family pages ask for 20 items.
        pageSize = 20
        messageType = type
        mUid = uid
        mDeviceId = deviceId
        // A type outside the three constants sends no read-all request. loadListData likewise
        // requests nothing for it.
        when (type) {
            MESSAGE_TYPE_SYSTEM -> {
                systemMessageAllRead()
            }
            MESSAGE_TYPE_FAMILY -> {
                familyMessageAllRead()
            }
            MESSAGE_TYPE_DEVICE -> {
                deviceMessageAllRead()
            }
        }
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        when (messageType) {
            MESSAGE_TYPE_SYSTEM -> {
                getSystemMessage(pageIndex)
            }
            MESSAGE_TYPE_FAMILY -> {
                getFamilyMessage(pageIndex)
            }
            MESSAGE_TYPE_DEVICE -> {
                getDeviceMessage(pageIndex)
            }
        }

    }

    /**
     *设备消息
     * */
    private fun getDeviceMessage(pageIndex: Int) {
        // Passes null as the fourth argument, where the message center's one-item check passes 0.
        TSmartApi.TSmartMessage()?.deviceMessageList(
            mDeviceId, pageIndex, pageSize,
            null, object : HttpPageUICallback<MessageEntity?>(null) {
                override fun onSuccess(
                    task: IHttpBaseTask,
                    totalData: Int,
                    data: MutableList<MessageEntity?>
                ) {
                    super.onSuccess(task, totalData, data)
                    // total is updated from each reply before the page is built and posted.
                    total = totalData
                    onSuccessGetMessages(data, pageIndex)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, errorMessage: String?) {
                    super.onFailure(task, code, errorMessage)
                    // Failure posts null, the same value as an empty page, so observers cannot
                    // tell an error from no messages.
                    listData.postValue(null)
                }
            })
    }

    /**
     *家庭消息
     * */

    private fun getFamilyMessage(pageIndex: Int) {
        TSmartApi.TSmartMessage()?.familyMessageList(null, pageIndex, pageSize,
            null, object :
                HttpPageUICallback<MessageEntity>(null) {
                override fun onSuccess(
                    task: IHttpBaseTask,
                    totalData: Int,
                    data: List<MessageEntity?>
                ) {
                    super.onSuccess(task, totalData, data)
                    total = totalData
                    onSuccessGetMessages(data, pageIndex)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, errorMessage: String?) {
                    super.onFailure(task, code, errorMessage)
                    listData.postValue(null)
                }
            })
    }

    /**
     *系统消息
     * */
    private fun getSystemMessage(pageIndex: Int) {
        // Page size is fixed at 20 here rather than read from pageSize; init sets pageSize to the
        // same 20.
        TSmartApi.TSmartMessage()?.systemMessageList(
            pageIndex,
            20,
            object : HttpPageUICallback<MessageEntity>(null) {
                override fun onSuccess(
                    task: IHttpBaseTask,
                    totalData: Int,
                    data: List<MessageEntity?>
                ) {
                    super.onSuccess(task, totalData, data)
                    total = totalData
                    onSuccessGetMessages(data, pageIndex)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, errorMessage: String?) {
                    super.onFailure(task, code, errorMessage)
                    listData.postValue(null)
                }
            })
    }

    private fun onSuccessGetMessages(
        data: List<MessageEntity?>,
        pageIndex: Int
    ) {
        // An empty page posts null instead of an empty list.
        if (data.isNotEmpty()) {
            val list = arrayListOf<MessageBean>()
            for (i in data.indices) {
                val bean = MessageBean()
                // Elements are assumed non-null; a null entry in the reply throws
                // NullPointerException here.
                bean.content = data[i]!!.content
                bean.id = data[i]!!.id
                bean.isRead = data[i]!!.isRead
                // A missing time becomes the current time in sdf's pattern, so the sort below can
                // still parse it.
                bean.time = data[i]!!.time ?: sdf.format(Date())
                bean.title = data[i]!!.title
                bean.text = data[i]!!.text
                bean.url = data[i]!!.url
                bean.messageType = messageType
                // Page 1 always starts with selection off. Later pages copy canSelect from the
                // first bean already in listData, so appended items follow the current mode. For
                // example, if item 0 has canSelect true when page 2 arrives, all page-2 beans get
                // true.
                bean.canSelect = if (pageIndex == 1) {
                    false
                } else {
                    listData.value?.get(0)?.canSelect ?: false
                }
                bean.select = false
                list.add(bean)
            }
            //倒序
            if (list.size > 1) {
                // Sorting happens only within this page, by parsed time, newest first. A message
                // at 12:00:00 lands before one at 09:00:00 on the same day.
                list.sortByDescending { sdf.parse(it.time).time }
            }
            // Posts just this page's beans. Any merging with earlier pages is not done here.
            listData.postValue(list)
        } else {
            listData.postValue(null)
        }
    }

    /**
     *设备消息删除
     * */
    fun deleteDeviceMessage(listData: List<MessageBean>) {
        showLoading(true)
        // Built before the request, so the success callback reports exactly the beans selected at
        // call time.
        val msgList = getDeleteMsgList(listData)
        // Device and family deletes send the ids as one comma-joined string. The system delete
        // sends the array.
        TSmartApi.TSmartMessage()?.deviceMessageDelete(
            getIdString(
                getIdArray(
                    listData
                )
            ).toString(), object : HttpUICallback<JsonObject>(null) {
                override fun onSuccess(task: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(task, t)
                    onSuccessDeleteMessage(msgList)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, errorMessage: String?) {
                    super.onFailure(task, code, errorMessage)
                    onFailureDeleteMessage(errorMessage)
                }
            })
    }

    /**
     *家庭消息删除
     * */
    fun deleteFamilyMessage(listData: List<MessageBean>) {
        showLoading(true)
        val msgList = getDeleteMsgList(listData)
        TSmartApi.TSmartMessage()?.familyMessageDelete(
            getIdString(
                getIdArray(
                    listData
                )
            ).toString(), object : HttpUICallback<JsonObject>(null) {
                override fun onSuccess(task: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(task, t)
                    onSuccessDeleteMessage(msgList)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, errorMessage: String?) {
                    super.onFailure(task, code, errorMessage)
                    onFailureDeleteMessage(errorMessage)
                }
            })
    }

    /**
     *系统消息删除
     * */
    fun deleteSystemMessage(listData: List<MessageBean>) {
        showLoading(true)
        val msgList = getDeleteMsgList(listData)
        TSmartApi.TSmartMessage()?.systemMessageDelete(
            getIdArray(listData),
            object : HttpUICallback<JsonObject>(null) {
                override fun onSuccess(task: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(task, t)
                    onSuccessDeleteMessage(msgList)
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, errorMessage: String?) {
                    super.onFailure(task, code, errorMessage)
                    onFailureDeleteMessage(errorMessage)
                }
            })
    }

    //获取，需要删除的数据
    private fun getDeleteMsgList(listData: List<MessageBean>): List<MessageBean> {
        val list = arrayListOf<MessageBean>()
        listData.forEach {
            // Only beans with select set are kept. An empty result still leads to a delete
            // request.
            if (it.select) {
                list.add(it)
            }
        }
        return list
    }

    //获取，需要删除的数据的Id
    private fun getIdArray(listData: List<MessageBean>): Array<String> {
        val list = arrayListOf<String>()
        listData.forEach {
            if (it.select) {
                // Uses the same select filter as getDeleteMsgList, so ids and beans line up in the
                // same order.
                list.add(it.id)
            }
        }
        return list.toTypedArray()
    }

    //获取，需要删除的数据的Id(String)
    private fun getIdString(array: Array<String>): StringBuffer {
        // Ids a, b, c build "a,b,c,", and the trailing comma is then dropped to give "a,b,c". No
        // selected ids gives an empty string.
        val buffer = StringBuffer()
        array.forEach {
            buffer.append("$it,")
        }
        // Guards deleteCharAt, which would throw on an empty buffer.
        if (buffer.isNotEmpty()) {
            buffer.deleteCharAt(buffer.lastIndex)
        }
        return buffer
    }

    //删除，成功
    fun onSuccessDeleteMessage(list: List<MessageBean>) {
        deleteResult.postValue(list)
    }

    //删除，失败
    fun onFailureDeleteMessage(errorMessage: String?) {
        // errorMessage is not passed on; observers only receive null.
        deleteResult.postValue(null)
    }

    //一键已读
    private fun deviceMessageAllRead() {
        // Sends mDeviceId, which init assigns before calling this method.
        TSmartApi.TSmartMessage()?.deviceMessageAllReaded(
            mDeviceId,
            object : HttpUICallback<JsonObject>(messageAllReadLiveData) {}
        )
    }

    private fun familyMessageAllRead() {
        // Passes null as the first argument; the result goes to messageAllReadLiveData as with the
        // other two kinds.
        TSmartApi.TSmartMessage()
            ?.familyMessageAllReaded(null, object : HttpUICallback<JsonObject>(messageAllReadLiveData) {})
    }

    private fun systemMessageAllRead() {
        TSmartApi.TSmartMessage()
            ?.systemMessageAllRead(object : HttpUICallback<JsonObject>(messageAllReadLiveData) {})
    }
}
