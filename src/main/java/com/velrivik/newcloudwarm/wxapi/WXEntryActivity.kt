/*
 * Handles WeChat callbacks passed up by the ShareSDK handler base: a get request relaunches this
 * app, and a show request toasts the extra info of an app-extend message.
 */
package com.velrivik.newcloudwarm.wxapi

import android.widget.Toast
import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity

class WXEntryActivity : WechatHandlerActivity() {

    override fun onGetMessageFromWXReq(msg: WXMediaMessage?) {
        super.onGetMessageFromWXReq(msg)

        // A null message skips the relaunch.
        if (msg != null) {
            val iLaunchMyself =
                packageManager.getLaunchIntentForPackage(packageName)
            startActivity(iLaunchMyself)
        }
    }

    override fun onShowMessageFromWXReq(msg: WXMediaMessage?) {
        super.onShowMessageFromWXReq(msg)
        // Messages with any other media object type show nothing.
        if (msg != null && msg.mediaObject != null && msg.mediaObject is WXAppExtendObject) {
            val obj: WXAppExtendObject = msg.mediaObject as WXAppExtendObject
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show()
        }
    }

}
