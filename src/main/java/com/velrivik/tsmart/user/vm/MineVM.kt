/*
 * Exposes the user's profile and an unread-message flag as LiveData. refreshUserInfo posts the
 * locally stored user at once and then asks the server, whose answer arrives in a separate
 * LiveData. The unread check chains two paged requests and asks for family messages only when the
 * system list comes back empty.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.MessageEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Personal centre: the user's info (stored copy first, then the server's) and whether unread
 * messages wait.
 */
class MineVM : BaseViewModel() {
    val userInfoLiveData = MutableLiveData<TBUser>()
    val localUserInfoResult = MutableLiveData<TBUser>()
    private val unreadLiveData = MutableLiveData<Boolean>()

    fun isUnread(): LiveData<Boolean> = unreadLiveData

    fun refreshUserInfo() {
        // The as? cast yields null when loginUser returns nothing or returns something other than
        // a TBUser, so observers must accept null.
        localUserInfoResult.value = TSmartApi.TSmartUser()?.loginUser() as? TBUser
        TSmartApi.TSmartUser()?.refreshUserInfo(object : HttpUICallback<TBUser>(userInfoLiveData) {})
    }

    /**
     * Unread when the first page of unread system messages or of unread family messages is not
     * empty.
     */
    fun isMessageRead() {
        TSmartApi.TSmartMessage()?.systemMessageUnReadList(1, 1,
            object : HttpPageUICallback<MessageEntity>() {
                override fun onSuccess(task: IHttpBaseTask?, total: Int, t: List<MessageEntity>) {
                    super.onSuccess(task, total, t)
                    // A non-empty system list ends the check with true. Only an empty one leads to
                    // the family request, whose answer alone then decides the flag.
                    if (t.isNotEmpty()) {
                        unreadLiveData.postValue(true)
                    } else {
                        familyMessageRead()
                    }
                }
            })
    }

    private fun familyMessageRead() {
        TSmartApi.TSmartMessage()?.familyMessageList(null, 1, 1, 0,
            object : HttpPageUICallback<MessageEntity>() {
                override fun onSuccess(task: IHttpBaseTask?, total: Int, t: List<MessageEntity>) {
                    super.onSuccess(task, total, t)
                    unreadLiveData.postValue(t.isNotEmpty())
                }
            })
    }
}
