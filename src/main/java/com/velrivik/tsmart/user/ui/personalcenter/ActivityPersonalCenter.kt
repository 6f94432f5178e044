package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.PersonalCenterVM

/**
 * The user's own info (avatar, nickname, account), opened from the header of the "me" page.
 * The stored user shows at once and the server's copy replaces it; editing happens in
 * account and safety.
 */
class ActivityPersonalCenter : BaseActivity<PersonalCenterVM>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_personal_center

    override fun initUi() {
        mTitleBar.setTitleText(R.string.user_personal_center_title)
        findViewById<View>(R.id.view_personal_center_info).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_personal_center_account_safe).setOnClickListener(this)
    }

    override fun initData() {
        vm.getLoginData()
    }

    override fun initLiveData() {
        vm.loginDataResult.observe(this) { setUserInfo(it) }
        vm.refreshSelfInfoLiveData.observe(this) {
            if (it != null) {
                setUserInfo(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        vm.getSelfInfo()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.view_personal_center_info, R.id.tv_personal_center_account_safe ->
                startActivity(Intent(this, ActivityAccountAndSafe::class.java))
        }
    }

    private fun setUserInfo(user: TBUser?) {
        user?.appUserInfo?.let {
            Glide.with(this).load(it.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.iv_personal_center_photo))
        }
        findViewById<TextView>(R.id.tv_personal_center_nick_name).text =
            if (user?.userName.isNullOrEmpty()) getString(R.string.user_personal_set_nick_name) else user?.userName
        findViewById<TextView>(R.id.tv_personal_center_account).text =
            if (!TextUtils.isEmpty(user?.phone)) user?.phone else user?.email
    }
}
