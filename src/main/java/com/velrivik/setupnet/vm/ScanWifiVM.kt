package com.velrivik.setupnet.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.interfaces.ScanWifiListCallback
import com.velrivik.tsmart.interfaces.TSmartTcp
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

/**
 * Scans the Wi-Fi networks around the phone for the user to pick the one the device should join.
 */
class ScanWifiVM : BaseViewModel() {

    companion object {
        // Hotspots the devices open in AP mode; they are never a network for the device itself.
        private val DEVICE_AP_PREFIXES = arrayOf("Cloudwarm_", "T-Smart_")
    }

    val scanWifiResult: MutableLiveData<List<ApWifiInfo>> = MutableLiveData()

    /**
     * Each result lists every SSID once, with its strongest signal, strongest first. Networks
     * without a name and device hotspots are left out.
     */
    fun startScanWifiList() {
        TSmartTcp.getTSmartAP().startScanWifiList2(object : ScanWifiListCallback {
            override fun scanWifiResult(results: List<ApWifiInfo>?) {
                val bySsid = LinkedHashMap<String, ApWifiInfo>()
                results?.forEach { info ->
                    val ssid = info.ssid
                    if (ssid.isNullOrBlank() || DEVICE_AP_PREFIXES.any { ssid.contains(it) }) {
                        return@forEach
                    }
                    val known = bySsid[ssid]
                    if (known == null || info.rssi > known.rssi) {
                        bySsid[ssid] = info
                    }
                }
                scanWifiResult.postValue(bySsid.values.sortedByDescending { it.rssi })
            }

            override fun scanWifiFailed(code: Int, msg: String?) {
                if (!msg.isNullOrEmpty()) {
                    showToastWorkThread(msg)
                }
            }
        })
    }

    fun stopScanWifi() {
        TSmartTcp.getTSmartAP().stopScanWifi2()
    }
}
