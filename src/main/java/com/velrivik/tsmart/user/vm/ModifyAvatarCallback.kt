/*
 * Binds the String result of an avatar change to its HttpUICallback LiveData.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback

internal class ModifyAvatarCallback(data: MutableLiveData<String>) : HttpUICallback<String>(data)
