/*
 * Wraps a WheelPicker in a cancelable bottom sheet that returns a left index chosen on the wheel
 * and a right index supplied by the caller. Unlike the other sheets, it does not show itself on
 * construction. Callers use show(leftIndex, leftData, rightIndex, rightData), which displays the
 * window and then loads the wheel. The wheel's selection listener keeps mLeftPosition current, the
 * confirm button passes both indexes to listener and closes, and any dismissal clears the stored
 * lists.
 */
package com.velrivik.base.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.base.view.wheel.WheelPicker

/**
 * 双数据滚轮选择控件
 */
class DialogWheelView(context: Context, var listener: OnItemSelectedListener? = null) : Dialog(context), View.OnClickListener {

    private val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_view, null)
    private var mLeftData: ArrayList<String>? = null
    private var mRightData: ArrayList<String>? = null
    private var mLeftPosition = 0
    private var mRightPosition = 0

    init {
        setContentView(dialogView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initUI()
        // This runs on every dismiss, including back press and outside touch since both are
        // enabled, so the lists must be passed again on the next show.
        setOnDismissListener {
            mLeftData = null
            mRightData = null
        }

        window?.let {
            it.setWindowAnimations(R.style.Dialog_Anim_Bottom)
            it.setGravity(Gravity.BOTTOM)
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(0.5f)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    private fun initUI() {
        findViewById<TextView>(R.id.v_tv_btn_left).setOnClickListener(this)
        findViewById<TextView>(R.id.v_tv_btn_right).setOnClickListener(this)
        findViewById<WheelPicker>(R.id.v_wp_dialog).setOnItemSelectedListener { _, _, position ->
            mLeftPosition = position
        }
    }

    /**
     * The inherited show() skips this loading. Positions are stored before the wheel gets its
     * selection, so confirming without scrolling returns leftIndex unchanged.
     */
    fun show(leftIndex:Int, leftData: ArrayList<String>, rightIndex:Int, rightData: ArrayList<String>?) {
        super.show()
        mLeftData = leftData
        mRightData = rightData
        mLeftPosition = leftIndex
        // Nothing changes mRightPosition after this point, so the callback returns rightIndex
        // exactly as given.
        mRightPosition = rightIndex
        findViewById<WheelPicker>(R.id.v_wp_dialog).data = mLeftData
        findViewById<WheelPicker>(R.id.v_wp_dialog).setSelectedItemPosition(mLeftPosition)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_tv_btn_left -> {
                dismiss()
            }

            R.id.v_tv_btn_right -> {
                // The callback fires before dismiss(), while the dialog is still on screen.
                listener?.onCallback(mLeftPosition, mRightPosition)
                dismiss()
            }
        }
    }

    interface OnItemSelectedListener {
        fun onCallback(leftPosition:Int, rightPosition:Int)
    }



}
