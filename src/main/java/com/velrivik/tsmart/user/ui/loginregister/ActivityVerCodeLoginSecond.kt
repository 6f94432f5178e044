/*
 * Runs the second step of quick login. It shows the account the code went to, starts the code
 * view's countdown on entry, and sends a login once the code view reports that input is complete.
 * A resend from the code view goes through the view model, and a true hasSentSmsCode restarts the
 * countdown. loginResult opens the home screen on success and ends the countdown whatever the
 * result.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.VerCodeLoginSecondVM

class ActivityVerCodeLoginSecond : BaseActivity<VerCodeLoginSecondVM>() {
    lateinit var account: String

    override fun getCenterLayoutId(): Int = R.layout.user_activity_ver_code_login_second

    override fun initData() {
        intent.getStringExtra("account").let {
            account = it ?: ""
        }
        // The account, or an empty string when no extra was given, is put into the send-notice
        // format string.
        findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(getString(R.string.user_login_ver_code_send),account)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_input_ver_code)
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener {
            vm.getSmsCode(
                account,
                VerificationCodeType.createQuickLoginType()
            )
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback {
            // The code is read from the view when the completion callback fires, not stored ahead
            // of time.
            vm.quickLogin(account,findViewById<CustomSmsCode>(R.id.custom_view_sms_code).getPhoneCode()
            )
        }
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this) {
            if (it!!) {
                playToast( getString(R.string.user_ver_code_has_send))
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        }

        vm.loginResult.observe(this) { mBoolean ->
            if (mBoolean) {
                RouterRuler.getInstance().startHomeActivity(this)
                playToast(getString(R.string.user_login_success))

            }
            // The countdown is finished after every login result, including a failed one.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is also finished when the activity is destroyed, not only after a login
        // result.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
