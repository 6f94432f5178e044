/*
 * Hosts the thermostat info screen, giving BaseActivity the activity_thermostat_info layout and
 * using the plain BaseViewModel.
 */
package com.velrivik.devicedetail.ui

import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.devicedetail.R

class ActivityThermostatInfo : BaseActivity<BaseViewModel>() {
    override fun getCenterLayoutId(): Int {
        return R.layout.activity_thermostat_info
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun initUi() {
        TODO("Not yet implemented")
    }

    override fun initLiveData() {
        TODO("Not yet implemented")
    }
}
