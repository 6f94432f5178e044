/*
 * Shows a gateway's boiler readings and lets the user toggle the DHW flow program. The entity
 * passed in the intent is drawn first. Later entities from the view model's LiveData or from MQTT
 * update events on the EventBus redraw the same views through updateUi. The switch sends the DHW
 * program-enable data point through the view model. Two tappable rows open the fault message list
 * or the DHW program screen for this device. The EventBus registration made in initData is removed
 * in onDestroy.
 */
package com.velrivik.devicedetail.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.customswitch.TrackTextSwitch
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.constant.GatewayParamId
import com.velrivik.devicedetail.entity.GatewayEntity
import com.velrivik.devicedetail.vm.GatewayVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 网关参数查看界面
class ActivityGatewayParams: BaseActivity<GatewayVM>() {

    private lateinit var mDeviceId: String
    private lateinit var mEntity: GatewayEntity

    override fun getCenterLayoutId(): Int = R.layout.activity_gateway_param

    override fun initData() {
        EventBus.getDefault().register(this)
        // The non-null cast requires a GatewayEntity under "entity". That object feeds the first
        // updateUi call and the DHW program screen.
        mEntity = intent?.extras?.getSerializable("entity") as GatewayEntity
        mDeviceId = intent?.extras?.getString("deviceId").toString()
        vm.init(this, mDeviceId, mEntity)
        updateUi(mEntity)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.gateway_param))
        findViewById<TextView>(R.id.tv_fault_record).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_dhw_flow_program_value).setOnClickListener(this)
    }

    private fun updateUi(entity: GatewayEntity) {
        // Every call sets all fields, so a newer entity replaces each shown value instead of
        // merging with the old one.
        findViewById<TextView>(R.id.tv_cur_ch_temp_value).text = entity.boilerChCurTemp
        findViewById<TextView>(R.id.tv_tar_ch_temp_value).text = entity.boilerChTarTemp
        findViewById<TextView>(R.id.tv_cur_dhw_temp_value).text = entity.boilerDHWCurTemp
        findViewById<TextView>(R.id.tv_tar_dhw_temp_value).text = entity.boilerDHWTarTemp
        findViewById<TextView>(R.id.tv_max_tar_ch_temp_value).text = entity.boilerCHMaxTargetTemp.toString()
        findViewById<TextView>(R.id.tv_dhw_flow_value).text = entity.waterFlow
        // Pressure is stored in tenths, so 15 shows as 1.5; zero or below shows "--".
        findViewById<TextView>(R.id.tv_watter_pressure_value).text =
            if (entity.pressure > 0) (entity.pressure / 10.0f).toString() else "--"

        findViewById<TextView>(R.id.tv_flame_status_value).text =
            if (entity.isFireStatus) getString(R.string.gateway_flame_on) else getString(R.string.gateway_flame_off)

        // When the temperature comes from the network, the no-probe label is shown instead of a
        // value. Otherwise a null or empty reading shows the same label.
        findViewById<TextView>(R.id.tv_outdoor_temp_value).text =
            if (entity.isTempFromNet) {
                getString(R.string.gateway_no_probe_detected)
            } else {
                if (entity.outdoorTemp.isNullOrEmpty()) getString(R.string.gateway_no_probe_detected)
                else entity.outdoorTemp
            }

        // The DHW program switch is visible only in WORK_MODE_DHW and WORK_MODE_DHWCH; in other
        // modes it is removed from the layout.
        val visiableValue =
            if (entity.workMode == GatewayEntity.WORK_MODE_DHW || entity.workMode == GatewayEntity.WORK_MODE_DHWCH) View.VISIBLE else View.GONE
        findViewById<TrackTextSwitch>(R.id.switch_dhw_flow_program).visibility = visiableValue
        findViewById<TrackTextSwitch>(R.id.switch_dhw_flow_program).isChecked = entity.isDHWProgramEnable

    }


    override fun initLiveData() {
        // Redraws from view-model updates but leaves mEntity unchanged, so the DHW program screen
        // still gets the intent copy or the MQTT copy.
        vm.mEntityLiveData.observe(this, Observer {
            it?.let {
                updateUi(it)
            }

        })

        // A checked switch sends 1 and an unchecked one sends 0 for the DHW program-enable
        // parameter.
        findViewById<TrackTextSwitch>(R.id.switch_dhw_flow_program).setOnCheckedChangeListener { isChecked ->
            vm.sendDataPoint(GatewayParamId.PARAM_ID_BOILER_DHW_PRO_EN, if(isChecked) 1 else 0)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when(v.id){
            R.id.tv_fault_record -> {
                // Opens the fault record list for this gateway's deviceId.
                RouterRuler.getInstance().startMessageListActivity(this, mDeviceId)
            }

            R.id.tv_dhw_flow_program_value -> {
                // Passes the entity and deviceId under the same keys this screen reads in
                // initData.
                val bundle = Bundle().apply {
                    putSerializable("entity", mEntity)
                    putString("deviceId", mDeviceId)
                }
                val intent = Intent(this, ActivityDHWProgram::class.java).apply {
                    putExtras(bundle)
                }
                startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMqttUpdateEvent(event: XgEvent){
        // Only the MQTT entity-update action is handled. Its objArg is cast to GatewayEntity and
        // becomes the new mEntity before the redraw.
        if (event.action.equals("com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE")){
            mEntity = event.objArg as GatewayEntity
            updateUi(mEntity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
