/*
 * Shows each data point's attribute name and its current value as text. An enum point shows the
 * entryName whose entryValue equals dataValue. A range point, where maxValue is greater than
 * minValue, shows the raw value. Both kinds get the unit appended when it is present.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.DataPointEntity
import com.velrivik.tsmart.devicelist.R

class TimingActionAdapter(context: Context, list: List<DataPointEntity>) :
    BaseRvAdapter<DataPointEntity>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_timing_action
    }

    override fun convert(holder: BaseRvHolder?, entity: DataPointEntity?, position: Int) {
        val tvTitle = holder?.getView<TextView>(R.id.tv_title)
        val tvValue = holder?.getView<TextView>(R.id.tv_value)
        entity?.run {
            tvTitle?.text = this.pointAttribute
            // The value is reset first, so a recycled row shows nothing when the value is empty or
            // fits no case.
            tvValue?.text = ""
            if(TextUtils.isEmpty(dataValue)){
                return
            }
            //枚举
            if(dataPointEnums.isNotEmpty()){
                for (enumEntity in entity.dataPointEnums) {
                    if(entity.dataValue != enumEntity.entryValue){
                        continue
                    }
                    tvValue?.text = "${enumEntity.entryName}${entity.unit?:""}"
                    break
                }
                // This returns even when no entry matched, which leaves the value blank. For
                // example, dataValue 3 with entries 1 and 2 shows nothing.
                return
            }
            //范围值
            if(entity.maxValue > entity.minValue){
                tvValue?.text = "${entity.dataValue}${entity.unit?:""}"
                return
            }
        }
    }
}
