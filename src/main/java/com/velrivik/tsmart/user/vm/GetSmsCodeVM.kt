/*
 * Validates the account typed in to request a verification code, as phone-or-email, phone only or
 * email only. It also looks up the account's registered domains for the forget-password flow. All
 * three checks post to the shared isBtnClickable LiveData. The class is open and extends
 * SmsCodeViewModel.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.cloud.entity.DomainEntity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

open class GetSmsCodeVM : SmsCodeViewModel() {
    var isBtnClickable = MutableLiveData<Boolean>()
    var domainRegisterGetLiveData = MutableLiveData<List<DomainEntity>>()

    fun checkVerCodeBtnClickable(account: String) {
        when {
            TextUtils.isEmpty(account) -> showToast(R.string.user_login_account_empty)
            else -> {
                // On a bad format this check toasts and then still posts false, so observers see
                // the button turned off.
                val result = !TextUtils.isEmpty(account) && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
                if (!result) {
                    showToast(R.string.user_login_account_format_error)
                }

                isBtnClickable.postValue(result)
            }
        }
    }

    fun checkPhone(account: String) {
        when {
            TextUtils.isEmpty(account) -> showToast(R.string.user_bind_input_phone)
            else -> {
                // On a bad phone format this check toasts and returns without posting, unlike
                // checkVerCodeBtnClickable. isBtnClickable then keeps its previous value.
                val result = !TextUtils.isEmpty(account) && UserVerifyUtil.isMobileNumber(account)
                if (!result) {
                    showToast(R.string.user_login_phone_format_error)
                    return
                }

                isBtnClickable.postValue(result)
            }
        }
    }

    fun checkEmail(account: String) {
        when {
            TextUtils.isEmpty(account) -> showToast(R.string.user_bind_input_email)
            else -> {
                val result = !TextUtils.isEmpty(account) && UserVerifyUtil.isEmail(account)
                // Like checkPhone, a bad email format toasts and posts nothing.
                if (!result) {
                    showToast(R.string.user_login_email_format_error)
                    return
                }

                isBtnClickable.postValue(result)
            }
        }
    }

    fun domainRegisterGet(account: String) {
        showLoading(true)
        // The !! throws if TSmartUser() returns null, where the other requests use ?. and skip
        // silently. The request uses the forget-password verification type.
        TSmartApi.TSmartUser()!!.domainRegisterGet(
            account,
            null,
            VerificationCodeType.createForgetPasswordType(),
            object : HttpUICallback<List<DomainEntity>>(domainRegisterGetLiveData) {})
    }
}
