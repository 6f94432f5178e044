/*
 * Login screen. Credentials flow from btn_login through checkCanLogin to the canLogin observer,
 * which requires the privacy checkbox before calling login. A successful login stores the
 * preferences and opens home. Registration first shows a consent popup, then country selection,
 * and onActivityResult opens registration from that result. A forgot-password result fills both
 * fields and logs in. The protocol and privacy links fetch URL lists through the view model, and
 * their observers open the matching entries as web pages.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.InputLayoutView
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.LoginVM

class ActivityLogin : BaseActivity<LoginVM>() {
    private val mContext by lazy {
        this
    }
    /**
     * Built in initUi and handed to the popup only when the register link is tapped.
     */
    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null
    private var mPopForCommonRemind: PopForCommonRemind? = null
    /**
     * Filled from the country selection result and forwarded unchanged to ActivityRegisterFirst.
     */
    private var mCountryEntity: CountryEntity? = null

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_login
    }

    override fun initData() {
        // Runs each time this screen initialises, not just on the first visit.
        SPHelper.setFirstLaunch(false)
    }

    override fun initUi() {
        layoutTitle?.visibility = View.GONE
        // Prefills the account that the loginLiveData observer saved after the last successful
        // login.
        findViewById<InputLayoutView>(R.id.input_layout_account).setText(SPHelper.getAccount())
        findViewById<TextView>(R.id.tv_login_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_forget_psw).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy_and_protocol).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_ver_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_auto_login).setOnClickListener(this)
        // Auto-login starts checked every time, whatever was stored before.
        findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked = true

        //账号栏的文字随中英文变化而变化
        findViewById<InputLayoutView>(R.id.input_layout_account).setHint(
            OtherUtils.getInputPhoneOeEmailStr(
                this
            )
        )
//隐私协议和服务协议UI 显示
        val spanProtocol = object : NoUnderLineSpan(
            getString(R.string.user_login_top_title_hint_protocol), false
        ) {

            override fun onClick(widget: View) {
                vm.getUserProtocol()
            }
        }
        val spanPrivacy = object : NoUnderLineSpan(
            getString(R.string.user_login_top_title_hint_privacy), false
        ) {
            override fun onClick(widget: View) {
                vm.getPrivacyPolicy()
            }
        }
        // The protocol and privacy titles are matched with the spans in the same order and
        // coloured green. Tapping either span only asks the view model for URLs; the page opens
        // later from userProtocolLiveData or privacyPolicyLiveData.
        val string = TextViewUtils.matcherSearchTitle(
            ContextCompat.getColor(this, R.color.color_text_green),
            getString(R.string.user_login_top_title_hint),
            true, arrayOf(
                getString(R.string.user_login_top_title_hint_protocol),
                getString(R.string.user_login_top_title_hint_privacy)
            ), arrayOf(spanProtocol, spanPrivacy)
        )
        findViewById<TextView>(R.id.tv_privacy_and_protocol).text = string
        // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
        findViewById<TextView>(R.id.tv_privacy_and_protocol).movementMethod =
            LinkMovementMethod.getInstance()

        mPopForCommonRemind = PopForCommonRemind(mContext)
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            // Agreeing records consent and opens country selection with TYPE 1003 and request code
            // REQUEST_CODE_COUNTRY_REGION, which onActivityResult matches for registration to open.
            override fun onSure(vararg objects: Any?) {
                super.onSure(*objects)
                SPHelper.setAgreePrivacy(true)
                val bundle = Bundle()
                bundle.putInt("TYPE",1003)
                RouterRuler.getInstance().startSelectCountryRegionActivity(this@ActivityLogin, REQUEST_CODE_COUNTRY_REGION,bundle)
                mPopForCommonRemind?.dismissPopWindow()

            }

            // Cancelling only closes the popup; no consent is stored and no country selection
            // starts.
            override fun onCancel() {
                super.onCancel()
                mPopForCommonRemind?.dismissPopWindow()
            }
        }
    }

    override fun initLiveData() {
        // A null or false result shows the account-or-password error. A true result still needs
        // cb_privacy_agree checked before login is called.
        vm.canLogin.observe(this, Observer {
            if (it != null && it) {
                val cb = findViewById<CheckBox>(R.id.cb_privacy_agree)
                if (cb.isChecked) {
                    val account = findViewById<InputLayoutView>(R.id.input_layout_account).text
                    val password = findViewById<InputLayoutView>(R.id.input_layout_password).text
                    vm.login(account, password)
                } else {
                    playToast(R.string.user_login_protocol_checkbox)
                }

            } else {
                playToast(R.string.user_login_account_or_password_error)

            }
        })
        vm.userProtocolLiveData.observe(this, Observer {
            if (it != null) {
                // Every entry of type 1 opens a page, so several such entries open several pages,
                // and a list with none opens nothing.
                for (userProtocolEntity in it) {
                    if (userProtocolEntity.type == 1) {
                        val userProtocolUrl = userProtocolEntity.url
                       OtherUtils.toH5Page(this,userProtocolUrl,R.string.user_login_top_title_hint_protocol_h5_title)
                    }
                }
            }
        })
        vm.privacyPolicyLiveData.observe(this, Observer {
            if (it != null) {
                for (userProtocolEntity in it) {
                    // Type 2 marks the privacy policy entry in the same list format as the
                    // protocol list.
                    if (userProtocolEntity.type == 2) {
                        val userProtocolUrl = userProtocolEntity.url
                        OtherUtils.toH5Page(this,userProtocolUrl,R.string.user_login_top_title_hint_privacy_h5_title)
                    }
                }
            }
        })
        vm.loginLiveData.observe(this, Observer {
            if (it != null) {

                // Logging in counts as privacy consent. The auto-login choice and account come
                // from the screen at the moment of success. This activity is not finished here.
                SPHelper.setAgreePrivacy(true)
                SPHelper.setIsAutoLogin(findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked)
                SPHelper.setAccount(findViewById<InputLayoutView>(R.id.input_layout_account).text)
                RouterRuler.getInstance().startHomeActivity(this)
                playToast(getString(R.string.user_login_success))
            }
        })

    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id

        if (id == R.id.iv_login_ver_code) { //验证码登录

            val intent = Intent(this, ActivityVerCodeLoginFist::class.java)
            intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).text)
            startActivity(intent)

        } else if (id == R.id.tv_login_register) { //立即注册

            // Both spans are built on the popup's content string. The protocol one requests the
            // type 1 list and the privacy one the type 2 list, just as on the main screen.
            val privacyString = object : NoUnderLineSpan(
                getString(R.string.user_login_protocol_and_private_content), false
            ) {

                override fun onClick(widget: View) {
                    vm.getUserProtocol()
                }
            }
            val spanPrivacy = object : NoUnderLineSpan(
                getString(R.string.user_login_protocol_and_private_content), false
            ) {
                override fun onClick(widget: View) {
                    vm.getPrivacyPolicy()
                }
            }

            // Same matching as in initUi, but garnet-coloured and searched within the popup
            // content text.
            val string = TextViewUtils.matcherSearchTitle(
                resources.getColor(R.color.color_text_garnet),
                getString(R.string.user_login_protocol_and_private_content),
                true, arrayOf(
                    getString(R.string.user_login_top_title_hint_protocol),
                    getString(R.string.user_login_top_title_hint_privacy)
                ), arrayOf(privacyString, spanPrivacy)
            )
            // The array holds the title and the styled content. Confirming runs onSure in
            // mOnPopClickListener.
            mPopForCommonRemind?.initPopShow(
                mOnPopClickListener, arrayOf(
                    getString(R.string.user_login_protocol_and_private_title),
                    string
                )
            )
        } else if (id == R.id.tv_login_forget_psw) {   //忘记密码
            val intent = Intent(this, ActivityForgetPswFirst::class.java)
            intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).text)
            // The request code routes the returned account and password to the first branch of
            // onActivityResult.
            startActivityForResult(intent,
                REQUEST_CODE_FORGET_PSW
            )
        } else if (id == R.id.btn_login) {
            //登录
            vm.checkCanLogin(
                findViewById<InputLayoutView>(R.id.input_layout_account).text,
                findViewById<InputLayoutView>(R.id.input_layout_password).text
            )
        } else if (id == R.id.tv_auto_login) {
            // The label toggles the checkbox so either can be tapped.
            findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked =
                !findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked
        }
    }

    companion object {
        /**
         * The two request codes must stay distinct, because onActivityResult tells the flows apart
         * by them alone.
         */
        val REQUEST_CODE_FORGET_PSW: Int =100
        const val REQUEST_CODE_COUNTRY_REGION: Int =101
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch calls vm.login directly, skipping checkCanLogin and the privacy checkbox
        // check. Missing extras become empty strings.
        if (requestCode == REQUEST_CODE_FORGET_PSW) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val account = data.getStringExtra("account") ?: ""
                val password = data.getStringExtra("password") ?: ""
                findViewById<InputLayoutView>(R.id.input_layout_account).setText(account)
                findViewById<InputLayoutView>(R.id.input_layout_password).setText(password)
                vm.login(account, password)
            }
        }else if (requestCode == REQUEST_CODE_COUNTRY_REGION) {
            // resultCode is not checked here. If data is null, type is null and nothing opens, but
            // mCountryEntity is still overwritten with null. Registration opens only when the
            // returned TYPE equals 1003, the value onSure sent.
            val type = data?.getIntExtra("TYPE", -1)
            mCountryEntity = data?.getParcelableExtra("COUNTRY_REGION")
            if (type != null && type==1003) {
                //跳转到注册页面
                    Intent(this,ActivityRegisterFirst::class.java).also {
                        it.putExtra("COUNTRY_REGION",mCountryEntity)
                        // Passes the current auto-login choice on to registration.
                        it.putExtra("AUTO_LOGIN",findViewById<CheckBox>(R.id.checkbox_auto_login).isChecked)
                        startActivity(it)
                    }
            }
        }
    }
}
