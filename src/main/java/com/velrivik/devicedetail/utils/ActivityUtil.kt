/*
 * Opens and closes device detail screens chosen by the product id after ProductIdUtil.getProductId
 * normalizes it. Opening goes through RouterRuler. Closing maps the id to a screen class in
 * getActivityByProductId and passes that class to ActivityManager. Both when tables key on the
 * same kind of ids, so adding a device touches both. A null productId does nothing in either path.
 */
package com.velrivik.devicedetail.utils

import android.content.Context

import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.ProductIdUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.ui.ActivityGateway
import com.velrivik.devicedetail.ui.ActivityThermostat602
import com.velrivik.devicedetail.ui.ActivityThermostat623

/**
 * 设备详情页跳转工具
 */
object ActivityUtil {

    /**
     * Launches the detail screen for one device. The deviceId is always passed to the route, and
     * the multi-id group and the last single id also pass the normalized pId.
     */
    fun startDeviceDetailActivity(context: Context, productId: String?, deviceId: String) {
        productId?.run {
            val pId = ProductIdUtil.getProductId(this)
            // Unmatched ids reach the else branch, which casts context to BaseActivity<*> to show
            // a toast. Callers must pass such an activity, or the cast throws ClassCastException.
            when (pId) {
                "c134bef35bb248f5aaaa3e3b1e46f79b" -> {
                    RouterRuler.getInstance().startGatewayActivity(context, deviceId)
                }
                "3454cd3766a64364a02b2f0d9e23d72c" -> {
                    RouterRuler.getInstance()
                        .startThermostat602Activity(context, deviceId)
                }
                "4c02d7f98c164ce8b61f2e788ed5f94d",
                "fbce1e847e1d4e02b200853173aa948b",
                "587e3bd5d7a146aaa141e2159eea05de",
                "a779cf07c9494a54a8da459aed01cee6",
                "a0ff912449e54e618a3b41240f65e58a",
                "bccd8044f6e348d3a78ed77c4d8dac4b",
                "ef04a1f90c5c4d0590e3257c6c68e2b4",
                "1a1b7b56f010418486a09693c57bfae9" -> {
                    RouterRuler.getInstance()
                        .startThermostat623Activity(context, deviceId, pId)
                }
                "d0b2ff790f484d52ba32fb199c72136a" -> {
                    RouterRuler.getInstance()
                        .startThermostat711Activity(context, deviceId, pId)
                }
                else -> {
                    (context as BaseActivity<*>).playToast(context.getString(R.string.device_list_developing))
                }
            }
        }
    }

    /**
     * 关闭页面
     */
    fun closeDeviceDetailActivity(productId: String?) {
        // Ids with no entry in getActivityByProductId give null, and then nothing is closed.
        productId?.let {
            val clazz = getActivityByProductId(it)
            clazz?.let { cs ->
                ActivityManager.getManager().CloseActivity(cs)
            }
        }
    }

    /**
     * Returns the screen class for an id, or null when the id is null or matches no branch. The
     * when is used as a statement, so unmatched ids fall through to the final return.
     */
    private fun getActivityByProductId(productId: String?): Class<*>? {
        productId?.run {
            when (ProductIdUtil.getProductId(this)) {
                "c134bef35bb248f5aaaa3e3b1e46f79b" -> {
                    return ActivityGateway::class.java
                }
                "3454cd3766a64364a02b2f0d9e23d72c" -> {
                    return ActivityThermostat602::class.java
                }
                "4c02d7f98c164ce8b61f2e788ed5f94d",
                "fbce1e847e1d4e02b200853173aa948b",
                "587e3bd5d7a146aaa141e2159eea05de",
                "a779cf07c9494a54a8da459aed01cee6",
                "a0ff912449e54e618a3b41240f65e58a",
                "bccd8044f6e348d3a78ed77c4d8dac4b",
                "ef04a1f90c5c4d0590e3257c6c68e2b4",
                "1a1b7b56f010418486a09693c57bfae9" -> {
                    return ActivityThermostat623::class.java
                }
            }
        }
        return null
    }
}
