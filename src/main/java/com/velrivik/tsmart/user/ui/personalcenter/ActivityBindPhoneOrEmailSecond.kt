/*
 * Takes the verification code sent to the account chosen on the first screen and completes the
 * modify-phone-or-email flow. The countdown starts on entry, and a resend from the code view asks
 * the view model for another code of the same type. A completed code is sent for checking, and a
 * true result submits the change with that code. A non-null value on bindLiveData shows a success
 * toast and returns RESULT_OK to the first screen, which then closes as well.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.BindPhoneOrEmailVM

/**
 * 修改手机号或邮箱输入验证码页面
 */
class ActivityBindPhoneOrEmailSecond : BaseActivity<BindPhoneOrEmailVM>() {

    private var isPhone : Boolean = false
    lateinit var account : String

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_second

    override fun initData() {
        // A missing extra becomes an empty string, so the lateinit field is always set before the
        // callbacks below read it.
        account = intent.getStringExtra("account") ?: ""
        isPhone = intent.getBooleanExtra("isPhone", true)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(getString(R.string.user_login_ver_code_send), account)
        // The first code was already sent by the previous screen, so only the countdown is started
        // here.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_input_ver_code)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener {
            vm.getSmsCode(account, VerificationCodeType.createModifyPhoneOrEmailType())
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback {
            vm.checkVerificationCode(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode(), VerificationCodeType.createModifyPhoneOrEmailType())
        }
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this) {
            if (it) {
                playToast(getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        }
        vm.isVerCodeCorrect.observe(this) {
            if (it) {
                vm.modifyPhoneOrEmail(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode())
            }
            // Runs for both a true and a false result, so the countdown ends whenever a check
            // result arrives.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        }
        vm.bindLiveData.observe(this) {
            if (it != null) {
                playToast(getString(R.string.user_bind_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the countdown when the screen is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
