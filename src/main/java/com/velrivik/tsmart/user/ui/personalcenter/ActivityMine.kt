/*
 * Personal center screen. It shows the logged-in user's avatar, name and phone or email, and links
 * to account, family, help, feedback, about and settings screens. User info is requested from the
 * view model in initData, on every resume and on pull-to-refresh. userInfoLiveData fills the views
 * and ends the refresh, while localUserInfoResult fills them only when non-null. The activity
 * registers with EventBus in initUi and unregisters in onDestroy; while registered, new-message
 * events make it ask the view model for read state.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.tsmart.interfaces.ITBUser
import com.velrivik.tsmart.tcp.AppTool
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.MineVM

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityMine : BaseActivity<MineVM>() {

    // 标记是否需要提示版本检查结果
    private var mNeedShow = false
    /**
     * Update reminder popup, created in initUi; both buttons of mOnPopClickListener dismiss it.
     */
    private var mPopForUpdateRemind: PopForCommonRemind? = null
    private var mOnPopClickListener: BasePopWindow.OperationPopListener? = null

    override fun initData() {
        // onResume also calls refreshUserInfo, so later returns to this screen reload the data as
        // well.
        vm.refreshUserInfo()
    }

    override fun getCenterLayoutId(): Int = R.layout.user_activity_mine
    override fun initUi() {
        mTitleBar.setTitleText(R.string.user_personal_center_title)
        // This registration is paired with the unregister in onDestroy; onNewMessage only receives
        // events between the two.
        EventBus.getDefault().register(this)

        findViewById<SmartRefreshLayout>(R.id.refresh_fragment_container).setOnRefreshListener {
            vm.refreshUserInfo()
        }
        // Only pull-down refresh is used here; loading more is switched off.
        findViewById<SmartRefreshLayout>(R.id.refresh_fragment_container).setEnableLoadMore(false)
        //初始化更新提示框
        mPopForUpdateRemind = PopForCommonRemind(this)

        checkNewVersion()
        // The version row starts as "V " followed by the installed version name.
        findViewById<TextView>(R.id.tv_mine_app_version_value).setText("V ${AppTool.getAppVersionName(this)}")
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_mine_account).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mine_home_manage).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mine_help).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mine_feedback).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mine_about).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mine_setting).setOnClickListener(this)
        findViewById<View>(R.id.tv_mine_app_version).setOnClickListener(this)
        mOnPopClickListener = object : BasePopWindow.OperationPopListener() {
            override fun onSure(vararg objects: Any?) {
                super.onSure(*objects)
                mPopForUpdateRemind?.dismissPopWindow()
            }

            // Cancel stores the ignore-update flag before dismissing, whereas sure only dismisses.
            override fun onCancel() {
                super.onCancel()
                // 避免弹窗频繁弹出
                SPHelper.setIsIgnoreUpdate(true)
                mPopForUpdateRemind?.dismissPopWindow()
            }
        }
        vm.userInfoLiveData.observe(this) {
            setUserInfo(it)
            // finishRefresh runs on every emission, whether or not a pull started it, so the
            // refresh indicator always stops once data arrives.
            findViewById<SmartRefreshLayout>(R.id.refresh_fragment_container).finishRefresh()
        }
        vm.localUserInfoResult.observe(this) {
            // Null local results are skipped, so the views keep their current values.
            if (it != null) {
                setUserInfo(it)
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // 个人信息
            R.id.tv_mine_account -> {
                startActivity(Intent(this, ActivityAccountAndSafe::class.java))
            }
            //家庭管理
            R.id.tv_mine_home_manage -> {
                RouterRuler.getInstance().startFamilyManagementActivity(this)
            }

            //帮助
            R.id.tv_mine_help -> {
                RouterRuler.getInstance().startAddDeviceActivity(this, true)
            }

            R.id.tv_mine_app_version -> {
                // Marks this check as user-started; noUpdate reads the flag to show its message
                // once and then resets it.
                mNeedShow = true
                checkNewVersion()
            }
            //意见反馈
            R.id.tv_mine_feedback -> {
                startActivity(
                    Intent(this, ActivityFeedback::class.java),
                    Bundle().apply {
                        putBoolean("isDevice", false)
                        putString("deviceId", "")
                    }
                )
            }

            //关于
            R.id.tv_mine_about -> {
                startActivity(Intent(this, ActivityAbout::class.java))
            }

            //设置
            R.id.tv_mine_setting -> {
                startActivity(Intent(this, ActivityCommonSetting::class.java))
            }
            else -> {}
        }
    }

    // 设置用户基本信息
    private fun setUserInfo(tbUser: ITBUser?) {
        // The avatar loads only when appUserInfo exists. The same icon is used as placeholder and
        // error image, and the result is cropped to a circle.
        tbUser?.appUserInfo?.let {
            Glide.with(this).load(it.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.iv_mine_photo_icon))
        }
        // A null or empty user name shows as a blank label.
        findViewById<TextView>(R.id.tv_mine_nick_name).text =
            if (tbUser?.userName.isNullOrEmpty()) "" else tbUser?.userName
        // Phone takes priority; email is shown when phone is null or empty, and may itself be
        // null.
        findViewById<TextView>(R.id.tv_mine_phone_number).text = if (!TextUtils.isEmpty(tbUser?.phone)) {
            tbUser?.phone
        } else {
            tbUser?.email
        }
    }

    /**
     * 发起更改消息通知状态
     */
    private fun onUnreadMessage(notice: Boolean) {
        val event = XgEvent()
        event.intArg = if (notice) 1 else 0
        event.action = "com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE"
        EventBus.getDefault().post(event)
    }

    /**
     * 监听消息，如果是有新消息通知，则查询消息已读状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: XgEvent) {
        // Other XgEvent actions are ignored; only the new-message action triggers the read-state
        // query.
        if (event.action == "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE") {
            vm.isMessageRead()
        }
    }

    /**
     * 没有可更新版本
     */
    private fun noUpdate(msg: String) {
        onNewVersionFound(false)
        // The message is toasted only after a tap on the version row set mNeedShow. Clearing the
        // flag keeps later checks silent.
        if (mNeedShow) {
            mNeedShow = false
            playToast(msg)
        }
    }

    /**
     * 检测到新版本
     */
    private fun onNewVersionFound(hasNew: Boolean) {
        // With a new version the label shows the found-new-version text in red. Otherwise it shows
        // "V " plus the version name in the hint color.
        findViewById<TextView>(R.id.tv_mine_app_version_value).text =
            if (hasNew) getString(R.string.device_list_more_new_version_found) else "V ${AppTool.getAppVersionName(this)}"
        findViewById<TextView>(R.id.tv_mine_app_version_value).setTextColor(
            ContextCompat.getColor(this, if (hasNew) R.color.color_text_red else R.color.color_text_hint))
    }


    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows changes made in screens opened from here.
        vm.refreshUserInfo()
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so no event reaches an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun checkNewVersion() {
    }
}
