/*
 * Shows a static English user-guide layout under the personal-help title; it loads no data and
 * observes nothing, so both data hooks stay empty.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.user.R

class ActivityUserGuideEnglish : BaseActivity<BaseViewModel>() {
    override fun getCenterLayoutId(): Int {
        return  R.layout.user_activity_user_guide_english
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_help))
    }

    override fun initData() {

    }

    override fun initLiveData() {

    }

}
