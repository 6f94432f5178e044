/*
 * Shows one family member and, depending on the roles involved, lets the viewer rename them,
 * switch their admin state or remove them. initData reads the "family" and "member" extras, closes
 * the screen if either is missing, hands the member to the view model and draws it with updateUI.
 * initLiveData connects the clicks and dialogs to view-model calls. Its observers write each
 * successful result back into vm.mFamilyMemberEntity and set RESULT_OK so the calling screen can
 * tell that something changed.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.customswitch.TrackTextSwitch
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.FamilyMemberActivityVM

class FamilyMemberActivity : BaseActivity<FamilyMemberActivityVM>() {

    //家庭实体
    private lateinit var mFamilyEntity: FamilyEntity

    //编辑成员名称弹框
    private lateinit var mEditMemberNameEntity: DialogCommonEntity

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_family_menber
    }


    override fun initData() {
        // Built before the extras check, so the dialog entity exists even when the screen closes
        // early and initLiveData later sets its listener.
        mEditMemberNameEntity = DialogCommonEntity().apply {
            cancelable = false
            canceledOnTouchOutside = false
            title = getString(R.string.user_edit_member_name)
            inputHint = getString(R.string.user_edit_member_name_hint)
            inputColor = ContextCompat.getColor(this@FamilyMemberActivity, R.color.color_text_normal)
            inputHintColor =
                ContextCompat.getColor(this@FamilyMemberActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
        }
        val familyEntity = intent.getParcelableExtra<FamilyEntity>("family")
        val familyMemberEntity = intent.getParcelableExtra<FamilyMemberEntity>("member")
        // A missing extra closes the screen and leaves mFamilyEntity unset, so updateUI, which
        // reads it, must not run on this path.
        if (familyEntity == null || familyMemberEntity == null) {
            finish()
            return
        }
        mFamilyEntity = familyEntity
        // From here on the view model's copy of the member is the one that is drawn and changed.
        vm.init(familyMemberEntity)
        updateUI(vm.mFamilyMemberEntity)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_family_member))
    }


    /**
     * Redraws every field from the given member and is called again after a rename, so each
     * control's state is set explicitly in every branch.
     */
    private fun updateUI(mFamilyMemberEntity: FamilyMemberEntity) {

        //成员名称
        findViewById<TextView>(R.id.tv_user_name_value).apply {
            // TextUtils.isEmpty treats both null and "" as empty. So the first filled value in the
            // order nickname, user name, phone, email wins. For example, an empty nickname and a
            // user name of "Tom" shows "Tom".
            text = when {
                !TextUtils.isEmpty(mFamilyMemberEntity.nickNameInFamily) -> {
                    mFamilyMemberEntity.nickNameInFamily
                }
                !TextUtils.isEmpty(mFamilyMemberEntity.userName) -> {
                    mFamilyMemberEntity.userName
                }
                !TextUtils.isEmpty(mFamilyMemberEntity.phone) -> {
                    mFamilyMemberEntity.phone
                }
                !TextUtils.isEmpty(mFamilyMemberEntity.email) -> {
                    mFamilyMemberEntity.email
                }
                else -> ""
            }
        }

        //头像
        Glide.with(this)
            .load(mFamilyMemberEntity.headImgUrl)
            .apply(
                RequestOptions.errorOf(R.drawable.personal_photo_icon2)
            )
            .apply(
                RequestOptions.placeholderOf(R.drawable.personal_photo_icon2).circleCrop()
            ).into(findViewById<ImageView>(R.id.image_head_portrait))

        //账号（手机号优先，若没有手机号，则显示邮箱）
        findViewById<TextView>(R.id.tv_account_value).text =
            mFamilyMemberEntity.phone ?: mFamilyMemberEntity.email

        // Holds the name row's trailing icon: the arrow when the name can be edited, 0 for no
        // icon.
        val drawable: Int
        // Compares the logged-in user's id with the member's id. If either call in the chain
        // returns null, the subject is null, and the first branch then matches only a member whose
        // userId is also null.
        when (TSmartApi.TSmartUser()?.loginUser()?.userId) {
            mFamilyMemberEntity.userId -> {
                drawable = R.drawable.personal_icon_right
                findViewById<TextView>(R.id.tv_user_name).isEnabled = true
                //设置管理员开关与按钮
                findViewById<TextView>(R.id.tv_settting_administrator).visibility = View.GONE
                findViewById<TrackTextSwitch>(R.id.tv_settting_administrator_value).visibility =
                    View.GONE
                //移除按钮
                findViewById<Button>(R.id.tv_remove_menber).visibility = View.GONE

            }
            else -> {
                //若管理员，则有修改成员备注权限，普通成员不可查看
                if ((mFamilyEntity.userType == 0
                            && (mFamilyMemberEntity.userType == 0 || mFamilyMemberEntity.userType == 3))
                    || mFamilyEntity.userType == 1
                    || mFamilyMemberEntity.userType == 2
                ) {
                    // Read-only case. It applies when the family userType is 0 and the member's is
                    // 0 or 3, or when the family userType is 1, or when the member's is 2. For
                    // example, family 0 with member 1 falls through to the editable branch
                    // instead.
                    findViewById<TextView>(R.id.tv_user_name).isEnabled = false
                    findViewById<TextView>(R.id.tv_settting_administrator).visibility = View.GONE
                    findViewById<TrackTextSwitch>(R.id.tv_settting_administrator_value).visibility =
                        View.GONE
                    //移除按钮
                    findViewById<Button>(R.id.tv_remove_menber).visibility = View.GONE
                    drawable = 0

                } else {
                    // Editable case: the name, admin switch and remove button are all active. The
                    // switch is checked only when the member's userType is 0.
                    drawable = R.drawable.personal_icon_right
                    findViewById<TextView>(R.id.tv_user_name).isEnabled = true
                    //设置管理员开关与按钮
                    findViewById<TextView>(R.id.tv_settting_administrator).visibility = View.VISIBLE
                    findViewById<TrackTextSwitch>(R.id.tv_settting_administrator_value).visibility =
                        View.VISIBLE
                    //移除按钮
                    findViewById<Button>(R.id.tv_remove_menber).visibility = View.VISIBLE
                    //设置开关状态
                    findViewById<TrackTextSwitch>(R.id.tv_settting_administrator_value).isChecked =
                        mFamilyMemberEntity.userType == 0
                }

            }
        }
        // Runs after both branches. A drawable of 0 clears any arrow left over from an earlier
        // draw.
        TextViewUtils.setTextViewDrawable(
            this, findViewById<TextView>(R.id.tv_user_name_value),
            0, 0, drawable, 0
        )


    }


    override fun initLiveData() {


        // Both views send their clicks to this activity's onClick.
        findViewById<TextView>(R.id.tv_user_name).setOnClickListener(this)
        findViewById<Button>(R.id.tv_remove_menber).setOnClickListener(this)

        //点击input框
        mEditMemberNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {

            override fun onLeft(o: Any?) {
                DialogUtil.dismissDialog()
            }

            // The argument is the dialog's input text. Blank or whitespace-only input closes the
            // dialog without a request, and non-blank text is sent untrimmed.
            override fun onRight(o: Any) {
                DialogUtil.dismissDialog()
                if (!TextUtils.isEmpty(o.toString().trim())) {
                    vm.editMemberName(o.toString())
                }
            }

        }


        //管理员切换
        findViewById<TrackTextSwitch>(R.id.tv_settting_administrator_value).setOnCheckedChangeListener { checked ->
            vm.setUserType(checked)
        }

        //编辑用户名
        vm.editMemberNameLiveData.observe(this) {
            //修改成功
            if (it != null) {
                // The returned string becomes the nickname, which heads the name order in
                // updateUI, so the redraw shows it at once.
                vm.mFamilyMemberEntity.nickNameInFamily = it
                updateUI(vm.mFamilyMemberEntity)
                playToast(getString(R.string.common_modify_success))
                setResult(Activity.RESULT_OK)
            }
        }
        //管理员切换
        vm.setUserTypeLiveData.observe(this) {
            //切换成功
            if (it != null) {
                // Maps true to 0 and false to 1, the same mapping updateUI uses when it sets the
                // switch from userType.
                vm.mFamilyMemberEntity.userType = if (it) {
                    0
                } else {
                    1
                }
                setResult(Activity.RESULT_OK)
            } else {
                // A null result keeps userType unchanged and puts the switch back to the stored
                // state (0 as true).
                findViewById<TrackTextSwitch>(R.id.tv_settting_administrator_value).isChecked =
                    vm.mFamilyMemberEntity.userType == 0
            }
        }

        //移除成员
        vm.removeMemberLiveData.observe(this) {
            //移除成功
            if (it != null) {
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                playToast(getString(R.string.user_remove_menber_success))
                finish()
            }
        }


    }

    /**
     * The rename dialog opens pre-filled with the same name that updateUI displays, found by the
     * same nickname, user name, phone, email order.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_user_name -> {
                mEditMemberNameEntity.input =  when {
                    !TextUtils.isEmpty(vm.mFamilyMemberEntity.nickNameInFamily) -> {
                        vm.mFamilyMemberEntity.nickNameInFamily
                    }
                    !TextUtils.isEmpty(vm.mFamilyMemberEntity.userName) -> {
                        vm.mFamilyMemberEntity.userName
                    }
                    !TextUtils.isEmpty(vm.mFamilyMemberEntity.phone) -> {
                        vm.mFamilyMemberEntity.phone
                    }
                    !TextUtils.isEmpty(vm.mFamilyMemberEntity.email) -> {
                        vm.mFamilyMemberEntity.email
                    }
                    else -> ""
                }
                DialogUtil.showCommonInputDialog(this, mEditMemberNameEntity)
            }
            R.id.tv_remove_menber -> {
                //移除成员
                showConfirmDialog()
            }
        }
    }

    /**
     * A new entity is built on each call. Only the right button triggers removal, after the dialog
     * has closed.
     */
    private fun showConfirmDialog() {
        val dialogEntity = DialogCommonEntity().apply {
            title = getString(R.string.user_remove_member)
            msg = getString(R.string.user_remove_menber_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightTextColorRes = R.color.color_text_red
            rightBtnText = getString(R.string.user_confirm_remove_menber)
            leftClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
            rightClick = View.OnClickListener {
                DialogUtil.dismissDialog()
                vm.removeMember()
            }
        }
        DialogUtil.showCommonTipDialog(this, dialogEntity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog that was opened through DialogUtil so it does not stay on screen after
        // the activity is gone.
        DialogUtil.dismissDialog()
    }

}
