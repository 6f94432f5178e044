/*
 * Shows which account a registration code was sent to, runs the resend countdown on a
 * CustomSmsCode view and checks the entered code. The account and region come from
 * ActivityRegisterFirst's extras, and the screen finishes if either is missing. The resend and
 * complete callbacks are set on the view, and their results come back through hasSentSmsCode and
 * isVerCodeCorrect. On a correct code, the account, the code, the region and the AUTO_LOGIN flag
 * go to ActivityRegisterThird.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode
import com.velrivik.tsmart.user.vm.SmsCodeViewModel

/**
 * @Package com.velrivik.tsmart.user.ui.loginregister
 * @Description: 输入验证码界面
 */
class ActivityRegisterSecond : BaseActivity<SmsCodeViewModel>() {
    //区域码和地区名称对象
    private lateinit var mCountryEntity: CountryEntity
    /**
     * Assigned only in initData; the callbacks and observers read it, so they rely on a valid
     * account extra having been found.
     */
    lateinit var account: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_register_second
    }

    override fun initData() {
        // A missing extra becomes an empty string, so the single isEmpty check below rejects both
        // null and blank accounts.
        val account: String =
            getIntent().getStringExtra("account") ?: ""
        val region: CountryEntity? =
            getIntent().getParcelableExtra("COUNTRY_REGION")
        if (!TextUtils.isEmpty(account) && region != null) {
            this.account = account
            this.mCountryEntity = region
            findViewById<TextView>(R.id.tv_top_title_hint1).text = String.format(
                getString(R.string.user_login_ver_code_send),
                this.account
            )
            // The countdown starts at once because the previous screen has already sent a code.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
        } else finish()
    }

    override fun initUi() {
        mTitleBar?.tv_title?.text = getString(R.string.user_login_input_ver_code)
        // A resend uses the same account and the register code type, so the new code is valid for
        // the same check.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnSendSmsCodeListener {
            vm.getSmsCode(this.account, VerificationCodeType.createRegisterType())
        }
        // Once all digits are entered, the code is checked on the server with the stored account,
        // not anything typed here.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).setOnCompleteCallback {
            vm.checkVerificationCode(
                this.account,
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode,
                VerificationCodeType.createRegisterType()
            )
        }
    }

    override fun initLiveData() {
        vm.hasSentSmsCode.observe(this) {
            it?.let {
                playToast(getString(R.string.user_ver_code_has_send))
                // A successful resend restarts the countdown.
                findViewById<CustomSmsCode>(R.id.custom_view_sms_code).startCount()
            }
        }
        vm.isVerCodeCorrect.observe(this) { correct ->
            if (correct) {
                val intent =
                    Intent(this@ActivityRegisterSecond, ActivityRegisterThird::class.java)
                intent.putExtra("account", account)
                intent.putExtra(
                    "code",
                    findViewById<CustomSmsCode>(R.id.custom_view_sms_code).phoneCode
                )
                intent.putExtra("COUNTRY_REGION", mCountryEntity)
                intent.putExtra("AUTO_LOGIN", getIntent().getBooleanExtra("AUTO_LOGIN", false))
                startActivity(intent)
            }
            // The countdown is stopped after every result, whether the code was correct or not.
            findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown here keeps it from running on after the screen is gone.
        findViewById<CustomSmsCode>(R.id.custom_view_sms_code).finishCount(true)
    }
}
