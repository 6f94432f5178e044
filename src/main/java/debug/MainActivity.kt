/*
 * Provides a test screen for account operations. Five buttons route through onClick to the
 * matching MainActivityVM method, reading the account, password and code fields at click time.
 * initLiveData shows a toast whenever one of the view model's result LiveData values is set to
 * non-null. Register, forgot-password and modify-password each take two presses: with the code
 * field empty, a press requests a verification code of the matching type, and once a code is
 * typed, a second press submits the operation.
 */
package debug

import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R

/**
 * vm and playToast are not declared here, so they come from BaseActivity, which also calls the
 * init hooks below.
 */
class MainActivity : BaseActivity<MainActivityVM>() {

    override fun initData() {

    }

    override fun getCenterLayoutId(): Int = R.layout.user_activity_main

    override fun initUi() {
        // Each button uses this activity as its listener, so every click lands in onClick, which
        // dispatches on the view id.
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<Button>(R.id.btn_register).setOnClickListener(this)
        findViewById<Button>(R.id.btn_forgot_password).setOnClickListener(this)
        findViewById<Button>(R.id.btn_modify_password).setOnClickListener(this)
        findViewById<Button>(R.id.btn_logout).setOnClickListener(this)
    }

    override fun initLiveData() {
        // observe(this) binds each observer to this activity's lifecycle, and each observer toasts
        // only for non-null values, so nothing shows until the view model sets a result.
        vm.loginLiveData.observe(this) {
            if (null != it) {
                playToast("登录成功")
            }
        }

        vm.registerLiveData.observe(this) {
            if (null != it) {
                playToast("注册成功")
            }
        }

        vm.sendVerificationCodeLiveData.observe(this) {
            if (null != it) {
                playToast("发送验证码成功")
            }
        }

        vm.forgotPasswordLiveData.observe(this) {
            if (null != it) {
                playToast("重置密码成功")
            }
        }

        vm.modifyPasswordLiveData.observe(this) {
            if (null != it) {
                playToast("修改密码成功")
            }
        }

        vm.logoutLiveData.observe(this) {
            if (null != it) {
                playToast("退出成功")
            }
        }
    }

    override fun onClick(v: View) {
        // The base handler runs first, then the id switch, and ids not listed here fall through
        // with no action.
        super.onClick(v)
        when (v.id) {
            R.id.btn_login -> {
                // Field text is read fresh on each click, and empty strings are passed on
                // unchecked.
                vm.login(
                    findViewById<AppCompatEditText>(
                        R.id.et_account
                    ).editableText.toString(),
                    findViewById<AppCompatEditText>(
                        R.id.et_password
                    ).editableText.toString()
                )
            }

            R.id.btn_register -> {
                val code = findViewById<AppCompatEditText>(R.id.et_code).editableText.toString()
                // An empty code field means step one. For example, with the account filled and the
                // code blank, pressing Register requests a register-type code; after the code is
                // typed, pressing Register again calls vm.register with the account, password and
                // code.
                if (TextUtils.isEmpty(code)) {
                    vm.sendVerificationCode(findViewById<AppCompatEditText>(R.id.et_account).editableText.toString(),VerificationCodeType.createRegisterType())
                } else {
                    vm.register(findViewById<AppCompatEditText>(R.id.et_account).editableText.toString(),
                        findViewById<AppCompatEditText>(R.id.et_password).editableText.toString(),code)
                }
            }

            R.id.btn_forgot_password -> {
                val code = findViewById<AppCompatEditText>(R.id.et_code).editableText.toString()
                if (TextUtils.isEmpty(code)) {
                    // Same two-step flow with the forget-password code type, where the password
                    // field holds the new password.
                    vm.sendVerificationCode(findViewById<AppCompatEditText>(R.id.et_account).editableText.toString(),VerificationCodeType.createForgetPasswordType())
                } else {
                    vm.forgotPassword(findViewById<AppCompatEditText>(R.id.et_account).editableText.toString(),
                        findViewById<AppCompatEditText>(R.id.et_password).editableText.toString(),code)
                }
            }

            R.id.btn_modify_password -> {
                val code = findViewById<AppCompatEditText>(R.id.et_code).editableText.toString()
                if (TextUtils.isEmpty(code)) {
                    // Same pattern with the modify-password code type.
                    vm.sendVerificationCode(findViewById<AppCompatEditText>(R.id.et_account).editableText.toString(),VerificationCodeType.createModifyPasswordType())
                } else {
                    vm.modifyPassword(findViewById<AppCompatEditText>(R.id.et_account).editableText.toString(),
                        findViewById<AppCompatEditText>(R.id.et_password).editableText.toString(),code)
                }
            }

            R.id.btn_logout -> {
                // Logout reads no fields.
                vm.logout()
            }
        }
    }

}
