/*
 * First step of changing the login password: the user proves their identity with a code sent to
 * the bound phone or email. getAccount picks the target from mIsModifyByPhone, which the
 * underlined link can switch when the other account is bound. A correct code opens
 * ActivityModifyPswSecond with the account and code. Its RESULT_OK under request code 100 is
 * returned to this screen's caller with the same data. The send, verify and countdown calls all go
 * through the same CustomSmsCode view.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.ModifyPswViewModel

/**
 * @action 修改登录密码Activity
 */
class ActivityModifyPsw : BaseActivity<ModifyPswViewModel>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_psw

    /**
     * Empty when the "phone" extra is absent; an empty value also blocks switching to phone in
     * onClick.
     */
    private var phoneNumber = ""
    private var emailNumber = ""
    /**
     * Selects the channel for getAccount and for the texts set in updateClickableText.
     */
    private var mIsModifyByPhone = true


    override fun initData() {
        phoneNumber = intent.getStringExtra("phone") ?: ""
        emailNumber = intent.getStringExtra("email") ?: ""
        // Example: phone "" with email set gives email mode. Phone "" with email "" stays in phone
        // mode with an empty account.
        if (TextUtils.isEmpty(phoneNumber)
            && !TextUtils.isEmpty(emailNumber)
        ) {
            mIsModifyByPhone = false
        }
        updateClickableText()
    }

    /**
     * hint1 shows the account in use, and hint2 offers the other channel. It runs at start and
     * after every switch so the texts follow mIsModifyByPhone.
     */
    private fun updateClickableText() {
        if (mIsModifyByPhone) {
            findViewById<TextView>(R.id.tv_top_title_hint1).text =
                String.format(getString(R.string.user_personal_current_account), phoneNumber)
            findViewById<TextView>(R.id.tv_top_title_hint2).text =
                getString(R.string.user_personal_get_by_email)
        } else {
            findViewById<TextView>(R.id.tv_top_title_hint1).text =
                String.format(getString(R.string.user_personal_current_account), emailNumber)
            findViewById<TextView>(R.id.tv_top_title_hint2).text =
                getString(R.string.user_personal_get_by_phone)
        }
    }


    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_personal_modify_psw_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).setSingleLine()
        // Assigning flags replaces every paint flag with underline alone. That is why
        // anti-aliasing is switched back on in the next line.
        findViewById<TextView>(R.id.tv_top_title_hint2).paint.flags = (Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(R.id.tv_top_title_hint2).paint.isAntiAlias = true
        findViewById<TextView>(R.id.tv_top_title_hint2).setOnClickListener(this)
        // The switch link shows only for the country code "CHN". A missing registryAreaInfo
        // compares as null and hides it.
        findViewById<TextView>(R.id.tv_top_title_hint2).visibility =
        if (TSmartApi.TSmartUser().loginUser().registryAreaInfo?.countryCode == "CHN") {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener {
            vm.getSmsCode(
                getAccount(),
                VerificationCodeType.createModifyPasswordType()
            )
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback {
            vm.checkVerificationCode(
                getAccount(),
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode,
                VerificationCodeType.createModifyPasswordType()
            )
        }

    }


    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this) {
            if (it!!) {
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        }
        // The second step receives the code that just passed verification, so it can be sent again
        // with the new password.
        vm.isVerCodeCorrect.observe(this) {
            if (it) {
                val intent = Intent(this@ActivityModifyPsw, ActivityModifyPswSecond::class.java)
                intent.putExtra("account", getAccount())
                intent.putExtra("code", findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode)
                startActivityForResult(intent, 100)
            }
            // The countdown is finished whether or not the code was correct.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        }


    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Switching is refused with a toast when the other channel has no bound account. Otherwise
        // any running countdown is stopped first, so a countdown for the old account does not
        // continue after the switch.
        if (v.id == R.id.tv_top_title_hint2) {
            if (mIsModifyByPhone) {
                if (emailNumber.isEmpty()) {
                    playToast(R.string.user_personal_email_not_bind)
                } else {
                    // 倒计时结束
                    if (findViewById<CustomSmsCode>(R.id.custom_view_sms_code).isCountDown) {
                        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(false)
                    }
                    mIsModifyByPhone = !mIsModifyByPhone
                    updateClickableText()
                }
            } else {
                if (phoneNumber.isEmpty()) {
                    playToast(R.string.user_personal_phone_not_bind)
                } else {
                    if (findViewById<CustomSmsCode>(R.id.custom_view_sms_code).isCountDown) {
                        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(false)
                    }
                    mIsModifyByPhone = !mIsModifyByPhone
                    updateClickableText()
                }
            }
        }
    }

    /**
     * This is read at the time of each send, verify or forward, so all of them use the channel
     * chosen when they run.
     */
    private fun getAccount(): String {
        return if (mIsModifyByPhone) phoneNumber else emailNumber
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The data from the second step is passed through unchanged to this screen's caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
