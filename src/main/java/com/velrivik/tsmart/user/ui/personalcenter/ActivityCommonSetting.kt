/*
 * General settings screen whose only active control is the notification switch. The switch shows
 * the value stored through SPHelper when the screen opens and writes every change straight back.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.View
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.customswitch.TrackTextSwitch
import com.velrivik.tsmart.user.R

class ActivityCommonSetting : BaseActivity<BaseViewModel>() {
    override fun getCenterLayoutId(): Int = R.layout.user_activity_common_setting

    override fun initData() {
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.user_personal_common_setting)

        // The view model takes no part here; the switch reads and saves the setting directly
        // through SPHelper.
        findViewById<TrackTextSwitch>(R.id.v_switch_notification).isChecked = SPHelper.getIsShowNotification()
        findViewById<TrackTextSwitch>(R.id.v_switch_notification).setOnCheckedChangeListener { isChecked ->
            SPHelper.setIsShowNotification(isChecked)
        }
    }

    override fun initLiveData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

        }
    }
}
