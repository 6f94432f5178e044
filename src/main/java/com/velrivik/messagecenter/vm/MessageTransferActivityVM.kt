/*
 * Sends the user's answer to a family invitation and, on success, announces a family-list change.
 * familyInviteAccept shows loading and passes the invite id and status to the family API. Its
 * callback targets the LiveData of the same name. On success the base handling runs first, then an
 * XgEvent is posted on the default EventBus. Failure uses only HttpUICallback's own handling.
 */
package com.velrivik.messagecenter.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.bean.XgEvent
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.TSmartApi
import org.greenrobot.eventbus.EventBus

class MessageTransferActivityVM : BaseViewModel() {
    /**
     * Given to the callback as its target. It shares its name with the method below.
     */
    val familyInviteAccept = MutableLiveData<JsonObject>()

    //邀请接受
    fun familyInviteAccept(inviteId: String, status: Int) {
        showLoading(true)
        TSmartApi.TSmartFamily()?.familyInviteAccept(
            inviteId,
            status,
            object : HttpUICallback<JsonObject>(familyInviteAccept) {
                override fun onSuccess(task: IHttpBaseTask, t: JsonObject) {
                    super.onSuccess(task, t)
                    //发通知，刷新
                    XgEvent().apply {
                        action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                    }.also {
                        EventBus.getDefault().post(it)
                    }
                }
            })
    }
}
