/*
 * Shows a QR code that invites someone into a family. initData reads the "self" member and
 * "family" extras, closing the screen if either is missing, then hands the family to the view
 * model. initLiveData wires the refresh button and observes the view model's invite id. Each
 * non-null id is wrapped with a source, type 3, an inviter name and the family name, serialized to
 * JSON, Base64-encoded and drawn at size 450. Tapping refresh asks the view model for a new id,
 * which redraws the code through the same observer.
 */
package com.velrivik.tsmart.user.ui.family

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.QRShareBean
import com.velrivik.base.bean.QRShareCommon
import com.velrivik.base.bean.QRSharePayload
import com.velrivik.lib.itv.Base64Util
import com.velrivik.lib.qrcode.generate.GenerateListener
import com.velrivik.lib.qrcode.generate.GenerateQrcode
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.QrAddMemberActivityVM

/**
 * 邀请二维码activity
 */
class QrAddMemberActivity : BaseActivity<QrAddMemberActivityVM>() {

    /**
     * 家庭成员
     */
    private lateinit var mSelfEntity: FamilyMemberEntity

    /**
     * 家庭
     */
    private lateinit var mFamilyEntity: FamilyEntity

    override fun getCenterLayoutId(): Int = R.layout.user_activity_qr_add_member

    override fun initData() {
        val temp = intent.getParcelableExtra<FamilyMemberEntity>("self")
        val family = intent.getParcelableExtra<FamilyEntity>("family")
        // Both extras are required because onQrCode reads both lateinit fields; returning right
        // after finish() leaves them unassigned and skips vm.init.
        if (temp == null || family == null) {
            finish()
            return
        }
        mSelfEntity = temp
        mFamilyEntity = family
        vm.init(family)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_qr_add_member))
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        // Null emissions are ignored, so the image keeps the last code drawn.
        vm.familyQrCodeGetLiveData.observe(this) { it?.let { onQrCode(it) } }
    }

    /**
     * 生成二维码图片
     * @param inviteId String
     */
    private fun onQrCode(inviteId: String) {
        val bean = QRShareBean()
        bean.common = QRShareCommon().also {
            it.source = getString(R.string.net_scan_source_name)
            it.type = 3
        }
        bean.payload = QRSharePayload().also {
            it.inviteId = inviteId
            // Family nickname, otherwise the first non-empty of user name, phone, e-mail
            it.inviteName =
                if (mSelfEntity.nickNameInFamily.isNullOrEmpty())
                    when {
                        // Each branch queries loginUser() again; an empty userName with a
                        // non-empty phone selects the phone, and if all three are empty the name
                        // is "".
                        !TSmartApi.TSmartUser()?.loginUser()?.userName.isNullOrEmpty() ->
                            TSmartApi.TSmartUser()?.loginUser()?.userName
                        !TSmartApi.TSmartUser()?.loginUser()?.phone.isNullOrEmpty() ->
                            TSmartApi.TSmartUser()?.loginUser()?.phone
                        !TSmartApi.TSmartUser()?.loginUser()?.email.isNullOrEmpty() ->
                            TSmartApi.TSmartUser()?.loginUser()?.email
                        else -> ""
                    }
                else mSelfEntity.nickNameInFamily
            it.familyName = mFamilyEntity.familyName
        }
        // The JSON text is turned into bytes so Base64Util can encode it, and that Base64 string,
        // not the raw JSON, becomes the QR content.
        val payload = Gson().toJson(bean).encodeToByteArray()
        //生成二维码图片
        GenerateQrcode.generateQrcode(Base64Util.encodeToString(payload), 450,
            ContextCompat.getColor(this@QrAddMemberActivity, R.color.color_text_normal), 0,
            object : GenerateListener {
                // A successful generation replaces whatever bitmap the ImageView showed before.
                override fun onSucceed(bitmap: Bitmap) {
                    findViewById<ImageView>(R.id.image_qr).setImageBitmap(bitmap)
                }

                override fun onFailed() {
                    // On failure the previous image stays on screen and only a toast reports the
                    // error.
                    playToast(getString(R.string.device_text_for_create_share_failure))
                }
            })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_refresh) {
            // This only requests a new invite id; the image changes when familyQrCodeGetLiveData
            // emits it.
            vm.familyQrCodeGet()
        }
    }
}
