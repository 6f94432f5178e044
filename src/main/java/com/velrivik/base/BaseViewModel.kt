/*
 * Shared ViewModel that exposes loading and toast events as LiveData for the screen to observe.
 * The plain setters must run on the main thread, while the WorkThread variants post from any
 * thread.
 */
package com.velrivik.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velrivik.base.utils.DialogUtil

open class BaseViewModel : ViewModel() {
    val toastShow = MutableLiveData<String>()
    val toastShowRes = MutableLiveData<Int>()
    val loadingShow = MutableLiveData<Boolean>()
    val mHandler = Handler(Looper.getMainLooper())

    fun showLoading(b: Boolean) {
        loadingShow.value = b
    }

    fun showToast(s: String) {
        toastShow.value = s
    }

    fun showToast(@StringRes res: Int) {
        toastShowRes.value = res
    }

    fun showLoadingWorkThread(b: Boolean) {
        loadingShow.postValue(b)
    }

    fun showToastWorkThread(s: String) {
        toastShow.postValue(s)
    }

    /**
     * Cancelling the current loading dialog dismisses it and finishes the screen. The context must
     * be an Activity, or the cast throws.
     */
    fun onDialogCancel(context: Context) {
        DialogUtil.getLoading()?.setOnCancelListener { dialog ->
            dialog.dismiss()
            (context as Activity).finish()
        }
    }


}
