/*
 * Shows the logged-in user's account details (phone, email, region, avatar and nickname) and lets
 * the user change the avatar and nickname, bind or change phone and email, change the password,
 * ask to delete the account and log out. initData first fills the screen from the locally stored
 * login user and asks the view model for a refresh; the LiveData observers in initLiveData then
 * pass newer user data back into updateAccountInfo. An avatar change goes through several steps:
 * the bottom dialog sets mRequestType, the whyShould* methods choose between an explanation
 * dialog, a settings dialog or launching the camera or gallery, onActivityResult sends the picture
 * to vm.beginCrop, and the crop result path goes to vm.modifyAvatar. The dialog entities are
 * lateinit and built in initData, so initData must run before initLiveData assigns the nickname
 * input listener, or that access throws.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.interfaces.ITBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.utils.FileUtil
import com.velrivik.tsmart.user.vm.AccountAndSafeVM
import com.velrivik.tsmart.utils.AppLanguageUtils
import com.velrivik.tsmart.utils.Languages
import com.velrivik.viewlib.ucrop.UCrop
import com.velrivik.viewlib.ucrop.util.ObtainImgUtils

import java.io.File
import java.util.Calendar

/**
 * 账户与安全
 */
class ActivityAccountAndSafe : BaseActivity<AccountAndSafeVM>() {

    /**
     * Every request code handled in onActivityResult must be distinct, and UCrop.REQUEST_CROP must
     * not be reused, because the crop result is matched on that value.
     */
    companion object {
        const val PERMISSION_REQUEST_CODE_STORAGE = 200 // 请求存储权限

        const val PERMISSION_REQUEST_CODE_CAMERA = 201 // 请求相机权限

        const val PHOTO_REQUEST_CODE_TAKE_A_PHOTO = 202 // 拍照

        const val PHOTO_REQUEST_CODE_CHOSE_A_PHOTO = 203 // 选择照片

        const val PHOTO_REQUEST_CUT = 204 // 裁剪照片

        const val START_SETTING_FOR_STORAGE = 205 // 配置存储权限

        const val START_SETTING_FOR_CAMERA = 206 // 配置相机权限

        /**
         * TYPE_STORAGE and TYPE_CAMERA are values for mRequestType, not request codes, so they may
         * share numbers with the request codes above.
         */
        const val TYPE_STORAGE = 2 // 相册

        const val TYPE_CAMERA = 1 // 相机

        const val REQUEST_CODE_FORGET_PSW = 100 // 忘记密码

        const val REQUEST_CODE_BIND_ACCOUNT = 101 // 绑定账号

        const val REQUEST_CODE_MODIFY_ACCOUNT = 102 // 修改账号

        const val REQUEST_CODE_UNBIND_THIRD = 103 // 取消第三方绑定
    }

    private lateinit var mModifyHeadEntity: DialogCommonBottomEntity // 修改头像底部弹框

    private lateinit var mEditNameEntity: DialogCommonEntity // 修改昵称弹框

    private lateinit var mWhyShouldPermissionEntity: DialogCommonEntity // 引导权限弹框

    private lateinit var mPermissionDisallowEntity: DialogCommonEntity // 权限不足弹框

    /**
     * Set just before the camera is launched and read again when its result arrives. It is saved
     * and restored with the instance state, so the capture target is still known if the activity
     * is recreated while the camera app is in front.
     */
    private var mFileUri: Uri? = null // 拍照生成的文件Uri

    private var mBitmap: Bitmap? = null

    /**
     * Records which source the user picked. The shared dialog callbacks (the explanation dialog's
     * agree button and the settings dialog's confirm button) read it to choose between the storage
     * and the camera path.
     */
    private var mRequestType = TYPE_CAMERA

    /**
     * Holds the last image path passed to vm.modifyAvatar, whether it came from the crop result or
     * from the fixed head.jpg path.
     */
    private var mImgPath: String = ""

    /**
     * Cached by updateAccountInfo. A null or empty value means the phone is not bound, which makes
     * onClick open the bind flow instead of the modify flow.
     */
    var phoneNumber: String? = ""

    /**
     * Same rule as phoneNumber, for email. Password change is offered only when at least one of
     * the two is non-empty.
     */
    var emailNumber: String? = ""

    override fun getCenterLayoutId(): Int = R.layout.user_activity_account_and_safe

    /**
     * Registers this activity as the click handler for every row and for the logout button. It
     * also sets up region-dependent visibility and the pull-to-refresh behaviour.
     */
    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_account_and_safe_title))
        findViewById<TextView>(R.id.tv_personal_portrait_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_personal_nick_name_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_phone_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_email_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_qq_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_wechat_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_modify_psw_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account_delete_account_bg).setOnClickListener(this)
        findViewById<Button>(R.id.btn_account_logout).setOnClickListener(this)
        // The phone row and its number are shown only when the registry country code is exactly
        // "CHN". A null registryAreaInfo makes the comparison false, so both views are hidden.
        findViewById<TextView>(R.id.tv_account_phone_bg).visibility =
            if (TSmartApi.TSmartUser().loginUser().registryAreaInfo?.countryCode == "CHN") {
                View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<TextView>(R.id.tv_account_phone_num).visibility =
            if (TSmartApi.TSmartUser().loginUser().registryAreaInfo?.countryCode == "CHN") {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Simplified and traditional Chinese both get nameZh, and every other language gets
        // nameEn. If registryAreaInfo is null, the text is set to null.
        findViewById<TextView>(R.id.tv_account_region).text =
            if (AppLanguageUtils.getAppLanguage() == Languages.CHINESE || AppLanguageUtils.getAppLanguage() == Languages.CHINESE_HANT) {
                TSmartApi.TSmartUser().loginUser().registryAreaInfo?.nameZh
            } else {
                TSmartApi.TSmartUser().loginUser().registryAreaInfo?.nameEn
            }

        // The spinner started here is stopped only by finishRefresh in the userInfoLiveData
        // observer. If that LiveData never emits, the refresh indicator stays visible.
        findViewById<SmartRefreshLayout>(R.id.refresh_container).setOnRefreshListener {
            vm.refreshUserInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_container).setEnableLoadMore(false)
    }

    override fun initData() {
        // Shows the cached login user at once, so the screen is not blank while vm.refreshUserInfo
        // is still pending.
        updateAccountInfo(TSmartApi.TSmartUser()?.loginUser())
        vm.refreshUserInfo()
        // 构造修改昵称弹框数据
        mEditNameEntity = DialogCommonEntity()
        mEditNameEntity.title = getString(R.string.user_personal_edit_name)
        mEditNameEntity.inputHint = getString(R.string.user_please_input_nick_name)
        mEditNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditNameEntity.rightBtnText = getString(R.string.common_text_confirm)
        mEditNameEntity.leftTextColorRes = R.color.color_text_hint
        // 构造修改头像底部弹框
        mModifyHeadEntity = DialogCommonBottomEntity()
        mModifyHeadEntity.contentText1 = getString(R.string.user_personal_take_a_photo)
        mModifyHeadEntity.contentText2 = getString(R.string.user_personal_choose_from_album)
        mModifyHeadEntity.contentColor1 = ContextCompat.getColor(this, R.color.color_text_garnet)
        mModifyHeadEntity.contentColor2 = ContextCompat.getColor(this, R.color.color_text_garnet)
        // Each option sets mRequestType before it calls its whyShould* method. The explanation
        // dialog's agree button and the settings dialog read that field later to decide which
        // permission to request or recheck.
        mModifyHeadEntity.setContentClick1 {
            mRequestType = TYPE_CAMERA
            DialogUtil.dismissDialog()
            whyShouldCameraPermission()
        }
        mModifyHeadEntity.setContentClick2 {
            mRequestType = TYPE_STORAGE
            DialogUtil.dismissDialog()
            whyShouldStoragePermission()
        }
        mModifyHeadEntity.setCancelClick {
            DialogUtil.dismissDialog()
        }
        // 构造引导请求权限显示的弹框
        mWhyShouldPermissionEntity = DialogCommonEntity()
        mWhyShouldPermissionEntity.title = getString(R.string.user_storage_permission)
        mWhyShouldPermissionEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        var msg = getString(R.string.user_storage_permission_msg)
        // String.format puts the release app name into the resource's format placeholder. The same
        // pattern is repeated for every permission message below.
        msg = String.format(msg, getString(R.string.app_name_release))
        mWhyShouldPermissionEntity.msg = msg
        mWhyShouldPermissionEntity.msgGravity = Gravity.CENTER
        mWhyShouldPermissionEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mWhyShouldPermissionEntity.leftBtnText = getString(R.string.common_agree)
        mWhyShouldPermissionEntity.leftTextColorRes = R.color.color_theme
        // Only the left (agree) button is configured. The permission actually requested depends on
        // mRequestType at click time, not on the text currently in the dialog.
        mWhyShouldPermissionEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            if (mRequestType == TYPE_STORAGE) {
                requestStoragePermission()
            } else {
                requestCameraPermission()
            }
        }
        // 构造权限不足弹框的数据
        mPermissionDisallowEntity = DialogCommonEntity()
        mPermissionDisallowEntity.title = getString(R.string.user_storage_permission)
        mPermissionDisallowEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        var msg1 = getString(R.string.user_storage_permission_request_msg)
        msg1 = String.format(msg1, getString(R.string.app_name_release))
        mPermissionDisallowEntity.msg = msg1
        mPermissionDisallowEntity.msgGravity = Gravity.CENTER
        mPermissionDisallowEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mPermissionDisallowEntity.leftBtnText = getString(R.string.common_string_cancel)
        mPermissionDisallowEntity.leftTextColorRes = R.color.color_text_hint
        mPermissionDisallowEntity.rightBtnText = getString(R.string.net_open_location_dialog_confirm)
        mPermissionDisallowEntity.rightTextColorRes = R.color.color_theme
        mPermissionDisallowEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
        }
        mPermissionDisallowEntity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS) // 权限设置
            val uri = Uri.parse("package:$packageName")
            intent.data = uri
            // Opens this app's system details page. The request code is chosen from mRequestType,
            // so onActivityResult rechecks the permission the user was trying to grant.
            startActivityForResult(intent, if (mRequestType == TYPE_STORAGE) START_SETTING_FOR_STORAGE else START_SETTING_FOR_CAMERA)
        }
    }

    override fun initLiveData() {
        vm.userInfoLiveData.observe(this, Observer {
            // finishRefresh runs before the null check, so the refresh indicator stops even when
            // the refresh produced no user.
            findViewById<SmartRefreshLayout>(R.id.refresh_container).finishRefresh()
            it?.let {
                updateAccountInfo(it)
            }
        })
        // On success, a toast is shown and the local user is re-read. The UI itself is updated by
        // the getLocalUserInfoResult observer, not here.
        vm.modifyAvatarResult.observe(this, Observer {
            it?.let {
                playToast(R.string.common_modify_success)
                vm.getLocalUserInfo()
            }
        })
        vm.modifyNicknameResult.observe(this, Observer {
            it?.let {
                playToast(R.string.common_modify_success)
                vm.getLocalUserInfo()
            }
        })
        // This is the shared end point after avatar or nickname changes: the re-read local user is
        // pushed into the views.
        vm.getLocalUserInfoResult().observe(this, Observer {
            it?.let {
                updateAccountInfo(it)
            }
        })
        // Any emission, whatever its value, triggers an avatar upload of a fixed head.jpg file in
        // the public Pictures directory.
        vm.saveFileResult.observe(this, Observer {
            mImgPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/head.jpg"
            vm.modifyAvatar(mImgPath)
        })
        mEditNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(any: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(any: Any) {
                DialogUtil.dismissDialog()
                // An empty input is ignored and the dialog simply closes. The text is not trimmed,
                // so input made only of spaces counts as non-empty and is sent.
                if (any.toString().isNotEmpty()) {
                    vm.modifyNikeName(any.toString())
                }
            }
        }

        // On logout success, all tracked activities are closed first and then the login screen is
        // started from this context.
        vm.logoutResult.observe(this, Observer {
            it?.let {
                ActivityManager.getManager().closeAllActivity()
                RouterRuler.getInstance().startLoginActivity(this, null)
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_personal_portrait_bg -> {
                DialogUtil.showCommonBottomDialog(this, mModifyHeadEntity)
            }
            R.id.tv_personal_nick_name_bg -> {
                // When the label shows the "set nickname" placeholder, the dialog is not
                // pre-filled. Any earlier input value on the entity is left as it was.
                if (findViewById<TextView>(R.id.tv_personal_nick_name).text.toString() != getString(
                        R.string.user_personal_set_nick_name
                    )
                ) {
                    mEditNameEntity.input =
                        findViewById<TextView>(R.id.tv_personal_nick_name).text.toString()
                }
                DialogUtil.showCommonInputDialog(this, mEditNameEntity)
            }
            // The "isPhone" extra tells the shared bind and modify screens whether they handle
            // phone or email. Both request codes lead to the same re-read of the login user in
            // onActivityResult.
            R.id.tv_account_phone_bg -> {
                if (!phoneNumber.isNullOrEmpty()) {
                    var intent = Intent(this, ActivityModifyPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone", true)
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_ACCOUNT)
                } else {
                    val intent = Intent(this, ActivityBindPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone", true)
                    startActivityForResult(intent, REQUEST_CODE_BIND_ACCOUNT)
                }
            }
            R.id.tv_account_email_bg -> {
                if (!emailNumber.isNullOrEmpty()) {
                    var intent = Intent(this, ActivityModifyPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone", false)
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_ACCOUNT)
                } else {
                    val intent = Intent(this, ActivityBindPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone", false)
                    startActivityForResult(intent, REQUEST_CODE_BIND_ACCOUNT)
                }
            }
            R.id.tv_account_modify_psw_bg -> {
                // If neither phone nor email is bound, tapping the row does nothing. The current
                // values are passed so the password screen can use whichever one exists.
                if (!this@ActivityAccountAndSafe.phoneNumber.isNullOrEmpty() || !this@ActivityAccountAndSafe.emailNumber.isNullOrEmpty()) {
                    val intent = Intent(this, ActivityModifyPsw::class.java)
                    intent.putExtra("phone", phoneNumber)
                    intent.putExtra("email", emailNumber)
                    startActivityForResult(intent, REQUEST_CODE_FORGET_PSW)
                }
            }
            R.id.tv_account_delete_account_bg -> {
                // Started without a result code, so nothing on this screen reacts when the
                // deletion screen returns.
                val intent =Intent(this,ActivityApplyDeleteAccount::class.java)
                this.startActivity(intent)
            }
            R.id.btn_account_logout -> {
                val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null)
                val dialog =
                    DialogUtil.showBottomDialog(this, contentView, true)//自定义退出弹框
                val confirm = contentView.findViewById<TextView>(R.id.tv_dialog_confirm)
                val cancel = contentView.findViewById<TextView>(R.id.tv_dialog_cancel)
                // Confirm does not close the dialog itself. The screen is left through the
                // logoutResult observer, which closes all activities.
                confirm.setOnClickListener {
                    vm.logOut()
                }
                cancel.setOnClickListener {
                    dialog.cancel()
                }
                dialog.show()
            }
        }
    }

    /**
     * 显示前去设置界面的提示框
     * @param type 区分是相册请求还是相机请求
     */
    private fun showStartSettingDialog(type: Int) {
        if (type == TYPE_STORAGE) {
            mPermissionDisallowEntity.title = getString(R.string.user_storage_permission_request)
            var msg = getString(R.string.user_storage_permission_request_msg)
            msg = String.format(msg, getString(R.string.app_name_release))
            mPermissionDisallowEntity.msg = msg
        } else { // 相机
            mPermissionDisallowEntity.title = getString(R.string.user_camera_permission_request)
            var msg = getString(R.string.user_camera_permission_request_msg)
            msg = String.format(msg, getString(R.string.app_name_release))
            mPermissionDisallowEntity.msg = msg
        }
        DialogUtil.showCommonTipDialog(this, mPermissionDisallowEntity)
    }

    /**
     * 更新账户信息
     */
    private fun updateAccountInfo(tbUser: ITBUser?) {
        phoneNumber = tbUser?.phone
        emailNumber = tbUser?.email

        if (phoneNumber.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_account_phone_num).text =
                    resources.getString(R.string.user_personal_not_bind_yet)
        } else {
            findViewById<TextView>(R.id.tv_account_phone_num).text = phoneNumber
        }

        if (emailNumber.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_account_email_num).text =
                    resources.getString(R.string.user_personal_not_bind_yet)
        } else {
            findViewById<TextView>(R.id.tv_account_email_num).text = emailNumber
        }
        // Uses a circle crop, and the same icon serves as placeholder and error image. Nothing is
        // loaded when appUserInfo is null.
        tbUser?.appUserInfo?.let { appUserInfo ->
            Glide.with(this)
                    .load(appUserInfo.headImgUrl)
                    .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon))
                    .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon))
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.iv_personal_portrait))
        }
        // The nickname falls back from userName to phone to email. For example, if userName is
        // empty and phone is empty, the email is shown; if phone is set, it is shown and email is
        // not looked at.
        findViewById<TextView>(R.id.tv_personal_nick_name).text =
                if (tbUser?.userName.isNullOrEmpty()) {
                    if (TextUtils.isEmpty(tbUser?.phone)) {
                        tbUser?.email
                    } else {
                        tbUser?.phone
                    }
                } else {
                    tbUser?.userName
                }
    }

    /*   ----------------------------权限和相册相关---------------------------- */

    /**
     * 权限处理：相机
     */
    private fun whyShouldCameraPermission() {
        mWhyShouldPermissionEntity.title = getString(R.string.user_camera_permission)
        var msg = getString(R.string.user_camera_permission_msg)
        msg = String.format(msg, getString(R.string.app_name_release))
        mWhyShouldPermissionEntity.msg = msg
        // 如果应用之前请求过此权限但用户拒绝了请求, 此方法将返回 true
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showStartSettingDialog(TYPE_CAMERA)
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) { // 未授权
                // Defaults to true when the flag was never stored. It is set to false by both
                // onPermissionsSuccess and onPermissionsFailure, so the explanation dialog appears
                // at most until the first permission result.
                if (SPHelper.getBoolean("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_CAMERA_PERMISSION", true)) {
                    DialogUtil.showCommonTipBottomDialog(this, mWhyShouldPermissionEntity)
                } else {
                    showStartSettingDialog(TYPE_CAMERA)
                }
            } else {
                onTakePhoto()
            }
        }
    }

    /**
     * 权限申请
     */
    private fun requestCameraPermission() {
        // The result comes back through onPermissionsSuccess or onPermissionsFailure with
        // PERMISSION_REQUEST_CODE_CAMERA. If permissionsManager is null, no request is made and
        // neither callback runs.
        permissionsManager?.requestPermissions(
            PERMISSION_REQUEST_CODE_CAMERA, this, Manifest.permission.CAMERA
        )
    }

    // 相册
    private fun whyShouldStoragePermission() {
        mWhyShouldPermissionEntity.title = getString(R.string.user_storage_permission)
        var msg = getString(R.string.user_storage_permission_msg)
        msg = String.format(msg, getString(R.string.app_name_release))
        mWhyShouldPermissionEntity.msg = msg
        // 如果应用之前请求过此权限但用户拒绝了请求, 此方法将返回 true
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, vm.storagePermissionName)) {
            showStartSettingDialog(TYPE_STORAGE)
        } else {
            if (ContextCompat.checkSelfPermission(this, vm.storagePermissionName) == PackageManager.PERMISSION_DENIED) { // 未授权
                if (SPHelper.getBoolean("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_STORAGE_PERMISSION", true)) {
                    DialogUtil.showCommonTipBottomDialog(this, mWhyShouldPermissionEntity)
                } else {
                    showStartSettingDialog(TYPE_STORAGE)
                }
            } else {
                onChoosePhoto()
            }
        }
    }

    /**
     * 权限申请
     */
    private fun requestStoragePermission() {
        // Uses the same permission name as the checks in whyShouldStoragePermission and
        // onActivityResult, so the request, the check and the recheck after settings all refer to
        // the same permission.
        permissionsManager?.requestPermissions(
            PERMISSION_REQUEST_CODE_STORAGE, this, vm.storagePermissionName
        )
    }

    /**
     * 申请权限成功
     */
    override fun onPermissionsSuccess(requestCode: Int) {
        // Clearing the flag before continuing means later attempts skip the explanation dialog
        // even when the permission is later revoked.
        when (requestCode) {
            PERMISSION_REQUEST_CODE_STORAGE -> {
                SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_STORAGE_PERMISSION", false)
                onChoosePhoto()
            }
            PERMISSION_REQUEST_CODE_CAMERA -> {
                SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_CAMERA_PERMISSION", false)
                onTakePhoto()
            }
        }
    }

    /**
     * 权限申请失败
     */
    override fun onPermissionsFailure(requestCode: Int) {
        // The flag is cleared here too, so the next tap leads to the settings dialog instead of
        // another system prompt.
        when (requestCode) {
            PERMISSION_REQUEST_CODE_STORAGE -> {
                SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_STORAGE_PERMISSION", false)
                playToast(getString(R.string.common_permission_deny))
            }
            PERMISSION_REQUEST_CODE_CAMERA -> {
                SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_CAMERA_PERMISSION", false)
                SingleToast.show(this, getString(R.string.net_not_permission_camera))
            }
        }
    }

    /**
     * 拍照
     */
    private fun onTakePhoto() {
        // The file name is the current time in milliseconds plus ".jpg", which keeps successive
        // captures from overwriting each other in the public Pictures directory.
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val captureFile = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).absolutePath, Calendar.getInstance().timeInMillis.toString() + ".jpg"
        )
        mFileUri = FileUtil.getUriForFile(this, captureFile)
        // Because the output target is given through EXTRA_OUTPUT, the result Intent is not
        // needed. onActivityResult therefore crops mFileUri rather than reading data.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri)
        startActivityForResult(takePhotoIntent, PHOTO_REQUEST_CODE_TAKE_A_PHOTO)
        DialogUtil.dismissDialog()
    }

    /**
     * 从相册选择一张照片
     */
    private fun onChoosePhoto() {
        val intent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Multiple selection is explicitly turned off, so the result carries a single image in
        // data.data.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        startActivityForResult(intent, PHOTO_REQUEST_CODE_CHOSE_A_PHOTO)
        DialogUtil.dismissDialog()
    }

    /**
     * Each branch is matched by request code. The camera branch checks only resultCode, because
     * the image was written to mFileUri, while the gallery and crop branches also need a non-null
     * data Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PHOTO_REQUEST_CODE_TAKE_A_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    vm.beginCrop(this, mFileUri)
                }
            }
            PHOTO_REQUEST_CODE_CHOSE_A_PHOTO -> {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    val uri = data.data
                    if (uri != null) {
                        // A missing URI in a successful pick result is silently ignored, and no
                        // crop starts.
                        vm.beginCrop(this, uri)
                    }
                }
            }
            UCrop.REQUEST_CROP -> { // UCrop 裁剪结果
                if (data != null && resultCode == Activity.RESULT_OK) {
                    val imageFilePath =
                        ObtainImgUtils.getPathByUri4kitkat(this, UCrop.getOutput(data))
                    mImgPath = imageFilePath
                    vm.modifyAvatar(mImgPath)
                }
            }
            // After returning from system settings, the permission is checked again. If it is
            // still missing, the settings dialog is shown again; if it was granted, the flow
            // continues straight to the picker without going back through
            // whyShouldStoragePermission.
            START_SETTING_FOR_STORAGE -> if (ContextCompat.checkSelfPermission(
                    this, vm.storagePermissionName
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showStartSettingDialog(TYPE_STORAGE)
            } else {
                onChoosePhoto()
            }
            START_SETTING_FOR_CAMERA -> if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showStartSettingDialog(TYPE_CAMERA)
            } else {
                onTakePhoto()
            }

            // The success toast needs both RESULT_OK and a non-null data Intent. A result without
            // extras shows nothing.
            REQUEST_CODE_FORGET_PSW -> {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    playToast(getString(R.string.user_modify_password_success))
                }
            }
            // Re-reads the locally stored login user whatever the resultCode, so a cancelled bind
            // or modify flow simply shows the same values again.
            REQUEST_CODE_BIND_ACCOUNT, REQUEST_CODE_MODIFY_ACCOUNT -> {
                updateAccountInfo(TSmartApi.TSmartUser()?.loginUser())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes every time the screen comes back to the foreground, including the first start,
        // where it follows the refresh already requested in initData.
        vm.refreshUserInfo()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the pending capture URI so the camera result can still be cropped after the
        // activity is recreated.
        outState.putParcelable("mFileUri", mFileUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the URI saved in onSaveInstanceState. If none was saved, mFileUri becomes null.
        mFileUri = savedInstanceState.getParcelable("mFileUri")
    }
}
