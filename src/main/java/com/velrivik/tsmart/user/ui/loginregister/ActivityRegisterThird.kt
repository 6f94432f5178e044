/*
 * Sets the password that finishes a registration, and then logs the new user in. The account, code
 * and region come from ActivityRegisterSecond, and the screen finishes unless all three are
 * present. Tapping the sure button sends the password to the view model for checking. A true
 * answer calls register, a register result calls login with the same account and password, and a
 * login result stores the account and the auto-login flag. It then closes all three register
 * screens and opens the home screen.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.RegisterVM

/**
 * @Package com.velrivik.tsmart.user.ui.loginregister
 * @Description: 输入密码界面
 */
class ActivityRegisterThird : BaseActivity<RegisterVM>(), View.OnClickListener {
    //区域码和地区名称对象
    private lateinit var mCountryEntity: CountryEntity
    lateinit var account: String
    lateinit var code: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_register_third
    }

    override fun initData() {
        val account: String? =
            getIntent().getStringExtra("account")
        val verCode: String? = getIntent().getStringExtra("code")
        val countryEntity: CountryEntity? =
            getIntent().getParcelableExtra("COUNTRY_REGION")
        // All three extras are required; any null or empty one ends the screen before the lateinit
        // fields are set.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(verCode) && countryEntity != null) {
            // The isEmpty checks above already rule out null here, so the non-null assertions
            // cannot throw.
            this.account = account!!
            this.code = verCode!!
            this.mCountryEntity = countryEntity
        } else finish()
    }

    override fun initUi() {
        mTitleBar?.tv_title?.text = getString(R.string.user_login_reset_psw_title)
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
    }

    override fun initLiveData() {
        // Registration starts only after the view model's password check emits true; the password
        // is read from the input at that moment.
        vm.canClickSureBtn.observe(this) { canClick ->
            canClick?.let {
                if (it) vm.register(
                    this.account,
                    findViewById<InputLayoutView>(R.id.input_layout_password).text, code,mCountryEntity
                )
            }
        }
        // After a register result, the same account and password are used to log in right away.
        vm.registerLiveData.observe(this) {
            it?.let { _ ->
                playToast(getString(R.string.user_register_success))
                //自动登录
                vm.login(
                    this.account,
                    findViewById<InputLayoutView>(R.id.input_layout_password).text
                )
            }
        }
        vm.loginLiveData.observe(this) {
            it?.let{
                SPHelper.setAccount(account)
                // Closing this screen and both earlier ones removes the whole registration flow
                // from the back stack before home is shown.
                ActivityManager.getManager().CloseActivity(ActivityRegisterThird::class.java)
                ActivityManager.getManager().CloseActivity(ActivityRegisterSecond::class.java)
                ActivityManager.getManager().CloseActivity(ActivityRegisterFirst::class.java)
                // The flag started at the first screen, defaulting to false, decides whether the
                // app keeps the user logged in.
                SPHelper.setIsAutoLogin(getIntent().getBooleanExtra("AUTO_LOGIN", false))
                RouterRuler.getInstance().startHomeActivity(this@ActivityRegisterThird)}
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_sure -> vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_password).text)
        }
    }

    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = View.inflate(this, R.layout.user_layout_dialog_for_i_know, null)
        val dialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.color.color_dialog_bg_00)
        dialog.window?.setContentView(dialogView)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
