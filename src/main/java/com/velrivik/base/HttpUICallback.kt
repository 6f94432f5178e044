/*
 * HTTP callback for a single object that posts the result, or null on failure, into an optional
 * LiveData and closes the loading dialog.
 */
package com.velrivik.base

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.constant.CloudErrorDes
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback

open class HttpUICallback<T>(private val liveData: MutableLiveData<in T>? = null) : HttpFormatCallback<T>() {
    override fun onFailureResult(task: IHttpBaseTask?, code: Int, msg: String) {
        liveData?.postValue(null)
        DialogUtil.dismissLoading()
        CloudErrorDes.showErrorDes(code, msg)
    }

    override fun onSuccessResult(task: IHttpBaseTask, t: T?) {
        // A successful call with a null body also posts null, the same as a failure.
        liveData?.postValue(t)
        DialogUtil.dismissLoading()
    }


}
