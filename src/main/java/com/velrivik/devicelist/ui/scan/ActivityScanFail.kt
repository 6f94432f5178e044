/*
 * Shows why a QR scan failed and offers a retry. The title and message come from the intent extras
 * "title", "tips" and "code", and three specific code values swap in a fixed message and hint from
 * resources. The re-scan button opens ActivityScanQr again and closes this screen.
 */
package com.velrivik.devicelist.ui.scan

import android.content.Intent
import android.widget.Button
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.devicelist.R

class ActivityScanFail : BaseActivity<BaseViewModel>() {
    private var title = ""
    private var tips = ""
    /**
     * -1 is both the starting value and the fallback when the "code" extra is missing. It matches
     * no case below, so the passed tips are shown with an empty hint. ActivityScanQr.scanFail
     * sends only "tips", so screens opened from there always see -1.
     */
    private var code = -1
    override fun getCenterLayoutId(): Int = R.layout.activity_scan_fail


    override fun initData() {
        title = intent.getStringExtra("title") ?: getString(R.string.net_scan_result_title)
        tips = intent.getStringExtra("tips") ?: ""
        code = intent.getIntExtra("code", -1)
        titleBar?.setTitleText(title)
        // Stays empty unless a code below matches, so for any other code the hint view is cleared.
        var hint = ""
        // Known failure codes replace the passed-in tips with a fixed message and hint
        when (code) {
            200140 -> {
                tips = getString(R.string.net_scan_qr_invalid)
                hint = getString(R.string.net_scan_qr_invalid_hint)
            }

            200143 -> {
                tips = getString(R.string.net_scan_qr_joined)
                hint = getString(R.string.net_scan_qr_joined_hint)
            }

            200146 -> {
                tips = getString(R.string.net_scan_can_not_invite_self)
                hint = getString(R.string.net_scan_can_not_invite_self_hint)
            }
        }
        findViewById<TextView>(R.id.tv_qr_error).text = tips
        findViewById<TextView>(R.id.tv_qr_error_hint).text = hint
    }

    override fun initUi() {
        titleBar?.setLeftDrawable(R.drawable.selector_left_cancel_btn)

    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_re_scan).setOnClickListener {
            val toActivity = Intent(this@ActivityScanFail, ActivityScanQr::class.java)
            startActivity(toActivity)
            // Finishing keeps this failure screen from sitting behind the new scanner on the back
            // stack.
            finish()
        }
    }

}
