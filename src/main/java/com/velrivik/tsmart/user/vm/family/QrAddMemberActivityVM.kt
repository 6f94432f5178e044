/*
 * Fetches a QR code string for one family as soon as init receives the family, and delivers it
 * through familyQrCodeGetLiveData.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class QrAddMemberActivityVM : BaseViewModel() {
    private lateinit var mFamilyEntity: FamilyEntity
    val familyQrCodeGetLiveData = MutableLiveData<String>()

    fun init(entity: FamilyEntity) {
        this.mFamilyEntity = entity
        familyQrCodeGet()
    }

    /**
     * Calling this again refetches the code, but only after init, because reading the lateinit
     * family earlier throws.
     */
    fun familyQrCodeGet() {
        TSmartApi.TSmartFamily()?.familyQrCodeGet(mFamilyEntity.id, 1,
            object : HttpUICallback<String>(familyQrCodeGetLiveData) {
            })

    }
}
