/*
 * Shows a confirmation screen for deleting the account. The confirm button calls the view model's
 * deleteAccount. When deleteResult emits a non-null value, the screen clears stored login state,
 * closes the tracked activities and opens the login screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.View
import android.widget.Button

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM

class ActivityConfirmDeleteAccount : BaseActivity<AccountAndSafeVM>() {

    override fun initData() {

    }

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_confirm_delete_account
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_delete_account_title))
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.tv_confirm_delete_account).setOnClickListener(this)
        vm.deleteResult.observe(this) {
            // A null emission is ignored, so only a non-null delete result leads to logout.
            it?.let { _ ->
                playToast(R.string.user_personal_delete_account_success)
                // The saved account and the API's login data are cleared first. Only then are the
                // tracked activities closed and login started from this activity's context.
                SPHelper.setAccount("")
                TSmartApi.TSmartUser()?.clearLoginData()
                ActivityManager.getManager().closeAllActivity()
                RouterRuler.getInstance().startLoginActivity(this@ActivityConfirmDeleteAccount, null)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_confirm_delete_account -> {
                vm.deleteAccount()
            }

            else -> {}
        }
    }


}
