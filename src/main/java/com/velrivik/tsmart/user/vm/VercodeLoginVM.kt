/*
 * Adds protocol-list loading on top of GetSmsCodeVM, fetching the list into one of two LiveData
 * fields.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class VercodeLoginVM : GetSmsCodeVM() {
    val appUserProtocol = MutableLiveData<List<ProtocolDetailEntity>>()
    val appPrivacyProtocol = MutableLiveData<List<ProtocolDetailEntity>>()
    fun appUserProtocol(){
        showLoading(true)
        // Both methods make the same getProtocolList request and differ only in which LiveData the
        // callback receives, so the two fields can be observed separately.
        TSmartApi.TSmartUser()?.getProtocolList(
            object : HttpUICallback<List<ProtocolDetailEntity>>(appUserProtocol) {}
        )
    }
    fun appPrivacyProtocol(){
        showLoading(true)
        TSmartApi.TSmartUser()?.getProtocolList(
            object : HttpUICallback<List<ProtocolDetailEntity>>(appPrivacyProtocol) {}
        )
    }
}
