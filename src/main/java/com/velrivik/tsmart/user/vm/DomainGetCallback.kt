/*
 * Binds the domain-list response type to the LiveData handed to HttpUICallback.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.DomainEntity

internal class DomainGetCallback (data: MutableLiveData<List<DomainEntity>>) : HttpUICallback<List<DomainEntity>>(data)
