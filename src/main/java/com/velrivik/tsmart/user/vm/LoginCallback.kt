/*
 * Binds the TBUser response of a login request to the LiveData handed to HttpUICallback.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.TBUser

internal class LoginCallback(data: MutableLiveData<TBUser>) : HttpUICallback<TBUser>(data)
