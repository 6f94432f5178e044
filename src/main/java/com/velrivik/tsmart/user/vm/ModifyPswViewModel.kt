package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

/**
 * Change of the password with a code sent to the bound phone or email.
 */
class ModifyPswViewModel : SmsCodeViewModel() {
    val canClickSureBtn = MutableLiveData<Boolean>()
    val resetPasswordLiveData = MutableLiveData<JsonObject>()

    /**
     * Posts true only for a password that follows the rules; otherwise a toast tells why.
     */
    fun checkBtnClickable(password: String) {
        when {
            TextUtils.isEmpty(password) -> showToast(R.string.user_login_password_empty)
            UserVerifyUtil.isPassword(password) -> canClickSureBtn.postValue(true)
            else -> showToast(R.string.user_psw_regular_hint)
        }
    }

    fun modifyPwdByCode(account: String, password: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyPwdByCode(account, code, password,
            object : HttpUICallback<JsonObject>(resetPasswordLiveData) {})
    }
}
