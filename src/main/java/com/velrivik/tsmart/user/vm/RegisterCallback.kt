package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback

/**
 * Binds the register220 response to the given JsonObject LiveData.
 */
internal class RegisterCallback(data: MutableLiveData<JsonObject>) : HttpUICallback<JsonObject>(data)
