/*
 * Shows a thermostat's name, MAC address and software and hardware versions, and lets the user
 * rename it through an input dialog. The data arrives in a sticky FamilyEvent: onFamilyChange
 * reads the intent extras, initialises the view model and fills the text views. Tapping the name
 * opens the dialog set up in initData. Confirming a non-empty name calls vm.modifyDeviceName, and
 * the observer then shows a toast, updates the label and posts an XgEvent. mEditNameEntity is
 * lateinit, so initData has to run before initLiveData or onClick use it.
 */
package com.velrivik.devicedetail.ui

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.entity.ThermostatEntity
import com.velrivik.devicedetail.vm.GatewayThDeviceInfoVM
import com.velrivik.tsmart.interfaces.ITBUser

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityThermostatDeviceInfo : BaseActivity<GatewayThDeviceInfoVM>() {

    private lateinit var mEditNameEntity: DialogCommonEntity
    /**
     * Holds the confirmed name from the rename request until the observer writes it to the label
     * and the posted event.
     */
    private var mNewDeviceName = ""
    private var mDeviceId: String? = null

    override fun getCenterLayoutId() = R.layout.activity_thermostat_device_info

    override fun initData() {
        // The subscriber is sticky, so a FamilyEvent posted before this registration is delivered
        // on the main thread straight away.
        EventBus.getDefault().register(this)
        mEditNameEntity = DialogCommonEntity()
        mEditNameEntity.title = getString(R.string.thermostat_edit_device_name)
        mEditNameEntity.inputHint = getString(R.string.thermostat_enter_device_name_hint)
        mEditNameEntity.inputColor = ContextCompat.getColor(this, R.color.color_text_normal)
        mEditNameEntity.inputHintColor = ContextCompat.getColor(this, R.color.color_text_hint)
        mEditNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditNameEntity.rightBtnText = getString(R.string.common_text_confirm)
        mEditNameEntity.leftTextColorRes = R.color.color_text_hint
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.thermostat_device_info))
        findViewById<TextView>(R.id.tv_device_name_value).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.modifyDeviceNameResult.observe(this) {
            // Only a non-null result counts as success; a null result changes nothing on screen.
            if (null != it) {
                playToast(R.string.common_modify_success)
                findViewById<TextView>(R.id.tv_device_name_value).text = mNewDeviceName
                postUpdateEvent()
            }
        }
        mEditNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(obj: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(obj: Any) {
                DialogUtil.dismissDialog()
                // Empty input is ignored and no request is sent, but the dialog is still
                // dismissed.
                if (obj.toString().isNotEmpty()) {
                    mNewDeviceName = obj.toString()
                    vm.modifyDeviceName(mNewDeviceName)
                }
            }
        }
    }

    private fun updateAccountInfo(tbUser: ITBUser) {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_device_name_value -> {
                // Prefill the dialog only when a real name is shown, not the hint text
                if (findViewById<TextView>(R.id.tv_device_name_value).text.toString() != getString(R.string.thermostat_enter_device_name_hint)) {
                    mEditNameEntity.input = findViewById<TextView>(R.id.tv_device_name_value).text.toString()
                }
                DialogUtil.showCommonInputDialog(this, mEditNameEntity)
            }
        }
    }

    private fun postUpdateEvent() {
        val event = XgEvent()
        event.strArg = mNewDeviceName
        // The action string lets XgEvent subscribers tell a rename from other events, and strArg
        // carries the new name.
        event.action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME"
        EventBus.getDefault().post(event)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        // The extras are read again each time a FamilyEvent arrives, and the family from the event
        // is passed to vm.init together with them.
        val entity = intent.extras?.getSerializable("entity") as ThermostatEntity
        mDeviceId = intent.extras?.getString("deviceId")
        vm.init(mDeviceId, entity = entity, familyEntity = event.familyEntity)
        // The name and MAC are shown only when the view model exposes mTBDevice after init, while
        // the version fields come from the intent entity in every case.
        vm.mTBDevice?.let {
            findViewById<TextView>(R.id.tv_device_name_value).text = it.deviceName
            findViewById<TextView>(R.id.tv_mac_address_value).text = it.extAddr
        }
        findViewById<TextView>(R.id.tv_software_version_value).text = "${entity.softWareVer}"
        findViewById<TextView>(R.id.tv_hardware_version_value).text = entity.hardWareVer
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
