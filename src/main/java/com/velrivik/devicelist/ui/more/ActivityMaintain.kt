/*
 * Lets the user pick a three-level region and then lists repair points for a device in that
 * region. SelectorLayout asks this activity for each level's entries through provideData, which
 * loads them through MaintainVM. Once a full selection is reported, the region ids are gathered
 * into three slots and the repair-point query starts at page 0. Refresh and load-more stay off
 * until that first selection.
 */
package com.velrivik.devicelist.ui.more

import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.base.view.addressselector.ReSelecteListener
import com.velrivik.base.view.addressselector.SelectedListener
import com.velrivik.base.view.addressselector.SelectorLayout
import com.velrivik.devicelist.adapter.MaintainAdapter
import com.velrivik.devicelist.vm.more.MaintainVM
import com.velrivik.tsmart.cloud.entity.MaintainEntity
import com.velrivik.tsmart.devicelist.R

class ActivityMaintain : BaseListActivity<MaintainVM, MaintainEntity>(),
        SelectedListener, DataProvider, ReSelecteListener {
    private lateinit var mDeviceId: String
    private lateinit var selector: SelectorLayout
    /**
     * Holds one region id per selector level, with "" for a level that has no selection.
     */
    private val mRegionIdList: ArrayList<String> = ArrayList()

    override fun getListAdapter(): BaseRvAdapter<*> {
        return MaintainAdapter(this, listData)
    }

    override fun initData() {
        mDeviceId = intent.getStringExtra("deviceId") ?: ""
    }

    override fun xrvListOtherSet() {
        super.xrvListOtherSet()
        addEmptyView(R.layout.list_empty_fragment)
        // The selector header has three levels, which matches the three slots filled in
        // onAddressSelected.
        selector = SelectorLayout(this, 3)
        addContentHeader(selector.view)
        // Paging is disabled until a region has been chosen, since the query needs region ids.
        setCanRefresh(false)
        setCanLoadMore(false)
    }

    override fun initUi() {
        super.initUi()
        setTitle(R.string.more_device_repair)
    }

    override fun initListener() {
        super.initListener()
        vm.listData.observe(this){
        }
        selector.setDataProvider(this)
        selector.setSelectedListener(this)
        selector.setReSelectListener(this)
    }

    /**
     * If the receiver is null, no data is requested. A preId of 0 means the top level, which is
     * requested with parent id 1 and also opens the selector list.
     */
    override fun provideData(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver?) {
        if(receiver != null)
            if(preId == 0){
                vm.getRegionInfo(1, receiver)
                selector.setListVisibility(true)
            }else{
                vm.getRegionInfo(preId, receiver)
            }
    }

    override fun onAddressSelected(selectAbles: ArrayList<ISelectAble?>?) {
        if (selectAbles != null) {
            // The list is reset to three empty slots, so levels left out of the selection are sent
            // as "".
            mRegionIdList.clear()
            mRegionIdList.add("")
            mRegionIdList.add("")
            mRegionIdList.add("")
            var provinceLog = ""
            for (selectAble in selectAbles) {
                if (selectAble != null) {
                    provinceLog += selectAble.getName()
                    // indexOf returns the first equal entry, so equal entries write to the same
                    // slot.
                    mRegionIdList[selectAbles.indexOf(selectAble)] = "${selectAble.getId()}"
                } else {
                    mRegionIdList[selectAbles.indexOf(selectAble)] = ""
                }
            }
        }
        // This runs even when selectAbles is null, and then the query uses whatever ids
        // mRegionIdList already holds.
        selector.setListVisibility(false)
        setCanRefresh(true)
        setCanLoadMore(true)
        vm.getRepairPoint(mDeviceId, mRegionIdList, 0)
    }

    override fun onReSelect() {
        // Reopens the selector list so the user can choose another region.
        selector.setListVisibility(true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The list is hidden only after the default back handling has run.
        selector.setListVisibility(false)
    }
}
