/*
 * Shows a family's settings screen: a header with the family's name, location, room count and
 * device count above a list of its members. It also offers renaming, room and location screens,
 * adding members and leaving the family. The activity reads a FamilyEntity from its launching
 * intent and hands it to FamilySettingActivityVM, then renders whatever the view model publishes
 * through its LiveData fields. Outgoing actions go back to the view model (rename, leave) or start
 * child activities, and successful results come back through onActivityResult or EventBus to
 * refresh the list or the location. Family-list changes are broadcast as XgEvent actions so other
 * screens can reload.
 */
package com.velrivik.tsmart.user.ui.family

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyMemberAdapter
import com.velrivik.tsmart.user.vm.family.FamilySettingActivityVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the member adapter's listener, so the add-member and leave-family buttons in the
 * list call onAddMember and onLeaveFamily here.
 */
class FamilySettingActivity : BaseListActivity<FamilySettingActivityVM, FamilyMemberEntity>(), FamilyMemberAdapter.OnClickMemberOperationListener {
    private lateinit var mHeaderView: View
    private lateinit var mTvFamilyNameValue: TextView
    private lateinit var mTvLocationValue: TextView
    private lateinit var mTvRoomManagementValue: TextView
    /**
     * One dialog configuration is built once in initData and reused for every rename; its input
     * field is refilled with the current name each time the dialog opens.
     */
    private lateinit var mEditFamilyNameEntity: DialogCommonEntity
    private lateinit var mFamilyMemberAdapter: FamilyMemberAdapter
    /**
     * Filled from vm.selfLiveData; while it is still null the leave dialog uses the leave wording
     * rather than the unregister wording.
     */
    private var mSelfEntity: FamilyMemberEntity? = null


    /**
     * Registers with EventBus before reading the intent, so an early finish still pairs with the
     * unregister in onDestroy.
     */
    override fun initData() {
        EventBus.getDefault().register(this)

        mEditFamilyNameEntity = DialogCommonEntity()
        mEditFamilyNameEntity.cancelable = false
        mEditFamilyNameEntity.canceledOnTouchOutside = false
        mEditFamilyNameEntity.title = getString(R.string.user_edit_family_name)
        mEditFamilyNameEntity.inputHint = getString(R.string.user_family_name_hint)
        mEditFamilyNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditFamilyNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditFamilyNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditFamilyNameEntity.rightBtnText = getString(R.string.common_text_confirm)

        // A missing family extra closes the screen at once, because the view model and every
        // header row depend on it.
        val family = intent.getParcelableExtra<FamilyEntity>("family")
        if (family == null) {
            finish()
            return
        }

        vm.init(family)
        refreshList()
    }

    override fun initUi() {
        super.initUi()

        tvTitle.text = getString(R.string.user_family_setting)

        // Inflating with attachToRoot false and then adding it as a header puts the summary rows
        // above the member list inside the same scrolling container.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.user_layout_family_setting_header, xrvListContentContainer, false)
        mTvFamilyNameValue = mHeaderView.findViewById(R.id.tv_family_name_value)
        mTvLocationValue = mHeaderView.findViewById(R.id.tv_family_location_value)
        mTvRoomManagementValue = mHeaderView.findViewById(R.id.tv_room_management_value)

        xrvListContentContainer.addHeaderView(mHeaderView)
    }

    override fun initListener() {
        super.initListener()

        // Captured once so the device-count observer below can write to it without looking it up
        // again.
        val deviceCountValue = mHeaderView.findViewById<TextView>(R.id.tv_device_count_value)
        mHeaderView.findViewById<TextView>(R.id.tv_room_management).setOnClickListener(this)


        // mFamilyMemberAdapter and mHeaderView are lateinit, so this method only works after
        // getListAdapter and initUi have run; otherwise the access throws.
        mFamilyMemberAdapter.setOnClickAddMemberListener(this)
        mFamilyMemberAdapter.setOnRvItemClickListener { _: View, position: Int ->
            val intent = Intent(this, FamilyMemberActivity::class.java)
            intent.putExtra("family", vm.familyEntity)
            intent.putExtra("member", listData[position])
            // Both this screen and the room screen use request code 100, so a RESULT_OK from
            // either one triggers the same list refresh.
            startActivityForResult(intent, 100)
        }
        mEditFamilyNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener{
            override fun onLeft(obj: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(obj: Any) {
                DialogUtil.dismissDialog()
                // The name is checked after trimming but sent as typed, so "   " sends nothing and
                // " Home " is sent with its spaces.
                if (!TextUtils.isEmpty(obj.toString().trim())) {
                    vm.editFamilyName(obj.toString())
                }
            }
        }


        /**************************** observe value changed  ******************************/
        vm.familyLiveData.observe(this, Observer { familyData ->
            if (familyData != null) {
                updateUI(familyData)
            }
        })

        vm.selfLiveData.observe(this, Observer { self ->
            mSelfEntity = self
        })

        // After the server confirms a rename, the new name is written into the shared familyEntity
        // so later dialogs and child screens see it. The result is then set and a list-change
        // event is posted so the family list reloads.
        vm.editFamilyNameLiveData.observe(this, Observer { newName ->
            if (newName != null) {
                vm.familyEntity.familyName = newName
                mTvFamilyNameValue.text = newName

                setResult(RESULT_OK)

                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(xgEvent)

                playToast(getString(R.string.common_modify_success))
            }

        })

        // The view model can also report that leaving is not allowed, and that shows the same
        // dialog as the local check in onLeaveFamily.
        vm.unableLeaveFamilyLiveData.observe(this, Observer { onCanNotLeaveUI() })

        // A non-null response means the leave succeeded, so the screen notifies listeners, sets
        // RESULT_OK and closes itself.
        vm.leaveFamilyLiveData.observe(this, Observer { xgBaseResponse ->
            if (xgBaseResponse != null) {
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(xgEvent)

                playToast(getString(R.string.user_leave_family_success))
                setResult(RESULT_OK)
                finish()
            }
        })

        // The count is passed through the resource's format string, so that resource must hold
        // exactly one matching placeholder.
        vm.deviceNumLiveData.observe(this, Observer { deviceCount ->
            val strCount = getString(R.string.user_device_num)
            val strFormat = String.format(strCount, deviceCount)
            deviceCountValue.text = strFormat
        })

        vm.getFamilyLocationLiveData.observe(this, Observer { })

        vm.getFamilyLocationGPSLiveData.observe(this, Observer {
            if (it != null) {
                // An empty part is replaced by "", but the joining space always stays, so locality
                // "Paris" with no subLocality shows "Paris ".
                mTvLocationValue.text = "${if (!TextUtils.isEmpty(it.locality)) it.locality else ""} " +
                        "${if (!TextUtils.isEmpty(it.subLocality)) it.subLocality else ""}"
            }
        })

    }


    /**
     * Called on every familyLiveData emission. It refreshes the header text and decides from
     * userType whether the rows are editable and whether the footer is shown.
     */
    private fun updateUI(familyData: FamilyEntity) {

        // When the stored name equals this fixed literal, the localized user_family string is
        // shown instead; onClick does the same so the dialog opens with the displayed text.
        val familyName = if ("我的家庭" == familyData.familyName) getString(R.string.user_family) else familyData.familyName
        mTvFamilyNameValue.text = familyName

        val strRoomCount = getString(R.string.user_room_num)
        val strRoomCountFormat = String.format(strRoomCount, familyData.roomNum)
        mTvRoomManagementValue.text = strRoomCountFormat

        var rightDrawable = 0
        // Only userType 0 or 3 gets the add-member footer, the row icons and click listeners on
        // name and location. Any other value leaves those rows without listeners and rightDrawable
        // at 0.
        if (familyData.userType == 0 || familyData.userType == 3) {
            rightDrawable = R.drawable.personal_icon_right
            // The footer visibility changes the adapter's extra rows, so notifyDataSetChanged is
            // needed for the list to redraw them.
            mFamilyMemberAdapter.hideFooter(false)
            mFamilyMemberAdapter.hideLeaveFamily(false)
            mFamilyMemberAdapter.notifyDataSetChanged()

            mHeaderView.findViewById<TextView>(R.id.tv_family_name).setOnClickListener(this)
            mHeaderView.findViewById<TextView>(R.id.tv_family_location).setOnClickListener(this)
        } else {
            mFamilyMemberAdapter.hideFooter(true)
            mFamilyMemberAdapter.hideLeaveFamily(false)
            mFamilyMemberAdapter.notifyDataSetChanged()
            // Closes any dialog still open, such as the rename dialog, once the rows are no longer
            // editable.
            DialogUtil.dismissDialog()
        }

        // A rightDrawable of 0 removes the arrow icon, so non-editable rows show no chevron.
        TextViewUtils.setTextViewDrawable(this, mTvFamilyNameValue, 0, 0, rightDrawable, 0)
        TextViewUtils.setTextViewDrawable(this, mTvLocationValue, 0, 0, rightDrawable, 0)

    }


    override fun getListAdapter(): BaseRvAdapter<*> {
        // Built over the same listData the base class fills, which is why the item click can index
        // listData by position.
        mFamilyMemberAdapter = FamilyMemberAdapter(this, listData, true, true)
        return mFamilyMemberAdapter
    }


    /**
     * Only the rows that received this as a listener reach here; name and location get one only
     * for editable user types.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.tv_family_name -> {
                val familyName = if ("我的家庭" == vm.familyEntity.familyName) getString(R.string.user_family) else vm.familyEntity.familyName
                mEditFamilyNameEntity.input = familyName

                DialogUtil.showCommonInputDialog(this, mEditFamilyNameEntity)
            }

            R.id.tv_room_management -> {
                val intent = Intent(this, RoomManagementActivity::class.java)
                intent.putExtra("family", vm.familyEntity)
                startActivityForResult(intent, 100)
            }

            R.id.tv_family_location -> {
                // The result comes back as an EventBus location-change event (handled in onEvent),
                // not through onActivityResult.
                RouterRuler.getInstance().startFamilyLocationActivity(this, vm.familyEntity, vm.familyLocation)
            }
        }
    }

    /**
     * Started without a request code, so adding a member does not refresh the list from here.
     */
    override fun onAddMember() {
        val intent = Intent(this, AccountAddMemberActivity::class.java)
        intent.putExtra("family", vm.familyEntity)
        startActivity(intent)
    }

    override fun onLeaveFamily() {

        // userType 3 with flag 0 is blocked locally before any request; every other combination
        // goes to the confirmation dialog.
        if (vm.familyEntity.userType == 3 && vm.familyEntity.flag == 0) {
            onCanNotLeaveUI()

        } else {
            showConfirmDialog()
        }


    }

    private fun showConfirmDialog() {
        val dialogCommonEntity = DialogCommonEntity()
        // When the current member's own userType is 3, the title, message and button all switch to
        // the unregister wording.
        dialogCommonEntity.title = if (mSelfEntity?.userType == 3) getString(R.string.user_unregister_family) else getString(R.string.user_leave_family)
        dialogCommonEntity.msg = if (mSelfEntity?.userType == 3) getString(R.string.use_unregister_family_content) else getString(R.string.user_leave_family_content)
        dialogCommonEntity.msgGravity = Gravity.CENTER
        dialogCommonEntity.leftBtnText = getString(R.string.common_string_cancel)
        dialogCommonEntity.rightTextColorRes = R.color.color_text_red
        dialogCommonEntity.rightBtnText = if (mSelfEntity?.userType == 3) getString(R.string.user_confirm_leave_unregister) else getString(R.string.user_confirm_leave_family)

        dialogCommonEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
        }

        // The dialog is dismissed before the request starts; the result arrives through
        // leaveFamilyLiveData or unableLeaveFamilyLiveData.
        dialogCommonEntity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            vm.leaveFamily()
        }

        DialogUtil.showCommonTipDialog(this, dialogCommonEntity)
    }

    /**
     * Has a single acknowledge button that only dismisses the dialog.
     */
    private fun onCanNotLeaveUI() {

        val dialogCommonEntity = DialogCommonEntity()
        dialogCommonEntity.title = getString(R.string.user_unable_leave_family)
        dialogCommonEntity.titleSize = 18
        dialogCommonEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        dialogCommonEntity.msg = getString(R.string.user_unable_leave_family_hint)
        dialogCommonEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        dialogCommonEntity.msgGravity = Gravity.CENTER
        dialogCommonEntity.msgSize = 14
        dialogCommonEntity.leftBtnText = getString(R.string.device_list_i_know)
        dialogCommonEntity.leftTextColorRes = R.color.color_text_garnet
        dialogCommonEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
        }

        DialogUtil.showCommonTipDialog(this, dialogCommonEntity)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // refresh family member list
            refreshList()
        }
    }

    /**
     * Runs on the main thread, so the view model call and any view updates it triggers stay on the
     * UI thread; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XgEvent) {
        when (event.action) {
            "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LOCATION_CHANGE" -> vm.loadFamilyLocation()
        }
    }

    /**
     * Unregisters so EventBus holds no reference to the finished activity, and closes any dialog
     * still attached to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DialogUtil.dismissDialog()
    }

}
