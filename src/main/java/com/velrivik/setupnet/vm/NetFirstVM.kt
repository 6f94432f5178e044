/*
 * Drives the first step of network setup: a Wi-Fi connection attempt guarded by a 30-second
 * countdown, plus checks and shortcuts for location and app settings. startConnectWifi replaces
 * any running timer and calls the inherited connectWifi from the early tick. If the countdown ends
 * first, it posts true to mTimeOutLiveData, and release() stops it. The screen gets results only
 * through the three LiveData fields.
 */
package com.velrivik.setupnet.vm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

class NetFirstVM : BaseNetViewModel() {

    private var mTimer: CountDownTimer? = null
    private val timeOut = 30f//连接wifi的超时时间
    val currentWifiLiveData: MutableLiveData<ApWifiInfo> = MutableLiveData()
    val isConnectBtnClickable : MutableLiveData<Boolean> = MutableLiveData()
    val mTimeOutLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun startConnectWifi(context: Context, targetSsid: String, targetPsd: String, enc: String, showLoading: Boolean) {
        //防止两个倒计时同时工作
        cancelCountdown()
        mTimer = object : CountDownTimer((timeOut * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The first tick reports about 30000 ms, and 30 >= 29, so connectWifi runs. Ticks
                // from about a second later give 28 or less and only count down.
                if ((millisUntilFinished / 1000) >= (timeOut - 1)) {
                    connectWifi(context, targetSsid, targetPsd, enc, showLoading)
                }
            }

            // Runs only if cancelCountdown was not called within the 30 seconds.
            override fun onFinish() {
                mTimeOutLiveData.postValue(true)
            }
        }
        mTimer?.start()
    }

    fun checkConnectBtnClickable(apWifiInfo: ApWifiInfo){
        isConnectBtnClickable.postValue(!TextUtils.isEmpty(apWifiInfo.ssid))
    }

    fun openLocation(context: Activity) {//跳转GPS设置界面
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // The result comes back to the activity under request code 100.
        context.startActivityForResult(intent, 100) //此为设置完成后返回到获取界面
    }

    fun isOpenLocation(context: Context): Boolean {//判断是否开启了GPS或网络定位开关
        // Both branches overwrite this starting value before it is read.
        var locationProviders = "1"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
                locationProviders = locationMode.toString()
            } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                // A missing LOCATION_MODE counts as location off, and any mode other than 0 counts
                // as on.
                locationProviders = "0"
            }
            return locationProviders != "0"
        } else {
            // Before KitKat, location counts as on when the allowed-providers string is non-empty.
            locationProviders = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    fun starAppSetting(activity: Activity, requestCode: Int) {
        val appDetail = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI points the settings screen at this app's own details page.
        appDetail.data = Uri.parse("package:" + activity.packageName)
        activity.startActivityForResult(appDetail, requestCode)
    }

    private fun cancelCountdown() {
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
    }

    fun release() {
        cancelCountdown()
    }
}
