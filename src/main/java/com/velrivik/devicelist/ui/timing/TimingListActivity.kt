/*
 * Lists a device's scheduled tasks from the view model's list data and lets the user toggle, open
 * or add them. The device id from the launching intent starts the view model, and a missing id
 * closes the page at once. Toggling a switch edits the shared list entry in place and sends it to
 * the view model, whose non-null edit result triggers a redraw. The add buttons in the empty view
 * and footer open the editor until ten tasks exist; after that a prebuilt tip dialog appears, and
 * each return to the page reloads the list.
 */
package com.velrivik.devicelist.ui.timing

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseListActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.CronUtil
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.devicelist.adapter.TimingListAdapter
import com.velrivik.devicelist.vm.timing.TimingListActivityVM
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.devicelist.R

/**
 * 定时列表页面
 */
class TimingListActivity : BaseListActivity<TimingListActivityVM,TaskEntity>() {

    private lateinit var mEmptyView:View
    private lateinit var mFooterView:View
    /**
     * Filled once in initData and reused each time the task limit is hit, so the dialog text is
     * not rebuilt per click.
     */
    private val mDialogCommonEntity = DialogCommonEntity()



    override fun getListAdapter(): BaseRvAdapter<*> {
        return TimingListAdapter(this,listData)
    }

    override fun initData() {
        val deviceId = intent.getStringExtra("deviceId")
        // Covers both a missing extra and an empty string, so the !! below only runs on a
        // non-empty id.
        if (TextUtils.isEmpty(deviceId)){
            finish()
            return
        }
        vm.init(deviceId!!,intent.getBooleanExtra("demo",false))

        with(mDialogCommonEntity){
            title =  getString(R.string.common_prompt)
            titleColor = ContextCompat.getColor(this@TimingListActivity, R.color.color_text_normal)
            msg = getString(R.string.device_list_tip_content)
            msgGravity = Gravity.CENTER
            msgColor = ContextCompat.getColor(this@TimingListActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.device_list_i_know)
            leftTextColorRes = R.color.color_text_garnet
        }
    }

    override fun initUi() {
        super.initUi()
        setTitle(getString(R.string.device_list_timing))
        mEmptyView = layoutInflater.inflate(R.layout.device_list_timing_list_empty_view,null)
        addEmptyView(mEmptyView)
        mFooterView = layoutInflater.inflate(R.layout.device_list_timing_list_footer_view,null)
        addContentFooter(mFooterView)
        // The footer holding the second add button stays hidden until the list data observer sees
        // at least one task.
        flContentFooter.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        mEmptyView.findViewById<TextView>(R.id.tv_add_timing).setOnClickListener(this)
        mFooterView.findViewById<TextView>(R.id.tv_add_timing2).setOnClickListener(this)
        (listAdapter as TimingListAdapter).onCheckedChangeListener = object : TimingListAdapter.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                // Only user touches count: switch changes made while the adapter binds rows leave
                // the button unpressed, so they send no edit.
                if (buttonView.isPressed){
                    if (isChecked){
                        // 重新生成cron表达式
                        val hour = CronUtil.cronToHour(listData[position].cron)
                        val minute = CronUtil.cronToMinute(listData[position].cron)
                        val week = CronUtil.cronToWeek(this@TimingListActivity, listData[position].cron, false)
                        listData[position].cron = CronUtil.getCronTime(hour, minute, week)
                    }
                    // Checked stores 0 and unchecked stores 1; the shared entry is changed in
                    // place before being sent, so the later redraw shows the new state.
                    listData[position].enable = if(isChecked) 0 else 1
                    vm.deviceTaskEdit(listData[position])
                }
            }
        }
        listAdapter.setOnRvItemClickListener { view, position ->
            startActivity(Intent(this,TimingActivity::class.java).apply {
                putExtra("deviceId",intent.getStringExtra("deviceId"))
                putExtra("task",listData[position])
            })
        }
        vm.listData.observe(this){
            flContentFooter.visibility = if(null == it || it.isEmpty()){
                View.GONE
            }else{
                View.VISIBLE
            }
        }
        // The edit result's content is not read; any non-null value just redraws every row from
        // listData.
        vm.deviceTaskEditLiveData.observe(this){
            if(it != null){
                listAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v?.id){
            R.id.tv_add_timing,R.id.tv_add_timing2 ->{
                // At most ten tasks: with 9 tasks the editor opens, and with 10 the tip dialog
                // shows instead.
                if (listData.size < 10){
                    startActivity(Intent(this,TimingActivity::class.java).apply {
                        putExtra("deviceId",intent.getStringExtra("deviceId"))
                        putExtra("productId",intent.getStringExtra("productId") ?: "")
                        putExtra("demo",intent.getBooleanExtra("demo",false))
                    })
                }else{
                    DialogUtil.showCommonTipDialog(this,mDialogCommonEntity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return, including after TimingActivity closes, so new or edited tasks
        // appear.
        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogUtil.dismissDialog()
    }
}
