/*
 * Confirms a successful binding, then after two seconds posts a device-list-change event, closes
 * the add-device screen and this one, and opens the home screen.
 */
package com.velrivik.setupnet.ui

import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.setupnet.vm.NetBindSuccessVM
import com.velrivik.tsmart.setupnet.R

import org.greenrobot.eventbus.EventBus

class ActivityNetBindSuccess : BaseActivity<NetBindSuccessVM>() {
    private val centerLayoutId = R.layout.net_activity_bind_success
    override fun getCenterLayoutId(): Int = centerLayoutId
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_bind_success_titlebar_title))
        mTitleBar.setLeftDrawable(0)
        val iv_net_layout_top_image: ImageView = findViewById(R.id.iv_net_layout_top_image)
        iv_net_layout_top_image.setImageResource(R.drawable.wifi_speed_complete)
    }

    override fun initData() {
        // A Handler on the main looper runs the delayed block on the UI thread; the 2000 ms delay
        // keeps the success screen visible before leaving.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val xgEvent = XgEvent()
            // EventBus subscribers can tell this event apart from others by this action string.
            xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
            EventBus.getDefault().post(xgEvent)
            ActivityManager.getManager().CloseActivity(ActivityAddDevice::class.java)
            // finish is called before startHomeActivity, and ActivityAddDevice is closed first, so
            // none of these setup screens stays behind the home screen.
            finish()
            RouterRuler.getInstance().startHomeActivity(this@ActivityNetBindSuccess)
        }, 2000)
    }

    override fun initLiveData() {
    }
}
