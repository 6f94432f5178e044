/*
 * Shows the outcome of a decoded share code and lets the user confirm the action it carries.
 * initData reads a QRShareBean from the "qr" extra and, for type 3, swaps in invitation texts. The
 * single button then calls the view model's TV-login or join-family method, depending on type. The
 * four LiveData streams close the screen: success toasts, a join also posts an EventBus event, and
 * either failure opens ActivityScanFail with the error code. The click handler reads the lateinit
 * qrBean, so initData must have run first.
 */
package com.velrivik.devicelist.ui.scan

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.QRShareBean
import com.velrivik.base.bean.XgEvent
import com.velrivik.devicelist.vm.scan.ScanSuccessViewModel
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus

class ActivityScanSuccess : BaseActivity<ScanSuccessViewModel>() {
    // 2: log in on TV, 3: join family
    private var type = 2
    private lateinit var qrBean: QRShareBean
    override fun getCenterLayoutId(): Int {
        return R.layout.activity_scan_success
    }

    override fun initData() {
        // The cast throws if the "qr" extra is missing or holds another type; there is no fallback
        // screen.
        qrBean = intent.getSerializableExtra("qr") as QRShareBean
        type = qrBean.common.type
        // Type 2 keeps the layout's own texts; a null inviter or family name becomes blank in the
        // invitation sentence.
        if (type == 3) {
            findViewById<TextView>(R.id.tv_login_on_tv).text =
                String.format(
                    getString(R.string.net_scan_result_invite),
                    qrBean.payload.inviteName ?: "",
                    qrBean.payload.familyName ?: ""
                )
            findViewById<Button>(R.id.btn_login_on_tv).text =
                resources.getString(R.string.net_scan_join_family)
        }
    }

    override fun initUi() {
        titleBar?.setLeftDrawable(R.drawable.selector_left_cancel_btn)
        titleBar?.setTitleText(R.string.net_scan_result_title)
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_login_on_tv).setOnClickListener {
            // For any type other than 2 or 3, the button does nothing.
            if (type == 2) {
                vm.scanLoginTV(qrBean.payload.inviteId)
            } else if (type == 3) {
                vm.scanJoinFamily(qrBean.payload.inviteId)
            }
        }
        vm.loginTvResultLiveData.observe(this) {
            // A null emission is ignored, so only a real result shows the toast and closes the
            // screen.
            if (it == null) return@observe
            playToast(R.string.net_scan_login_tv_success)
            finish()
        }
        vm.joinFamilyResultLiveData.observe(this) {
            it?.apply {
                val event = XgEvent()
                event.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                // Subscribers on the default bus match this action string to learn that the family
                // list changed.
                EventBus.getDefault().post(event)
                playToast(R.string.net_scan_join_family_success)
                finish()
            }
        }
        vm.joinFamilyFailLiveData.observe(this) {
            it?.apply {
                val title = getString(R.string.net_join_family_result_title)
                // Inside apply, this is the Int error code, not the activity.
                startScanFailActivity(this, title)
            }
        }
        vm.loginTvFailLiveData.observe(this) {
            it?.apply {
                val title = getString(R.string.net_login_tv_result_title)
                startScanFailActivity(this, title)
            }
        }
    }

    private fun startScanFailActivity(errorCode: Int, title: String) {
        val intent = Intent(this, ActivityScanFail::class.java)
        intent.putExtra("tips", "")
        intent.putExtra("code", errorCode)
        intent.putExtra("title", title)
        startActivity(intent)
        // Finishing here means Back from the fail screen skips this screen.
        finish()
    }
}
