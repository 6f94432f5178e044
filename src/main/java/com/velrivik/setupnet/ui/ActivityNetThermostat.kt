/*
 * First step of adding a thermostat: it reads the product id passed in the launch extras and picks
 * the header image by that id. On Next it hands the same id to the home Wi-Fi step and closes
 * itself.
 */
package com.velrivik.setupnet.ui

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.RouterRuler
import com.velrivik.tsmart.setupnet.R

class ActivityNetThermostat : BaseActivity<BaseViewModel>() {

    private lateinit var mProductId: String

    override fun getCenterLayoutId(): Int = R.layout.net_activity_thermostat

    override fun initData() {
        val b: Bundle? = intent.extras
        // If the extras or the productId key are missing, toString() on null gives the text
        // "null", so mProductId always ends up holding a string.
        mProductId = b?.getString("productId").toString()

        // One product id gets no header image, and every other id shows the Wi-Fi thermostat
        // drawable.
        if (mProductId == "1a1b7b56f010418486a09693c57bfae9") {
            findViewById<ImageView>(R.id.image_head).background = null
        } else {
            findViewById<ImageView>(R.id.image_head).background = resources.getDrawable(R.drawable.wifi_thermostat_network)
        }
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_add_thermostat))
        mTitleBar.setLeftDrawable(0)
        // Next goes on to the home Wi-Fi step with the product, and this screen closes.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            RouterRuler.getInstance().startNetFirstActivity(this, mProductId)
            finish()
        }
    }

    override fun initLiveData() {

    }
}
