/*
 * Shows a static help screen for a failed binding: it sets only the title text and loads no data,
 * so initData and initLiveData stay empty.
 */
package com.velrivik.setupnet.ui

import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.setupnet.R

class ActivityBindFailHelp : BaseActivity<BaseViewModel>() {
    override fun getCenterLayoutId(): Int = R.layout.net_activity_bind_fail_help
    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.net_bind_fail_help_titlebar_title))
    }

    override fun initData() {
    }

    override fun initLiveData() {
    }
}
