/*
 * Shows a bottom-anchored list sheet whose confirm button reports the row index last tapped. Each
 * row pairs a text from entity.itemTextList with the icon at the same index in entity.iconList.
 * The dialog displays itself at the end of construction, and its cancel flags and dismiss listener
 * come from the entity. currentPosition starts at entity.selectedPosition, the adapter's item
 * click listener changes it, and the right button reads it. Each action button is hidden when its
 * text is empty, and it is restyled only when the entity supplies a non-zero resource id.
 */
package com.velrivik.base.view.dialog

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
import com.velrivik.base.adapter.BottomDialogListAdapter
import com.velrivik.base.bean.DialogItemData
import com.velrivik.base.utils.DialogUtil

/**
 * 底部列表弹窗
 */
class DialogBottomList(
    context: Context,
    entity: EntityDialogBottomList
) :
    Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView =
        LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null)
    private val mListAdapter = BottomDialogListAdapter(context)

    private var currentPosition = 0

    init {
        setContentView(dialogView)
        setCancelable(entity.cancelable)
        setCanceledOnTouchOutside(entity.canceledOnTouchOutside)
        setOnDismissListener(entity.dismissListener)
        initView(entity, dialogView)
        window?.let {
            it.setWindowAnimations(R.style.Dialog_Anim_Bottom)
            it.setGravity(Gravity.BOTTOM)
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(0.5f)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        show()
    }

    private fun initView(
        entity: EntityDialogBottomList,
        dialogView: View
    ) {
        val vTvTitle = dialogView.findViewById<TextView>(R.id.v_tv_dialog_title)
        val vTvBtnLeft = dialogView.findViewById<TextView>(R.id.v_tv_btn_left)
        val vTvBtnRight = dialogView.findViewById<TextView>(R.id.v_tv_btn_right)
        // An empty or null title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(entity.title)) {
            vTvTitle.text = entity.title
        }

        val vDialogRv = dialogView.findViewById<RecyclerView>(R.id.v_dialog_rv)
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        vDialogRv.layoutManager = manager

        // zip stops at the shorter list, so three texts with two icons give two rows. If either
        // list is null, the adapter receives an empty list.
        val mList = ArrayList<DialogItemData>()
        entity.itemTextList?.let { itemList ->
            entity.iconList?.let { iconList ->
                itemList.zip(iconList) { t1, t2 ->
                    mList.add(DialogItemData(t1, t2))
                }
            }
        }
        // selectedPosition is passed through as is, with no bounds check against the rows just
        // built.
        currentPosition = entity.selectedPosition
        mListAdapter.addData(mList)
        mListAdapter.setSelect(currentPosition)
        // Tapping a row only records its index. Nothing is reported until the right button is
        // pressed.
        mListAdapter.setOnItemClickListener { _, position, _ ->
            currentPosition = position
        }
        vDialogRv.adapter = mListAdapter

        if (vTvBtnLeft != null) {
            if (!TextUtils.isEmpty(entity.leftBtnText)) {
                vTvBtnLeft.text = entity.leftBtnText
                // A caller-supplied leftClick replaces the default dismissal, so that caller must
                // close the dialog itself.
                if (entity.leftClick != null) {
                    vTvBtnLeft.setOnClickListener(entity.leftClick)
                } else {
                    vTvBtnLeft.setOnClickListener {
                        DialogUtil.dismissDialog()
                    }
                }
            } else {
                vTvBtnLeft.visibility = View.GONE
            }

            // A value of 0 means "not set" and keeps the layout's own background. The text color
            // check below follows the same rule.
            if (entity.leftIconRes != 0) {
                vTvBtnLeft.setBackgroundResource(entity.leftIconRes)
            }
            if (entity.leftTextColorRes != 0) {
                vTvBtnLeft.setTextColor(ContextCompat.getColor(context, entity.leftTextColorRes))
            }

        }


        if (vTvBtnRight != null) {
            if (!TextUtils.isEmpty(entity.rightBtnText)) {
                vTvBtnRight.text = entity.rightBtnText
                // With no rightClick the button is still shown, but a tap does nothing and the
                // dialog stays open.
                vTvBtnRight.setOnClickListener {
                    entity.rightClick?.onConfirm(currentPosition)
                }
            } else {
                vTvBtnRight.visibility = View.GONE
            }

            if (entity.rightIconRes != 0) {
                vTvBtnRight.setBackgroundResource(entity.rightIconRes)
            }
            if (entity.rightTextColorRes != 0) {
                vTvBtnRight.setTextColor(ContextCompat.getColor(context, entity.rightTextColorRes))
            }

        }

    }


}
