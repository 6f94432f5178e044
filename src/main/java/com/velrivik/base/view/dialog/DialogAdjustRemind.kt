/*
 * Shows a bottom-anchored sheet that cannot be cancelled, where the user steps through
 * entity.dataList with decrease and increase buttons. The sheet displays the chosen entry and a
 * replacement interval in days. The dialog shows itself at the end of construction, so building it
 * is enough to display it. One position field is shared by the click handlers: each step moves it,
 * setBtnEnable clamps it and toggles the arrows, and adjustReminder then renders the entry at that
 * index. The right button reports the final position through entity.rightClick, and the left
 * button closes through DialogUtil.
 */
package com.velrivik.base.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.base.utils.DialogUtil

/**
 * 滤网提醒修改弹窗
 */
class DialogAdjustRemind(
    context: Context,
    entity: EntityDialogReminder
) :
    Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView =
        LayoutInflater.from(context).inflate(R.layout.dialog_adjust_reminder, null)

    /**
     * Index into entity.dataList that is currently shown. It is seeded from entity.position, and
     * setBtnEnable keeps it within 0..size-1 whenever dataList is non-null.
     */
    private var position = 0

    init {
        setContentView(dialogView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // initView runs before show(), so the first frame already holds the starting entry and the
        // arrow states.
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
        entity: EntityDialogReminder,
        dialogView: View
    ) {
        val vTvBtnLeft = dialogView.findViewById<TextView>(R.id.v_tv_btn_left)
        val vTvBtnRight = dialogView.findViewById<TextView>(R.id.v_tv_btn_right)
        val decrease = dialogView.findViewById<ImageView>(R.id.v_iv_decrease)
        val increase = dialogView.findViewById<ImageView>(R.id.v_iv_increase)
        val adjustInfoTv = dialogView.findViewById<TextView>(R.id.v_tv_adjust)
        val reminderMonthsTv = dialogView.findViewById<TextView>(R.id.v_tv_remind_months)
        val replaceDaysTv = dialogView.findViewById<TextView>(R.id.v_tv_remind_replace_days)

        // 当前位置
        position = entity.position
        // A step of 0 keeps the incoming position but still clamps and renders it. For example, a
        // position of 7 on a five-item list is pulled back to 4 before anything is shown.
        adjustReminder(
            entity,
            decrease,
            increase,
            0,
            adjustInfoTv,
            reminderMonthsTv,
            replaceDaysTv
        )

        decrease.setOnClickListener {
            adjustReminder(
                entity,
                decrease,
                increase,
                -1,
                adjustInfoTv,
                reminderMonthsTv,
                replaceDaysTv
            )
        }
        increase.setOnClickListener {
            adjustReminder(
                entity,
                decrease,
                increase,
                1,
                adjustInfoTv,
                reminderMonthsTv,
                replaceDaysTv
            )
        }

        if (vTvBtnLeft != null) {
            vTvBtnLeft.setOnClickListener {
                DialogUtil.dismissDialog()
            }
        }
        // Without a rightClick the right button gets no listener. With one, a tap only reports
        // position and leaves dismissal to the receiver.
        if (entity.rightClick != null) {
            vTvBtnRight.setOnClickListener {
                entity.rightClick?.onConfirm(position)
            }
        }

    }

    /**
     * Only the sign of num matters: positive steps up one, negative steps down one, and zero just
     * refreshes the display.
     */
    private fun adjustReminder(
        entity: EntityDialogReminder,
        decrease: ImageView, increase: ImageView, num: Int,
        adjustInfoTv: TextView, reminderMonthsTv: TextView, replaceDaysTv: TextView
    ) {
        when {
            num > 0 -> {
                position += 1
            }
            num < 0 -> {
                position -= 1
            }
        }
        // Clamping happens before the list is indexed, so a step past either end lands back on the
        // first or last entry.
        setBtnEnable(entity, decrease, increase)
        entity.dataList?.let { dataList ->
            if (position >= 0 && position < dataList.size) {
                val adjust = dataList[position]
                adjustInfoTv.text = adjust

                // Day count: "OFF" gives 0, and the last entry gives 365 whatever its text. Any
                // other entry is parsed as months and multiplied by 30, so "3" gives "90". A
                // non-numeric middle entry makes toInt throw NumberFormatException.
                val reminderMonths = if (adjust == "OFF") {
                    "0"
                } else {
                    if (position == dataList.size - 1) {
                        "365"
                    } else {
                        (dataList[position].toInt() * 30).toString()
                    }
                }

                val formatStr = context.resources.getString(R.string.th711_reminders_replace_days)
                replaceDaysTv.text = String.format(formatStr, reminderMonths)
            }
        }

        // At index 0 the month and day lines become INVISIBLE rather than GONE. They keep their
        // space, so the sheet's height does not change while stepping.
        if (position == 0) {
            reminderMonthsTv.visibility = View.INVISIBLE
            replaceDaysTv.visibility = View.INVISIBLE
        } else {
            reminderMonthsTv.visibility = View.VISIBLE
            replaceDaysTv.visibility = View.VISIBLE

        }
    }

    /**
     * 设置按钮状态
     */
    private fun setBtnEnable(entity: EntityDialogReminder, decrease: ImageView, increase: ImageView) {
        // With a null dataList nothing is clamped or toggled, and position keeps whatever value it
        // had.
        entity.dataList?.let {
            when {
                // This case is checked first, so an empty list lands here. Position becomes 0, and
                // since size is not above 1, both arrows end up disabled.
                position <= 0 -> {
                    position = 0
                    decrease.isEnabled = false
                    increase.isEnabled = it.size > 1
                }
                position >= it.size - 1 -> {
                    position = it.size - 1
                    increase.isEnabled = false
                    decrease.isEnabled = true
                }
                else -> {
                    decrease.isEnabled = true
                    increase.isEnabled = true
                }
            }
        }
    }

}
