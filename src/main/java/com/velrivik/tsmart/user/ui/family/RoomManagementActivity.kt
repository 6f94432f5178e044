/*
 * Lists a family's rooms, opens a room's settings on tap and offers an add-room footer. initUi
 * builds the empty view and the footer, and initData then reads the "family" extra, passes it to
 * the view model, sets the footer's visibility and loads the list, so it relies on initUi having
 * run first. Both child screens start with request code 100, and an OK result from either reloads
 * the list. Pressing back returns the current room count as "ROOM_NUM".
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.RoomManagementAdapter
import com.velrivik.tsmart.user.vm.family.RoomManagementActivityVM

class RoomManagementActivity :
    BaseListActivity<RoomManagementActivityVM, FamilyRoomEntity>() {

    private lateinit var mFamilyEntity: FamilyEntity

    private lateinit var mFooterView: View

    override fun initData() {
        val family = intent.getParcelableExtra<FamilyEntity>("family")
        // Without a family there is nothing to load, so the screen closes before vm.init and the
        // footer setup.
        if (family == null) {
            finish()
            return
        }
        mFamilyEntity = family
        vm.init(mFamilyEntity)
        // The add-room footer is shown only for user types 0 and 3
        mFooterView.visibility =
            if (mFamilyEntity.userType == 0 || mFamilyEntity.userType == 3) View.VISIBLE else View.GONE
        refreshList()
    }

    override fun initUi() {
        super.initUi()
        setTitle(getString(R.string.user_room_management))
        layoutInflater.apply{
            addEmptyView(inflate(R.layout.user_room_list_empty_view, null))
            // The footer is inflated without a parent and its reference kept, because initData and
            // initListener both reach it later.
            mFooterView = inflate(R.layout.user_room_list_footer_view, null)
        }
        addContentFooter(mFooterView)
    }

    override fun getListAdapter(): BaseRvAdapter<*> = RoomManagementAdapter(
        this, listData
    )

    override fun initListener() {
        super.initListener()
        mFooterView.findViewById<TextView>(R.id.tv_add_room).setOnClickListener(this)
        // position indexes listData directly, so it must match the adapter's rows; the tapped room
        // and the family go to RoomSettingActivity.
        listAdapter.setOnRvItemClickListener { _, position ->
            startActivityForResult(Intent(this@RoomManagementActivity, RoomSettingActivity::class.java).apply {
                putExtra("family", mFamilyEntity)
                putExtra("room", listData[position])
            }, 100)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v?.id) {
            // Adding uses the same request code 100 as room settings, so onActivityResult handles
            // both the same way.
            R.id.tv_add_room -> {
                startActivityForResult(
                    Intent(this, AddRoomActivity::class.java)
                        .apply { putExtra("family", mFamilyEntity) }, 100
                )
            }
        }
    }

    override fun onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity; with 4 rooms
        // loaded, ROOM_NUM is 4.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("ROOM_NUM", listData.size)
        })
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or other results leave the list as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

}
