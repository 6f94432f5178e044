/*
 * Binds each device to one row that shows its name and a notice icon. The icon is visible only
 * when map holds true for that device's deviceId.
 */
package com.velrivik.messagecenter.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.messagecenter.R

/**
 * map is a var, so a caller can replace it; rows use the new map only when they are bound again.
 */
class MessageCenterAdapter(context: Context, data: List<TBDevice>, var map: Map<String, Boolean>) : BaseRvAdapter<TBDevice>(context, data) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.message_center_list_item_device
    }

    override fun convert(h: BaseRvHolder?, entity: TBDevice?, position: Int) {
        h?.getView<TextView>(R.id.tv_device_name)?.text = entity?.deviceName
        h?.getView<ImageView>(R.id.image_icon_notice)?.visibility =
            if (map[entity?.deviceId] == true) View.VISIBLE else View.GONE
    }
}
