/*
 * Shows the devices bound to a gateway, one row per TBDevice from item_gateway_bind_device, and
 * reports a tap on a row's delete icon through OnDeleteListener with that device's extAddr.
 * BaseRvAdapter asks getLayoutViewId for the row layout and calls convert per row. The listener is
 * read only at click time, so it may be set after rows are bound.
 */
package com.velrivik.devicedetail.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.devicedetail.R
import com.velrivik.tsmart.cloud.entity.TBDevice

class GatewayBindDeviceAdapter(context: Context, data: List<TBDevice>) : BaseRvAdapter<TBDevice>(context, data) {

    var onDeleteListener: OnDeleteListener? = null;

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_gateway_bind_device
    }

    /**
     * A null entity leaves the row untouched, and a null holder skips every view lookup.
     */
    override fun convert(h: BaseRvHolder?, entity: TBDevice?, position: Int) {
        entity?.let {
            val res = R.drawable.net_second
            h?.getView<ImageView>(R.id.iv_device_icon)?.let {
                Glide.with(context).load(entity.getImagePath()).into(it);
            }
            h?.getView<TextView>(R.id.tv_device_name)?.text = entity.deviceName
            h?.getView<TextView>(R.id.tv_device_id)?.text = "ID：" + entity.extAddr
            h?.getView<ImageView>(R.id.iv_delete)?.run {
                // The lambda captures this row's entity, so a recycled holder gets a fresh
                // listener on each bind.
                setOnClickListener {
                    onDeleteListener?.let {
                        it.onDelete(entity.extAddr)
                    };
                }
            }
        }
    }

    interface OnDeleteListener {
        fun onDelete(extAddr: String)
    }
}
