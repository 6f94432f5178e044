/*
 * Backs the account-and-security screen: it fetches and edits the user profile, requests account
 * deletion and logout, drives avatar cropping and saves the cropped bitmap. Most network actions
 * show loading, then pass the service an HttpUICallback built on the matching LiveData, which the
 * UI observes for results. Both cropping methods write the shared mUriTempFile, so whichever ran
 * last decides its value. The storage permission name is chosen by SDK level at the moment it is
 * read.
 */
package com.velrivik.tsmart.user.vm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.MessageEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.utils.FileUtil
import com.velrivik.viewlib.ucrop.UCrop
import com.velrivik.viewlib.ucrop.UCropActivity
import java.io.File

class AccountAndSafeVM : BaseViewModel() {
    /**
     * Set by beginCrop and crop to a fixed small.jpg location; the file beginCrop actually hands
     * to UCrop as its destination is a different cache file.
     */
    var mUriTempFile: Uri? = null
    var deleteResult = MutableLiveData<JsonObject>()
    var applyResult = MutableLiveData<Boolean>()
    var bindResult = MutableLiveData<Boolean>()
    var logoutResult = MutableLiveData<JsonObject>()
    private var liveData = MutableLiveData<List<TBDevice>>()

    private var liveData2 = MutableLiveData<List<MessageEntity>>()

    /**
     * 用户信息
     *
     */
    var userInfoLiveData = MutableLiveData<TBUser>()
    var isUnread = MutableLiveData<Boolean>()
    /**
     * Unlike the other network actions this does not show loading; the result is delivered through
     * userInfoLiveData.
     */
    fun refreshUserInfo() {
        getUserInfoFromNet()
    }

    val modifyAvatarResult = MutableLiveData<String>()
    val modifyNicknameResult = MutableLiveData<JsonObject>()
    var saveFileResult = MutableLiveData<Boolean>()
    private val localUserInfo = MutableLiveData<TBUser>()

    fun getLocalUserInfoResult(): LiveData<TBUser> {
        return localUserInfo
    }

    fun getLocalUserInfo() {
        // Needs a logged-in user: a null from the service, or a missing service, makes the cast
        // throw.
        localUserInfo.value = TSmartApi.TSmartUser()?.loginUser() as TBUser
    }

    private fun getUserInfoFromNet() {
        val user = TSmartApi.TSmartUser()
        user.refreshUserInfo(object : HttpUICallback<TBUser>(userInfoLiveData) {})

    }


    fun modifyAvatar(imgPath: String) {
        showLoading(true)
        val user = TSmartApi.TSmartUser()
        user?.modifyAvatar(imgPath, object : HttpUICallback<String>(modifyAvatarResult) {})//调接口修改头像

    }


    fun modifyNikeName(nickname: String) {

        showLoading(true)
        val user = TSmartApi.TSmartUser()
        user?.modifyNickname(                //调接口修改昵称
            nickname,
            object : HttpUICallback<JsonObject>(modifyNicknameResult) {}
        )
    }

    fun applyDeleteAccount() {
        // Only posts true, which postValue allows from any thread; the server-side deletion
        // happens solely in deleteAccount.
        applyResult.postValue(true)
    }

    fun deleteAccount() {
        showLoading(true)
        val user = TSmartApi.TSmartUser()
        user?.delete(
            object : HttpUICallback<JsonObject>(deleteResult) {}
        )
    }

    fun logOut() {
        showLoading(true)
        val user = TSmartApi.TSmartUser()
        user?.userLogout(object : HttpUICallback<JsonObject>(logoutResult) {})
    }

    /**
     * 剪切图片
     */
    fun beginCrop(activity: Activity, source: Uri?) {
        // Reassigned even when source is null and no crop is started.
        mUriTempFile =
            Uri.fromFile(
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "small.jpg"
                )
            )
        val packageName = activity.packageName
        // The cache file is named from the package's last segment, e.g. package a.b.demo gives
        // demo-crop- followed by the current millisecond time, so each crop writes a new file.
        val ss = packageName.split(".")
        val uri =
            Uri.fromFile(File(activity.cacheDir, ss[ss.size - 1] + "-crop-" + System.currentTimeMillis()))
        if (source != null) {
            // UCrop is told to keep a square 1:1 crop and cap the result at 250 by 250 pixels.
            UCrop.of(source, uri)
                .withTargetActivity(UCropActivity::class.java)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(250, 250)
                .start(activity)
        }
    }

    fun crop(activity: Activity, uri: Uri?) {
        val intent = Intent("com.android.camera.action.CROP") // 打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1) // 裁剪框比例
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 250) // 输出图片大小
        intent.putExtra("outputY", 250)
        intent.putExtra("outputFormat", "JPEG") // 图片格式
        intent.putExtra("noFaceDetection", true) // 取消人脸识别
        mUriTempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().path + "/small.jpg")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile) // 裁剪完毕输出图片到uri
        // Same key as above, so this value replaces the earlier outputFormat extra.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // 204 is the request code the activity's result handler has to check to recognize this
        // crop.
        activity.startActivityForResult(intent, 204)
    }

    /**
     * 保存裁剪之后的图片数据
     */
    fun saveFile(fileName: String, mBitmap: Bitmap?) {
        // A null bitmap returns silently, leaving saveFileResult unchanged.
        if (mBitmap == null) {
            return
        }
        FileUtil.save(fileName, mBitmap, saveFileResult)
    }

    /**
     * Evaluated on each access; devices below TIRAMISU fall back to WRITE_EXTERNAL_STORAGE.
     */
    val storagePermissionName: String
        /**
         * 权限，
         * Android 13（API 33）起权限更细，所以使用 READ_MEDIA_IMAGES
         */
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else Manifest.permission.WRITE_EXTERNAL_STORAGE
}
