/*
 * Lists nearby Wi-Fi networks so the user can pick one. The current choice arrives as the
 * "WIFI_INFO" extra and is marked in the list, and the view model's scan results are handed to the
 * adapter as they are emitted. The refresh button calls refresh(null) on the adapter and scans
 * again. A tap on a network stores and marks it, then leaves through onBackPressed, which returns
 * that network to the caller. Scanning is stopped when the screen is destroyed.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.setupnet.adapter.WifiListAdapter
import com.velrivik.setupnet.vm.ScanWifiVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

/**
 * 选择wifi
 */
class ActivityScanWifi : BaseActivity<ScanWifiVM>() {

    companion object {
        /**
         * Result code sent together with the chosen network under "WIFI_INFO". It is set only when
         * a network is known, so callers must check for it.
         */
        const val RESULT_CODE = 100
    }

    private var mApWifiInfo: ApWifiInfo? = null
    private lateinit var mWifiListAdapter: WifiListAdapter

    override fun getCenterLayoutId(): Int = R.layout.net_activity_wifi_list

    override fun initData() {
        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
    }

    override fun initUi() {
        mTitleBar.setRight2Drawable(R.drawable.add_wifi_refresh)
        mTitleBar.setTitleText(getString(R.string.net_wifi_scan_title_bar_title))
        mWifiListAdapter = WifiListAdapter()
        findViewById<RecyclerView>(R.id.rv_wifi_list).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.rv_wifi_list).adapter = mWifiListAdapter
        findViewById<RecyclerView>(R.id.rv_wifi_list).itemAnimator = DefaultItemAnimator()

        //标记选择项
        mWifiListAdapter.setSelect(mApWifiInfo)

        mTitleBar.tv_right2?.setOnClickListener(this)
        vm.startScanWifiList()
    }

    override fun initLiveData() {
        vm.scanWifiResult.observe(this) {
            mWifiListAdapter.addData(it)
        }

        mWifiListAdapter.setOnItemClickListener { _, position ->
            mApWifiInfo = mWifiListAdapter.list[position]
            mWifiListAdapter.setSelect(mApWifiInfo)
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // When no network was passed in and none was tapped, no result is set, so the caller gets
        // the default result.
        if (mApWifiInfo != null) {
            val data = Intent().apply {
                putExtra("WIFI_INFO", mApWifiInfo)
            }
            setResult(RESULT_CODE, data)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan that the view model started in initUi or onClick.
        vm.stopScanWifi()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_right2) {
            mWifiListAdapter.refresh(null)
            vm.startScanWifiList()
        }
    }
}
