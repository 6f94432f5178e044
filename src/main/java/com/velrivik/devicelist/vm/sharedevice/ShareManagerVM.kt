/*
 * Lists the users one device is shared with, and cancels a share. init stores the uid that
 * loadListData later asks the cloud for, so init must run before the first load. Each ShareUser is
 * mapped to a ShareUserEntity, and a failed load posts null. cancelShare posts the entity back
 * only when the removal succeeds.
 */
package com.velrivik.devicelist.vm.sharedevice

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.devicelist.entity.ShareUserEntity
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.ShareUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.tcp.entity.TBLocalDevice

/**
 * Users one device (by its uid) is shared with, and cancelling a share.
 */
class ShareManagerVM : BaseListViewModel<ShareUserEntity>() {
    val tbDevice = MutableLiveData<TBLocalDevice>()

    /** The entity whose share was cancelled, for the screen to drop from its list. */
    val cancelShare = MutableLiveData<ShareUserEntity>()
    private var mUid: String? = null

    fun init(uid: String?) {
        mUid = uid
    }

    /**
     * Every page index triggers the same full request for mUid; the page index is only passed on
     * to the base class.
     */
    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        TSmartApi.TSmartDevice().getShareUsers(mUid, object : HttpUICallback<List<ShareUser>>() {
            override fun onSuccess(task: IHttpBaseTask, t: List<ShareUser>?) {
                super.onSuccess(task, t)
                listData.postValue(t?.map { toEntity(it) })
            }

            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String) {
                super.onFailure(task, code, msg)
                listData.postValue(null)
            }
        })
    }

    /**
     * The uid comes in as a parameter, not from mUid, and the loading indicator is switched on
     * before the request.
     */
    fun cancelShare(uid: String?, entity: ShareUserEntity) {
        showLoading(true)
        TSmartApi.TSmartDevice().removeSharedUser(uid, entity.userId, object : HttpUICallback<JsonObject>() {
            override fun onSuccess(task: IHttpBaseTask, t: JsonObject?) {
                super.onSuccess(task, t)
                cancelShare.postValue(entity)
            }
        })
    }

    private fun toEntity(user: ShareUser): ShareUserEntity = ShareUserEntity().apply {
        userId = user.userId
        // The account is the phone number when there is one, else the email.
        account = if (TextUtils.isEmpty(user.phone)) user.email else user.phone
        nickName = if (TextUtils.isEmpty(user.nickName)) user.userName else user.nickName
        headImage = user.headImg
    }
}
