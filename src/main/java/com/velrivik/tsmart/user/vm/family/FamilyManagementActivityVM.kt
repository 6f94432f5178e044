/*
 * A view model for a family list screen: loading a page requests the user's families, accepting or
 * declining an invite and creating a family each turn on loading before sending their request, and
 * each request's callback is built with the LiveData that belongs to it. Every call goes through
 * TSmartFamily() with a safe call, so when that returns null no request is made and no LiveData
 * changes.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class FamilyManagementActivityVM : BaseListViewModel<FamilyEntity>() {
    val familyInviteAcceptLiveData = MutableLiveData<JsonObject>()
    val addFamilyLiveData = MutableLiveData<JsonObject>()
    val acceptSuccessLiveData = MutableLiveData<Boolean>()

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        // pageIndex reaches only the base class; the request itself takes no page, so every page
        // index asks for the same full list.
        TSmartApi.TSmartFamily()?.getFamilyList(object : HttpUICallback<List<FamilyEntity>>(listData) {

        })
    }

    fun familyInviteAccept(inviteId: String, status: Int) {
        showLoading(true)
        TSmartApi.TSmartFamily()?.familyInviteAccept(inviteId,
            status,
            object : HttpUICallback<JsonObject>(familyInviteAcceptLiveData) {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Only status 1 also posts to acceptSuccessLiveData, so any other status, such
                    // as 0, goes through the base success handling alone.
                    if (status == 1) acceptSuccessLiveData.postValue(true)
                }
            })
    }

    fun addFamily(familyName: String) {
        // The list is never filled, so a new family is always created with a zero-length room
        // array.
        val roomNames = ArrayList<String>()
        showLoading(true)
        TSmartApi.TSmartFamily()?.addFamily(familyName,
            roomNames.toTypedArray<String>(),
            object : HttpUICallback<JsonObject>(addFamilyLiveData) {

            })
    }
}
