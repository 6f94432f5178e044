/*
 * Shows the launch screen with the app version, waits on a background thread, then moves the user
 * on once WelcomeVM signals through adResult. The observer decides where to go next. Users who
 * have not agreed to the privacy terms go to AdActivity, users without a stored refresh token go
 * to login, and everyone else goes home. This screen finishes in every case. Enter and exit
 * transitions are turned off so the hand-off looks instant.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.tsmart.app.MyApp
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.app.vm.WelcomeVM
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.tcp.AppTool

class WelcomeActivity : BaseActivity<WelcomeVM>() {
    private var toNext = false
    override fun onCreate(savedInstanceState: Bundle?) {
        val myApp = MyApp.getMyApp()
        myApp.initCloud()
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
    }

    override fun initData() {
        //子线程延时，然后初始化
        object : Thread() {
            override fun run() {
                super.run()
                // The 1500 ms pause keeps the splash visible, and sleeping on this thread rather
                // than the main thread keeps the UI responsive.
                sleep(1500)
                vm.init(this@WelcomeActivity)
            }
        }.start()
    }

    override fun initUi() {
        hintViewTop()
        fullScreenMode()
        val tvCode = findViewById<TextView>(R.id.tv_version_code)
        tvCode.text = "V ${AppTool.getAppVersionName(this)}"
    }

    override fun initLiveData() {
        vm.adResult.observe(this) {
            toNext = true
            if (!SPHelper.isAgreePrivacy()) {
                startActivity(Intent(this, AdActivity::class.java))
                finish()
            } else {
                val user = TSmartApi.TSmartUser()
                // TextUtils.isEmpty treats null as empty, so a missing user also goes to the login
                // screen.
                if (TextUtils.isEmpty(user?.refreshToken)) {
                    RouterRuler.getInstance().startLoginActivity(this, null)
                } else {
                    RouterRuler.getInstance().startHomeActivity(this)
                }
            }
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        vm.release()
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_main
    }
}
