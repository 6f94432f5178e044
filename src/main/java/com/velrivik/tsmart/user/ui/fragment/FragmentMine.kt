package com.velrivik.tsmart.user.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseFragment
import com.velrivik.base.RequestPermission
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.tsmart.interfaces.ITBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.tcp.AppTool
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAbout
import com.velrivik.tsmart.user.ui.personalcenter.ActivityFeedback
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAccountAndSafe
import com.velrivik.tsmart.user.vm.MineVM

import kotlinx.android.synthetic.main.user_fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的Fragment
 *
 */
class FragmentMine : BaseFragment<MineVM>() {
    private var mPopForUpdateRemind: PopForCommonRemind? = null
    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null

    override val layoutId: Int get() {
        return R.layout.user_fragment_mine
    }

    override fun initData() {
        vm.refreshUserInfo()
    }

    override fun initUi() {
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers below
        // receive events for as long as the fragment exists.
        EventBus.getDefault().register(this)
        refresh_fragment_container.setOnRefreshListener { vm.refreshUserInfo() }
        // Only pull-to-refresh is used; it reloads the user info, and the spinner is stopped when
        // userInfoLiveData emits.
        refresh_fragment_container.setEnableLoadMore(false)// 设置为false关闭上拉加载更多
        mPopForUpdateRemind = PopForCommonRemind(context as Activity)
        // Until the host reports an update, the row shows the installed version name in the hint
        // colour.
        onNewVersionFound(false);
    }

    override fun initListener() {
        tv_mine_share_devices.setOnClickListener(this)
        cl_mine_message_center.setOnClickListener(this)
        tv_mine_scan_Qrcode.setOnClickListener(this)
        tv_mine_help.setOnClickListener(this)
        tv_mine_app_version.setOnClickListener(this)
        tv_mine_feedback.setOnClickListener(this)
        tv_mine_about.setOnClickListener(this)
        view_user_info.setOnClickListener(this)
        tv_mine_virtual.setOnClickListener(this)
        tv_mine_virtual.visibility=View.GONE
    }

    override fun initLiveData() {
        vm.apply {
            // Null emissions are ignored, so the badge keeps its last state.
            isUnread().observe(this@FragmentMine, Observer<Boolean> {
                it?.let { onUnreadMessage(it) }
            })

            userInfoLiveData.observe(this@FragmentMine, Observer {
                setUserInfo(it)
                // Every emission ends the refresh, including one that was not started by a pull.
                refresh_fragment_container.finishRefresh()
            })
        }

        // Both the confirm and the cancel buttons only close the update popup.
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            override fun onSure(vararg pam: Any?) {
                super.onSure(*pam)
                mPopForUpdateRemind?.dismissPopWindow()
            }

            override fun onCancel() {
                super.onCancel()
                mPopForUpdateRemind?.dismissPopWindow()
            }
        }

    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.view_user_info -> {
                startActivity(Intent(context, ActivityAccountAndSafe::class.java))
            }
            R.id.tv_mine_share_devices -> {
                RouterRuler.getInstance().startFamilyManagementActivity(context)
            }
            R.id.cl_mine_message_center -> {
                RouterRuler.getInstance().startMessageCenterActivity(context)
            }
            R.id.tv_mine_scan_Qrcode -> {
                // Camera permission is handled by the host activity. If the host does not
                // implement RequestPermission, the tap does nothing.
                if (activity is RequestPermission) {
                    (activity as RequestPermission).onRequestCameraPermission()
                }
            }
            R.id.tv_mine_help -> {
                RouterRuler.getInstance().startAddDeviceActivity(context, true)
            }
            R.id.tv_mine_app_version -> {
            }

            R.id.tv_mine_feedback -> {
                val bundle: Bundle = Bundle()
                bundle.apply {
                    putBoolean("isDevice", false)
                    putString("deviceId", "")
                }
                startActivity(Intent(context, ActivityFeedback::class.java), bundle)
            }
            R.id.tv_mine_about -> {
                startActivity(Intent(context, ActivityAbout::class.java))
            }
            R.id.tv_mine_virtual -> {
                RouterRuler.getInstance().startVirtualDeviceActivity(context);
            }
        }
    }

    private fun setUserInfo(tbUser: ITBUser?) {
        // The avatar is loaded only when appUserInfo exists. The default icon is shown while
        // loading and on failure, and the image is cropped to a circle.
        tbUser?.appUserInfo?.let {
            Glide.with(this)
                .load(it.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.circleCropTransform())
                .into(iv_mine_photo_icon)
        }

        // A null or empty user name shows the "set nickname" prompt instead.
        tv_mine_nick_name.text = if (tbUser?.userName.isNullOrEmpty()) getString(R.string.user_personal_set_nick_name) else tbUser?.userName
        // The phone number is preferred. The email is shown only when the phone is null or empty.
        tv_mine_phone_number.text = if (!TextUtils.isEmpty(tbUser?.phone)) tbUser?.phone else tbUser?.email
    }

    private fun onUnreadMessage(isUnread: Boolean) {
        iv_mine_share_dot.visibility = if (isUnread) View.VISIBLE else View.GONE
        // The unread state is rebroadcast as 1 or 0 in intArg, so other screens can update their
        // own badge.
        XgEvent().apply {
            intArg = if (isUnread) 1 else 0
            action = "com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE"
            EventBus.getDefault().post(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: XgEvent) {
        // The user is re-read from the logged-in session rather than from the event, so any
        // XgEvent with this action refreshes the header.
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO") {
            setUserInfo(TSmartApi.TSmartUser()?.loginUser())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: XgEvent) {
        // This only triggers a re-check. The new state arrives through the isUnread observer,
        // which updates the dot and rebroadcasts it.
        if (event.action == "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE") {
            vm.isMessageRead()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This is public so the host can report an update check. It shows red text when hasNewVersion
     * is true. If the context is detached, the text is still set but the colour is not.
     */
    fun onNewVersionFound(hasNewVersion: Boolean) {
        tv_mine_app_version_value.text = if (hasNewVersion) getString(R.string.device_list_more_new_version_found)
        else "V " + AppTool.getAppVersionName(context)
        context?.let {
            tv_mine_app_version_value.setTextColor(ContextCompat.getColor(it, if (hasNewVersion) R.color.color_red else R.color.color_text_hint))
        }
    }
}
