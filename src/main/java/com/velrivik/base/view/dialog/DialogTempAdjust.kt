/*
 * Shows a bottom-anchored sheet holding a TemControlView. Its confirm button hands the control's
 * current target temperature to entity.rightClick. The sheet shows itself at the end of
 * construction and takes its cancel flags and dismiss listener from the entity. Empty button text
 * hides that button, and non-zero resource ids restyle it. The left button dismisses through
 * DialogUtil unless the entity supplies its own listener.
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
import com.velrivik.base.R
import com.velrivik.base.utils.DialogUtil

/**
 * 温度调节弹窗
 */
class DialogTempAdjust(
    context: Context,
    entity: EntityDialogTempAdjust
) : Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView =
        LayoutInflater.from(context).inflate(R.layout.dialog_temp_adjust, null)

    private val mMin = 5.0f  //最低温度

    private val mMax = 35.0f //最高温度

    init {
        setContentView(dialogView)
        setCancelable(entity.cancelable)
        setCanceledOnTouchOutside(entity.canceledOnTouchOutside)
        setOnDismissListener(entity.dismissListener)
        // Views are wired before show() runs, so the buttons are already configured when the sheet
        // first appears.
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
        entity: EntityDialogTempAdjust,
        dialogView: View
    ) {
        val vTemControlView = dialogView.findViewById<TemControlView>(R.id.v_temp_control_view)
        val vTvBtnLeft = dialogView.findViewById<TextView>(R.id.v_tv_btn_left)
        val vTvBtnRight = dialogView.findViewById<TextView>(R.id.v_tv_btn_right)

        if (vTvBtnLeft != null) {
            if (!TextUtils.isEmpty(entity.leftBtnText)) {
                vTvBtnLeft.text = entity.leftBtnText
                // When leftClick is supplied it replaces the default dismissal, so it becomes
                // responsible for closing the sheet.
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
                // The temperature is read at the moment of the tap, so the value on the control at
                // confirmation is the one reported. This handler does not dismiss the dialog.
                vTvBtnRight.setOnClickListener {
                    entity.rightClick.onConfirm(vTemControlView.getTargetTemp())
                }
            } else {
                vTvBtnRight.visibility = View.GONE
            }

            // A resource id of 0 means "not set" and keeps the layout's background and text color.
            if (entity.rightIconRes != 0) {
                vTvBtnRight.setBackgroundResource(entity.rightIconRes)
            }
            if (entity.rightTextColorRes != 0) {
                vTvBtnRight.setTextColor(ContextCompat.getColor(context, entity.rightTextColorRes))
            }

        }


    }


}
