package com.velrivik.devicelist.vm.sharedevice

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.UserVerifyUtil

class AccountShareViewModel : BaseViewModel() {
    var isBtnClickable = MutableLiveData<Boolean>()
    val inviteByAccountState = MutableLiveData<Boolean>()

    fun checkBtnClickable(account: String) {
        // Enabled only for a non-empty account that passes the mobile-number or email check.
        val isClickable = (!TextUtils.isEmpty(account)) && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
        // postValue lets this run off the main thread.
        isBtnClickable.postValue(isClickable)
    }

    fun share(account: String, uids: String) {
    }
}
