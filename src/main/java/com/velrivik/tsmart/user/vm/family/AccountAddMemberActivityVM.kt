/*
 * Sends one request to add a person to the family passed to init, showing the loading state first;
 * the reply reaches the callback built on accountAddMemberLiveData. init must come first, since
 * reading the lateinit entity earlier throws.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class AccountAddMemberActivityVM : BaseViewModel() {

    val accountAddMemberLiveData = MutableLiveData<JsonObject>()
    private lateinit var mFamilyEntity: FamilyEntity

    fun init(entity: FamilyEntity) {
        this.mFamilyEntity = entity
    }

    fun accountAddMember(memberName: String,
                         memberAccount: String,
                         isAdministrator: Boolean) {
        showLoading(true)
        // Account goes before name here, the reverse of this method's own parameter order.
        TSmartApi.TSmartFamily()?.accountAddMember(
            mFamilyEntity.id,
            memberAccount,
            memberName,
            // 0 = administrator, 1 = ordinary member
            if (isAdministrator) 0 else 1,
            object : HttpUICallback<JsonObject>(accountAddMemberLiveData) {

            })
    }
}
