/*
 * Lists family rooms by name, with a device count beside each room that has at least one device.
 */
package com.velrivik.tsmart.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.user.R

class RoomManagementAdapter(context: Context, list: List<FamilyRoomEntity>) : BaseRvAdapter<FamilyRoomEntity>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_room_management_list
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: BaseRvHolder?, entity: FamilyRoomEntity?, position: Int) {
        val tvRoomName = h?.getView<TextView>(R.id.tv_room_name)
        tvRoomName?.text = data[position].roomName
        val tvRoomValue = h?.getView<TextView>(R.id.tv_room_value)
        // The count is formatted into the user_device_num string resource. A room whose deviceNum
        // is 0 or less gets empty text, so a reused row shows no old count.
        tvRoomValue?.text = if(data[position].deviceNum>0) context.getString(R.string.user_device_num).format(data[position].deviceNum) else ""
    }
}
