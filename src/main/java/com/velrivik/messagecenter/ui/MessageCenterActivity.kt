package com.velrivik.messagecenter.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.XgEvent
import com.velrivik.messagecenter.adapter.MessageCenterAdapter
import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity
import com.velrivik.messagecenter.push.PushManager
import com.velrivik.messagecenter.vm.MessageCenterActivityVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.messagecenter.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心页面
 */
class MessageCenterActivity : BaseListActivity<MessageCenterActivityVM, TBDevice>() {

    private val map: MutableMap<String, Boolean> = mutableMapOf()

    override fun initUi() {
        super.initUi()
        title = getString(R.string.message_center)
        addContentHeader(
            layoutInflater
                .inflate(R.layout.message_center_activity_message_center_header_content, null)
        )
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        refreshList()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_system_message).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_family_message).setOnClickListener(this)

        listAdapter.setOnRvItemClickListener { _, position ->
            startActivityForResult(Intent(this, MessageListActivity::class.java).apply {
                putExtra("message_type", MESSAGE_TYPE_DEVICE)
                putExtra("uid", listData[position].gatewayUid)
                putExtra("deviceId", listData[position].deviceId)
                putExtra("device_name", listData[position].deviceName)
            }, MESSAGE_TYPE_DEVICE)
        }

        vm.deviceMessageReadLiveData.observe(this) {
            if (it != null) {
                updateDeviceUI(it.deviceId)
            }
        }

        vm.systemMessageReadLiveData.observe(this) {
            if (it != null && it.isNotEmpty()){
                findViewById<ImageView>(R.id.image_icon_system_notice).visibility= View.VISIBLE
            }
        }

        vm.familyMessageReadLiveData.observe(this) {
            if (it != null && it.isNotEmpty()){
                findViewById<ImageView>(R.id.image_icon_family_notice).visibility= View.VISIBLE
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: XgEvent) {
        if (event.action == "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE") {
            // A list marked read posts the action with no notice.
            val message = event.objArg as? TBPushMessageBodyEntity ?: return
            when (message.msgType) {
                PushManager.MESSAGE_FAMILY -> {
                    findViewById<ImageView>(R.id.image_icon_family_notice).visibility = View.VISIBLE
                }
                PushManager.MESSAGE_DEVICE -> {
                    updateDeviceUI(message.id)
                }
                PushManager.MESSAGE_SYSTEM -> {
                    findViewById<ImageView>(R.id.image_icon_system_notice).visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    private fun updateDeviceUI(deviceId: String?){
        for (item in listData) {
            if (item.deviceId == deviceId) {
                map[item.deviceId] = true
            }
        }
        listAdapter.notifyDataSetChanged()
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return MessageCenterAdapter(this, listData, map)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_system_message, R.id.tv_family_message -> {
                val intent = Intent(this, MessageListActivity::class.java)
                when (v.id) {
                    R.id.tv_system_message -> {
                        intent.putExtra("message_type", MESSAGE_TYPE_SYSTEM)
                        startActivityForResult(intent, MESSAGE_TYPE_SYSTEM)
                    }
                    R.id.tv_family_message -> {
                        intent.putExtra("message_type", MESSAGE_TYPE_FAMILY)
                        startActivityForResult(intent, MESSAGE_TYPE_FAMILY)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK){
            when(requestCode){
                MESSAGE_TYPE_SYSTEM -> {
                    findViewById<ImageView>(R.id.image_icon_system_notice).visibility = View.GONE
                }
                MESSAGE_TYPE_FAMILY -> {
                    findViewById<ImageView>(R.id.image_icon_family_notice).visibility = View.GONE
                }
                MESSAGE_TYPE_DEVICE -> {
                    val tempId = data?.getStringExtra("deviceId")
                    tempId?.let {
                        map[it] = false
                        listAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }


    companion object {
        const val MESSAGE_TYPE_SYSTEM = 1000
        const val MESSAGE_TYPE_FAMILY = 1001
        const val MESSAGE_TYPE_DEVICE = 1002
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
