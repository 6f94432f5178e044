/*
 * Builds and shows a tip dialog whose position and animation follow the gravity argument, which is
 * centre by default. The companion's bindCommon is shared with CommonInputDialog. It fills the
 * title and message, binds both buttons through bindButton, and shows the divider only when both
 * buttons are visible. Button clicks go through DialogCommonEntity.performClick, so a handler may
 * be a View.OnClickListener or a Kotlin function.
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
import androidx.core.content.ContextCompat
import com.velrivik.base.R
import com.velrivik.base.utils.DialogUtil

/**
 * Tip dialog with a title, a message and one or two buttons. Building it also shows it.
 */
open class CommonTipDialog @JvmOverloads constructor(context: Context, entity: DialogCommonEntity, gravity: Int = Gravity.CENTER) :
    Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_common_tip, null)

    init {
        setContentView(dialogView)
        setCancelable(entity.cancelable)
        setCanceledOnTouchOutside(entity.canceledOnTouchOutside)
        setOnDismissListener(DialogCommonEntity.toDismissListener(entity.dismissListener))
        bindCommon(context, dialogView, entity)
        window?.let {
            // Bottom gravity gets the slide-from-bottom animation. Any other gravity gets the
            // centred scale animation.
            it.setWindowAnimations(if (gravity == Gravity.BOTTOM) R.style.Dialog_Anim_Bottom else R.style.Dialog_Anim_Scale_center)
            it.setGravity(gravity)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Constructing the dialog shows it, so no separate show() call is needed.
        show()
        window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }

    companion object {
        /**
         * Fills the title, message and buttons shared by the tip and input dialogs. An empty title
         * or message hides it, an empty button label hides the button; a button without a click
         * handler closes the dialog.
         */
        fun bindCommon(context: Context, root: View, entity: DialogCommonEntity) {
            val tvTitle = root.findViewById<TextView>(R.id.tv_dialog_title)
            // The message view is nullable, so a layout without it is accepted.
            val tvMsg = root.findViewById<TextView?>(R.id.tv_dialog_msg)
            val tvLeft = root.findViewById<TextView>(R.id.tv_dialog_left)
            val tvRight = root.findViewById<TextView>(R.id.tv_dialog_right)
            if (TextUtils.isEmpty(entity.title)) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = entity.title
                // The textSize property takes sp. 0 keeps the layout size, and -1 for colour or
                // gravity keeps the layout's value.
                if (entity.titleSize > 0) tvTitle.textSize = entity.titleSize.toFloat()
                if (entity.titleColor != -1) tvTitle.setTextColor(entity.titleColor)
            }
            tvMsg?.let {
                if (TextUtils.isEmpty(entity.msg)) {
                    it.visibility = View.GONE
                } else {
                    it.text = entity.msg
                    if (entity.msgSize > 0) it.textSize = entity.msgSize.toFloat()
                    if (entity.msgColor != -1) it.setTextColor(entity.msgColor)
                    if (entity.msgGravity != -1) it.gravity = entity.msgGravity
                }
            }
            bindButton(context, tvLeft, entity.leftBtnText, entity.leftTextColorRes, entity.leftClick)
            bindButton(context, tvRight, entity.rightBtnText, entity.rightTextColorRes, entity.rightClick)
            // For example, giving only a right label hides both the left button and the divider.
            root.findViewById<View?>(R.id.v_dialog_btn_divider)?.visibility =
                if (tvLeft.visibility == View.VISIBLE && tvRight.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        /**
         * click may be null or any form that performClick accepts.
         */
        private fun bindButton(context: Context, button: TextView, text: String?, colorRes: Int, click: Any?) {
            if (TextUtils.isEmpty(text)) {
                button.visibility = View.GONE
                return
            }
            // Set visible explicitly, so the divider check in bindCommon sees the button as shown.
            button.visibility = View.VISIBLE
            button.text = text
            if (colorRes > 0) button.setTextColor(ContextCompat.getColor(context, colorRes))
            // performClick returns false when there is no handler it can run, and the click then
            // falls back to DialogUtil.dismissDialog. When a handler runs, dismissDialog is not
            // called.
            button.setOnClickListener { v ->
                if (!DialogCommonEntity.performClick(click, v)) DialogUtil.dismissDialog()
            }
        }
    }
}
