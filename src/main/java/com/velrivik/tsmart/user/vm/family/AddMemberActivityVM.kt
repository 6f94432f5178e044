/*
 * Offers recently seen members as candidates and adds a chosen one to the family passed to init.
 * loadListData runs the base paging step, then fetches recent members into the inherited listData,
 * passing no page on; accountAddMember needs init first, since the family entity is lateinit.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class AddMemberActivityVM : BaseListViewModel<FamilyMemberEntity>() {

    val accountAddMemberLiveData = MutableLiveData<JsonObject>()

    private lateinit var mFamilyEntity: FamilyEntity

    fun init(entity: FamilyEntity) {
        this.mFamilyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        TSmartApi.TSmartFamily()
            ?.recentMember(object : HttpUICallback<List<FamilyMemberEntity>>(listData) {})
    }

    fun accountAddMember(entity: FamilyMemberEntity,
                         isAdministrator: Boolean) {
        showLoading(true)
        // The phone number serves as the account when non-null, else the email; the member's
        // nickname in the family becomes the name.
        TSmartApi.TSmartFamily()?.accountAddMember(
            mFamilyEntity.id,
            entity.phone ?: entity.email,
            entity.nickNameInFamily,
            // 0 = administrator, 1 = ordinary member
            if (isAdministrator) 0 else 1,
            object : HttpUICallback<JsonObject>(accountAddMemberLiveData) {

            })
    }
}
