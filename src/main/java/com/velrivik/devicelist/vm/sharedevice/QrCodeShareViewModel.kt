package com.velrivik.devicelist.vm.sharedevice

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel

/**
 * State of the QR-code share screen: addInvitationState carries the invitation the QR code is
 * drawn from.
 */
class QrCodeShareViewModel : BaseViewModel() {
    val addInvitationState = MutableLiveData<String>()
}
