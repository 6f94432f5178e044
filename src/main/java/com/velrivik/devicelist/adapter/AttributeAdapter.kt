/*
 * Fills each list row from one DataPointEntity, putting its attribute name in the title and a
 * formatted current value in the value field. When the entity has enum entries, the value shows
 * the matching entry's name; otherwise it shows the raw value, but only when maxValue exceeds
 * minValue.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.cloud.entity.DataPointEnumEntity
import com.velrivik.tsmart.devicelist.R

class AttributeAdapter(context: Context, list: List<DataPointEntity>) :
    BaseRvAdapter<DataPointEntity>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_attribute
    }

    override fun convert(h: BaseRvHolder?, entity: DataPointEntity?, position: Int) {
        val tvTitle = if (h != null) h.getView(R.id.tv_title) as TextView? else null
        val tvValue = if (h != null) h.getView(R.id.tv_value) as TextView? else null
        // A null entity leaves both views as they were, without even clearing the value.
        if (entity == null) return
        if (tvTitle != null) {
            tvTitle.text = entity.pointAttribute
        }
        if (tvValue != null) {
            // The value is blanked first, so every path below that sets nothing leaves it empty.
            tvValue.text = ""
        }
        if (!TextUtils.isEmpty(entity.dataValue)) {
            val dataPointEnums: List<DataPointEnumEntity> = entity.dataPointEnums
            if (dataPointEnums.isNotEmpty()) {
                // Show the name of the enum entry matching the current value
                for (e in entity.dataPointEnums) {
                    // Plain string equality, so only the first entry whose entryValue equals
                    // dataValue is used, e.g. "1" shows that entry's name plus unit.
                    if (entity.dataValue == e.entryValue) {
                        if (tvValue != null) {
                            tvValue.text = "${e.entryName}${entity.unit ?: ""}"
                            return
                        }
                        break
                    }
                }
            } else {
                // With minValue 0 and maxValue 100, value "25" and unit "%" show "25%"; if
                // maxValue is not above minValue, the value stays blank.
                if (entity.maxValue > entity.minValue) {
                    if (tvValue != null) {
                        tvValue.text = "${entity.dataValue}${entity.unit ?: ""}"
                    }
                }
            }
        }
    }
}
