/*
 * Drives the personal-center screen by sending profile edits, self-info refresh and logout through
 * the TSmartApi user service, each with a typed callback bound to one of this class's LiveData
 * fields. Most requests call showLoading(true) before they are sent, and the screen observes the
 * matching LiveData for the outcome. Avatar handling is split into steps. crop starts the system
 * crop activity and records the output Uri in mUriTempFile. saveFile writes a bitmap and reports
 * through saveFileResult.
 */
package com.velrivik.tsmart.user.vm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.utils.FileUtil

class PersonalCenterVM : BaseViewModel() {
    /**
     * Receives results from modifyNikeName, modifySex and modifyBirthday, so an observer here sees
     * replies from all three edits and cannot tell which one produced a value.
     */
    val modifyAvatarResult = MutableLiveData<String>()
    val modifyNicknameResult = MutableLiveData<JsonObject>()
    val refreshSelfInfoLiveData = MutableLiveData<TBUser>()
    var saveFileResult = MutableLiveData<Boolean>()
    var logoutResult = MutableLiveData<JsonObject>()

    /**
     * Kept private so that only getLoginData writes it, while loginDataResult gives observers a
     * read-only view.
     */
    private val loginDataResultData = MutableLiveData<TBUser>()
    val loginDataResult: LiveData<TBUser>
        get() = loginDataResultData

    /**
     * Set by crop to the file the crop activity writes, so the activity-result handler can read
     * the cropped image afterwards.
     */
    var mUriTempFile: Uri? = null

    fun modifyAvatar(imgPath: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyAvatar(imgPath, ModifyAvatarCallback(modifyAvatarResult))
    }

    fun modifyNikeName(nickname: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyNickname(nickname, ModifyNicknameCallback(modifyNicknameResult))
    }

    fun modifySex(sex: Int) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifySex(sex, ModifySexCallback(modifyNicknameResult))
    }


    fun modifyBirthday(birthday: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyBirthDay(
            birthday,
            ModifyBirthdayCallback(modifyNicknameResult)
        )
    }

    /**
     * No loading indicator is shown here, unlike the edit calls.
     */
    fun getSelfInfo() {
        TSmartApi.TSmartUser()?.refreshUserInfo(GetSelfInfoCallback(refreshSelfInfoLiveData))
    }

    fun getLoginData() {
        // Posts nothing if there is no user API or no logged-in user.
        (TSmartApi.TSmartUser()?.loginUser() as? TBUser)?.let { loginDataResultData.value = it }
    }

    fun logOut() {
        showLoading(true)
        TSmartApi.TSmartUser()?.userLogout(LogOutCallback(logoutResult))
    }

    /**
     * 图片裁剪
     */
    fun crop(activity: Activity, uri: Uri?) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 250)
        intent.putExtra("outputY", 250)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true)
        // The cropped output always goes to small.jpg at the external storage root, so each crop
        // overwrites the previous one.
        mUriTempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().path + "/small.jpg")
        intent.putExtra("output", mUriTempFile)
        // Reuses the "outputFormat" key from above, and this later putExtra replaces the earlier
        // string value.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // The result comes back to the activity with request code 3, which its onActivityResult
        // must match.
        activity.startActivityForResult(intent, 3)
    }

    fun saveFile(fileName: String, mBitmap: Bitmap?) {
        // A null bitmap returns before FileUtil runs, so saveFileResult gets no value at all in
        // that case.
        if (mBitmap == null) return
        FileUtil.save(fileName,mBitmap,saveFileResult)
    }
}
