/*
 * Loads the Wi-Fi setup failure info: it shows loading and calls setupNetInfo with 2 as the second
 * argument, handing setupWifiFailInfo to the HttpUICallback.
 */
package com.velrivik.setupnet.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.SetupNetEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class NetSetupWifiFailVM : BaseViewModel() {

    var setupWifiFailInfo: MutableLiveData<SetupNetEntity> = MutableLiveData()

    fun getSetupWifiFailInfo(productId: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.setupNetInfo(productId,2, object : HttpUICallback<SetupNetEntity>(setupWifiFailInfo){})
    }
}
