/*
 * Lets the user enter the forgot-password code sent to the passed-in account, resend it, and
 * continue to the third screen once the code is accepted. A countdown on the code view starts when
 * the screen opens and again after each resend. Completing the input asks the view model to verify
 * the code. A correct answer opens the third screen with the account and code, and every answer
 * finishes the countdown. An OK result from the third screen passes only the password back and
 * closes this screen.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.LoginVM

import kotlinx.android.synthetic.main.user_activity_forget_psw_second.*

/**
 * 忘记密码-验证验证码
 *
 */
class ActivityForgetPswSecond : BaseActivity<LoginVM>() {
    lateinit var account: String

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_second
    }

    override fun initData() {
        // A missing extra becomes an empty string, which then appears in the hint and is used for
        // resends and verification.
        account = intent.getStringExtra("account") ?: ""
        tv_top_title_hint1.text = String.format(getString(R.string.user_login_ver_code_send), account)
        // Starts the countdown at once, because the first screen opens this one only after a code
        // was sent.
        custom_view_sms_code.startCount()
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_input_ver_code)

        custom_view_sms_code.setOnSendSmsCodeListener {
            // 重新发送验证码
            vm.getSmsCode(account, VerificationCodeType.createForgetPasswordType())
        }

        custom_view_sms_code.setOnCompleteCallback {
            //验证验证码
            vm.checkVerificationCode(account, custom_view_sms_code.getPhoneCode(), VerificationCodeType.createForgetPasswordType())
        }
    }

    override fun initLiveData() {
        vm.apply {
            hasSentSmsCode.observe(this@ActivityForgetPswSecond, Observer<Boolean> {
                if (it != null) {
                    playToast(getString(R.string.user_ver_code_has_send))
                    custom_view_sms_code.startCount()
                }
            })

            isVerCodeCorrect.observe(this@ActivityForgetPswSecond, Observer {
                if (it) {
                    Intent(this@ActivityForgetPswSecond, ActivityForgetPswThird::class.java).let {
                        it.putExtra("account", account)
                        // Sends the code the view holds now, together with the account, so the
                        // third screen can use both.
                        it.putExtra("code", custom_view_sms_code.getPhoneCode())
                        startActivityForResult(it, ActivityLogin.REQUEST_CODE_FORGET_PSW)
                    }
                }

                // Runs for both correct and incorrect results, so the countdown ends whatever the
                // outcome.
                custom_view_sms_code.finishCount(true)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityLogin.REQUEST_CODE_FORGET_PSW && resultCode == Activity.RESULT_OK && data != null) {
            val password = data.getStringExtra("password")

            // Only the password is returned; the first screen adds the account from its own input.
            setResult(Activity.RESULT_OK, Intent().putExtra("password", password))
            finish()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Finishes the countdown on destroy, pairing with the start in initData and after each
        // resend.
        custom_view_sms_code.finishCount(true)
    }
}
