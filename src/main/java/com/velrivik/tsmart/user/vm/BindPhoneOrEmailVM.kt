/*
 * Backs binding or changing a phone number or email on top of SmsCodeViewModel. It enables the
 * confirm button only for a valid password. Both the bind and the modify request post their reply
 * to the same bindLiveData, so an observer can't tell from the LiveData alone which call answered.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 绑定手机号Or邮箱 viewModel
 */
class BindPhoneOrEmailVM : SmsCodeViewModel() {
    var canClickSureBtn = MutableLiveData<Boolean>()
    var bindLiveData = MutableLiveData<JsonObject>()

    /**
     * 设置密码，检查密码是否已经输入且合法
     */
    fun checkBtnClickable(password: String) {
        // An empty password gives false without calling isPassword. False is posted too, so the
        // button follows every edit.
        val result = !TextUtils.isEmpty(password) && UserVerifyUtil.isPassword(password)
        canClickSureBtn.postValue(result)
    }

    /**
     * 验证绑定账户
     * @param account 账号
     * @param password 密码
     * @param code 验证码
     */
    fun bindPhoneOrEmail(account: String, password: String, code: String) {
        showLoading(true)
        // The API takes the password before the account, the reverse of this method's parameter
        // order.
        TSmartApi.TSmartUser()?.bindPhoneOrEmail(password, account, code, object : HttpUICallback<JsonObject>(bindLiveData){})
    }

    fun modifyPhoneOrEmail(account: String, code: String) {
        showLoading(true)
        // No password is sent here; the reply still goes to bindLiveData.
        TSmartApi.TSmartUser()?.modifyAccount(account, code, object : HttpUICallback<JsonObject>(bindLiveData){})
    }
}
