/*
 * Shows one device's extra details and actions: renaming, firmware update, repair, user guide,
 * feedback, deletion and device info. initData registers with EventBus, and the sticky FamilyEvent
 * handler calls vm.init with the "deviceId" extra. The deviceDetailInfo observer then fills the
 * info fields and calls checkNewVersion, whose result sets the update label. The dialog entities
 * are built once in initData and reused by onClick, so clicks depend on initData having run. The
 * EventBus registration is paired with unregister in onDestroy.
 */
package com.velrivik.devicelist.ui.more

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.TranslateUtil
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicelist.vm.more.MoreViewModel
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.interfaces.TSmartApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityMore : BaseActivity<MoreViewModel>() {

    private lateinit var mTipEntity: DialogCommonEntity
    /**
     * Configuration for the rename input dialog; its input text is refilled from the displayed
     * name each time the dialog opens.
     */
    private lateinit var mEditDeviceNameEntity: DialogCommonEntity
    /**
     * Bottom sheet confirming deletion; its second content row starts the unbind.
     */
    private lateinit var mDeleteDeviceEntity: DialogCommonBottomEntity

    override fun getCenterLayoutId() = R.layout.activity_more

    /**
     * Every tappable row uses this activity as its listener, and onClick routes by view id.
     */
    override fun initUi() {
        mTitleBar.setTitleText(resources.getString(R.string.more_device_info))

        findViewById<TextView>(R.id.tv_more_device_name_bg).setOnClickListener(this)
        findViewById<Button>(R.id.btn_update).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_repair_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_user_guide).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_feedback_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_delete_device).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more_device_info_bg).setOnClickListener(this)
    }

    override fun initData() {
        // The "demo" flag defaults to false when the extra is absent.
        vm.isDemo = intent.getBooleanExtra("demo", false)
        // A sticky FamilyEvent posted earlier can be delivered during this call, before the
        // entities below exist, so onFamilyChange must not touch them.
        EventBus.getDefault().register(this)
        mTipEntity = DialogCommonEntity()
        mTipEntity.cancelable = false
        mTipEntity.canceledOnTouchOutside = false
        mTipEntity.title = getString(R.string.common_prompt)
        mTipEntity.msgGravity = Gravity.CENTER
        mTipEntity.leftTextColorRes = R.color.color_text_garnet
        mTipEntity.leftBtnText = getString(R.string.common_text_confirm)

        mEditDeviceNameEntity = DialogCommonEntity()
        mEditDeviceNameEntity.cancelable = false
        mEditDeviceNameEntity.canceledOnTouchOutside = false
        mEditDeviceNameEntity.title = getString(R.string.more_device_name)
        mEditDeviceNameEntity.inputHint = getString(R.string.more_device_name_input_hint)
        mEditDeviceNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditDeviceNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditDeviceNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditDeviceNameEntity.rightBtnText = getString(R.string.common_text_confirm)
        mEditDeviceNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(ob: Any?) {
                DialogUtil.dismissDialog()
            }

            // Blank input such as "  " is ignored, but non-blank input is passed untrimmed, so "
            // Lamp " is saved with its spaces; the dialog closes in both cases.
            override fun onRight(ob: Any) {
                if (!TextUtils.isEmpty(ob.toString().trim())) {
                    vm.modifyDeviceName(ob.toString())
                }
                DialogUtil.dismissDialog()
            }
        }

        mDeleteDeviceEntity = DialogCommonBottomEntity()
        mDeleteDeviceEntity.setTitle(getString(R.string.more_delete_device_dialog_hint))
        mDeleteDeviceEntity.setContentText2(getString(R.string.more_delete_device_dialog_confirm))
        mDeleteDeviceEntity.setContentColor2(ContextCompat.getColor(this, R.color.color_text_red))
        // The sheet is dismissed before the unbind starts; the outcome arrives later through
        // unbindLiveData.
        mDeleteDeviceEntity.setContentClick2 {
            DialogUtil.dismissDialog()
            vm.unBindDevice()
        }
        mDeleteDeviceEntity.setCancelClick {
            DialogUtil.dismissDialog()
        }
        // Shows a name at once, using an empty string when the lookup returns null; the
        // deviceDetailInfo observer replaces it later.
        findViewById<TextView>(R.id.tv_more_device_name).text = TranslateUtil.getProductName(this, vm.getDeviceName(intent.getStringExtra("deviceId"))?:"", false)
    }

    override fun initLiveData() {
        // Null emissions are ignored; a non-null one means the device was removed, so the screen
        // returns to home.
        vm.unbindLiveData.observe(this) {
            it?.run {
                playToast(resources.getString(R.string.common_delete_success))
                RouterRuler.getInstance().startHomeActivity(this@ActivityMore)
            }
        }

        // A non-null value is the new name and replaces the displayed text directly.
        vm.modifyNameLiveData.observe(this) {
            it?.run {
                playToast(resources.getString(R.string.common_save_success))
                findViewById<TextView>(R.id.tv_more_device_name).text = it
            }
        }

        // Each emission first resets the label to "latest" in the hint colour. The first entry
        // with a non-null firmwareUpdateTask then overrides it in red and the loop stops.
        // updateStatus 0 and -2 both show "updating"; any other value, e.g. 1, shows "new version
        // found". A null list, an empty list, or a list with no tasks keeps "latest".
        vm.checkVersionLiveData.observe(this) { list ->
            findViewById<TextView>(R.id.tv_more_device_update).text = getString(R.string.device_list_firmware_is_latest_version)
            setUpdateTextColor(R.color.color_text_hint)
            list?.run {
                for (bean in this) {
                    val it = bean as FirmwareUpdateVersion
                    it.firmwareUpdateTask ?: continue
                    findViewById<TextView>(R.id.tv_more_device_update).text =
                        if (it.updateStatus == 0) {
                            getString(R.string.device_list_more_updating)
                        } else if (it.updateStatus == -2) {
                            getString(R.string.device_list_more_updating)
                        } else {
                            getString(R.string.device_list_more_new_version_found)
                        }
                    setUpdateTextColor(R.color.color_text_red)
                    break
                }
            }
        }

        // The loading indicator is dismissed even for a null value. A non-null detail fills the
        // fields and then starts the version check, so checkVersionLiveData is requested only
        // after details arrive.
        vm.deviceDetailInfo.observe(this) {
            DialogUtil.dismissLoading()
            it?.run {
                findViewById<TextView>(R.id.tv_more_device_name).text = TranslateUtil.getProductName(this@ActivityMore, this.deviceName, false)
                findViewById<TextView>(R.id.tv_model).text = it.model
                findViewById<TextView>(R.id.tv_id).text = it.extAddr
                // Software and hardware versions come from pointDataMap entries; a missing map,
                // key or value sets null text.
                findViewById<TextView>(R.id.tv_software).text = it.pointDataMap?.get("PARAM_ID_SYS_SOFT_VER")?.value?.toString()
                findViewById<TextView>(R.id.tv_hardware).text = it.pointDataMap?.get("PARAM_ID_SYS_DEVICE_MODULE")?.value?.toString()
                vm.checkNewVersion()
            }
        }


    }

    /**
     * Resolves a colour resource id to a colour before applying it to the update label.
     */
    private fun setUpdateTextColor(colorId: Int) {
        findViewById<TextView>(R.id.tv_more_device_update).setTextColor(ContextCompat.getColor(this, colorId))
    }

    /**
     * The base class handling runs before this id dispatch.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_more_device_name_bg -> {
                // Prefills the dialog with the currently displayed name.
                mEditDeviceNameEntity.input = findViewById<TextView>(R.id.tv_more_device_name).text.toString()
                DialogUtil.showCommonInputDialog(this, mEditDeviceNameEntity)
            }
            R.id.btn_update -> {
                val intent = Intent(this, ActivityFirmwareUpdate::class.java)
                val device = vm.mTBDevice
                intent.putExtra("deviceId", device?.deviceId)
                // Request code 100 must match the check in onActivityResult.
                startActivityForResult(intent, 100)
            }
            R.id.tv_more_device_repair_bg -> {
                val intent = Intent(this, ActivityMaintain::class.java)
                val device = vm.mTBDevice
                intent.putExtra("deviceId", device?.deviceId)
                startActivity(intent)
            }
            R.id.tv_more_user_guide -> {
                // The guide receives a product carrying only the device's product id and a
                // localized title.
                val product = TBProduct()
                product.id = vm.mTBDevice?.productId
                product.name = getString(R.string.user_personal_help)
                RouterRuler.getInstance().startUserGuideActivity(this, product)
            }
            R.id.tv_more_device_feedback_bg -> {
                RouterRuler.getInstance()
                    .startFeedbackActivity(this, true, vm.mTBDevice?.deviceId)
            }
            R.id.tv_more_delete_device -> {
                DialogUtil.showCommonBottomDialog(this, mDeleteDeviceEntity)
            }
            R.id.tv_more_device_info_bg -> {
                val intent = Intent(this, ActivityDeviceInfo::class.java)
                val device = vm.mTBDevice
                intent.putExtra("deviceId", device?.deviceId)
                startActivity(intent)
            }
        }
    }


    /**
     * Because the subscription is sticky, this receives the last posted FamilyEvent even if it was
     * posted before registration, and it receives later posts too; each call re-runs vm.init.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(familyEvent: FamilyEvent) {
        val tSmartDevice = TSmartApi.TSmartDevice()
        // If no device matches the id, ddr is null and the update button stays visible.
        val ddr = tSmartDevice?.getDeviceByDeviceId(intent.getStringExtra("deviceId"))
        // Firmware update is hidden for devices of type 1
        if (ddr?.deviceType == 1) {
            findViewById<Button>(R.id.btn_update).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_update).visibility = View.VISIBLE
        }
        vm.init(intent.getStringExtra("deviceId"), familyEvent.getFamilyEntity())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFirmwareStatus(xgEvent: XgEvent) {
        // Only this action string triggers a recheck; all other XgEvents are ignored.
        if (xgEvent.action == "com.velrivik.tsmart.app.TAG_FOR_UPDATE_FIRMWARE") {
            vm.checkNewVersion(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the firmware update screen rechecks the version; a
        // cancelled return leaves the label as is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            vm.checkNewVersion(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData, and closes any dialog still showing.
        EventBus.getDefault().unregister(this)
        DialogUtil.dismissDialog()
    }
}
