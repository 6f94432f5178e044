/*
 * Third step of the password reset flow. It takes the account and verification code from the
 * launching intent. On confirm, it first validates the new password through the view model, then
 * submits the reset. When the reset succeeds, it hands the new password back to the caller with
 * RESULT_OK and closes.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.ForgetPasswordVM

/**
 *修改密码-->第三页面
 */
class ActivityForgetPswThird : BaseActivity<ForgetPasswordVM>() {
    lateinit var account: String
    lateinit var code: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_third
    }

    /**
     * Missing extras become empty strings, so the lateinit fields are always set before
     * forgotPassword reads them.
     */
    override fun initData() {
        account = intent.getStringExtra("account")
            ?: ""
        code = intent.getStringExtra("code") ?: ""
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_reset_psw_title)
        findViewById<TextView>(R.id.tv_bottom).text =
            getString(R.string.user_login_reset_psw_sub_title)
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        // The reset is sent only after checkPassword reports true. The password is read again from
        // the field at that moment, so edits made after the click are included.
        vm.passwordRight.observe(this, Observer {
            if (it != null && it) {
                val password = findViewById<InputLayoutView>(R.id.input_layout_password).text
                vm.forgotPassword(account, password, code)
            }
        })
        vm.resetPasswordLiveData.observe(this, Observer {
            if (it != null) {
                playToast(getString(R.string.user_reset_password_success))
                val intent =
                    Intent().putExtra("password", findViewById<InputLayoutView>(R.id.input_layout_password).text)
                setResult(RESULT_OK, intent)
                finish()
            }
        })

    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_sure) {
            hideSoftInput(v)
            val password = findViewById<InputLayoutView>(R.id.input_layout_password).text
            vm.checkPassword(password)
        }
    }
}
