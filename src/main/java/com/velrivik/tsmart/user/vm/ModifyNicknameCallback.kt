/*
 * Binds the JsonObject nickname-change response to the LiveData handed to HttpUICallback.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback

internal class ModifyNicknameCallback(data: MutableLiveData<JsonObject>) : HttpUICallback<JsonObject>(data)
