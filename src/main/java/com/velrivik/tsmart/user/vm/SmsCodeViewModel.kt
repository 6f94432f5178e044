/*
 * Validates account, password and code input and sends two verification-code requests through
 * TSmartApi, exposing the results as LiveData for an observing UI. A caller checks the account,
 * then calls getSmsCode. Only after that request succeeds does checkSmsCodeHasSent report true, so
 * the code check can follow. Subclasses reuse these fields and checks.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.interfaces.TSmartApi

open class SmsCodeViewModel : BaseViewModel() {
    val canClickGetBtn = MutableLiveData<Boolean>()
    val hasSentSmsCode = MutableLiveData<Boolean>()
    var sendVerificationCodeLiveData: MutableLiveData<JsonObject> = MutableLiveData<JsonObject>()
    var checkVerificationCodeLiveData: MutableLiveData<JsonObject> = MutableLiveData<JsonObject>()
    var isVerCodeCorrect = MutableLiveData<Boolean>()

    /**
     * check account
     */
    fun checkGetSmsCodeBtnClick(account: String): Boolean {
        // Stores the result for observers and returns it. The !! reads back the value just
        // assigned, which is non-null. Because setValue is used, this must run on the main thread.
        canClickGetBtn.value = checkAccount(account)
        return canClickGetBtn.value!!
    }

    fun checkAccount(account: String): Boolean {
        // TextUtils.isEmpty short-circuits, so an empty string returns false without calling
        // either UserVerifyUtil check. Otherwise, a phone-number match or an email match is
        // enough.
        return !TextUtils.isEmpty(account)
                && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
    }

    fun checkPassword(password: String) =
        !TextUtils.isEmpty(password) && UserVerifyUtil.isPassword(password)

    /**
     * Only a minimum length is checked: "123" is rejected, while "1234" and longer strings pass,
     * with no digit check.
     */
    fun checkSmsCode(smsCode: String) = !TextUtils.isEmpty(smsCode) && smsCode.length >= 4

    /**
     * Null before any successful send is read as false.
     */
    fun checkSmsCodeHasSent() = hasSentSmsCode.value ?: false

    fun getSmsCode(account: String, type: VerificationCodeType) {
        showLoading(true)
        TSmartApi.TSmartUser()
            ?.sendVerificationCode(
                account,
                type,
                object : HttpUICallback<JsonObject>(sendVerificationCodeLiveData) {
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                        // Runs the base handling for the result first, then marks the code as
                        // sent.
                        super.onSuccess(iHttpBaseTask, t)
                        // 标记验证码已发送
                        hasSentSmsCode.value = true
                    }
                }
            )
    }

    fun checkVerificationCode(account: String, code: String, type: VerificationCodeType) {
        showLoading(true)
        TSmartApi.TSmartUser()?.checkVerificationCode(
            account,
            code,
            type,
            object : HttpUICallback<JsonObject>(checkVerificationCodeLiveData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                    // Posts true and hides loading directly; the base onSuccess is not invoked
                    // here, unlike in getSmsCode.
                    isVerCodeCorrect.postValue(true)
                    showLoading(false)
                }
            }
        )
    }
}
