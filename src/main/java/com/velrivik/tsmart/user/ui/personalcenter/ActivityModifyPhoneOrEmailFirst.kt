/*
 * First step of changing the bound phone number or email. The isPhone extra picks the title, hints
 * and validator. Pressing the button only asks the view model to check the typed account. When it
 * sets isBtnClickable to true, a code is requested. When hasSentSmsCode becomes true, the second
 * step opens with the account and isPhone. Its RESULT_OK under request code 102 is passed up to
 * this screen's caller, and this screen then closes.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

/***
 * @action 修改手机号 第一步
 */
class ActivityModifyPhoneOrEmailFirst : BaseActivity<GetSmsCodeVM>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_first
    /**
     * Defaults to true when the extra is missing, so a caller that passes nothing gets the phone
     * texts and checkPhone.
     */
    private var isPhone = true//是否修改手机或邮箱号
    /**
     * The account the code was actually sent to, stored by the isBtnClickable observer. Later
     * edits to the input do not change what the second step receives.
     */
    private var sentAccount: String = ""
    override fun initData() {
        isPhone = intent.getBooleanExtra("isPhone", true)
        if(isPhone){
            mTitleBar.tv_title?.text = getString(R.string.user_modify_phone_title)
            findViewById<TextView>(R.id.tv_privacy_policy).text = getString(R.string.user_modify_phone_title_hint)
            findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_modify_phone_input_new_phone))
        }else{
            mTitleBar.tv_title?.text = getString(R.string.user_modify_email_title)
            findViewById<TextView>(R.id.tv_privacy_policy).text = getString(R.string.user_modify_email_title_hint)
            findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_modify_email_input_new_email))
        }
    }

    override fun initUi() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
    }

    override fun initLiveData() {
        // A code is requested only when isBtnClickable becomes true. The account is read from the
        // input at that moment, not when the button was pressed, and kept for the second step.
        vm.isBtnClickable.observe(this) {
            if (it == true) {
                sentAccount = findViewById<InputLayoutView>(R.id.input_layout_account).getText()
                vm.getSmsCode(
                    sentAccount,
                    VerificationCodeType.createModifyPhoneOrEmailType()
                )
            }
        }
        vm.hasSentSmsCode.observe(this) {
            if (it == true) {
                val intent = Intent(this@ActivityModifyPhoneOrEmailFirst, ActivityModifyPhoneOrEmailSecond::class.java)
                intent.putExtra(
                    "account",
                    sentAccount
                )
                intent.putExtra("isPhone", isPhone)
                // Request code 102 must match the check in onActivityResult, or the success result
                // would not close this screen.
                startActivityForResult(intent, 102)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Only validation happens here; the code request itself waits for the view model to report
        // isBtnClickable.
        if(v.id == R.id.btn_get_code){
            if(isPhone){
                vm.checkPhone(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }else{
                vm.checkEmail(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as the user backing out of step two, keeps this screen open so
        // another account can be entered.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK)
            finish()
        }
    }
}
