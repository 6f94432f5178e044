/*
 * Requests protocol documents for the about screen, keeping user-agreement and privacy-policy
 * results in separate LiveData holders that the UI can observe independently.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class AboutViewModel : BaseViewModel() {
    val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>>()

    /**
     * Both fetches show loading first and issue the same getProtocolList call; only the LiveData
     * given to the callback differs between them.
     */
    fun getUserProtocol() {
        showLoading(true)
        TSmartApi.TSmartUser()?.getProtocolList(object :
            HttpUICallback<List<ProtocolDetailEntity>>(userProtocolLiveData) {})
    }

    fun getPrivacyPolicy() {
        showLoading(true)
        TSmartApi.TSmartUser()?.getProtocolList(object :
            HttpUICallback<List<ProtocolDetailEntity>>(privacyPolicyLiveData) {})
    }
}
