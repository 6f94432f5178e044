/*
 * A view model for one family member that must be given that member through init before any action
 * runs. Each action sends the member's familyId and userId plus a flag taken from userType, then
 * posts to its own LiveData when the request finishes.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class FamilyMemberActivityVM : BaseViewModel() {

    /**
     * lateinit: calling any action before init throws UninitializedPropertyAccessException.
     */
    lateinit var mFamilyMemberEntity: FamilyMemberEntity
    val editMemberNameLiveData = MutableLiveData<String>()
    val setUserTypeLiveData = MutableLiveData<Boolean>()
    val removeMemberLiveData = MutableLiveData<JsonObject>()

    fun init(entity: FamilyMemberEntity) {
        mFamilyMemberEntity = entity
    }

    fun editMemberName(memberName: String) {
        showLoading(true)
        // Arguments go as name, familyId, userId; the last flag is 1 when userType is 2 and 0 for
        // any other userType, so userType 1 sends 0.
        TSmartApi.TSmartFamily()?.editMemberName(memberName,
            mFamilyMemberEntity.familyId,
            mFamilyMemberEntity.userId,
            if (mFamilyMemberEntity.userType == 2) 1 else 0,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                    super.onSuccess(iHttpBaseTask, t)
                    // Posts the name that was sent rather than anything read from the response, so
                    // observers see exactly what the user entered.
                    editMemberNameLiveData.postValue(memberName)
                }
            })
    }

    fun setUserType(checked: Boolean) {
        showLoading(true)
        // Here userId comes before familyId, the reverse of editMemberName; checked true sends 0
        // and false sends 1, with the same userType flag as the other calls.
        TSmartApi.TSmartFamily()?.setUserType(
            mFamilyMemberEntity.userId,
            mFamilyMemberEntity.familyId,
            if (checked) 0 else 1,
            if (mFamilyMemberEntity.userType == 2) 1 else 0,
            object : HttpUICallback<JsonObject>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject?) {
                    super.onSuccess(iHttpBaseTask, t)
                    setUserTypeLiveData.postValue(checked)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, i: Int, s: String) {
                    super.onFailure(iHttpBaseTask, i, s)
                    // On failure null is posted, which observers can tell apart from both true and
                    // false and so from either switch position.
                    setUserTypeLiveData.postValue(null)
                }
            })
    }

    fun removeMember() {
        showLoading(true)
        // The flag rule matches editMemberName; the callback is built with removeMemberLiveData
        // and adds no handling of its own.
        TSmartApi.TSmartFamily()?.removeMember(mFamilyMemberEntity.familyId,
            mFamilyMemberEntity.userId,
            if (mFamilyMemberEntity.userType == 2) 1 else 0, object : HttpUICallback<JsonObject>(removeMemberLiveData) {

            })
    }
}
