package com.velrivik.messagecenter.views

import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity

/**
 * Called when the user taps a push notice, with the notice's title and body.
 */
interface ITopPushClickListener {
    fun onNotificationClick(title: String?, message: TBPushMessageBodyEntity)
}
