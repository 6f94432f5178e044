/*
 * Shows the product catalog as a two-column grid and sends a tapped product to the right setup
 * screen. initData reads the isUserGuide flag and asks the view model for products. The observer
 * copies each emitted list into mProductList and attaches a fresh adapter, and onItemClick reads
 * from that same list by position. In user-guide mode every tap opens the guide screen; otherwise
 * eight fixed product ids open ActivityNetThermostat and all other products go to the first setup
 * step.
 */
package com.velrivik.setupnet.ui

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.linkrecycleview.RvListener
import com.velrivik.setupnet.adapter.ProductAdapter
import com.velrivik.setupnet.vm.NetAddDeviceVM
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.setupnet.R

class ActivityAddDevice : BaseActivity<NetAddDeviceVM>(), RvListener {
    private lateinit var mProductAdapter: ProductAdapter
    private var isUserGuide: Boolean = false
    private var mProductList: ArrayList<TBProduct> = ArrayList()

    override fun getCenterLayoutId(): Int = R.layout.net_activity_add_device
    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.net_choose_device_titlebar_title))
        val rv_category: RecyclerView = findViewById(R.id.rv_category)
        rv_category.layoutManager = GridLayoutManager(this@ActivityAddDevice, 2)
    }

    override fun initData() {
        // A missing extra gives false, which selects the regular setup routing in onItemClick.
        isUserGuide = intent.getBooleanExtra("isUserGuide", false)
        vm.getProductList()
    }

    override fun initLiveData() {
        vm.productListResult.observe(this, Observer {
            if (it != null) {
                // Cleared and refilled on each emission so positions used by onItemClick match
                // what the adapter shows; a null emission leaves the previous list and adapter in
                // place.
                mProductList.clear()
                for (bean in it) {
                    mProductList.add(bean)
                }
                // A new adapter is built and attached on every non-null emission rather than
                // updating the existing one.
                mProductAdapter = ProductAdapter(this@ActivityAddDevice, mProductList, this)
                val rv_category: RecyclerView = findViewById(R.id.rv_category)
                rv_category.adapter = mProductAdapter
                mProductAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onItemClick(viewType: Int, position: Int) {
        if(isUserGuide){
            RouterRuler.getInstance().startUserGuideActivity(this,mProductList!![position])
        }else{
            // These products are set up through the thermostat flow
            if (mProductList!![position].id == "1a1b7b56f010418486a09693c57bfae9"
                || mProductList!![position].id == "fbce1e847e1d4e02b200853173aa948b"
                || mProductList!![position].id == "587e3bd5d7a146aaa141e2159eea05de"
                || mProductList!![position].id == "a0ff912449e54e618a3b41240f65e58a"
                || mProductList!![position].id == "ef04a1f90c5c4d0590e3257c6c68e2b4"
                || mProductList!![position].id == "bccd8044f6e348d3a78ed77c4d8dac4b"
                || mProductList!![position].id == "4c02d7f98c164ce8b61f2e788ed5f94d"
                || mProductList!![position].id == "a779cf07c9494a54a8da459aed01cee6") {
                val intent = Intent(this@ActivityAddDevice, ActivityNetThermostat::class.java)
                // The thermostat screen receives the product id under the key productId.
                intent.putExtra("productId", mProductList!![position].id)
                startActivity(intent)
            } else {
                RouterRuler.getInstance().startNetFirstActivity(this, mProductList!![position].id)
            }
        }
    }
}
