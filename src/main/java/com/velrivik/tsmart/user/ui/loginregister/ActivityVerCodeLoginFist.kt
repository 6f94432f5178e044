/*
 * Runs the first step of SMS-code quick login. It fills the account field from the launching
 * intent, and when the get-code button is pressed it asks the view model to check that account.
 * The check's result comes back through isBtnClickable; a true value requests a quick-login code,
 * and a non-null hasSentSmsCode then opens the second step with the account. The subtitle's
 * protocol and privacy phrases are clickable spans that ask the view model for protocol lists, and
 * the observers open an H5 page for the entry of the matching type.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.InputLayoutView
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.VercodeLoginVM

/**
 * 快捷登陆第一步
 */
class ActivityVerCodeLoginFist : BaseActivity<VercodeLoginVM>() {

    lateinit var account: String

    override fun getCenterLayoutId(): Int  = R.layout.user_activity_ver_code_login_first

    override fun initData() {
        // A missing "account" extra falls back to an empty string, so the lateinit field is
        // assigned either way before it fills the input.
        intent.getStringExtra("account").let {
            account = it ?: ""
        }
        findViewById<InputLayoutView>(R.id.input_layout_account).setText(account)
    }

    override fun initUi() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
        mTitleBar.tv_title?.text = getString(R.string.user_login_vercode_login_title)

        //用户协议 隐私条款 高亮 可点击
        val clickableSpanProtocol = object : NoUnderLineSpan(getString(R.string.user_login_top_title_hint_protocol), false) {
            override fun onClick(widget: View) {
                vm.appUserProtocol()
            }
        }
        val clickableSpanPrivacy =object : NoUnderLineSpan(getString(R.string.user_login_top_title_hint_privacy), false) {
            override fun onClick(widget: View) {
                vm.appPrivacyProtocol()
            }
        }
        // The phrase array and the span array are given in the same order, protocol then privacy,
        // as the inline comments pair them.
        val string  = TextViewUtils.matcherSearchTitle(
            ContextCompat.getColor(this,R.color.color_text_green),
            getString(R.string.user_login_vercode_login_sub_title),
            true,
            //匹配的文字
            arrayOf(getString(R.string.user_login_top_title_hint_protocol), getString(R.string.user_login_top_title_hint_privacy)),
            //匹配文字的点击
            arrayOf(clickableSpanProtocol, clickableSpanPrivacy)
        )
        findViewById<TextView>(R.id.tv_privacy_policy).text = string
        // Without LinkMovementMethod, taps on the spans would not reach their onClick handlers and
        // the phrases would only be colored.
        findViewById<TextView>(R.id.tv_privacy_policy).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initLiveData() {
        // The code is requested only when the check emits true, so the click leads to a request
        // only after the check passes; false or null does nothing.
        vm.isBtnClickable.observe(this) {
            if ( it == true) {
                vm.getSmsCode(
                    findViewById<InputLayoutView>(R.id.input_layout_account).getText(),
                    VerificationCodeType.createQuickLoginType()
                )
            }
        }
        vm.hasSentSmsCode.observe(this) {
            // Any non-null value counts as sent. The account passed on is read again from the
            // input, not from the field, so edits made after launch carry over.
            if (it != null ) {
                playToast( getString(R.string.user_ver_code_has_send))
                val intent = Intent(this, ActivityVerCodeLoginSecond::class.java)
                intent.putExtra("account",findViewById<InputLayoutView>(R.id.input_layout_account).getText())
                startActivity(intent)
            }
        }

        vm.appUserProtocol.observe(this) {
            if(it == null) return@observe
            // Only entries of type 1 open the user protocol page; if several match, each one opens
            // a page.
            it.forEach { it ->
                if (it.type == 1) {
                    OtherUtils.toH5Page(this, it.url,R.string.user_login_top_title_hint_protocol_h5_title)
                }
            }
        }

        vm.appPrivacyProtocol.observe(this) {
            if(it == null) return@observe
            // Only entries of type 2 open the privacy page, in the same way as the protocol
            // observer above.
            it.forEach { it ->
                if (it.type == 2) {
                    OtherUtils.toH5Page(this, it.url,R.string.user_login_top_title_hint_privacy_h5_title)
                }
            }
        }

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.btn_get_code -> {
                // The account is read from the input at click time and checked by the view model;
                // the request itself waits for isBtnClickable.
                vm.checkVerCodeBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }
        }
    }
}
