package com.velrivik.messagecenter.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.velrivik.base.bean.XgEvent
import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity
import com.velrivik.messagecenter.ui.MessageTransferActivity
import com.velrivik.messagecenter.views.ITopPushClickListener
import com.velrivik.tsmart.TBPushMessage
import com.velrivik.tsmart.TSmartPush
import com.velrivik.tsmart.interfaces.PushDataCallback
import com.velrivik.tsmart.messagecenter.R
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import kotlin.LazyThreadSafetyMode

class PushManager : PushDataCallback, ITopPushClickListener {

    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
    private lateinit var mManager: NotificationManager

    private lateinit var mContext: Context

    /**
     * 必须调用改方法之后，当收到推送时方法才才执行
     */
    fun init(context: Context) {
        mContext = context
        TSmartPush.instance().setPushDataCallback(this)

        mManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onMessage(context: Context?, message: TBPushMessage?) {
        XgEvent().apply {
            action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
            EventBus.getDefault().post(this)
        }
    }

    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?
    ) {

        val messageEntity = TBPushMessageBodyEntity()
        messageEntity.id = extraMap?.get("id")
        val msgTypeValue = extraMap?.get("msgType") ?: "-1"
        messageEntity.msgType = msgTypeValue.toInt()
        messageEntity.time = extraMap?.get("time")
        messageEntity.text = summary
        messageEntity.productId = extraMap?.get("productId")
        messageEntity.url = extraMap?.get("url")

        if (PushManager.MESSAGE_FAMILY == messageEntity.msgType && !TextUtils.isEmpty(messageEntity.id)) {
            showFamilyInvite(title, messageEntity)
        }
        XgEvent().apply {
            action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
            objArg = messageEntity
            EventBus.getDefault().post(this)
        }
    }

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        val messageEntity = TBPushMessageBodyEntity()
        messageEntity.id = extraMap?.get("id")
        val msgTypeValue = extraMap?.get("msgType") ?: "-1"
        messageEntity.msgType = msgTypeValue.toInt()
        messageEntity.time = extraMap?.get("time")
        messageEntity.text = summary
        messageEntity.productId = extraMap?.get("productId")
        messageEntity.url = extraMap?.get("url")

        if (PushManager.MESSAGE_FAMILY == messageEntity.msgType && !TextUtils.isEmpty(messageEntity.id)) {
            showFamilyInvite(title, messageEntity)
        }
        XgEvent().apply {
            action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
            objArg = messageEntity
            EventBus.getDefault().post(this)
        }
    }


    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?
    ) {
        val messageEntity = TBPushMessageBodyEntity()
        messageEntity.id = extraMap?.get("id")
        val msgTypeValue = extraMap?.get("msgType") ?: "-1"
        messageEntity.msgType = msgTypeValue.toInt()
        messageEntity.time = extraMap?.get("time")
        messageEntity.text = summary
        messageEntity.productId = extraMap?.get("productId")
        messageEntity.url = extraMap?.get("url")
        onNotificationClick(title, messageEntity)
    }

    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {

    }

    private fun showFamilyInvite(title: String?, message: TBPushMessageBodyEntity) {
        if (::mContext.isInitialized) {
            val intent = Intent(mContext, MessageTransferActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("PUSH_MESSAGE_TYPE", MESSAGE_FAMILY)
            intent.putExtra("PUSH_MESSAGE_TITLE", title)
            intent.putExtra("PUSH_MESSAGE", message)
            mContext.startActivity(intent)
        }
    }

    private fun showPushMessage(
        context: Context, title: String?, message: TBPushMessageBodyEntity
    ) {
        val intent = Intent(context, MessageTransferActivity::class.java)
        intent.putExtra("PUSH_MESSAGE", message)
        val pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val time: Long = if (!TextUtils.isEmpty(message.time)) {
            sdf.parse(message.time)?.time ?: System.currentTimeMillis()
        } else {
            System.currentTimeMillis()
        }
        val notification: Notification = NotificationCompat.Builder(context, TSmartPush.instance().getChannelId())
            .setContentTitle(title)
            .setContentText(message.text)
            .setWhen(time)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pi)
            .setFullScreenIntent(pi, true)
            .setAutoCancel(true)
            .build()
        mManager.notify((System.currentTimeMillis() / 1000).toInt(), notification)
    }

    override fun onNotificationClick(title: String?, message: TBPushMessageBodyEntity) {
        if (::mContext.isInitialized) {
            if (PushManager.MESSAGE_FAMILY == message.msgType && !TextUtils.isEmpty(message.id)) {
                showFamilyInvite(title, message)
            } else {
                val intent = Intent(mContext, MessageTransferActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("PUSH_MESSAGE", message)
                mContext.startActivity(intent)
            }
        }
    }


    companion object {
        const val MESSAGE_FAMILY = 0
        const val MESSAGE_DEVICE = 1
        const val MESSAGE_SYSTEM = 2

        @JvmStatic
        val instance: PushManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushManager()
        }
    }
}
