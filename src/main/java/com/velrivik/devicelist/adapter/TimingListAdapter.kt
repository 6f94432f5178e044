/*
 * Lists scheduled tasks with an on/off switch, the time and the weekly repeat. The time and repeat
 * are both derived from the task's cron string by CronUtil. Switch changes go to the optional
 * onCheckedChangeListener together with the row position.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.CronUtil
import com.velrivik.tsmart.cloud.entity.TaskEntity
import com.velrivik.tsmart.devicelist.R

class TimingListAdapter(context: Context, list: List<TaskEntity>) :
    BaseRvAdapter<TaskEntity>(context, list) {
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_timing_list
    }

    override fun convert(holder: BaseRvHolder?, entity: TaskEntity?, position: Int) {
        entity?.run {
            holder?.getView<Switch>(R.id.tv_state)?.run {
                // The listener is detached before isChecked is set. Otherwise the state set during
                // binding would fire the caller's listener.
                this.setOnCheckedChangeListener(null)
                //1表示禁用
                this.isChecked = (enable == 0)
                this.setOnCheckedChangeListener { buttonView, isChecked ->
                    onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked, position)
                }
            }
            holder?.getView<TextView>(R.id.tv_time)?.run {
                text = CronUtil.getTime(cron)
            }
            holder?.getView<TextView>(R.id.tv_repeat)?.run {
                text = CronUtil.getWeekCycle(this@TimingListAdapter.context, cron)
            }
        }
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int)
    }
}
