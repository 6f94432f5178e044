/*
 * Sets a new password for an account using a verification code handed in by the caller. Pressing
 * the confirm button asks the view model to validate the typed password, and the reset request is
 * sent only when canClickSureBtn emits true. A non-null reset response sends the typed password
 * back to the caller as an OK result and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.ModifyPswViewModel

/**
 * @Description: 修改密码（凭验证码设置新密码）
 */
class ActivityModifyPswSecond : BaseActivity<ModifyPswViewModel>() {
    lateinit var account: String
    lateinit var code: String
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_forget_psw_third
    }

    override fun initData() {
        // A missing extra becomes an empty string rather than null, and that empty value is still
        // sent in the reset request.
        account = intent.getStringExtra("account") ?: ""
        code = intent.getStringExtra("code") ?: ""
    }

    override fun initUi() {
        mTitleBar.tv_title?.setText(this.getString(R.string.user_login_reset_psw_title))
        findViewById<TextView>(R.id.tv_bottom).setText(this.getString(R.string.user_login_reset_psw_sub_title))
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        vm.canClickSureBtn.observe(this, Observer<Boolean?> { aBoolean: Boolean? ->
            if (aBoolean != null && aBoolean) {
                vm.modifyPwdByCode(account, findViewById<InputLayoutView>(R.id.input_layout_password).getText(), code)
            }
        })
        vm.resetPasswordLiveData.observe(this, Observer<JsonObject?> { jsonObject: JsonObject? ->
            if (jsonObject != null) {
                // The password is read again from the input field here, so the caller gets
                // whatever the field holds when the response arrives.
                val intent = Intent().putExtra("password", findViewById<InputLayoutView>(R.id.input_layout_password).getText())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_sure) {
            vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_password).getText())
        }
    }
}
