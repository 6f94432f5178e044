/*
 * Application entry that starts the SDK, map, push and database at launch and handles the account
 * being logged in elsewhere. onCreate stores the instance for getMyApp before anything else.
 * initCloud then starts TSmartFullSdk with the saved privacy consent and passes this class to
 * setMultipointLogin. onAccountKick routes the user to login, and repeats within ten seconds of
 * the saved kick time are ignored.
 */
package com.velrivik.tsmart.app

import android.os.Bundle
import android.os.Handler
import com.velrivik.amaplib.AMapManager
import com.velrivik.base.BaseApplication
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.messagecenter.push.PushManager
import com.velrivik.messagecenter.ui.MessageTransferActivity
import com.velrivik.tsmart.TSmartFullSdk
import com.velrivik.tsmart.TSmartPush
import com.velrivik.tsmart.cloud.db.GreenDaoHelper
import com.velrivik.tsmart.interfaces.AccountKickCallback
import com.velrivik.tsmart.interfaces.TSmartEnvironment
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin

class MyApp : BaseApplication(), AccountKickCallback {

    /**
     * 初始化函数
     */
    override fun onCreate() {
        super.onCreate()
        // Assigned first so getMyApp works for the rest of startup; calling getMyApp before this
        // throws, since myApp is lateinit.
        myApp = this
        //用于区分全插件sdk包类型
        BaseApplication.HOST_TYPE = 3
        initCloud()
        AMapManager.getInstance().init(this,true)
        PushManager.instance.init(this)
        GreenDaoHelper.init(this)
    }

    override fun initCloud() {
        super.initCloud()
        //是否同意隐私政策
        val isAgree = SPHelper.isAgreePrivacy()
        TSmartFullSdk.init(this, TSmartEnvironment.HOST_RELEASE, true, isAgree)
        TSmartFullSdk.setMultipointLogin(true, this)
        TSmartPush.instance().setChannelName(getString(R.string.app_name_release))
        TSmartPush.instance().setPopWindow(MessageTransferActivity::class.java.name)
    }

    override fun releaseCloud() {
        super.releaseCloud()
        TSmartFullSdk.release()
    }

    /**
     *  多点登录
     */
    override fun onAccountKick(code: Int, msg: String?) {
        val bundle = Bundle()
        // Login receives the kick code under the key kikt and the text under message.
        bundle.putInt("kikt", code)
        bundle.putString("message", msg)
        //限制2次kick信号点击时长间隔>10s
        if (System.currentTimeMillis() - SPHelper.getLastKickTime()

            > 10 * 1000) {
            //适用于退到后台，或者应用被杀死
            if (ActivityManager.getManager().getCurrentActivity() == null) {
                // With no current activity, login opens straight from the application context with
                // no delay.
                RouterRuler.getInstance().startLoginActivity(applicationContext, bundle)
            } else if (ActivityManager.getManager().getCurrentActivity()
                !is ActivityLogin
            ) {
                // Saving the time here makes a later kick fail the 10,000 ms check; for example, a
                // second kick 4000 ms later does nothing.
                SPHelper.setLasKickTime(System.currentTimeMillis())
                // After 2000 ms, all activities are closed, then login starts from whatever
                // activity the manager reports at that moment.
                Handler().postDelayed({
                    //关闭所有Activity
                    ActivityManager.getManager().closeAllActivity()
                    RouterRuler.getInstance().startLoginActivity(
                        ActivityManager.getManager().getCurrentActivity(), bundle
                    )
                }, 2000)
            }
        }
    }

    companion object {
        private lateinit var myApp: MyApp

        fun getMyApp(): MyApp {
            return myApp
        }
    }

}
