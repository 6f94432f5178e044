package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Login by account and password, the protocol pages of the login screen, and (through
 * SmsCodeViewModel) the code steps of the forgotten-password flow.
 */
class LoginVM : SmsCodeViewModel() {
    val canLogin = MutableLiveData<Boolean>()
    val loginLiveData = MutableLiveData<TBUser>()
    val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>>()

    /**
     * True when the account is a phone number or an email and a password was typed.
     */
    fun checkCanLogin(account: String, password: String) {
        canLogin.value = checkAccount(account) && !TextUtils.isEmpty(password)
    }

    fun login(account: String, password: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.appLogin(account, password, LoginCallback(loginLiveData))
    }

    fun getUserProtocol() {
        showLoading(true)
        TSmartApi.TSmartUser()?.getProtocolList(object :
            HttpUICallback<List<ProtocolDetailEntity>>(userProtocolLiveData) {})
    }

    fun getPrivacyPolicy() {
        showLoading(true)
        TSmartApi.TSmartUser()?.getProtocolList(object :
            HttpUICallback<List<ProtocolDetailEntity>>(privacyPolicyLiveData) {})
    }
}
