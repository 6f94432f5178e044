/*
 * Collects the Wi-Fi network name and password for network setup, and only lets the user continue
 * once location access is granted. initData first loads any saved credentials for the current
 * BSSID, then builds the three dialogs, then runs the location check; initDialog must come before
 * checkLocationPermission because that check can show the lateinit dialog entities. When
 * permission is granted, the screen reads the connected Wi-Fi and may fetch a GPS fix in advance.
 * mApWifiInfo is shared state: it is replaced by the saved lookup, by the scan screen's result and
 * by LiveData, and the password watcher writes into it; the next button passes it on to
 * ActivityNetSecond.
 */
package com.velrivik.setupnet.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velrivik.amaplib.AMapManager
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.NetWorkUtil
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.setupnet.utils.ApWifiInfoUtils
import com.velrivik.setupnet.vm.NetFirstVM
import com.velrivik.tsmart.setupnet.R
import com.velrivik.tsmart.tcp.entity.ApWifiInfo
import com.velrivik.tsmart.utils.MyLogger
import kotlinx.android.synthetic.main.net_activity_first.*

class ActivityNetFirst : BaseActivity<NetFirstVM>() {

    // Network being configured. Because several paths swap in a new object, the password watcher
    // always writes into whichever instance is current.
    private var mApWifiInfo = ApWifiInfo()
    // Set to true only in onPermissionSuccess and never set back to false, so a grant lasts for
    // the life of this activity.
    private var hasPermission = false

    /**
     * 未开启定位弹窗
     */
    private lateinit var locationSwitchOffEntity: DialogCommonEntity
    // Explains why location access is needed; its single left button starts the system permission
    // request.
    private lateinit var mWhyShouldPermissionEntity: DialogCommonEntity
    // Shown after a denial: the right button opens app settings and the left button closes the
    // screen.
    private lateinit var permissionDisallowEntity: DialogCommonEntity

    companion object {
        /**
         * REQUEST_CODE_LOCATION is also passed to onPermissionSuccess directly, which selects the
         * branch that reads the current Wi-Fi.
         */
        const val REQUEST_CODE_LOCATION = 99
        const val REQUEST_CODE_START_SETTING = 200
        const val REQUEST_CODE_CHANGE_WIFI = 100
    }

    override fun getCenterLayoutId(): Int = R.layout.net_activity_first


    override fun initData() {
        getSaveConnectWifi()
        initDialog()
        checkLocationPermission()
    }

    private fun initDialog() {
        locationSwitchOffEntity = DialogCommonEntity()
        locationSwitchOffEntity.title = getString(R.string.net_open_location_dialog_title)
        locationSwitchOffEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        locationSwitchOffEntity.msg = getString(R.string.net_open_location_dialog_msg)
        locationSwitchOffEntity.msgGravity = Gravity.CENTER
        locationSwitchOffEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        locationSwitchOffEntity.leftBtnText = getString(R.string.common_string_cancel)
        locationSwitchOffEntity.leftTextColorRes = R.color.color_text_hint
        locationSwitchOffEntity.rightBtnText = getString(R.string.net_open_location_dialog_confirm)
        locationSwitchOffEntity.rightTextColorRes = R.color.color_text_garnet
        // Cancelling this dialog ends the screen, because setup cannot go on without location.
        locationSwitchOffEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        // The check is not repeated here; onRestart runs it again when the user comes back from
        // the system location settings.
        locationSwitchOffEntity.rightClick = View.OnClickListener {
            vm.openLocation(this)
            DialogUtil.dismissDialog()
        }

        mWhyShouldPermissionEntity = DialogCommonEntity()
        mWhyShouldPermissionEntity.title = getString(R.string.user_location_permission)
        mWhyShouldPermissionEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mWhyShouldPermissionEntity.msg = getString(R.string.user_location_permission_tip)
        mWhyShouldPermissionEntity.msgGravity = Gravity.CENTER
        mWhyShouldPermissionEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mWhyShouldPermissionEntity.leftBtnText = getString(R.string.common_agree)
        mWhyShouldPermissionEntity.leftTextColorRes = R.color.color_text_garnet
        mWhyShouldPermissionEntity.leftClick = View.OnClickListener {
            requestPermissions(
                REQUEST_CODE_LOCATION
            )
            DialogUtil.dismissDialog()
        }

        permissionDisallowEntity = DialogCommonEntity()
        permissionDisallowEntity.title = getString(R.string.net_open_location_permission_title)
        permissionDisallowEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        permissionDisallowEntity.msg = getString(R.string.net_open_location_permission_msg)
        permissionDisallowEntity.msgGravity = Gravity.CENTER
        permissionDisallowEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        permissionDisallowEntity.leftBtnText = getString(R.string.common_string_cancel)
        permissionDisallowEntity.leftTextColorRes = R.color.color_text_hint
        permissionDisallowEntity.rightBtnText = getString(R.string.net_open_location_dialog_confirm)
        permissionDisallowEntity.rightTextColorRes = R.color.color_text_garnet
        permissionDisallowEntity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            finish()
        }
        permissionDisallowEntity.rightClick = View.OnClickListener {
            // onActivityResult does not handle REQUEST_CODE_START_SETTING, so the re-check after
            // returning from settings relies on onRestart.
            vm.starAppSetting(this@ActivityNetFirst, REQUEST_CODE_START_SETTING)
            DialogUtil.dismissDialog()
        }
    }

    /**
     * 校验定位权限
     */
    private fun checkLocationPermission() {
        // If location is switched off, the screen asks to turn it on. If it is on: when no
        // rationale is due and the permission is denied, the explanation dialog appears while the
        // first-ask flag is true, and the settings dialog appears after that. When a rationale is
        // due, the settings dialog appears. When the permission is already granted, the success
        // path runs.
        val isOpenLocation = vm.isOpenLocation(this)
        if (isOpenLocation) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                //第一次连续询问定位，弹用户申请定位权限的弹窗
                //申请定位权限
                val isApplyLocationPermission = SPHelper.getBoolean(
                    "com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_LOCATION_PERMISSION",
                    true
                )
                // The flag defaults to true and is cleared after any permission result, so the
                // explanation dialog only leads to a request until the first request is answered.
                if (isApplyLocationPermission) {
                    DialogUtil.showCommonTipBottomDialog(this, mWhyShouldPermissionEntity)
                } else {
                    showStartSettingDialog()
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                //之前拒绝过定位权限，引导去设置页
                showStartSettingDialog()
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                //弹出 请求定位权限对话框
                DialogUtil.showCommonTipBottomDialog(this, mWhyShouldPermissionEntity)
            } else {
                onPermissionSuccess(REQUEST_CODE_LOCATION)
            }
        } else {
            DialogUtil.showCommonTipDialog(this, locationSwitchOffEntity)
        }
    }

    // Copies the SSID and password into the fields and picks the label for the link. Example: an
    // account text of "unknown ssid" or an empty one shows the start-scan label, while "HomeNet"
    // shows the change-Wi-Fi label. The view model then recomputes whether the next button is
    // enabled.
    private fun updateInputLayout() {
        input_layout_account.setText(mApWifiInfo.ssid)
        input_layout_password.setText(mApWifiInfo.pwd)
        if (!TextUtils.isEmpty(input_layout_account.getText())) {
            if (!input_layout_account.getText().contains("unknown ssid")) {
                tv_change_wifi.text = getString(R.string.net_change_wifi)
            } else {
                tv_change_wifi.text = getString(R.string.net_start_scan_wifi)
            }
        } else {
            tv_change_wifi.text = getString(R.string.net_start_scan_wifi)
        }
        vm.checkConnectBtnClickable(mApWifiInfo)
    }

    // The account field is read-only, so the SSID comes only from saved data, the current
    // connection or the scan screen. The next button stays off until isConnectBtnClickable emits
    // true.
    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setLeftDrawable(0)
        mTitleBar.tv_title?.text = getString(R.string.net_page_title)
        input_layout_account.setEnable(false)
        btn_next.isEnabled = false
    }

    // Going back to the system location or app settings screens brings the activity back through
    // onRestart, so the whole check is run again.
    override fun onRestart() {
        super.onRestart()
        checkLocationPermission()
    }

    override fun initLiveData() {
        tv_change_wifi.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        input_layout_password.input.addTextChangedListener(object : CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Each keystroke updates the password and recomputes whether the button can be
                // pressed.
                mApWifiInfo.pwd = s.toString()
                vm.checkConnectBtnClickable(mApWifiInfo)
            }
        })
        vm.isConnectBtnClickable.observe(this) {
            btn_next.isEnabled = it
        }

        vm.currentWifiLiveData.observe(this) {
            // A null value keeps the existing network but still refreshes the fields.
            it?.let {
                mApWifiInfo = it
            }
            updateInputLayout()
        }
    }

    /**
     * 显示前往设置开启定位权限的弹窗
     */
    private fun showStartSettingDialog() {
        DialogUtil.showCommonTipDialog(this, permissionDisallowEntity)
    }

    private fun requestPermissions(requestCode: Int) {
        // Requests coarse and fine location together. Because of the safe call, nothing is
        // requested if permissionsManager is null. Results arrive in onPermissionsSuccess or
        // onPermissionsFailure.
        permissionsManager?.requestPermissions(
            requestCode,
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_change_wifi -> {
                val intent = Intent(this, ActivityScanWifi::class.java)
                intent.putExtra("WIFI_INFO", mApWifiInfo)
                startActivityForResult(intent, REQUEST_CODE_CHANGE_WIFI)
            }

            R.id.btn_next -> {
                // Without the permission only a toast is shown. productId is forwarded from this
                // activity's own intent, defaulting to an empty string.
                if (hasPermission) {
                    val intent = Intent(this, ActivityNetSecond::class.java)
                    intent.putExtra("WIFI_INFO", mApWifiInfo)
                    intent.putExtra(
                        "productId", this.intent.getStringExtra("productId") ?: ""
                    )
                    startActivity(intent)
                } else {
                    playToast(getString(R.string.net_turn_on_wifi_location_permission))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CHANGE_WIFI -> {
                // The returned "WIFI_INFO" extra is asserted non-null. The password is looked up
                // by BSSID, so a network with no BSSID ends up with a null password.
                if (data != null) {
                    mApWifiInfo = data.getParcelableExtra<ApWifiInfo>("WIFI_INFO")!!
                    val credentialWiFi = mApWifiInfo.bssid?.let { ApWifiInfoUtils.getWifiInfoPwd(it) }
                    mApWifiInfo.pwd = credentialWiFi
                    updateInputLayout()
                }
            }
        }
    }

    override fun onPermissionsSuccess(requestCode: Int) {
        super.onPermissionsSuccess(requestCode)
        // Success and failure both clear the first-ask flag, so later checks go to the settings
        // dialog instead of asking again.
        SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_LOCATION_PERMISSION", false)
        onPermissionSuccess(requestCode)
    }

    override fun onPermissionsFailure(requestCode: Int) {
        super.onPermissionsFailure(requestCode)
        SPHelper.put("com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_LOCATION_PERMISSION", false)
        showStartSettingDialog()
    }

    // Only REQUEST_CODE_LOCATION does any work. The live connection is read, and the pre-fetch of
    // the location starts, only when the saved lookup left both SSID and BSSID empty.
    // hasPermission becomes true whatever the code.
    private fun onPermissionSuccess(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_LOCATION -> {
                // 成功获取权限
                getSaveConnectWifi()
                //  定位权限ok的话，获取连接的wifi，并且更新ui
                if (TextUtils.isEmpty(mApWifiInfo.ssid) && TextUtils.isEmpty(mApWifiInfo.bssid)) {
                    mApWifiInfo = NetWorkUtil.getApWifiInfo(applicationContext)
                    updateInputLayout()
                    //预定位
                    preLocation()
                }
            }
        }
        hasPermission = true
    }

    private fun getSaveConnectWifi() {
        // 尝试去数据库中查询是否有已配网wifi保存的数据，用于更新ui.
        val localWifiList =
            ApWifiInfoUtils.getApWifiInfoByBssid(NetWorkUtil.getBSSID(applicationContext))
        if (localWifiList.isNotEmpty()) {
            val iterator = localWifiList.iterator()
            if (iterator.hasNext()) {
                //如果能从数据库查询到数据，就取第一条数据并刷新UI
                mApWifiInfo = iterator.next()
                updateInputLayout()
            }
        }
    }

    /**
     * 提前预定位
     */
    private fun preLocation() {
        MyLogger.debugLog().d("startLocation")
        val latitude = SPHelper.getLatitude()
        val longitude = SPHelper.getLongitude()
        val lastLocTime = SPHelper.getLastLocTime()
        val currentTime = System.currentTimeMillis()
        // 1000 * 60 * 60 * 24 * 3 is 259,200,000 ms, which is three days. Example: a fix taken
        // four days ago counts as timed out and triggers a new location request.
        val isTimeout = (currentTime - lastLocTime) > 1000 * 60 * 60 * 24 * 3
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || isTimeout) {
            AMapManager.getInstance()
                .getGPSLocation(object : AMapManager.AAMapLocationListener {
                    // Coordinates are stored as strings along with the fix time, which restarts
                    // the three-day window.
                    override fun onLocation(latitude: Double, longitude: Double) {
                        SPHelper.setLatitude(latitude.toString())
                        SPHelper.setLongitude(longitude.toString())
                        SPHelper.setLastLocTime(System.currentTimeMillis())
                    }

                    // A failed fix leaves the cached coordinates and timestamp unchanged.
                    override fun onFailure() {

                    }
                })
        }
    }

}
