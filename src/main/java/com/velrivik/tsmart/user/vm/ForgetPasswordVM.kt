/*
 * Checks a new password and submits a password reset made of account, new password and
 * verification code; the server reply is posted to resetPasswordLiveData.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class ForgetPasswordVM : BaseViewModel() {
    var passwordRight = MutableLiveData<Boolean>()
    var resetPasswordLiveData = MutableLiveData<JsonObject>()
    var resetPasswordResult = MutableLiveData<Boolean>()

    fun checkPassword(password: String) {
        // The empty check runs first, so an empty password gets the empty-password toast instead
        // of the format hint. Only a valid password posts true; false is never posted.
        when {
            TextUtils.isEmpty(password) -> showToast(R.string.user_login_password_empty)
            UserVerifyUtil.isPassword(password) -> passwordRight.postValue(true)
            else -> showToast(R.string.user_psw_regular_hint)
        }
    }

    /**
     * 忘记密码
     */
    fun forgotPassword(account:String, newPassword:String, code:String) {
        showLoading(true)
        // If TSmartUser() returns null, no request is sent.
        TSmartApi.TSmartUser()?.forgotPassword(account, newPassword, code,
            object : HttpUICallback<JsonObject>(resetPasswordLiveData) {})
    }
}
