/*
 * Checks that an entered account is a mobile number or email, which decides whether the share
 * button is clickable, and shares a comma-joined list of device uids with that account. Each uid
 * gets its own request, and a shared countdown decides when the last success has arrived.
 */
package com.velrivik.devicelist.vm.sharedevice

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.interfaces.TSmartApi

import java.util.concurrent.atomic.AtomicInteger

class AccountShareViewModel : BaseViewModel() {
    var isBtnClickable = MutableLiveData<Boolean>()
    val inviteByAccountState = MutableLiveData<Boolean>()

    fun checkBtnClickable(account: String) {
        val isClickable = (!TextUtils.isEmpty(account)) && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
        isBtnClickable.postValue(isClickable)
    }

    fun share(account: String, uids: String) {
        // Each uid of the comma-joined list is shared on its own; the state turns true once all
        // of them succeeded, false at the first failure.
        val list = uids.split(",").filter { it.isNotEmpty() && it != "null" }
        // Entries that are empty or "null" are dropped; if none remain, no loading is shown and no
        // state is posted.
        if (list.isEmpty()) return
        showLoading(true)
        // Example: uids "a,,b" gives [a, b], so left starts at 2, and only the second success
        // reaches 0 and posts the toast and true.
        val left = AtomicInteger(list.size)
        list.forEach { uid ->
            TSmartApi.TSmartDevice().shareInvitionByAccount(uid, account, object : HttpUICallback<JsonObject>() {
                override fun onSuccess(task: IHttpBaseTask, t: JsonObject?) {
                    super.onSuccess(task, t)
                    if (left.decrementAndGet() == 0) {
                        toastShowRes.postValue(R.string.device_text_for_share_success)
                        inviteByAccountState.postValue(true)
                    }
                }

                override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String) {
                    super.onFailure(task, code, msg)
                    // Every failure posts false. Left then never reaches 0, so later successes
                    // post neither the toast nor true.
                    inviteByAccountState.postValue(false)
                }
            })
        }
    }
}
