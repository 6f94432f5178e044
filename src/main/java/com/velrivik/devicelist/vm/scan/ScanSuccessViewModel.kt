/*
 * Sends the requests that follow a scan, one logging in a TV by client id and one adding the
 * current user to a family by QR code id, each behind a loading indicator. Each request passes its
 * result LiveData to HttpUICallback; on failure, the base handling runs first and the error code
 * then goes to a matching failure LiveData.
 */
package com.velrivik.devicelist.vm.scan

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.ITBUser
import com.velrivik.tsmart.interfaces.ITSmartUser
import com.velrivik.tsmart.interfaces.TSmartApi

class ScanSuccessViewModel : BaseViewModel() {
    val loginTvResultLiveData = MutableLiveData<JsonObject>()
    val joinFamilyResultLiveData = MutableLiveData<JsonObject>()
    val joinFamilyFailLiveData = MutableLiveData<Int>()
    val loginTvFailLiveData = MutableLiveData<Int>()
    fun scanLoginTV(clientId: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.scanLoginTV(clientId, object : HttpUICallback<JsonObject>(loginTvResultLiveData) {
            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String) {
                super.onFailure(task, code, msg)
                loginTvFailLiveData.postValue(code)
            }
        })
    }

    fun scanJoinFamily(id: String) {
        showLoading(true)
        val user: ITSmartUser? = TSmartApi.TSmartUser()
        val loginUser: ITBUser? = user?.loginUser()
        // userId is null when there is no user object or no logged-in user, and it is passed on as
        // null.
        val userId = loginUser?.userId
        TSmartApi.TSmartFamily()?.familyQrCodeAddMember(id, userId, object : HttpUICallback<JsonObject>(joinFamilyResultLiveData) {
            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String) {
                super.onFailure(task, code, msg)
                joinFamilyFailLiveData.postValue(code)
            }
        })
    }
}
