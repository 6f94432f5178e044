/*
 * Second step of changing the phone or email: entering the code sent to the new account. The
 * countdown starts at once, since the first step already sent a code. Resends restart it once the
 * view model reports success. A complete code is verified first, and only a correct one is
 * submitted with modifyPhoneOrEmail. A non-null modifyLiveData ends with RESULT_OK, which the
 * first step relays.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.View
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.ModifyPhoneOrEmailVM

/***
 * @action 修改手机号第二步
 */
class ActivityModifyPhoneOrEmailSecond : BaseActivity<ModifyPhoneOrEmailVM>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_second

    lateinit var account: String
    private var isPhone = true//是否修改手机或邮箱号
    override fun initData() {
        // A missing extra leaves an empty account, which is still shown and used for resend,
        // verify and modify calls.
        account = intent.getStringExtra("account") ?: ""
        isPhone = intent.getBooleanExtra("isPhone", true)
        findViewById<TextView>(R.id.tv_top_title_hint1).text =
            String.format(getString(R.string.user_login_ver_code_send), account)
        // No request is made here; this countdown covers the code the first step already sent.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_login_input_ver_code)
        findViewById<TextView>(R.id.tv_top_title_hint1).visibility = View.VISIBLE
        // Resending can come from this listener or from tv_resend_sms_code in onClick; both use
        // the same account and code type.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener {
            vm.getSmsCode(account, VerificationCodeType.createModifyPhoneOrEmailType())
        }
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback {
            vm.checkVerificationCode(
                account,
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode,
                VerificationCodeType.createModifyPhoneOrEmailType()
            )
        }
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this) {
            if (it!!) {
                playToast(getString(R.string.user_ver_code_has_send))
                // The countdown restarts only after the view model confirms the send, not when the
                // user taps.
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        }
        vm.isVerCodeCorrect.observe(this){
            if(it){
               // The code is read again from the view, so the same digits that passed verification
               // are sent with the change.
               vm.modifyPhoneOrEmail(account, findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode)
            }
        }
        vm.modifyLiveData.observe(this){
            if(it != null){
                playToast(getString(R.string.user_modify_success))
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_resend_sms_code) {
            vm.getSmsCode(account, VerificationCodeType.createModifyPhoneOrEmailType())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown when the screen goes away, matching how the password screen
        // ends its countdown.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
