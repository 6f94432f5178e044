/*
 * Shows a family's member list, with a header that offers adding members by QR code or by account.
 * Tapping a row opens a bottom dialog where the user picks administrator or ordinary permission,
 * and that choice goes to the view model's accountAddMember. The "self" and "family" extras are
 * both required, and the screen closes if either is missing. initListener uses the header inflated
 * in initUi, and the list reloads on every resume.
 */
package com.velrivik.tsmart.user.ui.family

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyMemberAdapter
import com.velrivik.tsmart.user.vm.family.AddMemberActivityVM

class AddMemberActivity : BaseListActivity<AddMemberActivityVM, FamilyMemberEntity>() {
    /**
     * 顶部View
     */
    private lateinit var mHeaderView: View

    /**
     * 当前成员
     */
    private var mSelfEntity: FamilyMemberEntity? = null

    /**
     * 家庭
     */
    private var mFamilyEntity: FamilyEntity? = null

    /**
     * 对话框基础实体
     */
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity

    /**
     * The dialog entity is built once and reused for every row, and its any field carries the
     * tapped member; the first option casts it back and sends true for administrator, the second
     * sends false for ordinary.
     */
    override fun initData() {
        mDialogCommonBottomEntity = DialogCommonBottomEntity().apply {
            title = getString(R.string.user_select_member_permissions)
            contentText1 = getString(R.string.user_family_administrator)
            contentColor1 = ContextCompat.getColor(this@AddMemberActivity, R.color.color_text_normal)
            contentClick1 = View.OnClickListener {
                DialogUtil.dismissDialog()
                vm.accountAddMember(any as FamilyMemberEntity, true)
            }
            contentText2 = getString(R.string.user_ordinary_members)
            contentColor2 = ContextCompat.getColor(this@AddMemberActivity, R.color.color_text_normal)
            contentClick2 = View.OnClickListener {
                DialogUtil.dismissDialog()
                vm.accountAddMember(any as FamilyMemberEntity, false)
            }
            cancelClick = View.OnClickListener {
                DialogUtil.dismissDialog()
            }
        }

        // run here only assigns the extra, so a missing extra leaves the field null.
        intent.getParcelableExtra<FamilyMemberEntity>("self").run {
            mSelfEntity = this
        }

        intent.getParcelableExtra<FamilyEntity>("family").run {
            mFamilyEntity = this
        }

        // Returning before vm.init keeps the later !! on mFamilyEntity from running with null, and
        // onClick can then pass both entities on unchanged.
        if (mSelfEntity == null || mFamilyEntity == null) {
            finish()
            return
        }
        vm.init(mFamilyEntity!!)
    }

    override fun initUi() {
        super.initUi()
        tvTitle.text = getString(R.string.user_add_member)
        // Inflating against the list container with attachToRoot false gives the header that
        // container's layout params, while addHeaderView does the actual attaching.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.user_layout_add_member_header, xrvListContentContainer, false)
        xrvListContentContainer.addHeaderView(mHeaderView)
    }

    override fun initListener() {
        super.initListener()
        mHeaderView.findViewById<TextView>(R.id.tv_qr_add).setOnClickListener(this)
        mHeaderView.findViewById<TextView>(R.id.tv_account_add).setOnClickListener(this)
        // The tapped entry is stored in the shared dialog entity before the dialog is shown, so
        // whichever permission the user picks applies to that member.
        listAdapter.setOnRvItemClickListener { _, position ->
            mDialogCommonBottomEntity.any = listData[position]
            DialogUtil.showCommonBottomDialog(this, mDialogCommonBottomEntity)
        }
        // Only a non-null result counts as a sent invitation and shows the toast.
        vm.accountAddMemberLiveData.observe(this) {
            it?.run {
                playToast(getString(R.string.user_invitation_sent))
            }
        }
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return FamilyMemberAdapter(this, listData)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The QR screen receives both the family and the current member, while the account screen
        // receives only the family.
        when (v?.id) {
            R.id.tv_qr_add -> {
                val intent = Intent(this, QrAddMemberActivity::class.java)
                intent.putExtra("family", mFamilyEntity)
                intent.putExtra("self", mSelfEntity)
                startActivity(intent)
            }
            R.id.tv_account_add -> {
                val intent = Intent(this, AccountAddMemberActivity::class.java)
                intent.putExtra("family", mFamilyEntity)
                startActivity(intent)
            }
        }
    }

    /**
     * Reloading on each resume also picks up changes made in the QR or account screens started
     * from onClick.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogUtil.dismissDialog()
    }
}
