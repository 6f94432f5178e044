/*
 * Binds ScheduleOptionsForTh711 items to rows inflated from item_for_th711_schedule through
 * BaseRvAdapter, which asks getLayoutViewId for the layout and calls convert for each bound row.
 * Each row holds a collapsed part with text views for period name, end time, heat and cool
 * temperatures plus an expand icon, and a child part with wheel views for the same values.
 */
package com.velrivik.devicedetail.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.ui.ScheduleOptionsForTh711
import com.velrivik.viewlib.pickerview.lib.WheelView

class ScheduleAdapter(context: Context, data: List<ScheduleOptionsForTh711>) : BaseRvAdapter<ScheduleOptionsForTh711>(context, data) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_for_th711_schedule
    }

    /**
     * Every view is resolved by id through the nullable holder, so a null holder yields null for
     * each of these locals, and the entity is not read here.
     */
    override fun convert(h: BaseRvHolder?, entity: ScheduleOptionsForTh711?, position: Int) {
        val pmNameTv: TextView? = h?.getView(R.id.v_tv_pm_name)
        val endTimeTv: TextView? = h?.getView(R.id.v_tv_end_time)
        val heatTempTv: TextView? = h?.getView(R.id.v_tv_heat_temp)
        val coolTempTv: TextView? = h?.getView(R.id.v_tv_cool_temp)
        val expendIv: ImageView? = h?.getView(R.id.v_iv_expand)
        val itemParentCl: ConstraintLayout? = h?.getView(R.id.v_cl_parent_item)

        // The wheels split the time into hour, minute and an AM/PM wheel, next to one wheel each
        // for the period name and the heat and cool temperatures.
        val pmNameWv: WheelView? = h?.getView(R.id.v_wv_period_name)
        val hourWv: WheelView? = h?.getView(R.id.v_wv_time_hour)
        val minuteWv: WheelView? = h?.getView(R.id.v_wv_time_minute)
        val meridionWv: WheelView? = h?.getView(R.id.v_wv_time_am_pm)
        val heatTempWv: WheelView? = h?.getView(R.id.v_wv_heat_temp)
        val coolTempWv: WheelView? = h?.getView(R.id.v_wv_cool_temp)
        val itemChildCl: ConstraintLayout? = h?.getView(R.id.v_cl_child_item)
    }
}
