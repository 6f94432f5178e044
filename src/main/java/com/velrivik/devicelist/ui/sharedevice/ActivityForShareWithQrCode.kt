/*
 * Shows a QR code that another user can scan to receive the shared devices. Tapping refresh shows
 * a spinner and asks the view model for an invitation for the ids from SHARE_DEVICE_UIDS. When
 * addInvitationState emits, the spinner is hidden. The invitation is then turned into JSON with
 * Gson, Base64-encoded and drawn into a 450-pixel bitmap in image_qrcode. If drawing fails, a
 * toast appears and any earlier image stays.
 */
package com.velrivik.devicelist.ui.sharedevice

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.SingleToast
import com.velrivik.devicelist.vm.sharedevice.QrCodeShareViewModel
import com.velrivik.lib.qrcode.generate.GenerateListener
import com.velrivik.lib.qrcode.generate.GenerateQrcode
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.utils.Base64Util

class ActivityForShareWithQrCode : BaseActivity<QrCodeShareViewModel>() {
    private lateinit var mUids: String

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_for_share_with_qr_code
    }

    override fun initData() {
        // The !! throws when there are no extras at all; a missing key yields the text "null".
        mUids = intent.extras!!.getString("SHARE_DEVICE_UIDS").toString()
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.device_text_for_add_by_qr_code)
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_share_qr_refresh).setOnClickListener(this)
        mTitleBar.tv_right2!!.setOnClickListener(this)

        vm.addInvitationState.observe(this) {
            // The spinner is hidden before the null check, so a null result also stops it.
            findViewById<ProgressBar>(R.id.progress_share_qr_refresh).visibility = View.GONE
            if (it == null) return@observe
            val gson=Gson()
            val jsonStr=gson.toJson(it)

            // This is a plain Base64 encoding of the JSON's UTF-8 bytes.
            val encryptInfo = Base64Util.encodeToString(jsonStr.toByteArray())
            GenerateQrcode.generateQrcode(encryptInfo, 450, resources.getColor(R.color.color_bg_red)
                , 0, object : GenerateListener {
                override fun onSucceed(bitmap: Bitmap) {
                    findViewById<ImageView>(R.id.image_qrcode).setImageBitmap(bitmap)
                }
                override fun onFailed() {
                    SingleToast.show(this@ActivityForShareWithQrCode,getString(R.string.device_text_for_create_share_failure))
                }
            })
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_share_qr_refresh -> {
                // Shown here and hidden only by the addInvitationState observer.
                findViewById<ProgressBar>(R.id.progress_share_qr_refresh).visibility = View.VISIBLE
                vm.addInvitation(mUids)
            }
        }
    }
}
