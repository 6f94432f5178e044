/*
 * Second step of binding a third-party account. It shows where the code is sent and requests a
 * quick-login code as soon as it opens. It also lets the code view ask for another code. A
 * completed code is sent to checkVerificationCode with the same type. Each true value from
 * hasSentSmsCode shows a toast and starts the countdown.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.BindThirdAccountVM

/**
 * 绑定第三方账号输入验证码页面
 */
class ActivityBindThirdAccountSecond : BaseActivity<BindThirdAccountVM>() {

    lateinit var account : String

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_second

    override fun initData() {
        // A missing extra becomes an empty string, and that string is used for the first code
        // request below.
        account = intent.getStringExtra("account") ?: ""
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(getString(R.string.user_login_ver_code_send), account)
        // The code is requested here rather than on the first screen. The countdown therefore
        // starts only when the view model reports the send.
        vm.getSmsCode(account, VerificationCodeType.createQuickLoginType())
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_input_ver_code)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener {
            vm.getSmsCode(account, VerificationCodeType.createQuickLoginType())
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback {
            vm.checkVerificationCode(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode(), VerificationCodeType.createQuickLoginType())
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
            // Runs for any result value, so the countdown ends once a check result arrives.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the countdown when the screen is destroyed.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
