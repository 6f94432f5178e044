/*
 * Collects the account for a forgotten password and, when the button is pressed, runs a chain of
 * three view-model steps before moving to the code-entry screen. A click asks the view model
 * whether the account may get a code. A true answer starts a domain lookup. A non-empty lookup
 * result sends the forgot-password code. A sent-code signal opens the second screen for a result.
 * When that screen returns OK with data, this screen hands back the entered account and the
 * returned password to its caller and closes.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.OtherUtils
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

import kotlinx.android.synthetic.main.user_activity_forget_psw_first.*

/**
 * 忘记密码第一步,输入注册时使用的手机号或邮箱
 *
 */
class ActivityForgetPswFirst : BaseActivity<GetSmsCodeVM>() {
    lateinit var account: String

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_first
    }

    override fun initData() {
        // A missing "account" extra becomes an empty string, so the lateinit field is always set.
        // Later steps read the input view, not this field.
        account = intent.getStringExtra("account") ?: ""
        input_layout_account.text = account
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_forget_psw_title)
        input_layout_account.setHint(OtherUtils.getInputPhoneOeEmailStr(this))
    }

    override fun initLiveData() {
        btn_get_code.setOnClickListener(this)

        vm.apply {
            isBtnClickable.observe(this@ActivityForgetPswFirst, Observer<Boolean> {
                // Only an explicit true starts the domain lookup; null or false leaves the screen
                // unchanged.
                if (it != null && it) {
                    domainRegisterGet(input_layout_account.text)
                }
            })

            // 监听域类型域id
            domainRegisterGetLiveData.observe(this@ActivityForgetPswFirst, Observer {
                // A null or empty lookup result stops the chain here, so no code is sent.
                if (!it.isNullOrEmpty()) {
                    getSmsCode(input_layout_account.text, VerificationCodeType.createForgetPasswordType())
                }
            })

            // 监听发送短信验证码到手机
            hasSentSmsCode.observe(this@ActivityForgetPswFirst, Observer {
                if (it != null) {
                    playToast(getString(R.string.user_ver_code_has_send))
                    Intent(this@ActivityForgetPswFirst, ActivityForgetPswSecond::class.java).let {
                        it.putExtra("account", input_layout_account.text)
                        // Uses the same request code that onActivityResult checks, so the second
                        // screen's result is recognized below.
                        startActivityForResult(it, ActivityLogin.REQUEST_CODE_FORGET_PSW)
                    }
                }
            })
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_get_code -> {
                vm.checkVerCodeBtnClickable(input_layout_account.text)//判断是否可以获取验证码
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityLogin.REQUEST_CODE_FORGET_PSW && resultCode == Activity.RESULT_OK && data != null) {
            val password = data.getStringExtra("password")

            // The account comes from the input view at return time, so it reflects any edits made
            // after initData.
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("account", input_layout_account.text)
                .putExtra("password", password))
            finish()
        }
    }
}
