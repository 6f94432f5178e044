/*
 * Runs the shared 711 thermostat setup, then subscribes this model to the device's data-point
 * changes.
 */
package com.velrivik.devicedetail.vm

import android.content.Context
import com.velrivik.devicedetail.entity.ThermostatEntity

class Th711MoreVM : Thermostat711VM() {

    override fun init(context: Context, deviceId: String, entity: ThermostatEntity?) {
        super.init(context, deviceId, entity)
        // 订阅设备dp变化事件
        subscribeDP(this)
    }
}
