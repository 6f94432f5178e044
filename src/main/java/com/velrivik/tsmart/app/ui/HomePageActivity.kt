/*
 * Home screen that hosts the device-list fragment and reacts to EventBus events. It is registered
 * in initData and unregistered in onDestroy. An unread-message event toggles the notice icon. A
 * missing-family-permission event shows a non-cancelable tip dialog. A back press within 2 s of
 * the previous one exits all activities, and a camera permission request leads to the QR scanner
 * when granted. An update popup is created in initData and its listener in initLiveData;
 * cancelling it stores the ignore-update flag.
 */
package com.velrivik.tsmart.app.ui

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.velrivik.base.BaseActivity
import com.velrivik.base.RequestPermission
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.devicelist.ui.FragmentHomeDevice
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.app.vm.HomePageViewModel
import com.velrivik.tsmart.interfaces.TSmartApi

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageActivity : BaseActivity<HomePageViewModel>() , RequestPermission{

    /**
     * Starts at 0, so the first back press always exceeds the 2000 ms window and shows the toast.
     */
    private var mExitTime: Long = 0

    /**
     * Matched in both permission callbacks to tell camera results apart.
     */
    private val PERMISSION_REQUEST_CODE_CAMERA = 102
    private var mFragmentManager: FragmentManager? = null

    /**
     * Holds one entry; index 0 is the device fragment, restored or new.
     */
    private val mFragmentList = ArrayList<Fragment>()

    private var mPopForUpdateRemind:PopForCommonRemind? = null
    private var mOnPopClickListener:BasePopWindow.OperationPopListener? = null

    /**
     * Built in initData on the main thread; main-thread delivery means events posted elsewhere
     * wait until initData returns.
     */
    private lateinit var mTipEntity:DialogCommonEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The "device" entry is dropped before the base class restores state; initData reuses a
        // restored fragment under that tag, or adds a fresh one.
        savedInstanceState?.remove("device")
        super.onCreate(savedInstanceState)
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_home_page
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        mFragmentManager = supportFragmentManager
        // The same "device" tag is used to find a restored fragment and to add a new one.
        val restoredDevice = mFragmentManager?.findFragmentByTag("device")
        mFragmentList.add(restoredDevice ?: FragmentHomeDevice())

        // A fragment is added only when none was restored, so the container never gets a second
        // device fragment.
        if (restoredDevice == null) {
            val fragmentTransaction: FragmentTransaction? = mFragmentManager?.beginTransaction()
            fragmentTransaction?.add(R.id.fl_fragment_container_for_home_page, mFragmentList[0], "device")?.commit()
        }

        //初始化提示
        mTipEntity = DialogCommonEntity()
        mTipEntity.cancelable = false //不可取消
        mTipEntity.canceledOnTouchOutside = false //禁止点击其他地方不可取消
        mTipEntity.title = getString(R.string.device_list_not_permissions) //标题
        mTipEntity.msg = getString(R.string.device_list_not_permissions_tip) //提示内容
        // The message is left-aligned, and only the left button's text is set.
        mTipEntity.msgGravity = Gravity.START
        mTipEntity.leftTextColorRes = R.color.color_text_garnet
        mTipEntity.leftBtnText = getString(R.string.device_list_i_know)

        vm.init()
        mPopForUpdateRemind = PopForCommonRemind(this)
    }

    override fun initUi() {
    }

    override fun initLiveData() {
        mOnPopClickListener = object:BasePopWindow.OperationPopListener(){
            override fun onSure(vararg obj: Any) {
                super.onSure(*obj)

                mPopForUpdateRemind?.dismissPopWindow()
            }

            override fun onCancel() {
                super.onCancel()
                // Cancel stores the choice to ignore updates; confirm only closes the popup.
                SPHelper.setIsIgnoreUpdate(true)
                mPopForUpdateRemind?.dismissPopWindow()
            }
        }
    }

    /**
     * 监听回退键，实现双击退出功能
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms sets mExitTime. A press at 11500 ms (1500 ms later)
            // exits. A press at 12500 ms (2500 ms later) shows the toast again and resets the
            // time.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                playToast(resources.getString(
                        R.string.home_text_exit_app_with_double_click))
                mExitTime = System.currentTimeMillis()
            } else {
                doExitApp()
            }
            // The back key is consumed either way, so the base class never handles it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 退出APP，不删除账号数据
     */
    private fun doExitApp() {
        object : Thread() {
            override fun run() {
                super.run()
            }
        }.start()

        // Login data is cleared only when auto-login is off, so the account is kept otherwise.
        if (!SPHelper.getIsAutoLogin()) { // 登录退出时，清除登录信息
            TSmartApi.TSmartUser()?.clearLoginData()
        }
        ActivityManager.getManager().closeAllActivity()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XgEvent){
        // Actions are compared as strings; an int argument of 1 shows the icon, and any other
        // value hides it.
        if(event.getAction() == "com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE"){
            findViewById<ImageView>(R.id.image_icon_notice).visibility = if(event.getIntArg() == 1){
                View.VISIBLE
            }else{
                View.GONE
            }
        }else if(event.getAction() == "com.velrivik.tsmart.base.TAG_FOR_NOT_FAMILY_PERMISSIONS") {
            DialogUtil.showCommonTipDialog(this, mTipEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestCameraPermission() {
        // Does nothing if permissionsManager is null; the outcome arrives in onPermissionsSuccess
        // or onPermissionsFailure with code 102.
        permissionsManager?.requestPermissions(
            PERMISSION_REQUEST_CODE_CAMERA,
            this, Manifest.permission.CAMERA
        )
    }


    /**
     * 权限申请回调结果
     */
    override fun onPermissionsSuccess(requestCode: Int) {
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            // Opens the QR scanner only for the camera request code.
            RouterRuler.getInstance().startScanQRActivity(this)
        }
    }

    override fun onPermissionsFailure(requestCode: Int) {
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            // A denied camera request shows a toast and nothing else.
            SingleToast.show(this, getString(R.string.net_not_permission_camera))
        }
    }

}
