/*
 * Lets the user pick and save a location for a family on an AMap map, starting from a location
 * passed in the intent or from the device's own position. Candidate points arrive by three paths:
 * a map tap is reverse-geocoded by the view model and returned through getAddressLiveData, while a
 * POI tap and a result from LocationSearchActivity are applied directly. Each path writes the
 * coordinates into mFamilyLocation as strings and redraws the single marker. Saving sends
 * mFamilyEntity and mFamilyLocation to the view model, and a non-null reply broadcasts a change
 * event and closes the screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.services.core.PoiItem
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyLocation
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.FamilyLocationActivityVM
import com.velrivik.tsmart.utils.AppLanguageUtils
import com.velrivik.tsmart.utils.Languages

import org.greenrobot.eventbus.EventBus

class FamilyLocationActivity : BaseActivity<FamilyLocationActivityVM>(), AMap.OnMapClickListener, AMap.OnPOIClickListener, LocationSource, AMapLocationListener {

    private lateinit var mFamilyEntity: FamilyEntity
    private lateinit var mFamilyLocation: FamilyLocation
    /**
     * Bottom dialog asking for location permission, built in initData and shown only when no
     * coordinates were passed in and the permission is missing.
     */
    private lateinit var locationPermissionEntity: DialogCommonEntity
    /**
     * Set to false by the dialog's agree button so the dismiss listener skips its own lookup,
     * since the permission callbacks then take over, and reset to true on every dismiss.
     */
    private var dismiss: Boolean = true
    private lateinit var aMap: AMap
    private var mListener: LocationSource.OnLocationChangedListener? = null//定位监听器
    private var mLocationClient: AMapLocationClient? = null//定位客户端
    private var mLocationOption: AMapLocationClientOption? = null//定位参数
    private var mMyLocationStyle: MyLocationStyle? = null//定位蓝点样式
    private var mMarker: Marker? = null


    companion object {
        const val REQUEST_LOCATION_CODE = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mapView = findViewById<MapView>(R.id.map_view)
        aMap = mapView.map
        // Zoom level is set once here; drawMarkers later only recentres, so this zoom is kept.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        // The map uses the app's own tag only when it equals the Chinese language tag; every other
        // app language falls back to English.
        if (AppLanguageUtils.getAppLanguage().toLanguageTag() == Languages.CHINESE.language) {
            aMap.mapLanguage = AppLanguageUtils.getAppLanguage().toLanguageTag()
        } else {
            aMap.mapLanguage = "en"
        }
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.setLocationSource(this)// 设置定位监听
        aMap.uiSettings.isMyLocationButtonEnabled = false// 设置默认定位按钮是否显示
        // Turning on the location layer makes the map call activate(), which hands over the
        // listener that onLocationChanged feeds.
        aMap.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mMyLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        mMyLocationStyle?.radiusFillColor(Color.TRANSPARENT)
        mMyLocationStyle?.strokeColor(Color.TRANSPARENT)
        mMyLocationStyle?.myLocationType(5)
        aMap.setMyLocationStyle(mMyLocationStyle)
        aMap.setOnMapClickListener(this)
        aMap.setOnPOIClickListener(this)
        // MapView needs its lifecycle forwarded; the overrides below look the view up again each
        // time and pass on save, resume, pause and destroy.
        mapView.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mapView = findViewById<MapView>(R.id.map_view)
        mapView.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        val mapView = findViewById<MapView>(R.id.map_view)
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        val mapView = findViewById<MapView>(R.id.map_view)
        mapView.onPause()
    }

    override fun initData() {
        // The return inside this inline let leaves initData entirely, so a missing "family" extra
        // closes the screen before any dialog or lookup starts.
        intent?.let {
            val family = it.getParcelableExtra("family") as FamilyEntity?
            if (family == null) {
                finish()
                return
            }
            mFamilyEntity = family
            // Without a "location" extra an empty FamilyLocation is used, which sends the code
            // down the empty-coordinates branch below.
            mFamilyLocation = it.getParcelableExtra("location") ?: FamilyLocation()
        }
        locationPermissionEntity = DialogCommonEntity()
        locationPermissionEntity.title = getString(R.string.user_location_permission)
        locationPermissionEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        locationPermissionEntity.msg = getString(R.string.user_location_permission_tip)
        locationPermissionEntity.msgGravity = Gravity.CENTER
        locationPermissionEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        locationPermissionEntity.leftBtnText = getString(R.string.common_agree)
        locationPermissionEntity.leftTextColorRes = R.color.color_text_garnet
        locationPermissionEntity.leftClick = {
            permissionsManager?.requestPermissions(REQUEST_LOCATION_CODE, this@FamilyLocationActivity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            dismiss = false
            DialogUtil.dismissDialog()
        }
        // Fires on any dismissal; when the user closed the dialog without agreeing, the lookup
        // still runs with whatever mFamilyLocation holds.
        locationPermissionEntity.dismissListener = {
            if (dismiss) {
                vm.getLocation(mFamilyLocation)
            }
            dismiss = true
        }
        // Coordinates that were passed in are shown without needing permission; only an empty
        // latitude or longitude calls for the device's position.
        if (TextUtils.isEmpty(mFamilyLocation.latitude) || TextUtils.isEmpty(mFamilyLocation.longitude)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                vm.getLocation(mFamilyLocation)
            } else {
                // The prompt dialog is shown when no rationale is pending, which is the case
                // before the first request; once a rationale is pending, only the failure text is
                // shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    DialogUtil.showCommonTipBottomDialog(this, locationPermissionEntity)
                } else {
                    findViewById<TextView>(R.id.text_location).text = getString(R.string.user_location_failure)
                }
            }
        } else {
            vm.getLocation(mFamilyLocation)
        }
        // Called even without permission; startLoc itself returns without doing anything until
        // both location permissions are granted.
        startLoc()
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_family_location)
        val tvRight2Text = getString(R.string.common_save)
        mTitleBar.setRight2Text(tvRight2Text)
        mTitleBar.tv_right2?.let {
            it.setTextColor(ContextCompat.getColor(this, R.color.white))
            TextViewUtils.setTextViewDrawable(this, it, 0, 0, 0, 0)
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.setOnClickListener(this)
        }

        findViewById<TextView>(R.id.text_location).requestFocus()
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.text_location).setOnClickListener(this)
        vm.getAddressLiveData.observe(this) {
            if (it != null) {
                // Missing address parts become empty strings and are joined with no separator,
                // e.g. adminArea "A", locality "B", thoroughfare "C" and null others give "ABC".
                val admin = if (!TextUtils.isEmpty(it.adminArea)) it.adminArea else ""
                val locality = if (!TextUtils.isEmpty(it.locality)) it.locality else ""
                val sub = if (!TextUtils.isEmpty(it.subLocality)) it.subLocality else ""
                val throughfare = if (!TextUtils.isEmpty(it.thoroughfare)) it.thoroughfare else ""
                val subTh = if (!TextUtils.isEmpty(it.subThoroughfare)) it.subThoroughfare else ""
                findViewById<TextView>(R.id.text_location).text = admin + locality + sub + throughfare + subTh
                // Coordinates are stored as strings on the entity and parsed back to Double for
                // the marker.
                mFamilyLocation.latitude = it.latitude.toString()
                mFamilyLocation.longitude = it.longitude.toString()
                drawMarkers(mFamilyLocation.latitude.toDouble(), mFamilyLocation.longitude.toDouble())
            } else {
                findViewById<TextView>(R.id.text_location).text = getString(R.string.user_location_failure)
            }
        }

        vm.setFamilyLocationLiveData.observe(this) {
            // Null results are ignored, so a failed save leaves the screen open.
            if (it != null) {
                val xgEvent = XgEvent()
                xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LOCATION_CHANGE"
                EventBus.getDefault().post(xgEvent)
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The save button is matched by its runtime id, since the title bar creates it rather
            // than this layout.
            mTitleBar.tv_right2?.id -> {
                vm.setFamilyLocation(mFamilyEntity, mFamilyLocation)
            }

            R.id.text_location -> {
                val intent = Intent(this, LocationSearchActivity::class.java)
                // REQUEST_LOCATION_CODE doubles as the permission request code; the two come back
                // through different callbacks, so they do not collide.
                startActivityForResult(intent, REQUEST_LOCATION_CODE)
            }
        }
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_family_location
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // Stored listener receives device fixes for the blue-dot layer; it is cleared in
        // deactivate, after which fixes are dropped.
        mListener = listener
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        mListener = null
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // Only fixes with error code 0 reach the map layer; device fixes never change
            // mFamilyLocation.
            if (amapLocation.errorCode == 0) {
                mListener?.onLocationChanged(amapLocation)
            }
        }
    }

    override fun onMapClick(p0: LatLng?) {
        p0?.let {
            // The address and coordinates come back asynchronously through getAddressLiveData
            // rather than being set here.
            vm.getAddress(it.latitude, it.longitude)
        }
    }

    override fun onPOIClick(p0: Poi?) {
        p0?.let {
            // A POI tap uses the POI's name and coordinates directly, with no reverse-geocoding
            // call.
            findViewById<TextView>(R.id.text_location).text = it.name
            mFamilyLocation.latitude = it.coordinate.latitude.toString()
            mFamilyLocation.longitude = it.coordinate.longitude.toString()
            drawMarkers(mFamilyLocation.latitude.toDouble(), mFamilyLocation.longitude.toDouble())
        }
    }

    /**
     * 开始定位
     */
    private fun startLoc() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // A new client is created on each call, so after onPermissionsSuccess it is built once
            // permission exists.
            mLocationClient = AMapLocationClient(this)
            // 设置定位监听
            mLocationClient?.setLocationListener(this)
            // 设置为高精度定位模式
            mLocationOption = AMapLocationClientOption()
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 设置定位参数
            mLocationOption?.isNeedAddress = true
            // Continuous mode with a 2000 ms interval keeps the blue dot updated while the screen
            // is open.
            mLocationOption?.isOnceLocation = false
            mLocationOption?.isMockEnable = false
            mLocationOption?.interval = 2000
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()
        }
    }

    private fun drawMarkers(latitude: Double, longitude: Double) {
        // Removing the previous marker keeps exactly one marker on the map.
        mMarker?.remove()
        val markerOptions = MarkerOptions().position(LatLng(latitude, longitude)).draggable(true)
        mMarker = aMap.addMarker(markerOptions)
        // changeLatLng recentres without altering the zoom.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOCATION_CODE) {
                data?.let {
                    // Results from LocationSearchActivity carry a PoiItem under "search"; a
                    // missing item or a cancelled result leaves the current selection unchanged.
                    val poiItem = it.getParcelableExtra("search") as PoiItem?
                    poiItem?.let { item ->
                        findViewById<TextView>(R.id.text_location).text = item.title
                        mFamilyLocation.latitude = item.latLonPoint.latitude.toString()
                        mFamilyLocation.longitude = item.latLonPoint.longitude.toString()
                        drawMarkers(mFamilyLocation.latitude.toDouble(), mFamilyLocation.longitude.toDouble())
                    }
                }
            }
        }
    }

    override fun onPermissionsSuccess(requestCode: Int) {
        super.onPermissionsSuccess(requestCode)
        if (requestCode == REQUEST_LOCATION_CODE) {
            // Permission from the dialog's request runs the lookup and starts the location client,
            // both of which initData skipped while permission was missing.
            vm.getLocation(mFamilyLocation)
            startLoc()
        }
    }

    override fun onPermissionsFailure(requestCode: Int) {
        super.onPermissionsFailure(requestCode)
        if (requestCode == REQUEST_LOCATION_CODE) {
            findViewById<TextView>(R.id.text_location).text = getString(R.string.user_location_failure)
            playToast(getString(R.string.user_failed_location_permission))
            // The client may be null here, since startLoc does not create one without permission.
            mLocationClient?.stopLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val mapView = findViewById<MapView>(R.id.map_view)
        mapView.onDestroy()
        // The location client is stopped and released here, because nothing else does so when the
        // screen closes.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
    }
}
