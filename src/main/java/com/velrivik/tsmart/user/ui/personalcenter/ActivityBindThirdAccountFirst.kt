/*
 * First step of binding a third-party account. The user types a phone number or email on the
 * shared modify-phone-or-email layout, with its own title, hints and a top progress bar at 50.
 * Tapping the get-code button passes the text to checkVerCodeBtnClickable. When isBtnClickable
 * emits true, the second screen opens with that text as the account, and the second screen sends
 * the code itself. The back key shows a prompt dialog instead of closing the screen. The dialog's
 * cancel action dismisses it and finishes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.InputLayoutView
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

/**
 * 绑定第三方账号界面输入手机号或邮箱的页面
 */
class ActivityBindThirdAccountFirst : BaseActivity<GetSmsCodeVM>() {

    /**
     * Lazy alias for this activity, used as the context when the dialog is built.
     */
    private val mContext by lazy { this }
    private var mPopForCommonRemind: PopForCommonRemind? = null//提示框
    /**
     * Assigned in initLiveData, so it stays null until then. onBackPressed hands it to the dialog
     * as the click handler.
     */
    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null

    override fun getCenterLayoutId(): Int = R.layout.user_activity_modify_phone_or_email_first

    override fun initData() {
        mTitleBar.tv_title?.text = getString(R.string.user_bind_account)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_bind_account_hint)
        findViewById<InputLayoutView>(R.id.input_layout_account).setHint(getString(R.string.user_please_input_phone_or_email))
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        mProgressBarTop?.progress = 50
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
        // Built here so that onBackPressed has a dialog to show.
        mPopForCommonRemind = PopForCommonRemind(mContext)
    }

    override fun initLiveData() {
        vm.isBtnClickable.observe(this) {
            if (it != null && it){
               // No code request is made here; the next screen asks for the code when it opens.
               startActivity(
                   Intent(this, ActivityBindThirdAccountSecond::class.java)
                       .putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).getText())
               )
            }
        }
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            override fun onCancel() {
                super.onCancel()
                if (mPopForCommonRemind != null) {
                    mPopForCommonRemind?.dismissPop()
                }
                finish()
            }

            override fun onSure(vararg o: Any?) {
                super.onSure(*o)
            }

        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.btn_get_code -> {
                vm.checkVerCodeBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }
        }
    }

    /**
     * Does not call super, so the back key never closes the screen directly. Leaving goes through
     * the dialog's cancel action.
     */
    override fun onBackPressed() {
        if (mPopForCommonRemind != null) {
            // Button labels are set on every back press before the dialog is shown.
            mPopForCommonRemind?.setCancelText(getString(R.string.user_bind_third_account_dialog_cancel))
        }
        if (mPopForCommonRemind != null) {
            mPopForCommonRemind?.setSureText(getString(R.string.user_bind_third_account_dialog_sure))
        }
        mPopForCommonRemind?.initPopShow(mOnPopClickListener,
            getString(R.string.common_prompt),
            getString(R.string.user_bind_third_account_dialog_promt)
        )
    }

}
