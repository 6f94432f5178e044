/*
 * Builds and at once shows a centred dialog with one text field. initView first lets
 * CommonTipDialog.bindCommon fill the title, message and buttons, then sets up the field. When
 * inputClick is set, it replaces both button handlers so each receives the typed text as a String.
 * The window is widened to full width after show().
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.R
import com.velrivik.base.utils.DialogUtil

/**
 * Dialog with a title, one input line and two buttons; inputClick gets the text typed. Building it
 * also shows it.
 */
class CommonInputDialog(context: Context, entity: DialogCommonEntity) : Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_common_input, null)

    init {
        setContentView(dialogView)
        setCancelable(entity.cancelable)
        setCanceledOnTouchOutside(entity.canceledOnTouchOutside)
        // dismissListener may be a listener or a Kotlin function. toDismissListener converts it,
        // and yields null for anything else.
        setOnDismissListener(DialogCommonEntity.toDismissListener(entity.dismissListener))
        initView(context, entity)
        window?.let {
            it.setWindowAnimations(R.style.Dialog_Anim_Scale_center)
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        show()
        window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }

    private fun initView(context: Context, entity: DialogCommonEntity) {
        CommonTipDialog.bindCommon(context, dialogView, entity)
        val etInput = dialogView.findViewById<EditText>(R.id.et_dialog_input)
        val tvLeft = dialogView.findViewById<TextView>(R.id.tv_dialog_left)
        val tvRight = dialogView.findViewById<TextView>(R.id.tv_dialog_right)
        // A positive maximum, for example 11, stops input after 11 characters. 0 leaves the length
        // unlimited.
        if (entity.inputMaxLength > 0) etInput.filters = arrayOf(InputFilter.LengthFilter(entity.inputMaxLength))
        etInput.hint = entity.inputHint
        // -1 keeps the layout's text and hint colours.
        if (entity.inputColor != -1) etInput.setTextColor(entity.inputColor)
        if (entity.inputHintColor != -1) etInput.setHintTextColor(entity.inputHintColor)
        if (!TextUtils.isEmpty(entity.input)) {
            etInput.setText(entity.input)
            // Puts the cursor after the preset text.
            etInput.setSelection(etInput.text.length)
        }
        // Without inputClick the buttons keep the handlers bound by bindCommon.
        entity.inputClick?.let { listener ->
            tvLeft.setOnClickListener { listener.onLeft(etInput.text.toString()) }
            tvRight.setOnClickListener { listener.onRight(etInput.text.toString()) }
        }
        // With neither handler set, the left button calls DialogUtil.dismissDialog directly, even
        // when bindCommon hid it for an empty label.
        if (entity.leftClick == null && entity.inputClick == null) {
            tvLeft.setOnClickListener { DialogUtil.dismissDialog() }
        }
        // Applies the left colour resource again after bindCommon, and only for positive ids.
        if (entity.leftTextColorRes > 0) tvLeft.setTextColor(ContextCompat.getColor(context, entity.leftTextColorRes))
    }
}
