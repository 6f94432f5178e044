/*
 * Screen where the user names a new family, builds its room list and saves it. initData sets up
 * two dialog configurations and asks the view model to load the room list. initUi styles the title
 * bar and binds the RecyclerView to listData. initLiveData then attaches click handlers to those
 * dialog entities, so they must already exist. listData is shared by the adapter, the add-room
 * dialog and the view model observer. Saving passes the trimmed-checked name and
 * vm.getRoomNames(listData) to vm.addFamily. A later addFamilyLiveData emission broadcasts a
 * change event, returns RESULT_OK and closes the screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyRoomAdapter
import com.velrivik.tsmart.user.entity.LocalRoomEntity
import com.velrivik.tsmart.user.vm.family.AddFamilyActivityVM

import org.greenrobot.eventbus.EventBus

class AddFamilyActivity : BaseActivity<AddFamilyActivityVM>(), TextWatcher,
    View.OnFocusChangeListener {

    /**
     * Configures the add-room input dialog. It is not cancelable by back or outside touch, so it
     * closes only through its Cancel or Confirm handlers.
     */
    private lateinit var mEditRoomNameEntity: DialogCommonEntity
    /**
     * Configures the prompt shown when leaving with unsaved input. The left button discards, the
     * right button saves.
     */
    private lateinit var mBackPromptEntity: DialogCommonEntity
    /**
     * Holds the latest accepted text of the name field. It is set only in afterTextChanged while
     * the length is at most 30, and stays null until the first edit.
     */
    private var mFamilyName: String? = null
    private lateinit var mFamilyRoomAdapter: FamilyRoomAdapter
    /**
     * The adapter holds this same list instance, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val listData = ArrayList<LocalRoomEntity>()
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_add_family
    }

    override fun initData() {
        mEditRoomNameEntity = DialogCommonEntity()
        mEditRoomNameEntity.cancelable = false
        mEditRoomNameEntity.canceledOnTouchOutside = false
        mEditRoomNameEntity.title = getString(R.string.user_custom_room_name)
        mEditRoomNameEntity.inputHint = getString(R.string.user_custom_room_name_hint)
        mEditRoomNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditRoomNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditRoomNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditRoomNameEntity.rightBtnText = getString(R.string.common_text_confirm)

        mBackPromptEntity = DialogCommonEntity()
        mBackPromptEntity.title = getString(R.string.common_prompt)
        mBackPromptEntity.msg = getString(R.string.user_whether_save_edit)
        mBackPromptEntity.msgGravity = Gravity.CENTER
        mBackPromptEntity.leftBtnText = getString(R.string.common_not_save)
        mBackPromptEntity.rightBtnText = getString(R.string.common_save)
        // The loaded rooms arrive later through the vm.listData observer registered in
        // initLiveData.
        vm.loadListData(this)
    }

    override fun initUi() {

        val drawableTopBg: Int = R.drawable.selector_feedback_btn
        val colorText: Int = R.color.white

        mTitleBar.setTitleText(getString(R.string.user_add_family))
        mTitleBar.setRight2Text(getString(R.string.common_complete))
        // If tv_right2 is absent, it gets no styling and no click listener, and saving is then
        // only reachable from the back prompt.
        if (mTitleBar.tv_right2 != null) {
            mTitleBar.tv_right2?.setTextColor(ContextCompat.getColor(this, colorText))
            TextViewUtils.setTextViewDrawable(this, mTitleBar.tv_right2, 0, 0, 0, 0)
            mTitleBar.tv_right2?.gravity = Gravity.CENTER
            mTitleBar.tv_right2?.setBackgroundResource(drawableTopBg)
            mTitleBar.tv_right2?.setOnClickListener(this)
        }
        mFamilyRoomAdapter = FamilyRoomAdapter(this, listData, true)
        findViewById<RecyclerView>(R.id.rv_family).setAdapter(mFamilyRoomAdapter)
        findViewById<RecyclerView>(R.id.rv_family).setLayoutManager(LinearLayoutManager(this))
    }

    override fun initLiveData() {
        findViewById<AppCompatEditText>(R.id.et_family_name).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.et_family_name).setOnFocusChangeListener(this)
        findViewById<ImageView>(R.id.image_delete).setOnClickListener(this)
        mBackPromptEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        mBackPromptEntity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            onSave()
        }
        mEditRoomNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(input: Any?) {
                DialogUtil.dismissDialog()
            }

            // Blank or whitespace-only input shows a toast and leaves the dialog open. Otherwise
            // the room keeps its untrimmed text, so "  Study " is stored as "  Study ", and it is
            // added as selected.
            override fun onRight(input: Any) {
                if (TextUtils.isEmpty(input.toString().trim())) {
                    playToast(getString(R.string.user_custom_room_name_hint))
                } else {
                    DialogUtil.dismissDialog()
                    val entity: LocalRoomEntity = LocalRoomEntity()
                    entity.mRoomName = input.toString()
                    entity.mSelector = true
                    listData.add(entity)
                    mFamilyRoomAdapter.notifyDataSetChanged()
                }
            }
        }
        mFamilyRoomAdapter.setOnClickAddRoomListener(object : FamilyRoomAdapter.OnClickAddRoomListener {
            override fun onAddRoom() {
                DialogUtil.showCommonInputDialog(this@AddFamilyActivity, mEditRoomNameEntity)
            }
        })
        // Each emission replaces the whole list, so rooms added before it arrives are discarded.
        vm.listData.observe(this, Observer {
            listData.clear()
            listData.addAll(it)
            mFamilyRoomAdapter.notifyDataSetChanged()
        })
        // The emitted value is not read; any emission is treated as a successful save.
        vm.addFamilyLiveData.observe(this, Observer {
            val event = XgEvent()
            event.setAction("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE")
            EventBus.getDefault().post(event)
            playToast(getString(R.string.common_save_success))
            setResult(RESULT_OK)
            finish()
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        // The null check comes first so the id is never compared against a missing view.
        if (null != mTitleBar.tv_right2 && id == mTitleBar.tv_right2?.id) {
            onSave()
        } else if (id == R.id.image_delete) {
            findViewById<AppCompatEditText>(R.id.et_family_name).setText("")
        }
    }

    private fun onSave() {
        // Trimming rejects a name such as "   " as well as an empty or never-edited one.
        if (TextUtils.isEmpty(mFamilyName?.trim())) {
            playToast(getString(R.string.user_family_name_hint))
        } else {
            mFamilyName?.let { vm.addFamily(it, vm.getRoomNames(listData)) }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    /**
     * Typing a 31st character cuts the text to its first 30 and puts the cursor at the end. That
     * setText runs this method again with length 30, and the else branch then records the name.
     */
    override fun afterTextChanged(s: Editable) {
        val editLength = findViewById<AppCompatEditText>(R.id.et_family_name).getEditableText().length
        // family name is limited to 30 characters
        if (editLength > 30) {
            findViewById<AppCompatEditText>(R.id.et_family_name).setText(s.toString().substring(0, 30))
            findViewById<AppCompatEditText>(R.id.et_family_name).setSelection(30)
            playToast(getString(R.string.common_input_up_limit))
        } else {
            mFamilyName = s.toString()
            // The clear icon shows only while the field has text and focus. onFocusChange applies
            // the same rule when focus moves.
            findViewById<ImageView>(R.id.image_delete).visibility =
                if (s.length != 0 && findViewById<AppCompatEditText>(R.id.et_family_name).hasFocus()) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val editable: Editable? = findViewById<AppCompatEditText>(R.id.et_family_name).text
        if (editable != null) {
            findViewById<ImageView>(R.id.image_delete).visibility =
                if (editable.length != 0 && hasFocus) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        // Back exits directly only when the name is blank and getRoomNames returns no names.
        // Otherwise it asks whether to save.
        if (TextUtils.isEmpty(mFamilyName?.trim()) && vm.getRoomNames(listData).size == 0) {
            super.onBackPressed()
        } else {
            DialogUtil.showCommonTipDialog(this, mBackPromptEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog DialogUtil still shows so it does not outlive this screen.
        DialogUtil.dismissDialog()
    }
}
