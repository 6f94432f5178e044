/*
 * Shows one room of a family so that its name, its devices and its existence can be changed.
 * initData reads the family and room from the intent, passes them to the view model and asks it to
 * load two device lists. Those lists come back through live data into working lists, and a
 * snapshot copy of each is kept as loaded. Moving a device between lists changes only the working
 * lists. On save or back, the working lists are diffed against the snapshots and only the
 * difference goes to vm.onSave. Renaming and deleting call the view model at once, and each
 * success posts an EventBus action and sets RESULT_OK.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.RoomDeviceAdapter
import com.velrivik.tsmart.user.vm.family.RoomSettingActivityVM
import org.greenrobot.eventbus.EventBus

/**
 * 房间设置界面
 */
class RoomSettingActivity : BaseActivity<RoomSettingActivityVM>(), RoomDeviceAdapter.OnRoomDeviceOperationListener {
    /**
     * Assigned in initData only after both intent extras are found, so these two fields stay unset
     * when the activity finishes early there.
     */
    private lateinit var mFamilyEntity: FamilyEntity
    private lateinit var mFamilyRoomEntity: FamilyRoomEntity
    /**
     * Working lists that the user edits by moving devices, and that the adapters display.
     */
    private val mInRoomList = arrayListOf<TBDevice>()
    private val mNotInRoomList = arrayListOf<TBDevice>()
    /**
     * Snapshots of each list as last delivered by the view model; onSave and onBackPressed diff
     * the working lists against these to find pending changes.
     */
    private val mTempInRoomList = arrayListOf<TBDevice>()
    private val mTempNotInRoomList = arrayListOf<TBDevice>()
    /**
     * Both adapters wrap the same list objects the activity mutates, so those lists are cleared
     * and refilled in place and followed by notifyDataSetChanged rather than replaced.
     */
    private val mInRoomAdapter = RoomDeviceAdapter(this, mInRoomList, 0)
    private val mNotInRoomAdapter = RoomDeviceAdapter(this, mNotInRoomList, 1)

    //对话框
    private lateinit var mEditRoomNameEntity: DialogCommonEntity
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity
    private lateinit var mBackPromptEntity: DialogCommonEntity

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_room_setting
    }

    /**
     * Dialog entities are built before the intent check, so they exist even if the activity
     * finishes early; vm.init must run before loadListData, and the first updateUI runs with empty
     * lists, hiding the in-room section until data arrives.
     */
    override fun initData() {
        mEditRoomNameEntity = DialogCommonEntity()
        mEditRoomNameEntity.cancelable = false
        mEditRoomNameEntity.canceledOnTouchOutside = false
        mEditRoomNameEntity.title = getString(R.string.user_edit_room_name)
        mEditRoomNameEntity.inputHint = getString(R.string.user_custom_room_name_hint)
        mEditRoomNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditRoomNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditRoomNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditRoomNameEntity.rightBtnText = getString(R.string.common_text_confirm)
        //底部对话框内容
        mDialogCommonBottomEntity = DialogCommonBottomEntity()
        mDialogCommonBottomEntity.setTitle(getString(R.string.user_delete_room_hint))
        mDialogCommonBottomEntity.setContentText2(getString(R.string.user_confirm_delete))
        mDialogCommonBottomEntity.setContentColor2(ContextCompat.getColor(this, R.color.color_text_red))
        // The result of the deletion arrives later through deleteRoomLiveData.
        mDialogCommonBottomEntity.setContentClick2 {
            DialogUtil.dismissDialog()
            vm.deleteRoom()
        }
        mDialogCommonBottomEntity.setCancelClick {
            DialogUtil.dismissDialog()
        }
        //存在需要保存的编辑内容时，退出界面时显示
        mBackPromptEntity = DialogCommonEntity()
        mBackPromptEntity.title = getString(R.string.common_prompt)
        mBackPromptEntity.msg = getString(R.string.user_whether_save_edit)
        mBackPromptEntity.msgGravity = Gravity.CENTER
        mBackPromptEntity.leftBtnText = getString(R.string.common_not_save)
        mBackPromptEntity.rightBtnText = getString(R.string.common_save)
        val familyEntity = intent.getParcelableExtra<FamilyEntity>("family")
        val roomEntity = intent.getParcelableExtra<FamilyRoomEntity>("room")
        // Missing either extra ends the activity before the view model is initialised or any list
        // is loaded.
        if (familyEntity == null || roomEntity == null) {
            finish()
            return
        }
        vm.init(familyEntity, roomEntity)
        mFamilyRoomEntity = roomEntity
        mFamilyEntity = familyEntity
        updateUI()
        vm.loadListData()
    }

    /**
     * 更新ui
     */
    private fun updateUI() {
        findViewById<TextView>(R.id.tv_room_name_value).text = mFamilyRoomEntity.roomName
        // 用户类型 0 和 3 可编辑房间
        val drawableEnd = if (mFamilyEntity.userType == 0
                || mFamilyEntity.userType == 3) {
            findViewById<TextView>(R.id.tv_room_name).isEnabled = true
            mTitleBar.tv_right2?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete_room).visibility = View.VISIBLE
            // For editable users the not-in-room section is shown only while it has devices.
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility = if (mNotInRoomList.isEmpty()) View.GONE else View.VISIBLE
            R.drawable.personal_icon_right
        } else {
            findViewById<TextView>(R.id.tv_room_name).isEnabled = false
            mTitleBar.tv_right2?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete_room).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility = View.GONE
            0
        }
        // A drawableEnd of 0 leaves the room name without an end icon.
        TextViewUtils.setTextViewDrawable(this, findViewById<TextView>(R.id.tv_room_name_value), 0, 0, drawableEnd, 0)
        findViewById<LinearLayout>(R.id.ll_in_room_device).visibility = if (mInRoomList.isEmpty()) View.GONE else View.VISIBLE
        mInRoomAdapter.setFamilyEntity(mFamilyEntity)
        mNotInRoomAdapter.setFamilyEntity(mFamilyEntity)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_room_setting))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        // The save button's clicks are routed to this activity's onClick.
        mTitleBar.tv_right2?.let {
            it.setTextColor(ContextCompat.getColor(this, R.color.white))
            TextViewUtils.setTextViewDrawable(this, it, 0, 0, 0, 0)
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.setOnClickListener(this)
        }
        mInRoomAdapter.setOnRoomDeviceOperationListener(this)
        findViewById<RecyclerView>(R.id.rv_in_room_device).adapter = mInRoomAdapter
        findViewById<RecyclerView>(R.id.rv_in_room_device).layoutManager = LinearLayoutManager(this)
        mNotInRoomAdapter.setOnRoomDeviceOperationListener(this)
        findViewById<RecyclerView>(R.id.rv_not_in_room_device).adapter = mNotInRoomAdapter
        findViewById<RecyclerView>(R.id.rv_not_in_room_device).layoutManager = LinearLayoutManager(this)
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_room_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_room).setOnClickListener(this)
        mBackPromptEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        mBackPromptEntity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            onSave()
        }
        mEditRoomNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(`object`: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(`object`: Any) {
                DialogUtil.dismissDialog()
                // Blank or whitespace-only input is ignored, but a non-blank name is sent with its
                // original spacing.
                if (!TextUtils.isEmpty(`object`.toString().trim())) {
                    vm.editRoomName(`object`.toString())
                }
            }
        }
        // Each delivery replaces both the working list and its snapshot, so any unsaved moves are
        // dropped and the pending diff becomes empty.
        vm.inRoomLiveData.observe(this) {
            it ?: return@observe
            mInRoomList.clear()
            mInRoomList.addAll(it)
            mTempInRoomList.clear()
            mTempInRoomList.addAll(it)
            mInRoomAdapter.notifyDataSetChanged()
            updateUI()
        }
        vm.notInRoomLiveData.observe(this) {
            it ?: return@observe
            mNotInRoomList.clear()
            mNotInRoomList.addAll(it)
            mTempNotInRoomList.clear()
            mTempNotInRoomList.addAll(it)
            mNotInRoomAdapter.notifyDataSetChanged()
            updateUI()
        }
        // A successful rename updates the local room entity and label and reports OK, but the
        // screen stays open.
        vm.editRoomNameLiveData.observe(this) {
            it ?: return@observe
            mFamilyRoomEntity.roomName = it
            findViewById<TextView>(R.id.tv_room_name_value).text = it
            val eventBusConfig = XgEvent()
            eventBusConfig.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
            EventBus.getDefault().post(eventBusConfig)
            setResult(Activity.RESULT_OK)
            playToast(getString(R.string.common_modify_success))
        }
        // After a successful save the screen reports OK and closes.
        vm.familyRoomDeviceChangeLiveData.observe(this) {
            it ?: return@observe
            val eventBusConfig = XgEvent()
            eventBusConfig.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
            EventBus.getDefault().post(eventBusConfig)
            playToast(getString(R.string.common_save_success))
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Room deletion announces a room-list change tagged with the family id, then closes with
        // RESULT_OK.
        vm.deleteRoomLiveData.observe(this) {
            it ?: return@observe
            val eventBusConfig = XgEvent()
            eventBusConfig.action = "com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE"
            eventBusConfig.strArg = mFamilyEntity.id
            EventBus.getDefault().post(eventBusConfig)
            playToast(getString(R.string.user_delete_room_success))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // When the title bar has no right-2 view this branch value is null and never matches.
            mTitleBar.tv_right2?.id -> {
                onSave()
            }
            R.id.tv_room_name -> {
                // The input dialog is prefilled with the current room name.
                mEditRoomNameEntity.input = mFamilyRoomEntity.roomName
                DialogUtil.showCommonInputDialog(this, mEditRoomNameEntity)
            }
            R.id.tv_delete_room -> {
                DialogUtil.showCommonBottomDialog(this, mDialogCommonBottomEntity)
            }
        }
    }

    private fun onSave() {
        // Devices newly in the room and devices newly out of it, compared with TBDevice equality.
        // For example, with in-room snapshot [A,B] and working [B,C], the union {A,B,C} minus the
        // snapshot leaves {C}. With not-in-room snapshot [C,D] and working [D,A], the same steps
        // leave {A}.
        val newAddList = (mInRoomList union mTempInRoomList) - mTempInRoomList
        val needDeleteList = (mNotInRoomList union mTempNotInRoomList) - mTempNotInRoomList
        // With nothing changed the screen closes without calling the view model.
        if (newAddList.isEmpty() && needDeleteList.isEmpty()) {
            finish()
            return
        }
        vm.onSave(newAddList.toList(), needDeleteList.toList())
    }

    /**
     * Position indexes the not-in-room list, and the device is appended to the end of the in-room
     * list. Section visibility is refreshed only for user types 0 and 3, matching updateUI.
     */
    override fun onAddDevice(position: Int) {
        val entity = mNotInRoomList.removeAt(position)
        mInRoomList.add(entity)
        mInRoomAdapter.notifyDataSetChanged()
        mNotInRoomAdapter.notifyDataSetChanged()
        if (mFamilyEntity.userType == 0
                || mFamilyEntity.userType == 3) {
            findViewById<LinearLayout>(R.id.ll_in_room_device).visibility = if (mInRoomList.isEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility = if (mNotInRoomList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * This is the reverse move: it takes a device out of the in-room list and appends it to the
     * not-in-room list.
     */
    override fun onRemoveDevice(position: Int) {
        val entity = mInRoomList.removeAt(position)
        mNotInRoomList.add(entity)
        mInRoomAdapter.notifyDataSetChanged()
        mNotInRoomAdapter.notifyDataSetChanged()
        if (mFamilyEntity.userType == 0
                || mFamilyEntity.userType == 3) {
            findViewById<LinearLayout>(R.id.ll_in_room_device).visibility = if (mInRoomList.isEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_not_in_room_device).visibility = if (mNotInRoomList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Uses the same diff as onSave. With pending changes, a prompt opens where "not save" finishes
     * directly and "save" runs onSave.
     */
    override fun onBackPressed() {
        val newAddList = (mInRoomList union mTempInRoomList) - mTempInRoomList
        val needDeleteList = (mNotInRoomList union mTempNotInRoomList) - mTempNotInRoomList
        if (newAddList.isEmpty() && needDeleteList.isEmpty()) {
            super.onBackPressed()
        } else {
            DialogUtil.showCommonTipDialog(this, mBackPromptEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog DialogUtil still shows so it does not outlive the activity.
        DialogUtil.dismissDialog()
    }
}
