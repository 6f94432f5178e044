/*
 * Runs the gateway settings screen, covering the device name, outdoor temperature source,
 * daylight-saving sync switch, device info, bound devices and unbinding. initData registers with
 * EventBus. A sticky FamilyEvent then supplies the family, which is combined with the intent's
 * "entity" and "deviceId" extras to initialise the view model and fill the views. Renaming,
 * unbinding and switch changes go through the view model, and its LiveData results update the
 * screen and post an XgEvent carrying mNewDeviceName. MQTT XgEvents replace the view model's
 * entity and redraw the views until onDestroy unregisters.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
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
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.customswitch.TrackTextSwitch
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.devicedetail.utils.ActivityUtil
import com.velrivik.devicedetail.vm.GatewaySettingVM
import com.velrivik.tsmart.interfaces.ITBUser

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 网关设置
 */
class ActivityGatewaySetting : BaseActivity<GatewaySettingVM>() {

    /**
     * Built once in initData and reused for every rename dialog, so an input set in onClick stays
     * until it is overwritten; it must exist before initLiveData assigns its inputClick.
     */
    private lateinit var mEditNameEntity: DialogCommonEntity

    /**
     * Holds the name last confirmed in the rename dialog, and stays empty until one is confirmed;
     * both result observers post whatever it holds at that moment.
     */
    private var mNewDeviceName = ""

    private var mDeviceId: String? = null

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_gateway_setting
    }

    override fun initData() {
        // Because onFamilyChange is a sticky subscriber, registering delivers the most recent
        // FamilyEvent at once, so the view model can be initialised inside this call.
        EventBus.getDefault().register(this)
        mEditNameEntity = DialogCommonEntity().apply {
            title = getString(R.string.thermostat_edit_device_name)
            inputHint = getString(R.string.thermostat_enter_device_name_hint)
            inputColor = ContextCompat.getColor(this@ActivityGatewaySetting, R.color.color_text_normal)
            inputHintColor = ContextCompat.getColor(this@ActivityGatewaySetting, R.color.color_text_hint)
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)

            leftTextColorRes = R.color.color_text_hint
        }
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.gateway_setting))
        // All four views pass this activity as their listener, so their clicks are handled by the
        // when block in onClick.
        findViewById<TextView>(R.id.v_tv_device_name_value).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_device_info).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_bind_devices).setOnClickListener(this)
        findViewById<Button>(R.id.v_btn_unbind_device).setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.mEntityLiveData.observe(this) { entity ->
            updateUi(entity)
        }
        // Only a non-null result counts as success, and the label shows the locally kept
        // mNewDeviceName rather than anything read from the response.
        vm.modifyDeviceNameResult.observe(this) { json ->
            json?.let {
                playToast(R.string.common_modify_success)
                findViewById<TextView>(R.id.v_tv_device_name_value).text = mNewDeviceName
                //发送事件：更新设备名称
                postUpdateEvent()
            }
        }
        // Here the result is a Boolean, and false does nothing; finish() only schedules closing,
        // so the lines after it still run.
        vm.unbindDeviceResult.observe(this) { json ->
            if (json) {
                playToast(R.string.user_unbind_success)
                finish()
                //关闭列表中和其他界面的详情界面的显示
                vm.mTBDevice?.let {
                    ActivityUtil.closeDeviceDetailActivity(it.productId)
                }
                //发送事件：更新设备名称
                postUpdateEvent()
            }
        }

        mEditNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(content: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(content: Any) {
                DialogUtil.dismissDialog()
                // Empty input just closes the dialog without sending a request.
                if (content.toString().isNotEmpty()) {
                    mNewDeviceName = content.toString()
                    vm.modifyDeviceName(mNewDeviceName)
                }
            }
        }
        findViewById<TrackTextSwitch>(R.id.v_switch_auto_synchronize).setOnCheckedChangeListener {
            // Checked sends 1 and unchecked sends 0 for the daylight-saving parameter.
            vm.sendDataPoint(GatewayParamId.PARAM_ID_SYS_DST_ENABLE, if (it)1 else 0)
        }
    }

    private fun postUpdateEvent() {
        EventBus.getDefault().post(XgEvent().apply {
            strArg = mNewDeviceName
            action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME"
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.v_tv_device_name_value -> {
                // If the label still shows the input hint text, the dialog keeps whatever input it
                // held before instead of prefilling the hint as a name.
                val hint: String = findViewById<TextView>(R.id.v_tv_device_name_value).text.toString()
                //判断是否为初始化的值
                val isInitHint = (hint == getString(R.string.thermostat_enter_device_name_hint))
                if (!isInitHint) {
                    mEditNameEntity.input = findViewById<TextView>(R.id.v_tv_device_name_value).text.toString()
                }
                DialogUtil.showCommonInputDialog(this, mEditNameEntity)
            }
            R.id.v_tv_device_info -> {
                vm.mTBDevice?. let {
                    RouterRuler.getInstance().startMoreActivity(this, it.deviceId)
                }
            }
            R.id.v_tv_bind_devices -> {
                val intent = Intent(this, ActivityGatewayBindDevice::class.java)
                // Without a loaded device the bind-device screen still opens, but with no
                // "deviceId" extra.
                vm.mTBDevice?.let {
                    intent.putExtra("deviceId", it.deviceId)
                }
                startActivity(intent)
            }
            R.id.v_btn_unbind_device -> {
                showConfirmDialog()
            }
        }
    }

    private fun showConfirmDialog() {
        val entity = DialogCommonEntity()
        entity.title = getString(R.string.thermostat_device_unbind)
        entity.msg = getString(R.string.gateway_device_unbind_tips)
        entity.msgGravity = Gravity.CENTER
        entity.leftBtnText = getString(R.string.common_string_cancel)
        entity.rightTextColorRes = R.color.color_text_red
        entity.rightBtnText = getString(R.string.common_text_confirm)
        entity.leftClick = View.OnClickListener {
            DialogUtil.dismissDialog()
        }
        entity.rightClick = View.OnClickListener {
            DialogUtil.dismissDialog()
            // Unbinding needs both the device and the family; if either is null, the confirm
            // button only closes the dialog.
            vm.mTBDevice?.let { device ->
                vm.mFamilyEntity?.let { familyEntity ->
                    vm.unbindDevice(device.deviceUid, familyEntity.id)
                }
            }
        }
        DialogUtil.showCommonTipDialog(this, entity)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyChange(event: FamilyEvent) {
        // A missing extras bundle or "entity" value makes this non-null cast throw, while a
        // missing deviceId falls back to "".
        val entity = intent.extras?.getSerializable("entity") as GatewayEntity
        val deviceId = intent.extras?.getString("deviceId")?: ""
        val familyEntity = event.familyEntity
        vm.init(this, deviceId , entity, familyEntity)
        // The first draw uses the entity from the intent, before any MQTT update replaces
        // vm.mEntity.
        updateUi(entity)
    }

    private fun updateAccountInfo(tbUser: ITBUser) {
    }

    /**
     * For example, isTempFromNet() true shows the internet source label, otherwise the wall-hung
     * boiler label.
     */
    private fun updateUi(entity: GatewayEntity) {
        findViewById<TextView>(R.id.v_tv_outdoor_temp_value).text = getString(
            if (entity.isTempFromNet()) R.string.gateway_source_internet else R.string.gateway_wall_hung_boiler)
        findViewById<TrackTextSwitch>(R.id.v_switch_auto_synchronize).isChecked = entity.isDSTEnable()
        findViewById<TextView>(R.id.v_tv_device_name_value).text = entity.getDeviceName()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMqttUpdateEvent(event: XgEvent) {
        // Every other action is ignored, including the name-update event this screen posts itself.
        if (event.action == "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE") {
            // objArg must be a GatewayEntity, otherwise the cast throws on the main thread.
            vm.mEntity = event.objArg as GatewayEntity
            updateUi(vm.mEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops this finished activity from receiving further FamilyEvent or XgEvent
        // deliveries.
        EventBus.getDefault().unregister(this)
    }
}
