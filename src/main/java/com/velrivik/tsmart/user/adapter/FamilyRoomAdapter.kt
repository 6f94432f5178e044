/*
 * Shows rooms as checkboxes, writing each row's checked state back into its LocalRoomEntity, with
 * an optional extra footer row that holds an add-room button. When isFooter is true, getItemCount
 * reports one row more than the base adapter and getItemViewType marks that last row as the
 * footer. onCreateViewHolder and onBindViewHolder inflate and bind the footer here and hand every
 * other row to the base adapter and convert. A tap on the footer button goes to the listener set
 * through setOnClickAddRoomListener.
 */
package com.velrivik.tsmart.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.entity.LocalRoomEntity

class FamilyRoomAdapter(context: Context, list: List<LocalRoomEntity>,var isFooter:Boolean = false) : BaseRvAdapter<LocalRoomEntity>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_family_room_list
    }

    companion object{
        const val TYPE_NORMAL = 0
        const val TYPE_FOOTER = 1
    }

    override fun getItemViewType(position: Int): Int {
        // With isFooter true and three rooms, itemCount is 4, so position 3 is the footer and
        // positions 0 to 2 are rooms.
        if(position == itemCount-1){
          if(isFooter)  return TYPE_FOOTER
        }
        return TYPE_NORMAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRvHolder {
        val holder = if(viewType == TYPE_FOOTER){
            BaseRvHolder(LayoutInflater.from(context).inflate(R.layout.user_layout_add_room_foot,parent,false))
        }else{
            super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun getItemCount(): Int {
        val count = if(isFooter){
            super.getItemCount()+1
        }else{
            super.getItemCount()
        }
        return count
    }


    override fun onBindViewHolder(h: BaseRvHolder, position: Int) {
        if(getItemViewType(position) == TYPE_FOOTER){
            val btn = h.getView<View>(R.id.v_common_btn)
            // The footer has no entity behind it, so its only binding is this click handler, which
            // does nothing until a listener has been set.
            btn.setOnClickListener{
                mOnClickAddRoomListener?.onAddRoom()
            }
        }else{
            super.onBindViewHolder(h, position)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: BaseRvHolder?, entity: LocalRoomEntity?, position: Int) {
        val cb = h?.getView<CheckBox>(R.id.cb_room_name)
        entity?.let {
            cb?.text = it.mRoomName
            cb?.isChecked = it.mSelector
            // The isPressed check lets only a user tap change mSelector. Setting isChecked while
            // binding a recycled row can fire the listener left over from that row's earlier item,
            // and without the check that would overwrite another room's selection.
            cb?.setOnCheckedChangeListener { buttonView, isChecked ->
                if(buttonView.isPressed){
                    entity.mSelector = isChecked
                }
            }
        }
    }

    private var mOnClickAddRoomListener:OnClickAddRoomListener? = null
    interface OnClickAddRoomListener{
        fun onAddRoom()
    }
    fun setOnClickAddRoomListener(listener: OnClickAddRoomListener){
        mOnClickAddRoomListener = listener
    }

}
