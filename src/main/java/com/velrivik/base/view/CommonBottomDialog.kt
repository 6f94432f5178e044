/*
 * Builds and at once shows a full-width bottom sheet from a DialogCommonBottomEntity. The init
 * block inflates the layout and applies the entity's cancel and dismiss settings. It binds the
 * rows through initView and bindRow, then sets bottom gravity and animation, and widens the window
 * after show(). A row or cancel button without its own click handler calls
 * DialogUtil.dismissDialog instead.
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.base.utils.DialogUtil

/**
 * Bottom sheet with an optional title, up to two choices and a cancel button. Building it also
 * shows it.
 */
class CommonBottomDialog(context: Context, entity: DialogCommonBottomEntity) : Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_common_bottom, null)

    init {
        setContentView(dialogView)
        setCancelable(entity.isCancelable)
        // One entity flag controls both cancel by the back key and cancel by touching outside.
        setCanceledOnTouchOutside(entity.isCancelable)
        setOnDismissListener(entity.dismissListener)
        initView(entity)
        window?.let {
            it.setWindowAnimations(R.style.Dialog_Anim_Bottom)
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // show() runs inside the constructor, so creating the dialog displays it. Width and height
        // are applied to the window after that.
        show()
        window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }

    private fun initView(entity: DialogCommonBottomEntity) {
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_bottom_title)
        val tvContent1 = dialogView.findViewById<TextView>(R.id.tv_bottom_content1)
        val tvContent2 = dialogView.findViewById<TextView>(R.id.tv_bottom_content2)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_bottom_cancel)
        if (TextUtils.isEmpty(entity.title)) tvTitle.visibility = View.GONE else tvTitle.text = entity.title
        bindRow(tvContent1, entity.contentText1, entity.contentColor1, entity.contentClick1)
        bindRow(tvContent2, entity.contentText2, entity.contentColor2, entity.contentClick2)
        // An empty cancel text keeps the label from the layout, but the button still gets a click
        // handler.
        if (!TextUtils.isEmpty(entity.cancelText)) tvCancel.text = entity.cancelText
        tvCancel.setOnClickListener(entity.cancelClick ?: View.OnClickListener { DialogUtil.dismissDialog() })
    }

    /**
     * An empty text hides the row and leaves it without a listener. Colour 0 keeps the layout's
     * colour.
     */
    private fun bindRow(view: TextView, text: String?, color: Int, click: View.OnClickListener?) {
        if (TextUtils.isEmpty(text)) {
            view.visibility = View.GONE
            return
        }
        view.text = text
        if (color != 0) view.setTextColor(color)
        view.setOnClickListener(click ?: View.OnClickListener { DialogUtil.dismissDialog() })
    }
}
