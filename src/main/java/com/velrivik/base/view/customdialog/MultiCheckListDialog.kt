/*
 * Shows a centered dialog that lists the keys of the entity's map as checkable rows, with a title
 * and left and right buttons set up from the entity. Constructing it inflates the layout, applies
 * the cancel settings, builds the views and shows it at once, so callers must set every entity
 * field before creating it. The entity's map is kept by reference. Each row click writes its new
 * checked state into that map. The right button turns the keys whose value is true into row
 * positions and passes them to onConfirm.
 */
package com.velrivik.base.view.customdialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.R
import com.velrivik.base.adapter.WeekListAdapter

class MultiCheckListDialog(context: Context, var entity: DialogMultiCheckListEntity) : Dialog(context) {
    private val root: View = LayoutInflater.from(context).inflate(R.layout.dialog_common_list, null)
    private val mContext = context
    private val mListAdapter = WeekListAdapter()
    /**
     * This is the same map object as entity.map, so selections are visible to the caller. It is
     * null when the entity had no map, which leaves the list empty and makes confirm report an
     * empty list.
     */
    private var mMap: MutableMap<String, Boolean>? = null

    init {
        setContentView(root)
        setCancelable(entity.cancelable)
        setCanceledOnTouchOutside(entity.canceledOnTouchOutside)
        setOnDismissListener(entity.dismissListener)
        initView()

        // 设置dialog的属性
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.Dialog_Anim_Scale_center)
            window.setGravity(Gravity.CENTER)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        show()
    }

    private fun initView() {
        val textTitle = root.findViewById<TextView>(R.id.text_title)
        val textLeft = root.findViewById<TextView>(R.id.text_left)
        val textRight = root.findViewById<TextView>(R.id.text_right)
        val dialogList = root.findViewById<RecyclerView>(R.id.dialog_list)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        dialogList.layoutManager = layoutManager
        val list = ArrayList<String>()
        // Rows follow the map's iteration order. For example, a LinkedHashMap holding Mon, Tue and
        // Wed gives rows 0, 1 and 2 in that order.
        entity.map?.let {
            mMap = it
            val iterator = mMap?.iterator()
            while (iterator != null && iterator.hasNext()) {
                val (key) = iterator.next()
                list.add(key)
            }
            mListAdapter.addData(list)
        }
        mListAdapter.setOnItemClickListener { _, _, content, isSelected ->
            mMap?.set(content, isSelected)
        }
        dialogList.adapter = mListAdapter

        //设置标题
        if (!TextUtils.isEmpty(entity.title)) {
            textTitle.text = entity.title
            if (entity.titleSize > 0) {
                textTitle.textSize = entity.titleSize.toFloat()
            }
            // titleColor is applied directly as a color value, unlike the button colors below,
            // which are resource ids resolved through ContextCompat.
            if (entity.titleColor != -1) {
                textTitle.setTextColor(entity.titleColor)
            }
        }

        //设置左按钮
        if (!TextUtils.isEmpty(entity.leftBtnText)) {
            textLeft.visibility = View.VISIBLE
            textLeft.text = entity.leftBtnText
            textLeft.setOnClickListener(entity.leftClick)
            if (entity.leftTextSize > 0) {
                textLeft.textSize = entity.leftTextSize.toFloat()
            }
            if (entity.leftTextColorRes != -1) {
                textLeft.setTextColor(ContextCompat.getColor(mContext, entity.leftTextColorRes))
            }
        } else {
            textLeft.visibility = View.GONE
        }

        //设置右按钮
        textRight.text = entity.rightBtnText
        // Each checked key is looked up in the adapter's list, in the map's iteration order. With
        // rows Mon, Tue and Wed, and Tue and Wed set to true, onConfirm receives [1, 2]. This
        // listener does not dismiss the dialog.
        textRight.setOnClickListener {
            val intList = ArrayList<Int>()
            val it = mMap?.iterator()
            while (it != null && it.hasNext()) {
                val (key, value) = it.next()
                if (value) {
                    intList.add(mListAdapter.list.indexOf(key))
                }
            }
            entity.rightClick?.onConfirm(intList)
        }
        if (entity.rightTextSize > 0) {
            textRight.textSize = entity.rightTextSize.toFloat()
        }
        if (entity.rightTextColorRes != -1) {
            textRight.setTextColor(ContextCompat.getColor(mContext, entity.rightTextColorRes))
        }
    }
}
