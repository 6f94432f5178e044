/*
 * Shows the user's families and lets them create a family, open one family's settings, or answer a
 * pending invitation. The list is loaded through refreshList from the base list activity and drawn
 * by FamilyManagementAdapter. Results from the view model arrive as LiveData; a new family or an
 * answered invite posts a family-list-change XgEvent on EventBus and reloads the list. The
 * activity registers with EventBus in initData and unregisters in onDestroy, and its own
 * subscriber reloads on that same action. initListener reads mFooterView and mEditNameEntity, so
 * it must run after initUi and initData, or the lateinit fields throw.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyManagementAdapter
import com.velrivik.tsmart.user.vm.family.FamilyManagementActivityVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 家庭管理界面
 */
class FamilyManagementActivity : BaseListActivity<FamilyManagementActivityVM, FamilyEntity>() {

    /**
     * Footer that holds the add-family button; it is inflated in initUi and its click is wired in
     * initListener.
     */
    private lateinit var mFooterView: View
    /**
     * Set-up for the create-family input dialog: its text and colours are set once in initData and
     * its inputClick in initListener, and the same object is shown on every add tap.
     */
    private lateinit var mEditNameEntity: DialogCommonEntity

    override fun initData() {
        EventBus.getDefault().register(this)
        refreshList()

        mEditNameEntity = DialogCommonEntity().apply {
            title = getString(R.string.user_family_name2)
            inputHint = getString(R.string.user_family_name_hint)
            inputMaxLength = 32
            inputColor = ContextCompat.getColor(this@FamilyManagementActivity, R.color.color_text_normal)
            inputHintColor = ContextCompat.getColor(this@FamilyManagementActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
            leftTextColorRes = R.color.color_text_hint
        }
    }

    override fun initUi() {
        super.initUi()

        setTitle(getString(R.string.user_family_management))

        mFooterView = layoutInflater.inflate(R.layout.user_family_list_footer_view, null)
        addContentFooter(mFooterView)
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return FamilyManagementAdapter(this, listData)
    }

    override fun initListener() {
        super.initListener()

        mFooterView.findViewById<TextView>(R.id.tv_add_family).setOnClickListener(this)

        // Items with flag 2 are pending invitations and open the accept or refuse dialog; any
        // other flag opens FamilySettingActivity with request code 100.
        listAdapter.setOnRvItemClickListener { _, position ->
            if (listData[position].flag != 2) {
                val intent = Intent(this@FamilyManagementActivity, FamilySettingActivity::class.java)
                intent.putExtra("family", listData[position])
                startActivityForResult(intent, 100)
            } else {
                waitJoin(listData[position])
            }
        }

        vm.familyInviteAcceptLiveData.observe(this, {
            // A null result is ignored; anything else means the invite was answered, so other
            // screens are told and this list reloads.
            if (null != it) {
                val event = XgEvent()
                event.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
                EventBus.getDefault().post(event)
                refreshList()
            }
        })
        vm.acceptSuccessLiveData.observe(this, {
            if (it) {
                playToast(R.string.user_accepte_success)
            }
        })
        mEditNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(obj: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(obj: Any) {
                // An empty name keeps the dialog open and shows the hint as a toast; a name of
                // only spaces passes this check.
                if (obj.toString().isNotEmpty()) {
                    DialogUtil.dismissDialog()
                    vm.addFamily(obj.toString())
                } else {
                    playToast(getString(R.string.user_family_name_hint))
                }
            }
        }
        vm.addFamilyLiveData.observe(this, {
            val event = XgEvent()
            event.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
            EventBus.getDefault().post(event)
            playToast(getString(R.string.common_save_success))
            // Tells the caller that a family was added when this screen closes.
            setResult(Activity.RESULT_OK)
            refreshList()
        })
    }

    private fun waitJoin(familyEntity: FamilyEntity) {
        val entity = DialogCommonEntity().apply {
            title = getString(R.string.user_invite_to_family)
            titleSize = 18
            titleColor = ContextCompat.getColor(this@FamilyManagementActivity, R.color.color_text_normal)
            // A userType of 1 picks the first hint text and any other value picks the second; both
            // are filled with sender first, then familyName.
            msg = if (familyEntity.userType == 1) String.format(getString(R.string.user_invite_to_family_hint), familyEntity.sender, familyEntity.familyName)
            else String.format(getString(R.string.user_invite_to_family_hint2), familyEntity.sender, familyEntity.familyName)
            msgColor = ContextCompat.getColor(this@FamilyManagementActivity, R.color.color_text_hint)
            msgGravity = Gravity.CENTER
            msgSize = 14
            leftBtnText = getString(R.string.user_refused_join)
            leftTextColorRes = R.color.color_text_hint
            // Refusing sends status 2 for this inviteId, and accepting sends status 1.
            leftClick = {
                vm.familyInviteAccept(familyEntity.inviteId, 2)
                DialogUtil.dismissDialog()
            }
            rightBtnText = getString(R.string.user_accept_invite)
            rightTextColorRes = R.color.color_text_garnet
            rightClick = {
                vm.familyInviteAccept(familyEntity.inviteId, 1)
                DialogUtil.dismissDialog()
            }
        }
        DialogUtil.showCommonTipDialog(this, entity)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Only the add-family footer button is handled here, and the base class gets every click
        // first.
        when (v?.id) {
            R.id.tv_add_family -> {
                DialogUtil.showCommonInputDialog(this, mEditNameEntity)
            }
        }
    }

    /**
     * Runs on the main thread and also gets this activity's own posts, so one add or invite answer
     * reloads the list here as well as through the direct refreshList call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFamilys(event: XgEvent) {
        if ("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE" == event.action) {
            refreshList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 matches the FamilySettingActivity request, so only an OK result from that
        // screen reloads the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData, so the bus keeps no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
