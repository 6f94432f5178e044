/*
 * HTTP callback for paged lists that pushes the list into an optional LiveData with postValue, so
 * it works from any thread. It closes the loading dialog on either outcome.
 */
package com.velrivik.base

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.constant.CloudErrorDes
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpPageDataCallback

open class HttpPageUICallback<T>(private val liveData: MutableLiveData<in @JvmSuppressWildcards List<T>>? = null) : HttpPageDataCallback<T>() {
    override fun onFailureResult(task: IHttpBaseTask?, code: Int, msg: String) {
        // On failure, observers receive null and the error text is shown by its code.
        liveData?.postValue(null)
        DialogUtil.dismissLoading()
        CloudErrorDes.showErrorDes(code, msg)
    }

    override fun onSuccessResult(task: IHttpBaseTask?, total: Int, t: List<T>) {
        liveData?.postValue(t)
        DialogUtil.dismissLoading()
    }


}
