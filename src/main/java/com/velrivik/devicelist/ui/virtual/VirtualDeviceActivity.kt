/*
 * Shows the view model's devices in a two-column grid and opens a device's detail page when one is
 * tapped. The activity-owned list is handed to the adapter, and the observer refills that same
 * list in place before notifying the adapter. Tapping a product that has no bundled asset entry
 * shows a toast instead.
 */
package com.velrivik.devicelist.ui.virtual

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.devicelist.adapter.DeviceListAdapter
import com.velrivik.devicelist.vm.virtual.VirtualDeviceActivityVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R

/**
 * 虚拟设备列表页面
 */
class VirtualDeviceActivity : BaseActivity<VirtualDeviceActivityVM>() {

    /**
     * Same instance the adapter reads; it is cleared and refilled, never replaced.
     */
    private val mListData = ArrayList<TBDevice>()
    private lateinit var mListAdapter:DeviceListAdapter

    override fun getCenterLayoutId() =  R.layout.device_list_activity_virtual_device

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_virtual))
        findViewById<RecyclerView>(R.id.rv_device_list).layoutManager = GridLayoutManager(this,2)
        mListAdapter = DeviceListAdapter(this,mListData)
        findViewById<RecyclerView>(R.id.rv_device_list).adapter = mListAdapter
    }

    override fun initData() {
        vm.loadListData()
    }

    override fun initLiveData() {
        // Relies on initUi having already created mListAdapter.
        mListAdapter.setOnRvItemClickListener { view, position ->
            if (assets?.list(mListData[position].productId).isNullOrEmpty()){ //判断产品ID是否开发完成
                playToast(getString(R.string.device_list_developing))
            }else{
                RouterRuler.getInstance().startDeviceDetailActivity(this,mListData[position].deviceId,true,"")
            }
        }
        vm.listData.observe(this){
            if (it != null){
                mListData.clear()
                mListData.addAll(it)
                mListAdapter.notifyDataSetChanged()
            }
        }
    }
}
