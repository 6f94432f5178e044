/*
 * Shows week-day items whose selected state follows each WeekEntity's isSelect flag. A tap flips
 * that flag on the entity itself and redraws the whole list.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.bean.WeekEntity
import com.velrivik.tsmart.devicelist.R

class TimingWeekAdapter(context: Context, list: List<WeekEntity>) :
    BaseRvAdapter<WeekEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_timing_week
    }

    override fun convert(holder: BaseRvHolder?, entity: WeekEntity?, position: Int) {
        entity?.run {
            holder?.getView<TextView>(R.id.tv_title)?.run {
                text = entity.week
                isSelected = entity.isSelect
                setOnClickListener {
                    // The entity is changed directly, so the selection is kept in the data rather
                    // than in the view.
                    entity.isSelect = !entity.isSelect
                    notifyDataSetChanged()
                }
            }
        }
    }
}
