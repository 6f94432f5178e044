/*
 * Lets the user choose rooms for a family, add rooms with custom names, and save the selected
 * names. initData builds a name-input dialog, stores the "family" extra and starts the view model
 * loading, and each emission of vm.listData replaces the local list that the adapter shares. The
 * adapter's add-room callback opens the input dialog, and a confirmed name is appended as a
 * selected room. The title bar's save button collects names through vm.getRoomNames and calls
 * vm.addRoom. A non-null save result posts an XgEvent with the family id, sets RESULT_OK and
 * closes the screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyRoomAdapter
import com.velrivik.tsmart.user.entity.LocalRoomEntity
import com.velrivik.tsmart.user.vm.family.AddRoomActivityVM
import org.greenrobot.eventbus.EventBus

class AddRoomActivity : BaseActivity<AddRoomActivityVM>() {
    /**
     * 当前选择的家庭
     */
    private var mFamilyEntity: FamilyEntity? = null

    /**
     * 自定义房间名称对话框
     */
    private lateinit var mEditRoomNameEntity: DialogCommonEntity

    /**
     * 适配器
     */
    private lateinit var mFamilyRoomAdapter: FamilyRoomAdapter

    /**
     * 列表数据
     */
    private val listData = ArrayList<LocalRoomEntity>()

    override fun getCenterLayoutId(): Int {
        return R.layout.user_acivity_add_room
    }

    override fun initData() {
        // The dialog can't be dismissed by back or by touching outside, so it closes only through
        // its buttons, whose handlers are attached later in initLiveData.
        mEditRoomNameEntity = DialogCommonEntity().apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.user_custom_room_name)
            inputHint = getString(R.string.user_custom_room_name_hint)
            inputColor = ContextCompat.getColor(this@AddRoomActivity, R.color.color_text_normal)
            inputHintColor = ContextCompat.getColor(this@AddRoomActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
        }
        // Without a family the screen finishes before vm.init, so vm.loadListData only ever runs
        // after the view model has been given the family.
        mFamilyEntity = intent.getParcelableExtra("family")
        if (mFamilyEntity == null) {
            finish()
            return
        }
        vm.init(mFamilyEntity!!)
        vm.loadListData(this)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_add_room))
        mTitleBar.setRight2Text(getString(R.string.common_save))
        // The second right text of the title bar is restyled as a filled, centred button with its
        // drawables cleared, and its clicks go to this activity's onClick.
        mTitleBar.tv_right2?.run {
            setTextColor(ContextCompat.getColor(this@AddRoomActivity, R.color.white))
            TextViewUtils.setTextViewDrawable(this@AddRoomActivity, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_feedback_btn)
            setOnClickListener(this@AddRoomActivity)
        }
        // The adapter holds the same listData instance, so every change to the list is followed by
        // notifyDataSetChanged.
        mFamilyRoomAdapter = FamilyRoomAdapter(this, listData, true)
        findViewById<RecyclerView>(R.id.rv_room).adapter = mFamilyRoomAdapter
        findViewById<RecyclerView>(R.id.rv_room).layoutManager = LinearLayoutManager(this)
    }

    override fun initLiveData() {
        mEditRoomNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(tag: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(tag: Any) {
                // Whitespace-only input is rejected and the dialog stays open. The name added
                // below is the trimmed text.
                val str = tag.toString().trim()
                if (TextUtils.isEmpty(str)) {
                    playToast(getString(R.string.user_custom_room_name_hint))
                    return
                }
                DialogUtil.dismissDialog()
                // The custom room is appended already selected, with no check against existing
                // names, so entering the same name twice adds two entries.
                listData.add(LocalRoomEntity().apply {
                    mRoomName = str
                    mSelector = true
                })
                mFamilyRoomAdapter.notifyDataSetChanged()
            }
        }

        mFamilyRoomAdapter.setOnClickAddRoomListener(object : FamilyRoomAdapter.OnClickAddRoomListener {
            override fun onAddRoom() {
                DialogUtil.showCommonInputDialog(this@AddRoomActivity, mEditRoomNameEntity)
            }
        })

        // Each emission clears the list and refills it, so any custom rooms added before it
        // arrives are dropped.
        vm.listData.observe(this) {
            listData.clear()
            listData.addAll(it)
            mFamilyRoomAdapter.notifyDataSetChanged()
        }

        // The event uses the room-list-change action with the family id in strArg, so listeners
        // can tell whose rooms changed before this screen finishes with RESULT_OK.
        vm.addRoomLiveData.observe(this) {
            it?.run {
                val event = XgEvent()
                event.action = "com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE"
                // The !! depends on initData having returned early whenever the family was null.
                event.strArg = mFamilyEntity!!.id
                EventBus.getDefault().post(event)
                playToast(getString(R.string.common_save_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The branch compares against a nullable id, so if tv_right2 is null this case never
            // matches.
            mTitleBar.tv_right2?.id -> {
                val roomNames = vm.getRoomNames(listData)
                // If getRoomNames returns an empty result, a toast is shown and no save request is
                // made.
                if (roomNames.isNotEmpty())
                    vm.addRoom(roomNames)
                else
                    playToast(getString(R.string.user_unselected_room))
            }
        }
    }

    /**
     * Dismissing here closes any dialog opened through DialogUtil that is still showing when the
     * screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogUtil.dismissDialog()
    }
}
