/*
 * Binds each BindDeviceBean to a share-list row. It sets the product name and image, then shows
 * either a check mark in batch mode or an arrow otherwise, both chosen by isCanSelected. The check
 * mark's selected look mirrors entity.isSelected, so a row changes only when its bean is changed
 * and the row is bound again.
 */
package com.velrivik.devicelist.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.TranslateUtil
import com.velrivik.devicelist.entity.BindDeviceBean
import com.velrivik.tsmart.devicelist.R

/**
 * Devices that can be shared. In batch mode each row shows a check mark that follows its
 * selected flag.
 */
class ShareDeviceAdapter(context: Context, data: List<BindDeviceBean>) :
    BaseRvAdapter<BindDeviceBean>(context, data) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.device_list_item_share_device
    }

    /**
     * A null entity leaves the recycled row showing whatever it was bound to before.
     */
    override fun convert(holder: BaseRvHolder?, entity: BindDeviceBean?, position: Int) {
        entity ?: return
        // The stored device name goes through TranslateUtil rather than being shown as it is.
        holder?.getView<TextView>(R.id.tv_share_device_name)?.text =
            TranslateUtil.getProductName(context, entity.deviceName, true)
        holder?.getView<ImageView>(R.id.iv_share_device_image)?.let {
            // The same default device picture is the placeholder while loading and the fallback
            // when the image path fails.
            Glide.with(context).load(entity.imagePath)
                .apply(RequestOptions.errorOf(R.drawable.home_equipmentdefault_image1))
                .apply(RequestOptions.placeholderOf(R.drawable.home_equipmentdefault_image1))
                .into(it)
        }
        holder?.getView<ImageView>(R.id.iv_share_device_select)?.run {
            // Check mark and arrow exclude each other: exactly one of them is visible on any row.
            visibility = if (entity.isCanSelected) View.VISIBLE else View.GONE
            isSelected = entity.isSelected
        }
        // Outside batch mode a row opens the device's share manager, hinted by the arrow.
        holder?.getView<ImageView>(R.id.iv_share_device_arrow)?.visibility =
            if (entity.isCanSelected) View.GONE else View.VISIBLE
    }
}
