/*
 * Starts account deletion: the apply button calls applyDeleteAccount, and when applyResult posts
 * true the confirmation screen opens, while false does nothing here.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.view.View
import android.widget.Button
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM

/**
 * 申请注销页面
 */
class ActivityApplyDeleteAccount : BaseActivity<AccountAndSafeVM>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_apply_delete_account
    }

    override fun initData() {
        
    }

    override fun initUi() {

        mTitleBar.setTitleText(getString(R.string.user_personal_delete_account_title))
        findViewById<Button>(R.id.tv_apply_delete_account).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.applyResult.observe(this){ mBoolean ->
            if (mBoolean)
            startActivity(Intent(this,ActivityConfirmDeleteAccount::class.java))
        }
    }

    override fun onClick(v: View) {
        // Only the apply button sends a request; other ids reach just the base handler.
        super.onClick(v)
        when (v.id) {
            R.id.tv_apply_delete_account -> {
                vm.applyDeleteAccount()
            }
        }
    }

}
