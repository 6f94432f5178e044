/*
 * Lists the devices bound to a gateway and lets the user unbind one. Registering with EventBus in
 * initData delivers the sticky FamilyEvent on the main thread. That event sets up the view model
 * with the gateway's deviceId extra and the family id. Pull-to-refresh reloads page 1. A delete
 * tap in the adapter opens a confirmation dialog. Confirming asks the view model to unbind the
 * device and closes the screen 2000 ms later.
 */
package com.velrivik.devicedetail.ui

import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.xrecycler.XRecyclerView
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.adapter.GatewayBindDeviceAdapter
import com.velrivik.devicedetail.vm.GatewayBindDeviceVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityGatewayBindDevice : BaseListActivity<GatewayBindDeviceVM, TBDevice>() {

    private var mFamilyId:String? = null

    override fun initUi() {
        super.initUi()
        setTitle(getString(R.string.gateway_bounded_devices))
    }

    override fun initData() {
        // onFamilyChange is sticky, so registering here delivers the most recent posted
        // FamilyEvent at once. That delivery is what sets up the view model.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        super.initListener()
        vm.listData.observe(this, Observer {
        })

        (listAdapter as GatewayBindDeviceAdapter).onDeleteListener = object :
            GatewayBindDeviceAdapter.OnDeleteListener {
            // The cast above holds because getListAdapter builds a GatewayBindDeviceAdapter. Every
            // delete tap passes the row's extAddr on for confirmation before anything is unbound.
            override fun onDelete(extAddr: String) {
                showConfirmDialog(extAddr)
            }
        }

        xrvListContentContainer.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // A refresh always reloads the list from page 1.
                vm.loadListData(1)
            }

            override fun onLoadMore() {

            }

        })
    }

    override fun getListAdapter(): BaseRvAdapter<*> = GatewayBindDeviceAdapter(this, listData)

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        // Binds the view model to the gateway's deviceId extra, or an empty string if it is
        // absent, within the family carried by the event.
        vm.init(
            intent.getStringExtra("deviceId") ?: "",
            event.familyEntity.id
        )
    }

    private fun showConfirmDialog(extAddr: String) {
        DialogUtil.showCommonTipDialog(this,
            DialogCommonEntity().apply {
                title = getString(R.string.gateway_device_removal)
                msg = getString(R.string.gateway_device_unbind_tips)
                msgGravity = Gravity.CENTER
                leftBtnText = getString(R.string.common_string_cancel)
                rightTextColorRes = R.color.color_text_red
                rightBtnText = getString(R.string.common_text_confirm)
                leftClick = View.OnClickListener {
                    // Cancelling only closes the dialog; nothing is sent.
                    DialogUtil.dismissDialog()
                }
                rightClick = View.OnClickListener {
                    DialogUtil.dismissDialog()
                    // The unbind request goes out after the dialog closes. The screen finishes
                    // 2000 ms later without waiting for a result here.
                    vm.unbindDevice(extAddr)
                    mHandler.postDelayed({
                        dismissLoading()
                        finish()
                    }, 2000)
                }
            }

        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}
