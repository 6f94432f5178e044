/*
 * Second step of AP-based network setup: it gets the device's access point name from a Wi-Fi scan,
 * joins it, and moves on to ActivityNetConnecting or to ActivityNetSetupWifiFail. Tapping btn_next
 * first checks the draw-over-apps permission, which may send the user through a dialog and the
 * system settings before the scan starts. startScanWifiList fills mIntentFilter and schedules the
 * scan. The scan-result observer picks an AP directly or through a popup list. startConnectAp
 * registers mWifiConnectReceiver with that filter, and its ConnectedListener callbacks decide the
 * next screen. The registered flag pairs every register with at most one unregister.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.setupnet.receiver.WifiConnectReceiver
import com.velrivik.setupnet.view.PopWindowForList
import com.velrivik.setupnet.vm.NetSecondVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

/**
 * 第二步：连接wifi
 */

class ActivityNetSecond : BaseActivity<NetSecondVM>(), WifiConnectReceiver.ConnectedListener {
    private var mProductId = ""
    private var mApWifiInfo: ApWifiInfo? = null
    /**
     * True only while mWifiConnectReceiver is registered. It guards against a second
     * registerReceiver call and against unregistering a receiver that is not registered, which
     * throws IllegalArgumentException.
     */
    private var registered = false
    private val mWifiConnectReceiver = WifiConnectReceiver()
    private val mIntentFilter = IntentFilter()
    private val REQUEST_CODE_OVERLAY = 100

    lateinit var mListPopWindow: PopWindowForList


    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_second
    }

    override fun initData() {
        // Both extras are passed unchanged to whichever screen comes next.
        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
        mProductId = intent.getStringExtra("productId").orEmpty()
        //711固件Ap配网的step2页面添加定制化
        if (mProductId == "d0b2ff790f484d52ba32fb199c72136a") {
            findViewById<ImageView>(R.id.image_head).setImageResource(R.drawable.wifi_picture_711)
            findViewById<TextView>(R.id.text_tips).text = getString(R.string.th711_net_connect_tips)
            findViewById<Button>(R.id.btn_next).text =getString(R.string.th711_net_connect_button_text)
        }
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_reset_network_titlebar_title))
        mTitleBar.setLeftDrawable(0)
        findViewById<ImageView>(R.id.iv_net_layout_top_image).setImageResource(R.drawable.wifi_speed_second)
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        mListPopWindow = PopWindowForList(this)
    }

    override fun initLiveData() {
        // A null or empty result goes to the failure screen. Exactly one AP is joined without
        // asking. Two or more open a chooser, and cancelling the chooser closes the page.
        vm.getScanWifiResult().observe(this, { list ->
            vm.stopWifiScan()
            if (null == list) {
                setupNetWifiFail()
                return@observe
            }
            if (list.size <= 0) {
                setupNetWifiFail()
                return@observe
            }
            if (list.size == 1) {
                startConnectAp(list[0])
            } else {
                mListPopWindow.initPopShow(object : PopWindowForList.OperationListPopListener() {
                    override fun onItemClick(apName: String?) {
                        super.onItemClick(apName)
                        mListPopWindow.dismissPopWindow()
                        apName?.let { startConnectAp(it) }
                    }

                    override fun onCancel() {
                        super.onCancel()
                        finish()
                    }
                }, getString(R.string.net_pop_for_list_title), list)
            }
        })

        // Only an explicit true counts as a timeout; false or null is ignored.
        vm.getTimeOutLiveData().observe(this, {
            if (it == true) {
                playToast(R.string.net_connect_time_out)
                setupNetWifiFail()
            }
        })
    }

    fun startConnectAp(apName: String) {
        // Only the first AP to reach this point is joined. Later calls do nothing until
        // unregisterReceiver clears the flag.
        if (!registered) {
            registered = true
            mWifiConnectReceiver.setConnectedListener(this@ActivityNetSecond)
            mWifiConnectReceiver.setSsid(apName, true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // mIntentFilter already holds its Wi-Fi actions here, because scan results, and so
                // this call, only come after startScanWifiList has run.
                registerReceiver(mWifiConnectReceiver, mIntentFilter, RECEIVER_EXPORTED)
            } else {
                registerReceiver(mWifiConnectReceiver, mIntentFilter)
            }
            vm.startConnectWifi(this, apName)
        }
    }

    /**
     * 配网失败
     */
    private fun setupNetWifiFail() {
        // Finishing after starting the failure screen means Back does not return to this step.
        startActivity(Intent(this, ActivityNetSetupWifiFail::class.java).also {
            it.putExtra("WIFI_INFO", mApWifiInfo)
            it.putExtra("productId", mProductId)
        })
        finish()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_next -> {
                // Before API 23 there is no runtime overlay check, so the scan starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    // 没有权限，需要引导用户手动开启
                    showOverLayDialog()
                } else {
                    // 已经有权限，直接扫描wifi列表
                    startScanWifiList()
                }
            }
        }
    }

    private fun startScanWifiList() {
        // The actions are added here so the receiver registered later in startConnectAp hears
        // Wi-Fi and supplicant state changes.
        mIntentFilter.addAction("android.net.wifi.STATE_CHANGE")
        mIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        mIntentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE")
        mIntentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE")
        showLoading()
        // The loading indicator stays up through the 8000 ms wait and the scan.
        mHandler.postDelayed({ vm.startScanWifiList(this) }, 8000L)
    }

    private fun showOverLayDialog() {
        DialogUtil.showCommonTipDialog(this, DialogCommonEntity().apply {
            this.title = getString(R.string.net_request_overlay_permission_title)
            this.titleColor = ContextCompat.getColor(this@ActivityNetSecond, R.color.color_text_normal)
            this.msg = getString(R.string.net_request_overlay_permission_msg)
            this.msgSize = 14
            this.msgGravity = Gravity.CENTER
            this.leftBtnText = getString(R.string.common_string_cancel)
            this.rightBtnText = getString(R.string.common_agree)
            this.leftTextColorRes = R.color.color_text_hint
            this.rightTextColorRes = R.color.color_text_red
            // Opens the overlay-permission settings for this package; the outcome comes back in
            // onActivityResult under REQUEST_CODE_OVERLAY.
            this.rightClick = {
                DialogUtil.dismissDialog()
                startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${packageName}")), REQUEST_CODE_OVERLAY)
            }
            // Declining skips the scan altogether: the loading indicator shows for 3 s and then
            // the failure screen opens.
            this.leftClick = {
                DialogUtil.dismissDialog()
                //点击取消，跳到下一步提示
                postDelaySetupNetWifiFail()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_OVERLAY -> {
                // The scan starts whether or not the permission was granted; a refusal only adds a
                // toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    playToast(getString(R.string.net_request_overlay_permission_fail))
                }
                startScanWifiList()
            }

        }

    }

    private fun postDelaySetupNetWifiFail() {
        showLoading()
        mHandler.postDelayed({
            dismissLoading()
            setupNetWifiFail()
        }, 3000)
    }

    override fun onConnected() {
        // The receiver is released before leaving, so no further callbacks reach this finishing
        // activity.
        unregisterReceiver()
        vm.release()
        startActivity(Intent(this, ActivityNetConnecting::class.java).also {
            it.putExtra("WIFI_INFO", mApWifiInfo)
            it.putExtra("productId", mProductId)
        })
        finish()
    }

    override fun onConnectOtherWifi() {
    }

    /**
     * The page stays open with the loading indicator hidden. The cleared flag lets a later call to
     * startConnectAp register again.
     */
    override fun onPasswordError() {
        unregisterReceiver()
    }

    private fun unregisterReceiver() {
        // The loading indicator is dismissed even when nothing was registered. Clearing the
        // listener before unregistering stops the receiver from calling back into this activity.
        dismissLoading()
        if (registered) {
            registered = false
            mWifiConnectReceiver.setConnectedListener(null)
            unregisterReceiver(mWifiConnectReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vm.release()
        unregisterReceiver()
    }
}
