/*
 * Collects a new phone number or email for the modify-phone-or-email flow, with the mode taken
 * from the isPhone extra. A tap on the get-code button passes the typed text to the view model's
 * phone or email check. When isBtnClickable then emits true, a code of the modify-phone-or-email
 * type is requested. When hasSentSmsCode emits true, the second screen opens with the account and
 * mode under request 101. A RESULT_OK coming back for 101 is handed on to this screen's caller,
 * and this screen closes.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

/**
 * 修改手机号或邮箱界面输入手机号或邮箱的页面
 */
class ActivityBindPhoneOrEmailFirst : BaseActivity<GetSmsCodeVM>() {

    /**
     * Defaults to phone mode and is overwritten from the intent in initData. It is sent to the
     * second screen so both screens use the same mode.
     */
    private var isPhone = true

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_first

    override fun initData() {
        isPhone = intent.getBooleanExtra("isPhone", true)
        // Title, hint text and input hint all switch on the mode, and so does the check used in
        // onClick.
        if (isPhone) {
            mTitleBar.tv_title?.text = getString(R.string.user_bind_phone_title)
            findViewById<TextView>(R.id.tv_privacy_policy).text = getString(R.string.user_bind_phone_title_hint)
            findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_bind_input_phone))
        } else {
            mTitleBar.tv_title?.text = getString(R.string.user_bind_email_title)
            findViewById<TextView>(R.id.tv_privacy_policy).text = getString(R.string.user_bind_email_title_hint)
            findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_bind_input_email))
        }
    }

    override fun initUi() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.isBtnClickable.observe(this) {
            // Null and false values are both ignored, so only a true value sends the code request.
            if (it != null && it){
                vm.getSmsCode(findViewById<InputLayoutView>(R.id.input_layout_account).getText(), VerificationCodeType.createModifyPhoneOrEmailType())
            }
        }
        vm.hasSentSmsCode.observe(this) {
            if (it != null && it) {
                val intent = Intent(this, ActivityBindPhoneOrEmailSecond::class.java)
                // The account is read again from the input at this point, so the second screen
                // gets the text shown when the code was sent.
                intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                intent.putExtra("isPhone", isPhone)
                startActivityForResult(intent, 101)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.btn_get_code -> {
                if (isPhone) {
                    vm.checkPhone(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                } else {
                    vm.checkEmail(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves this screen open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
