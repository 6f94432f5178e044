/*
 * Routes a tapped push message: a family invitation (type 0) becomes an accept-or-refuse dialog,
 * and any other type is forwarded to a device detail screen or a web page, after which the
 * activity closes at once. onCreate gets the view model and subscribes to its LiveData before
 * initData reads the intent extras, so toasts, loading state and the invite answer are observed
 * before any request can start. The two toast observers use observeForever and are removed in
 * onDestroy. Either the invite dialog's dismiss listener or an emission from familyInviteAccept
 * ends the activity.
 */
package com.velrivik.messagecenter.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.HttpUICallback
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.utils.StatusNavigationBarUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicedetail.utils.ActivityUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity
import com.velrivik.messagecenter.vm.MessageTransferActivityVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.messagecenter.R

class MessageTransferActivity : AppCompatActivity() {

    /**
     * The no-argument Handler binds to the main looper here; it delays skipMessage while the home
     * screen is started.
     */
    private val handler = Handler()
    private lateinit var vm: MessageTransferActivityVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavigationBarUtils.setLightStatusBar(this, false)
        vm = ViewModelProviders.of(this).get(MessageTransferActivityVM::class.java)
        initLiveData()
        initData()
    }

    private fun initData() {
        // A missing type defaults to -1, so it takes the non-invite branch.
        val messageType = intent.getIntExtra("PUSH_MESSAGE_TYPE", -1)
        val messageTitle = intent.getStringExtra("PUSH_MESSAGE_TITLE")
        val messageData = intent.getParcelableExtra("PUSH_MESSAGE") as TBPushMessageBodyEntity?
        if (messageType == 0) {
            if (messageData != null) {
                showFamilyInvite(messageTitle, messageData)
            } else {
                finish()
            }
        } else {
            // finish runs right after dispatch, so the delayed skipMessage posted by
            // skipMessageHandle and any device lookup complete after this activity has finished.
            messageData?.let { skipMessageHandle(it) }
            finish()
        }
    }

    /**
     * These are kept as fields so onDestroy can pass the same instances to removeObserver, because
     * observeForever ignores the activity lifecycle.
     */
    private val toastObserve = Observer<String> { t -> playToast(t) }
    private val toastObserveRes = Observer<Int> { t -> playToast(t) }

    private fun initLiveData() {
        vm.toastShow.observeForever(toastObserve)
        vm.toastShowRes.observeForever(toastObserveRes)
        // This observer is bound to the lifecycle, so it only receives values while the activity
        // is started.
        vm.loadingShow.observe(this, Observer { t ->
            if (t == true) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        // Any emitted value closes the screen, whatever its content.
        vm.familyInviteAccept.observe(this, Observer { t -> finish() })
    }

    /**
     * There are three cases. If the user is logged in, the message opens now. If there is no
     * refresh token, the login screen opens and the message is dropped. Otherwise the home screen
     * opens and the message opens 1500 ms later.
     */
    private fun skipMessageHandle(message: TBPushMessageBodyEntity) {
        if (TSmartApi.TSmartUser().isHttpLogin()) {
            skipMessage(message)
        } else if (TextUtils.isEmpty(TSmartApi.TSmartUser().getRefreshToken())) {
            RouterRuler.getInstance().startLoginActivity(this, null)
        } else {
            RouterRuler.getInstance().startHomeActivity(this)
            handler.postDelayed(Runnable { skipMessage(message) }, 1500)
        }
    }

    private fun showFamilyInvite(msgTitle: String?, entity: TBPushMessageBodyEntity) {
        val title: String?
        val msg: String

        // The title and body are rewritten into localized resource strings before they are shown.
        val (resultTitle, resultMsg) = parseString(msgTitle, entity)
        title = resultTitle
        msg = resultMsg

        val dialogEntity = DialogCommonEntity()
        // 内容
        dialogEntity.title = title
        dialogEntity.titleSize = 18
        dialogEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        dialogEntity.msg = msg
        dialogEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_secondary)
        dialogEntity.msgGravity = Gravity.CENTER
        dialogEntity.msgSize = 14
        // 左边按钮
        dialogEntity.leftBtnText = getString(R.string.user_refused_join)
        dialogEntity.canceledOnTouchOutside = false
        dialogEntity.leftTextColorRes = R.color.color_text_secondary
        // The invitation id is sent with status 2 for refusal; the accept button sends 1.
        dialogEntity.leftClick = {
            vm.familyInviteAccept(entity.id, 2)
            DialogUtil.dismissDialog()
        }
        // 右边按钮
        dialogEntity.rightBtnText = getString(R.string.user_accept_invite)
        dialogEntity.rightTextColorRes = R.color.color_text_garnet
        // The success toast appears as soon as the request is issued, before any result arrives
        // from the view model.
        dialogEntity.rightClick = {
            vm.familyInviteAccept(entity.id, 1)
            playToast(R.string.user_accepte_success)
            DialogUtil.dismissDialog()
        }

        // Every dismissal, whether from either button or from the back key, finishes the activity.
        dialogEntity.dismissListener = {
            finish()
        }
        DialogUtil.showCommonTipDialog(this, dialogEntity)
    }

    /**
     * The family-name fragment is replaced for every message. The body fragments and the title are
     * replaced only when the title exactly matches one of the two fixed invitation titles; any
     * other title and the rest of the text pass through unchanged.
     */
    private fun parseString(msgTitle: String?, entity: TBPushMessageBodyEntity): Pair<String?, String> {
        var messageText = entity.text
        messageText = messageText.replace("我的家庭", this.getString(R.string.user_family))
        var messageTitle = msgTitle
        if (messageTitle == "添加家庭成员") {
            messageText = messageText.replace("将你添加为", this.getString(R.string.add_family_members_content1))
            messageText = messageText.replace("的成员，你同意后可以使用家中的设备和智能啦~", this.getString(R.string.add_family_members_content2))
            messageTitle = this.getString(R.string.add_family_members)
        } else if (messageTitle == "添加家庭管理员") {
            messageText = messageText.replace("将你添加为", this.getString(R.string.add_administrator_content1))
            messageText = messageText.replace("的管理员，你同意后可以和他一起管理家庭啦~", this.getString(R.string.add_administrator_content2))
            messageTitle = this.getString(R.string.add_administrator)
        }
        return Pair(messageTitle, messageText)
    }

    private fun skipMessage(msg: TBPushMessageBodyEntity) {
        // msgType 1 opens a device, 2 opens a web page, and any other value does nothing.
        when (msg.msgType) {
            // 设备
            1 -> {
                TSmartApi.TSmartDevice().getDeviceInfo(msg.id, object : HttpUICallback<TBDevice>() {
                    override fun onSuccess(task: IHttpBaseTask, t: TBDevice) {
                        super.onSuccess(task, t)
                        // Any open detail screen for the same product is closed first, and the new
                        // one starts 1000 ms later.
                        ActivityUtil.closeDeviceDetailActivity(t.productId)
                        Handler().postDelayed({
                            ActivityUtil.startDeviceDetailActivity(
                                this@MessageTransferActivity,
                                t.productId,
                                t.deviceId
                            )
                        }, 1000)
                    }
                })
            }
            // 消息
            2 -> {
                // Closing an existing web page activity first means only the newly started one
                // stays open.
                ActivityManager.getManager().CloseActivity(CommonWebPageActivity::class.java)
                val title = getString(R.string.message_center_system_message)
                val intent = Intent(this, CommonWebPageActivity::class.java)
                intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, title)
                intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, msg.url)
                this.startActivity(intent)
            }
        }
    }


    private fun playToast(msg: String) {
        SingleToast.show(applicationContext, msg)
    }

    /**
     * A null resource id is ignored, so no toast is shown.
     */
    private fun playToast(msgRes: Int?) {
        msgRes?.let {
            playToast(getString(it))
        }
    }

    private fun showLoading() {
        DialogUtil.showLoading(this, "", true)
    }

    private fun dismissLoading() {
        DialogUtil.dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        vm.toastShow.removeObserver(toastObserve)
        vm.toastShowRes.removeObserver(toastObserveRes)
    }
}
