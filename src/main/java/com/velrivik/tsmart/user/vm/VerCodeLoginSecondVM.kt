/*
 * Extends the verification-code view model with a quick login that sends the account and password
 * to TSmartApi and reports success through loginResult.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi

class VerCodeLoginSecondVM : SmsCodeViewModel() {
    var loginLiveData: MutableLiveData<TBUser> = MutableLiveData()
    var loginResult = MutableLiveData<Boolean>()

    fun quickLogin(account: String, password: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.appQuickLogin(account, password,
            object : HttpUICallback<TBUser>(loginLiveData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBUser?) {
                    // After the base handling, hides loading and posts true to loginResult;
                    // nothing here posts false.
                    super.onSuccess(iHttpBaseTask, t)
                    showLoading(false)
                    loginResult.postValue(true)
                }
            })
    }
}
