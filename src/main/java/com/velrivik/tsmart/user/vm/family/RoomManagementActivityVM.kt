/*
 * Supplies the room list of one family to the base list view model by fetching it from the cloud
 * API into listData.
 */
package com.velrivik.tsmart.user.vm.family

import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class RoomManagementActivityVM : BaseListViewModel<FamilyRoomEntity>() {
    private lateinit var mFamilyEntity: FamilyEntity

    fun init(entity: FamilyEntity) {
        mFamilyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        // pageIndex is not forwarded, so every load requests the family's whole room list; init
        // must run first to set the lateinit family.
        TSmartApi.TSmartFamily()?.getFamilyRoomList(mFamilyEntity.id,
            object : HttpUICallback<List<FamilyRoomEntity>?>(listData) {})
    }
}
