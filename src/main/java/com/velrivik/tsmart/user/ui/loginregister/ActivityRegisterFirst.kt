/*
 * Collects the account for a new registration and asks for a verification code before moving on to
 * code entry. Tapping the get-code button only sends the typed account to the view model for
 * checking. When isBtnClickable then emits true, the code request is made with the register type.
 * When hasSentSmsCode emits, the user is shown a toast and ActivityRegisterSecond is opened with
 * the account, the region and the AUTO_LOGIN flag.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.view.View
import android.widget.Button
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

/**
 * @Package com.velrivik.tsmart.user.ui.loginregister
 * @Description: 输入手机邮箱账号界面
 */
class ActivityRegisterFirst : BaseActivity<GetSmsCodeVM>(), View.OnClickListener {
    //区域码和地区名称对象
    private lateinit var mCountryEntity: CountryEntity

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_register_first
    }

    override fun initData() {

    }

    override fun initUi() {
        mTitleBar?.tv_title?.text = getString(R.string.user_register_title)
        // A region extra is required; without it the activity finishes and returns at once, so the
        // hint code below never reads the uninitialised lateinit field.
        intent.getParcelableExtra<CountryEntity>("COUNTRY_REGION")?.let {
            mCountryEntity = it
        } ?: run {
            finish()
            return
        }
        // Only a country code equal to "CHN" gets the phone-or-email hint; every other region is
        // asked for an email only.
        findViewById<InputLayoutView>(R.id.input_layout_account).setHint(
            getString(
                if (mCountryEntity.countryCode == "CHN") {
                    R.string.user_please_input_phone_or_email
                } else {
                    R.string.user_please_input_email
                }
            )
        )
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
        // A click never sends the code directly: the request goes out only after the view model's
        // check emits true, and null or false emissions do nothing.
        vm.isBtnClickable.observe(this) { isClick ->
            isClick?.let {
                if (it)
                    vm.getSmsCode(
                        findViewById<InputLayoutView>(R.id.input_layout_account).text,
                        VerificationCodeType.createRegisterType()
                    )
            }
        }
        // The account is read again from the input when the send is confirmed, so that text, not a
        // cached copy, goes to the next screen.
        vm.hasSentSmsCode.observe(this) {
            it?.let {
                playToast(getString(R.string.user_ver_code_has_send))
                val intent =
                    Intent(this@ActivityRegisterFirst, ActivityRegisterSecond::class.java)
                intent.putExtra(
                    "account",
                    findViewById<InputLayoutView>(R.id.input_layout_account).text
                )
                intent.putExtra("COUNTRY_REGION", mCountryEntity)
                // The auto-login flag is passed on unchanged, false when absent, so
                // ActivityRegisterThird can store it after login.
                intent.putExtra("AUTO_LOGIN", getIntent().getBooleanExtra("AUTO_LOGIN", false))
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // This hands the check to the view model, whose answer comes back through
            // isBtnClickable.
            R.id.btn_get_code -> vm.checkVerCodeBtnClickable(
                findViewById<InputLayoutView>(R.id.input_layout_account).text
            )
        }
    }
}
