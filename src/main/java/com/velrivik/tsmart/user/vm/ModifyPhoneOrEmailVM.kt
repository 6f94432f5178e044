package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Change of the bound phone or email: the code sent to the new account confirms it.
 */
class ModifyPhoneOrEmailVM : SmsCodeViewModel() {
    val modifyLiveData = MutableLiveData<JsonObject>()

    fun modifyPhoneOrEmail(account: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyAccount(account, code,
            object : HttpUICallback<JsonObject>(modifyLiveData) {})
    }
}
