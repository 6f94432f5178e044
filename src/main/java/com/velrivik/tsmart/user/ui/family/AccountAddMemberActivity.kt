/*
 * Screen that collects a member name and account for the family passed in the intent and sends
 * them, with the administrator checkbox state, to the view model. One text watcher and one focus
 * listener serve both input fields. They keep the cached name and account strings current and show
 * each clear icon only when it is useful. A non-null value from the view model's live data shows a
 * toast and closes the screen. The "family" extra must be present, because initData finishes the
 * activity before the view model is initialised when it is missing.
 */
package com.velrivik.tsmart.user.ui.family

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText

import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.AccountAddMemberActivityVM

import kotlinx.android.synthetic.main.user_activity_account_add_member.*

class AccountAddMemberActivity : BaseActivity<AccountAddMemberActivityVM>(),
    TextWatcher, View.OnFocusChangeListener {

    private var mMemberName: String? = null

    private var mMemberAccount: String? = null

    override fun getCenterLayoutId(): Int = R.layout.user_activity_account_add_member

    override fun initData() {
        val family = intent.getParcelableExtra<FamilyEntity>("family")
        if (family == null) {
            finish()
            return
        }
        vm.init(family)
    }


    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_add_member))
    }

    override fun initLiveData() {
        btn_add_member.setOnClickListener(this)

        et_member_name.addTextChangedListener(this)
        et_member_name.onFocusChangeListener = this

        image_delete_name.setOnClickListener(this)

        et_member_account.addTextChangedListener(this)
        et_member_account.onFocusChangeListener = this

        image_delete_account.setOnClickListener(this)

        // Any non-null emission counts as success; null emissions are ignored.
        vm.accountAddMemberLiveData.observe(this, {
            it?.let {
                playToast(getString(R.string.user_invitation_sent))
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_add_member -> {
                onComplete()
            }

            R.id.image_delete_name -> {
                et_member_name.setText("")
            }

            R.id.image_delete_account -> {
                et_member_account.setText("")
            }
        }
    }

    private fun onComplete() {
        // Checks run in order, so an empty name is reported before an empty account;
        // TextUtils.isEmpty also returns true for null, so both values are non-null when the else
        // branch runs.
        when {
            TextUtils.isEmpty(mMemberName) -> {
                playToast(getString(R.string.user_setting_member_nickname))
            }
            TextUtils.isEmpty(mMemberAccount) -> {
                playToast(getString(R.string.user_setting_member_account))
            }

            else -> {
                vm.accountAddMember(
                    mMemberName!!,
                    mMemberAccount!!,
                    tv_settting_administrator_value.isChecked
                )
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Only the name length is limited. Pasting 35 characters triggers setText with the first 30,
    // which re-enters this method and then takes the else branch to refresh the cache and icons.
    override fun afterTextChanged(s: Editable?) {
        if (et_member_name.editableText.length > 30) {
            et_member_name.setText(s.toString().substring(0, 30))
            et_member_name.setSelection(30)
            playToast(getString(R.string.common_input_up_limit))
        } else {
            mMemberName = et_member_name.text.toString()
            mMemberAccount = et_member_account.text.toString()

            showClearUI(et_member_name, image_delete_name)
            showClearUI(et_member_account, image_delete_account)
        }
    }

    // Both fields are refreshed because moving focus changes two fields at once.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        showClearUI(et_member_name, image_delete_name)
        showClearUI(et_member_account, image_delete_account)
    }

    // For example, a focused but empty field hides its icon. A null text leaves visibility as it
    // was.
    private fun showClearUI(et: AppCompatEditText, image: ImageView) {
        et.text?.apply {
            image.visibility =
                if (isNotEmpty() && et.hasFocus()) View.VISIBLE else View.GONE
        }
    }
}
