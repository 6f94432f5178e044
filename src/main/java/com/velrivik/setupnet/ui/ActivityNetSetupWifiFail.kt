/*
 * Failure screen shown when joining the device's AP did not work: it asks the user to join the
 * network by hand in system Wi-Fi settings. initData starts a lookup of failure info by product
 * ID. The observer loads the returned intro image, as a GIF or a still image, and relabels the
 * button. The button registers mWifiConnectReceiver for the SSID from a string resource and opens
 * Wi-Fi settings. When onConnected fires, or onResume finds the receiver connected,
 * mConnectRunnable opens ActivityNetConnecting after 1 s.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.velrivik.base.BaseActivity
import com.velrivik.setupnet.receiver.WifiConnectReceiver
import com.velrivik.setupnet.vm.NetSetupWifiFailVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo
import java.io.File

/**
 * 配网失败页面
 */
class ActivityNetSetupWifiFail : BaseActivity<NetSetupWifiFailVM>(), WifiConnectReceiver.ConnectedListener {
    private var mProductId = ""
    private var mApWifiInfo: ApWifiInfo? = null
    private var registered = false
    private val mWifiConnectReceiver = WifiConnectReceiver()
    private val mIntentFilter = IntentFilter()


    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_setup_wifi_fail
    }

    override fun initData() {
        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
        mProductId = intent.getStringExtra("productId").orEmpty()
        // The same tip is set again in the observer once the failure info arrives.
        findViewById<TextView>(R.id.tv_net_setup_wifi_fail).text = String.format(getString(R.string.net_set_up_wifi_fail_tips), getString(R.string.net_wifi_pre_cloudwarm))
        vm.getSetupWifiFailInfo(mProductId)
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_select_wifi_title))
        mTitleBar.setLeftDrawable(0)
        findViewById<ImageView>(R.id.iv_net_layout_top_image).setImageResource(R.drawable.wifi_speed_third1)
        //在这个页面中配网失败图片可能要从网络获取，所以此处显示出loading动画
        findViewById<ProgressBar>(R.id.pb_net_setup_fail).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Covers coming back from Wi-Fi settings when the receiver already reports a connection,
        // so the next screen opens after 1 s.
        if (mWifiConnectReceiver.isConnected) {
            mHandler.postDelayed(mConnectRunnable, 1000)
        }
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_setup_wifi).setOnClickListener(this)

        vm.setupWifiFailInfo.observe(this, { entity ->
            findViewById<ProgressBar>(R.id.pb_net_setup_fail).visibility = View.GONE
            // A null entity leaves the image and button text unchanged.
            entity?.apply {
                val image = R.drawable.add_loadingfailed_image1
                // downloadOnly fetches intro to a local file first, so its format can be checked
                // before choosing a decoder. The same drawable serves as placeholder and error
                // image.
                Glide.with(this@ActivityNetSetupWifiFail).downloadOnly().load(intro)
                    .apply(RequestOptions.errorOf(image))
                    .apply(RequestOptions.placeholderOf(image))
                    .into(object : SimpleTarget<File>() {
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            //判断图片是否GIF动画
                            //读入图片，判断是否是gif
                            val path = resource.path
                            val options = BitmapFactory.Options()
                            // Only the header is decoded, which fills outMimeType without
                            // allocating pixels. For a GIF file the MIME type is image/gif, so the
                            // GIF branch is taken. A null type falls through to the still-image
                            // load.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(path, options)
                            val typeName = options.outMimeType
                            if (typeName?.contains("gif") == true) {
                                Glide.with(this@ActivityNetSetupWifiFail).asGif().load(resource)
                                    .apply(RequestOptions.errorOf(image))
                                    .apply(RequestOptions.placeholderOf(image))
                                    .into(findViewById<ImageView>(R.id.iv_net_setup_wifi_fail))
                            } else {
                                Glide.with(this@ActivityNetSetupWifiFail).load(resource)
                                    .apply(RequestOptions.errorOf(image))
                                    .apply(RequestOptions.placeholderOf(image))
                                    .into(findViewById<ImageView>(R.id.iv_net_setup_wifi_fail))
                            }

                        }
                    })
                findViewById<TextView>(R.id.tv_net_setup_wifi_fail).text = String.format(getString(R.string.net_set_up_wifi_fail_tips), getString(R.string.net_wifi_pre_cloudwarm))
                findViewById<Button>(R.id.btn_setup_wifi).text = getString(R.string.net_wifi_reset)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_setup_wifi -> {
                // The listener and filter actions are set on every tap, but the receiver is
                // registered only once. The settings screen opens on every tap.
                mWifiConnectReceiver.setConnectedListener(this@ActivityNetSetupWifiFail)
                mIntentFilter.addAction("android.net.wifi.STATE_CHANGE")
                mIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
                mIntentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE")
                mIntentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE")
                if (!registered) {
                    registered = true
                    mWifiConnectReceiver.setSsid(getString(R.string.net_wifi_pre_cloudwarm), false)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        registerReceiver(mWifiConnectReceiver, mIntentFilter, RECEIVER_EXPORTED)
                    } else {
                        registerReceiver(mWifiConnectReceiver, mIntentFilter)
                    }
                }
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
    }

    override fun onConnected() {
        // unregisterReceiver dismisses the loading indicator, so showLoading must come after it.
        // Removing before posting keeps a single pending navigation even if this fires twice.
        unregisterReceiver()
        showLoading()
        mHandler.removeCallbacks(mConnectRunnable)
        mHandler.postDelayed(mConnectRunnable, 1000)
    }

    private val mConnectRunnable: Runnable = object : Runnable {
        override fun run() {
            dismissLoading()
            // This drops any other pending post of this runnable, for example one from onResume
            // and one from onConnected, so ActivityNetConnecting opens once. The activity is not
            // finished, so it stays in the back stack.
            mHandler.removeCallbacks(this)
            startActivity(Intent(this@ActivityNetSetupWifiFail, ActivityNetConnecting::class.java).also {
                it.putExtra("WIFI_INFO", mApWifiInfo)
                it.putExtra("productId", mProductId)
            })
        }
    }

    private fun unregisterReceiver() {
        // Same contract as in ActivityNetSecond: loading is always dismissed, and the flag makes
        // repeat calls harmless.
        dismissLoading()
        if (registered) {
            registered = false
            mWifiConnectReceiver.setConnectedListener(null)
            unregisterReceiver(mWifiConnectReceiver)
        }
    }

    override fun onConnectOtherWifi() {
    }

    /**
     * A password error changes nothing here; the receiver stays registered and the user can try
     * again in settings.
     */
    override fun onPasswordError() {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs through the flag check, so it is harmless if the button was never tapped.
        unregisterReceiver()
    }

}
