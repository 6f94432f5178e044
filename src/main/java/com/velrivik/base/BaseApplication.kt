/*
 * Stores the running application in the static baseApp when the process starts and initialises
 * RouterRuler; initCloud and releaseCloud are empty hooks for subclasses.
 */
package com.velrivik.base

import androidx.multidex.MultiDexApplication
import com.velrivik.base.utils.RouterRuler

open class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        baseApp = this
        RouterRuler.getInstance().init(this, true)
    }

    open fun initCloud() {

    }

    open fun releaseCloud() {

    }


    companion object {
        lateinit var baseApp: BaseApplication
        var HOST_TYPE = 0

    }
}
