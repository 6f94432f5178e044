/*
 * Checks for a device's firmware updates, starts an update and shows its progress. The "deviceId"
 * extra is handed to FirmwareUpdateVM. The activity then fills its panels from two LiveData
 * streams, checkVersionLiveData for the version list and firmwareUpdateLiveData for the answer to
 * an update request. Live progress comes from an MQTT callback on AppMqtt, filtered by the device
 * MAC. The EventBus registration made in initData and the MQTT callback are both released in
 * onDestroy.
 */
package com.velrivik.devicelist.ui.more

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivik.base.BaseActivity
import com.velrivik.base.bean.XgEvent
import com.velrivik.devicelist.vm.more.FirmwareUpdateVM
import com.velrivik.tsmart.AppMqtt
import com.velrivik.tsmart.devicelist.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityFirmwareUpdate : BaseActivity<FirmwareUpdateVM>() {
    override fun initData() {
        // Registering here must be matched by the unregister in onDestroy; EventBus also refuses
        // to register a class with no @Subscribe method, which is why updateUserInfo exists.
        EventBus.getDefault().register(this)
        vm.init(intent.getStringExtra("deviceId"))
    }

    override fun initUi() {
        mTitleBar.setTitleText(resources.getString(R.string.more_device_update))
        findViewById<ConstraintLayout>(R.id.cl_checking).visibility = View.VISIBLE
    }

    override fun initLiveData() {
        // Both buttons send clicks to onClick below, through the activity as listener.
        findViewById<Button>(R.id.btn_update).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        // Null emissions are ignored. Otherwise all three result panels are hidden first, so
        // exactly one ends up visible.
        vm.checkVersionLiveData.observe(this){
            if (it != null) {
                findViewById<ConstraintLayout>(R.id.cl_checking).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_latest_version).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_new_version_info).visibility = View.GONE
                if(it.isNotEmpty()){
                    val builder = StringBuilder()
                    var nullCount = 0
                    // Entries without a task are counted and skipped. Each remaining entry
                    // overwrites the button state, so the last entry that has a task decides it.
                    for(i in 0 until it.size){
                        val task = it[i].firmwareUpdateTask
                        if(task == null){
                            nullCount++
                            continue
                        }
                        val updateStatus = it[i].updateStatus
                        // Status 0 and -2 lock the button as "updating", and any other status
                        // unlocks it.
                        if (updateStatus == 0) {
                            findViewById<Button>(R.id.btn_update).isClickable = false
                            findViewById<Button>(R.id.btn_update).text = getString(R.string.device_list_more_updating2)
                        }else if(updateStatus != -2){
                            findViewById<Button>(R.id.btn_update).isClickable = true
                            findViewById<Button>(R.id.btn_update).text = getString(R.string.device_list_more_update_right_now)
                        }else{
                            findViewById<Button>(R.id.btn_update).isClickable = false
                            findViewById<Button>(R.id.btn_update).text = getString(R.string.device_list_more_updating2)
                        }
                        // Numbers are added only when the list has more than one entry and follow
                        // the list index, so skipped entries leave gaps. For example, [null task,
                        // task "fix"] yields "2:\nfix\n\n".
                        builder.append(if (it.size <= 1) "" else "${i + 1}:\n").append(task.remark).append("\n\n")
                        // Versions come only from index 0; if that entry has no task, the version
                        // labels are not set.
                        if (i == 0) {
                            findViewById<TextView>(R.id.tv_latest_version).text = it[i].firmwareUpdatePackage.name
                            findViewById<TextView>(R.id.tv_current_version).text = task.startVersion
                        }
                    }
                    // If every entry lacks a task, or the list is empty, the "latest version"
                    // panel is shown instead.
                    if(nullCount < it.size){
                        findViewById<ConstraintLayout>(R.id.cl_new_version_info).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_update_content).text = builder
                    }else{
                        findViewById<ConstraintLayout>(R.id.cl_latest_version).visibility = View.VISIBLE
                    }
                }else{
                    findViewById<ConstraintLayout>(R.id.cl_latest_version).visibility = View.VISIBLE
                }
            }
        }
        // Any non-null reply to the update request locks the button until the MQTT progress
        // arrives.
        vm.firmwareUpdateLiveData.observe(this){
            if(it != null){
                findViewById<Button>(R.id.btn_update).isClickable = false
                findViewById<Button>(R.id.btn_update).text = getString(R.string.device_list_more_updating2)
            }
        }
        AppMqtt.instance().setFirmwareUpdateResultCallback{
            if(it != null){
                for (result in it){
                    // The MAC is compared with the device's extAddr ignoring case, and each
                    // matching result is applied in order.
                    if(result.mac.equals(vm.mTBDevice?.extAddr, ignoreCase = true)){
                        firmwareUpdateUI(result.status)
                    }
                }
            }
        }
    }

    private fun firmwareUpdateUI(status: Int){
        // Only 0, -2, 100 and -1 change the screen; other statuses, such as progress values, are
        // ignored here.
        when (status) {
                0, -2 -> {
                    findViewById<Button>(R.id.btn_update).isClickable = false
                    findViewById<Button>(R.id.btn_update).text =
                        getString(R.string.device_list_more_updating2)
                }
                100 ->{
                    // Other EventBus subscribers learn of the finished update. onBackPressed then
                    // sets RESULT_OK and finishes, so the view changes after it only affect an
                    // activity that is already closing.
                    EventBus.getDefault().post(XgEvent().apply {
                        action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_FIRMWARE"
                    })
                    playToast(getString(R.string.device_list_more_update_sucess))
                    onBackPressed()
                    findViewById<ConstraintLayout>(R.id.cl_update_info).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_update_fail).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_update_success).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
                }
                -1 -> {
                    findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_update_content_title).visibility = View.INVISIBLE
                    findViewById<ScrollView>(R.id.scrollView).visibility = View.INVISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_update_fail).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
                }
        }

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_update -> {
                val device = vm.mTBDevice
                if (device != null) {
                    when {
                        // An offline device gets a toast and no request, and a device that was not
                        // found makes the click do nothing.
                        device.isOnline -> {
                            vm.firmwareUpdate()
                        }
                        else -> {
                            playToast(getString(R.string.device_list_more_update_toast))
                        }
                    }
                }
            }
            R.id.btn_confirm -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // The isFinishing check stops a second result and finish, for example when status 100 has
        // already closed the screen and confirm is tapped.
        if(!this.isFinishing){
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The callback is cleared so that AppMqtt no longer calls into this destroyed activity.
        AppMqtt.instance().setFirmwareUpdateResultCallback(null)
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_firmware_update
    }

    /**
     * This method only has to exist to satisfy EventBus registration; it has no body.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: XgEvent) {
    }
}
