/*
 * Loads the data for the bind-failure screen: each method shows loading and starts a request
 * through TSmartApi.TSmartUser(), passing an HttpUICallback built on bindFailInfo or
 * getHelpLiveData. When TSmartUser() returns null, the ?. call skips the request.
 */
package com.velrivik.setupnet.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.SetupNetEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.setupnet.R

class NetBindFailVM : BaseViewModel() {

    var getHelpLiveData : MutableLiveData<String> = MutableLiveData()

    var bindFailInfo: MutableLiveData<SetupNetEntity> = MutableLiveData()

    fun getBindFailInfo(productId: String) {
        showLoading(true)
        // Passes 3 as the second argument, where NetSetupWifiFailVM passes 2 for the same call.
        TSmartApi.TSmartUser()?.setupNetInfo(productId,3, object : HttpUICallback<SetupNetEntity>(bindFailInfo){})
    }

    fun getNetHelpUrl(productId: String) {
        if(productId.isNotEmpty()){
            showLoading(true)
            TSmartApi.TSmartUser()?.setupNetHelp(productId, object : HttpUICallback<String>(getHelpLiveData){})
        }else{
            // An empty productId sends no request, but posting null still wakes observers of
            // getHelpLiveData.
            showToast(R.string.net_productid_empty)
            getHelpLiveData.postValue(null)
        }
    }
}
