/*
 * Runs one stage of device onboarding: it connects to the device, sends it Wi-Fi details, binds it
 * to the account with a location, and then opens the success or failure screen. initData binds the
 * process to a Wi-Fi network, picks the ApWifiInfo, and starts the view model's connection.
 * LiveData observers chain the stages: a non-empty connectState starts setup, and a true
 * setupNetState leads through startLoc to bindDevice. bindDeviceResult then chooses the final
 * screen. Every false, empty or timed-out result from the view model goes to
 * startBindFailActivity. Network callbacks pile up in mNetworkCallbacks until onDestroy
 * unregisters them.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.velrivik.amaplib.AMapManager
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyRoomEvent
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.ArcProgressView
import com.velrivik.setupnet.utils.ApWifiInfoUtils
import com.velrivik.setupnet.utils.CommonUtil
import com.velrivik.setupnet.vm.NetConnectingVM
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo
import com.velrivik.tsmart.utils.MyLogger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityNetConnecting : BaseActivity<NetConnectingVM>(), AMapLocationListener {

    override fun getCenterLayoutId() = R.layout.net_activity_connecting

    private var mFamilyEntity: FamilyEntity? = null
    /**
     * Set only by onRoom from a sticky event. Its id goes to vm.bindDevice, which receives null if
     * no FamilyRoomEvent arrived.
     */
    private var mFamilyRoomEntity: FamilyRoomEntity? = null
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Comes from the "WIFI_INFO" extra, or else from the first stored record matching the current
     * BSSID. It is passed to startSetupNet and saved after a successful bind.
     */
    private var mApWifiInfo: ApWifiInfo? = null
    /**
     * Set in initData to the "productId" extra, or to an empty string when the extra is absent.
     * startBindFailActivity forwards it.
     */
    private lateinit var mProductId: String
    /**
     * Collects every callback passed to requestNetwork so that onDestroy can unregister each one.
     */
    private val mNetworkCallbacks = mutableListOf<ConnectivityManager.NetworkCallback>()


    override fun initData() {
        // Registering delivers an already-posted sticky FamilyRoomEvent to onRoom, which fills
        // mFamilyRoomEntity before any bind is scheduled.
        EventBus.getDefault().register(this)
        try {
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // The request names only the Wi-Fi transport. When a match appears, onAvailable hands
            // the network to CommonUtil.bindProcessToNetwork.
            connectivityManager.requestNetwork(
                builder.build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        CommonUtil.bindProcessToNetwork(this@ActivityNetConnecting, network)
                    }
                }.also { mNetworkCallbacks.add(it) })
        } catch (e: Exception) {
            // A failed request is only logged, and the connection flow continues regardless.
            e.printStackTrace()
        }

        mApWifiInfo = intent.getParcelableExtra("WIFI_INFO")
        mProductId = intent.getStringExtra("productId") ?: ""
        // The lookup uses the BSSID the phone is connected to now. If nothing matches, mApWifiInfo
        // stays null and startSetupNet receives null.
        if (mApWifiInfo == null) {
            val lsApWifiInfo = ApWifiInfoUtils.getApWifiInfoByBssid(
                NetWorkUtil.getBSSID(applicationContext)
            )
            if (!lsApWifiInfo.isNullOrEmpty()) {
                mApWifiInfo = lsApWifiInfo[0]
            }
        }

        // The outcome comes back through connectProgress, connectTimeOutLiveData and connectState,
        // observed in initLiveData.
        vm.startConnectDevice(this)
    }

    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_connecting_device))
        mTitleBar.setLeftDrawable(0)
        findViewById<ImageView>(R.id.iv_net_layout_top_image).setImageResource(R.drawable.wifi_speed_third2)
    }

    override fun initLiveData() {
        vm.connectProgress.observe(this) {
            it?.let {
                findViewById<ArcProgressView>(R.id.pb_net_connecting).setProgress(it)
            }
        }
        // Only a true value counts as a timeout; false or null leaves the flow running.
        vm.connectTimeOutLiveData.observe(this) {
            it?.let {
                if (it) {
                    playToast(getString(R.string.net_connect_time_out))
                    startBindFailActivity()
                }
            }
        }
        //连接设备返回的AP热点的id
        vm.connectState.observe(this) {
            // TextUtils.isEmpty treats both null and "" as a failed AP connection.
            if (TextUtils.isEmpty(it)) {
                playToast(getString(R.string.net_connect_ap_fail))
                startBindFailActivity()
            } else {
                vm.startSetupNet(mApWifiInfo)
            }
        }

        //设置设备配网状态，配网成功后则可以绑定设备
        vm.setupNetState.observe(this) {
            // This request adds the internet capability and lists both Wi-Fi and cellular. A
            // network with either transport matches, and its onAvailable rebinds the process
            // before startLoc leads to the bind.
            if (it) {
                try {
                    val connectivityManager =
                        getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val builder = NetworkRequest.Builder()
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    connectivityManager.requestNetwork(
                        builder.build(),
                        object : ConnectivityManager.NetworkCallback() {
                            override fun onAvailable(network: Network) {
                                CommonUtil.bindProcessToNetwork(this@ActivityNetConnecting, network)
                            }
                        }.also { mNetworkCallbacks.add(it) })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                startLoc()
            } else {
                playToast(getString(R.string.net_setup_net_fail))
                startBindFailActivity()
            }
        }

        vm.bindDeviceResult.observe(this) {
            if (it) {
                // A blank bssid is replaced with the ssid before insertOrReplace, so the saved
                // record still has a BSSID value.
                mApWifiInfo?.let { ap ->
                    if (TextUtils.isEmpty(ap.bssid)) {
                        ap.bssid = ap.ssid
                    }
                    ApWifiInfoUtils.insertOrReplace(ap)
                }
                val latitude = SPHelper.getLatitude()
                val longitude = SPHelper.getLongitude()
                val timezoneid = SPHelper.getString("com.velrivik.tsmart.app.SP_KEY_FOR_SUB_DOMAIN", "")
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(timezoneid)
                ) {
                    vm.setTimeZone(
                        timezoneid, vm.device.uid,
                        longitude.toDouble(), latitude.toDouble()
                    )
                }
                val intent = Intent(this, ActivityNetBindSuccess::class.java)
                startActivity(intent)
                // Finishing removes this screen, so Back from the success screen does not return
                // here.
                finish()
            } else {
                startBindFailActivity()
            }
        }
    }

    /**
     * Guard for bindDevice, set on its first call so that later calls schedule nothing.
     */
    private var hasBind = false

    private fun startLoc() {
        val latitude = SPHelper.getLatitude()
        val longitude = SPHelper.getLongitude()
        MyLogger.debugLog().d("startLocation")
        // Cached coordinates skip the location lookup entirely. The stored last-location time is
        // written here but not checked.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            bindDevice(latitude.toDouble(), longitude.toDouble())
        } else {
            // The AMap lookup runs first. Either successful callback caches the coordinates and
            // the time before binding.
            AMapManager.getInstance()
                .getAMapLocation(object : AMapManager.AAMapLocationListener {
                    override fun onLocation(latitude: Double, longitude: Double) {
                        SPHelper.setLatitude(latitude.toString())
                        SPHelper.setLongitude(longitude.toString())
                        SPHelper.setLastLocTime(System.currentTimeMillis())

                        bindDevice(latitude, longitude)
                    }

                    // If getAMapLocation fails, getGPSLocation is tried. If that also fails,
                    // binding still goes ahead with null coordinates.
                    override fun onFailure() {
                        AMapManager.getInstance()
                            .getGPSLocation(object : AMapManager.AAMapLocationListener {
                                override fun onLocation(latitude: Double, longitude: Double) {
                                    SPHelper.setLatitude(latitude.toString())
                                    SPHelper.setLongitude(longitude.toString())
                                    SPHelper.setLastLocTime(System.currentTimeMillis())
                                    bindDevice(latitude, longitude)
                                }

                                override fun onFailure() {
                                    bindDevice(null, null)
                                }

                            })
                    }

                })
        }

    }

    /**
     * Required by AMapLocationListener, but the body is empty, so updates delivered through this
     * interface do nothing.
     */
    override fun onLocationChanged(location: AMapLocation?) {
    }


    fun bindDevice(latitude: Double?, longitude: Double?) {
        // For example, if startLoc calls this and a second call comes 500 ms later, hasBind is
        // already true, so vm.bindDevice runs once, 2000 ms after the first call.
        if (!hasBind) {
            hasBind = true
            // Bind only once, after a 2s delay
            Handler().postDelayed({
                vm.bindDevice(
                    mFamilyRoomEntity?.id, latitude, longitude
                )
            }, 2000)
        }

    }

    private fun startBindFailActivity() {
        val intent = Intent(this, ActivityNetBindFail::class.java)
        // Forwarded so the failure screen knows which product was being set up.
        intent.putExtra("productId", mProductId)
        startActivity(intent)
        finish()
    }

    /**
     * The subscription is sticky on the main thread, so a room posted before this screen existed
     * is still received.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRoom(event: FamilyRoomEvent) {
        mFamilyRoomEntity = event.familyRoomEntity
        // Removing the sticky event keeps later subscribers from receiving this room again.
        EventBus.getDefault().removeStickyEvent(FamilyRoomEvent::class.java)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Closes the earlier setup screens as well, so Back leaves the whole flow rather than
        // stepping through it.
        ActivityManager.getManager().CloseActivity(ActivityNetSetupWifiFail::class.java)
        ActivityManager.getManager().CloseActivity(ActivityNetSecond::class.java)
        ActivityManager.getManager().CloseActivity(ActivityNetFirst::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is released before EventBus unregistration and network cleanup.
        vm.release()
        EventBus.getDefault().unregister(this)
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        mNetworkCallbacks.forEach {
            // Each callback has its own try, so one failed unregistration does not skip the rest.
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mNetworkCallbacks.clear()
    }
}
