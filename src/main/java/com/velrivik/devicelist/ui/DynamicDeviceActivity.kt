/*
 * Lists a product's data points and lets the user change them. initData reads productId and
 * productName from the intent and starts the view model. Each emission of updateDataLiveData
 * replaces the rows shown by AttributeAdapter. Tapping a row opens a wheel dialog for enum points
 * or a progress dialog for range points. The callback of either dialog redraws the list and passes
 * the entity to vm.control. onDestroy dismisses any open dialog and releases the view model.
 */
package com.velrivik.devicelist.ui

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.ActionProgressDialog
import com.velrivik.base.view.ActionWheelDialog
import com.velrivik.devicelist.adapter.AttributeAdapter
import com.velrivik.devicelist.vm.DynamicDeviceActivityVM
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.devicelist.R

/**
 * 功能描述：动态设备
 */
class DynamicDeviceActivity : BaseActivity<DynamicDeviceActivityVM>() {
    private lateinit var mAttributeAdapter: AttributeAdapter
    /**
     * This list is filled in place from updateDataLiveData rather than reassigned, because the
     * adapter was created with this instance.
     */
    private val listData: MutableList<DataPointEntity> = arrayListOf()
    private lateinit var mActionWheelDialog: ActionWheelDialog
    private lateinit var mActionProgressDialog: ActionProgressDialog

    override fun getCenterLayoutId(): Int {
        return R.layout.device_list_activity_dynamic_device
    }

    override fun initData() {
        val productId = intent.getStringExtra("productId")
        val productName = intent.getStringExtra("productName")
        // The dialogs are created before the productId check, because onDestroy reads them even
        // when the screen closes early.
        mActionWheelDialog = ActionWheelDialog(this)
        mActionProgressDialog = ActionProgressDialog(this)
        // Without a productId there is nothing to load. The screen closes before the view model is
        // set up.
        if (TextUtils.isEmpty(productId)) {
            finish()
            return
        }
        mTitleBar.setTitleText(productName ?: "")
        vm.init(productId!!)
    }

    override fun initUi() {
        mAttributeAdapter = AttributeAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_dynamic).run {
            adapter = mAttributeAdapter
        }
        findViewById<RecyclerView>(R.id.rv_dynamic).layoutManager = LinearLayoutManager(this)
    }

    override fun initLiveData() {
        mAttributeAdapter.setOnRvItemClickListener { _, pos ->
            val entity = listData[pos]
            //枚举
            val enumCheck =
                !(entity.dataPointEnums.isNullOrEmpty())
            // Enum points take precedence, so a point with entries opens the wheel even if it also
            // has a range.
            if (enumCheck) {
                mActionWheelDialog.show(entity)
                return@setOnRvItemClickListener
            }
            //范围
            if (entity.maxValue > entity.minValue) {
                mActionProgressDialog.show(entity)
            }

        }
        mActionProgressDialog.listener = object : ActionProgressDialog.OnItemProgressListener {
            override fun onCallback(entity: DataPointEntity) {
                mAttributeAdapter.notifyDataSetChanged()
                vm.control(entity)
            }
        }
        mActionWheelDialog.listener = object : ActionWheelDialog.OnItemSelectedListener {
            override fun onCallback(entity: DataPointEntity) {
                mAttributeAdapter.notifyDataSetChanged()
                vm.control(entity)
            }
        }
        vm.updateDataLiveData.observe(this) {
            it?.run {
                listData.clear()
                listData.addAll(it)
                mAttributeAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mActionWheelDialog.isShowing) {
            mActionWheelDialog.dismiss()
        }
        if (mActionProgressDialog.isShowing) {
            mActionProgressDialog.dismiss()
        }
        vm.release()
    }
}
