/*
 * Lists Period6110Entity heating periods from list_item_for_time_heating_6110, drawing a timeline
 * line above the first row and below the last, and a comfort marker when a period's tempType is 2.
 * Tapping a row's program button flips tempType on the entity itself, updates that row's marker at
 * once and then tells OnCheckedChangeListener the new state and the row position.
 */
package com.velrivik.devicedetail.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.entity.Period6110Entity

class TimeHeating6110Adapter(context: Context, data: List<Period6110Entity>) : BaseRvAdapter<Period6110Entity>(context, data) {

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.list_item_for_time_heating_6110
    }

    override fun convert(h: BaseRvHolder?, entity: Period6110Entity?, position: Int) {
        entity?.let {
            h?.getView<TextView>(R.id.v_tv_item_time_heating_time)?.text = it.pName

            h?.getView<ImageView>(R.id.v_iv_line_top)?.visibility = if (position == 0) View.VISIBLE else View.GONE
            // With three periods, position 0 shows only the top line and position 2 only the
            // bottom line; a single period shows both.
            h?.getView<ImageView>(R.id.v_iv_line_bottom)?.visibility = if (position == data.size - 1) View.VISIBLE else View.GONE

            // INVISIBLE keeps the marker's space, so rows stay aligned whether or not comfort is
            // shown.
            h?.getView<View>(R.id.v_btn_item_time_heating_comfort)?.visibility = if (it.tempType == 2) View.VISIBLE else View.INVISIBLE

            // Any tempType other than 1, including 2, becomes 1; the change is written into the
            // list's entity, so it is still there when the row is rebound.
            h?.getView<ConstraintLayout>(R.id.v_cl_btn_program)?.setOnClickListener {

                // Switch the period between temp type 1 and 2 (comfort)
                entity.tempType = if (entity.tempType == 1) 2 else 1

                h?.getView<View>(R.id.v_btn_item_time_heating_comfort)?.visibility = if (entity.tempType == 2) View.VISIBLE else View.INVISIBLE

                // The listener runs after the entity and the marker already show the new state,
                // and gets the position captured at bind time.
                onCheckedChangeListener?.onCheckedChanged(entity.tempType == 2, position)
            }
        }
    }

    interface OnCheckedChangeListener {

        fun onCheckedChanged(isChecked: Boolean, position: Int)
    }
}
