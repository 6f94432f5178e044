/*
 * Lists devices by name, each with an operation icon that removes or adds the device, and in one
 * mode also shows the device's room name. The type value picks the mode: 0 shows a delete icon
 * that calls onRemoveDevice, any other value shows an add icon that calls onAddDevice, and only
 * type 1 fills in the room name. Whether the icon appears depends on the user type of the
 * FamilyEntity passed to setFamilyEntity, so it needs to be set before rows are bound.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.user.R

class RoomDeviceAdapter(context: Context, list: List<TBDevice>,private var type:Int) : BaseRvAdapter<TBDevice>(context, list) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_room_device_list
    }

    private var mFamilyEntity: FamilyEntity? = null
    override fun convert(h: BaseRvHolder?, entity: TBDevice?, position: Int) {
        val ivOperation = h?.getView<ImageView>(R.id.image_operation)
        mFamilyEntity?.let {
            if(it.userType == 0 || it.userType == 3){
                // only these user types may add or remove devices
                ivOperation?.visibility = View.VISIBLE
                ivOperation?.setImageResource(if(type == 0) R.drawable.mine_delete_icon else R.drawable.menu_add_icon)
                // The listener receives only the row position, so the receiver has to find the
                // device at that index in its own list.
                ivOperation?.setOnClickListener {
                    if(type==0){
                        mOnRoomDeviceOperationListener?.onRemoveDevice(position)
                    }else{
                        mOnRoomDeviceOperationListener?.onAddDevice(position)
                    }
                }
            }else{
                ivOperation?.visibility = View.GONE
            }
        }
        val tvDeviceName = h?.getView<TextView>(R.id.tv_device_name)
        tvDeviceName?.text = data[position].deviceName
        val tvRoomName = h?.getView<TextView>(R.id.tv_room_name)
        // With type 0 the room name is set to empty text rather than left alone, so the text view
        // is blank in that mode.
        tvRoomName?.text = if(type==1)data[position].roomName else ""
    }

    interface OnRoomDeviceOperationListener{
        fun onAddDevice(position: Int)
        fun onRemoveDevice(position: Int)
    }

    private var mOnRoomDeviceOperationListener:OnRoomDeviceOperationListener? = null

    fun setOnRoomDeviceOperationListener(listener: OnRoomDeviceOperationListener){
        mOnRoomDeviceOperationListener = listener
    }

    fun setFamilyEntity(entity: FamilyEntity){
        mFamilyEntity = entity
    }
}
