/*
 * Backs the registration screen. It checks the password locally and forwards register and login
 * requests to the TSmartApi user service. Each request shows loading first and reports through its
 * own LiveData.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class RegisterVM : BaseViewModel() {

    var canClickSureBtn = MutableLiveData<Boolean>()
    var registerLiveData = MutableLiveData<JsonObject>()
    var loginLiveData = MutableLiveData<TBUser>()

    /**
     * An empty password shows the empty-password toast. A password that fails
     * UserVerifyUtil.isPassword shows the format hint. Only a valid password posts true, and false
     * is never posted, so once enabled the button stays enabled for this ViewModel.
     */
    fun checkBtnClickable(password: String) {
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_login_password_empty)
            return
        }
        if (UserVerifyUtil.isPassword(password)) {
            canClickSureBtn.postValue(true)
        } else {
            showToast(R.string.user_psw_regular_hint)
        }
    }

    /**
     * Sends the country by its id only. The rest of the CountryEntity is not used here.
     */
    fun register(account: String, password: String, code: String, countryEntity: CountryEntity) {
        showLoading(true)
        TSmartApi.TSmartUser()?.register220(
            account,
            password,
            code,
            countryEntity.id,
            RegisterCallback(registerLiveData)
        )
    }

    fun login(account: String, password: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.appLogin(account, password, LoginCallback(loginLiveData))
    }

}
