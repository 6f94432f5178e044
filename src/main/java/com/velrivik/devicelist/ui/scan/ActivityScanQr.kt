/*
 * Scans QR codes from the camera or from a gallery image and routes on their content. Camera
 * results and decoded photos both pass through handleQrCode into handleResult. Base64 input is
 * parsed as a JSON QRShareBean, other text is checked for productId/productName fields, and
 * anything unrecognised goes to ActivityScanFail. The family entity that decides the type-1 route
 * arrives as a sticky EventBus FamilyEvent, registered in initData and unregistered in onDestroy,
 * which also releases the camera. Picking a photo runs permission request, selectPhoto,
 * onActivityResult, getRealFilePath, then parsePhoto on a background thread.
 */
package com.velrivik.devicelist.ui.scan

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.google.zxing.Result
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DefaultCameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.config.ResolutionCameraConfig
import com.king.zxing.util.CodeUtils
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.QRShareBean
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SingleToast
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.utils.Base64Util
import com.velrivik.tsmart.utils.MyLogger


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityScanQr : BaseActivity<BaseViewModel>(), CameraScan.OnScanResultCallback {

    override fun getCenterLayoutId(): Int = R.layout.activity_scan_qr
    /**
     * Matched in onActivityResult. The two permission codes are matched in onPermissionsSuccess
     * and onPermissionsFailure.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 100
    private val PERMISSION_REQUEST_STORAGE = 101
    private val PERMISSION_REQUEST_CODE_CAMERA = 102
    /**
     * Null until a FamilyEvent is delivered. While null, a type-1 code falls through to the
     * no-permission event in handleResult.
     */
    private var mFamilyEntity: FamilyEntity? = null
    /**
     * Assigned in initScan, which initUi calls. The flashlight click and onDestroy both rely on it
     * being set.
     */
    private lateinit var mCameraScan: DefaultCameraScan

    override fun initData() {
        EventBus.getDefault().register(this)
    }

    override fun initUi() {
        hintViewTop()
        val textTitleParams: ConstraintLayout.LayoutParams =
            findViewById<TextView>(R.id.text_title).layoutParams as ConstraintLayout.LayoutParams
        // Moves the title down by the status bar height so it is laid out below the bar.
        textTitleParams.topMargin = statusBarHeight
        initScan()
    }

    override fun initLiveData() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_photo_album).setOnClickListener(this)
        findViewById<ImageView>(R.id.flash_light).setOnClickListener(this)
    }

    private fun initScan() {
        val decodeConfig = DecodeConfig()
        // Decodes codes anywhere in the preview frame instead of only inside a scan box.
        decodeConfig.setFullAreaScan(true)
        mCameraScan = DefaultCameraScan(this, findViewById<PreviewView>(R.id.previewView))
        mCameraScan
            .setOnScanResultCallback(this)
            .setAnalyzer(MultiFormatAnalyzer(decodeConfig))
            .setVibrate(true)
            .bindFlashlightView(if (mCameraScan.hasFlashUnit()) findViewById<ImageView>(R.id.flash_light) else null as View?)
            .setCameraConfig(ResolutionCameraConfig(this))
            .startCamera()
    }

    override fun onPermissionsSuccess(requestCode: Int) {
        when (requestCode) {
            // A camera grant needs no further action here; only a storage grant continues to the
            // picker.
            PERMISSION_REQUEST_CODE_CAMERA -> {
            }

            PERMISSION_REQUEST_STORAGE -> {
                selectPhoto()
            }
        }
    }

    override fun onPermissionsFailure(requestCode: Int) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE_CAMERA -> {
                SingleToast.show(
                    this,
                    getString(R.string.net_not_permission_camera)
                )
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.image_back -> {
                onBackPressed()
            }

            R.id.tv_photo_album -> {
                permissionsManager?.requestPermissions(
                    PERMISSION_REQUEST_STORAGE,
                    this,
                    getStoragePermissionName()
                )
            }

            R.id.flash_light -> {
                // Flips the torch to the opposite of its current state on each tap.
                mCameraScan.enableTorch(!mCameraScan.isTorchEnabled)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCameraScan.release()
        EventBus.getDefault().unregister(this)
    }

    private fun selectPhoto() {
        // With storage not mounted, the user gets a toast and no picker is opened.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            playToast(getString(R.string.net_scan_sd_card_unavailable))
            return
        }
        val innerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        innerIntent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        startActivityForResult(innerIntent, REQUEST_CODE_SELECT_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            // Cancelling the picker closes the scanner as well, not just the picker.
            if (resultCode == RESULT_CANCELED) {
                finish()
            } else if (resultCode == RESULT_OK) {
                // A missing intent or URI is ignored, and the scanner stays open.
                if (data != null) {
                    val pickedImageUri = data.data
                    if (pickedImageUri != null) {
                        val tempPath = getRealFilePath(this, pickedImageUri)
                        if (tempPath.isNullOrEmpty()) {
                            playToast(getString(R.string.net_scan_get_file_path_fail))
                        } else {
                            parsePhoto(tempPath)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the picked content URI into a file path by reading the DATA column. If the query
     * returns no cursor, it falls back to uri.path. With no row or no DATA column it returns null,
     * which onActivityResult reports as a toast.
     */
    private fun getRealFilePath(c: android.content.Context, uri: Uri): String? {
        val cursor = c.contentResolver.query(
            uri, arrayOf(MediaStore.Images.ImageColumns.DATA),
            null, null, null
        )
        var data: String?
        if (cursor == null) {
            data = uri.path
        } else {
            try {
                data = null
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index >= 0) {
                        data = cursor.getString(index)
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading it throws.
                cursor.close()
            }
        }
        return data
    }

    private fun parsePhoto(path: String) {
        // Decoding a file runs off the main thread. The result is posted back with runOnUiThread
        // because handleQrCode starts activities.
        asyncThread(Runnable {
            val result: String? = CodeUtils.parseCode(path)
            runOnUiThread {
                handleQrCode(result)
            }
        })
    }

    private fun asyncThread(runnable: Runnable) {
        // Each call starts a new unmanaged thread, with no pool or cancellation.
        Thread(runnable).start()
    }

    private fun handleQrCode(result: String?) {
        // A null or empty result means the picture held no readable code.
        if (result.isNullOrEmpty()) {
            scanFail(getString(R.string.net_scan_photo_format_error))
        } else {
            try {
                handleResult(result)
            } catch (e: Exception) {
                scanFail(getString(R.string.net_scan_fail))
            }
        }
    }

    private fun handleResult(result: String?) {
        // Two formats are accepted: Base64-encoded JSON share data, or plain text carrying
        // productId and productName.
        if (Base64Util.isBase64(result)) {
            val strResult = String(Base64Util.decode(result), Charsets.UTF_8)
            MyLogger.commLog().i(strResult)
            val gson = Gson()
            try {
                val qrShareBean = gson.fromJson(strResult, QRShareBean::class.java)
                // The source must equal an app string resource. Otherwise the raw scanned text
                // becomes the failure tips.
                if (qrShareBean?.common?.source == getString(R.string.net_scan_source_name)) {
                    // Types 2 and 3 need a non-empty inviteId. The parsed bean goes whole to
                    // ActivityScanSuccess under the extra "qr".
                    if (qrShareBean.common.type == 2 || qrShareBean.common.type == 3) {
                        if (qrShareBean.payload?.inviteId?.isNotEmpty() == true) {
                            val toActivity = Intent(this@ActivityScanQr, ActivityScanSuccess::class.java)
                            toActivity.putExtra("qr", qrShareBean)
                            startActivity(toActivity)
                            finish()
                        } else {
                            scanFail(result)
                        }
                    } else if (qrShareBean.common.type == 1) {
                        if (mFamilyEntity?.userType == 0) {
                            RouterRuler.getInstance().startNetFirstActivity(this, qrShareBean.payload.productId)
                            return
                        } else if (mFamilyEntity?.userType == 3) {
                            RouterRuler.getInstance().startNetFirstActivity(this, qrShareBean.payload.productId)
                            return
                        }
                        EventBus.getDefault().post(XgEvent().apply {
                            action = "com.velrivik.tsmart.base.TAG_FOR_NOT_FAMILY_PERMISSIONS"
                        })
                        finish()
                    }
                } else {
                    scanFail(result)
                }
            } catch (e: Exception) {
                scanFail(result)
            }
        } else {
            if (result?.contains("productId") == true && result.contains("productName")) {
                // Takes the text after "productId=" and splits it at "&productName=". For example,
                // "a?productId=abc&productName=Lamp" gives ["abc", "Lamp"] and calls
                // startDynamicDeviceActivity(this, "abc", "Lamp").
                val split = result.split("productId=")
                val split1 = split[1].split("&productName=")
                // This one hard-coded productId goes to startRoombaActivity with an empty
                // argument; every other id goes to the dynamic device screen.
                if (split1[0] == "87d07a60b8ad4a299c350e520203378a") {
                    RouterRuler.getInstance().startRoombaActivity(this, "")
                } else {
                    RouterRuler.getInstance().startDynamicDeviceActivity(this, split1[0], split1[1])
                }
            } else {
                scanFail(result)
            }
        }
    }

    /**
     * Only "tips" is sent, so ActivityScanFail gets code -1 and shows this text with no hint. A
     * null result is sent as "".
     */
    private fun scanFail(result: String?) {
        val toActivity = Intent(this@ActivityScanQr, ActivityScanFail::class.java)
        toActivity.putExtra("tips", result ?: "")
        startActivity(toActivity)
        finish()
    }

    /**
     * Because it is sticky, the latest FamilyEvent posted before registration is delivered as soon
     * as initData registers. ThreadMode.MAIN runs the assignment on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFamilyChange(event: FamilyEvent) {
        mFamilyEntity = (event.familyEntity)
    }


    private fun getStoragePermissionName(): String {
        // Returns the permission the album button asks for, chosen by the platform API level.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            // Android 12-
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // Camera results take the same path as decoded photos. False is returned to the scanning
        // library.
        handleQrCode(result.toString())
        return false
    }
}
