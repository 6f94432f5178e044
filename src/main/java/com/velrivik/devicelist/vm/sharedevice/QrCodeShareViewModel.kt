package com.velrivik.devicelist.vm.sharedevice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * State of the QR-code share screen: addInvitationState carries the invitation the QR code is
 * drawn from, or null when it could not be had. The invitation is asked for once the model is
 * made, for the devices of the screen's "SHARE_DEVICE_UIDS" extra (the saved state holds the
 * intent's extras), and again on each refresh; a second account accepts it with inviteByCode2.
 */
class QrCodeShareViewModel(handle: SavedStateHandle) : BaseViewModel() {
    val addInvitationState = MutableLiveData<String>()

    init {
        addInvitation(handle.get<String>("SHARE_DEVICE_UIDS"))
    }

    fun addInvitation(uids: String?) {
        if (!uids.isNullOrEmpty()) {
            // The invitation's type names what it shares: the comma-joined device uids.
            TSmartApi.TSmartDevice().addInvition(uids, object : HttpUICallback<String>(addInvitationState) {})
        }
    }
}
