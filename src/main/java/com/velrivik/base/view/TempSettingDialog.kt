/*
 * Shows a dialog with two vertical seek bars that pick a lower and an upper temperature between 5
 * and 35 in 0.5 steps, each echoed in a text view. Construction inflates the layout, wires the
 * bars and buttons from the entity and shows the dialog at full width. progressToTemp turns bar
 * positions 0 to 100 into temperatures, and tempToProgress turns them back. When a drag ends, the
 * other bar is pushed so the upper value stays above the lower. The text views hold the current
 * values and are what the confirm callback receives.
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.coustomseekbar.VerticalSeekBar
import kotlin.math.abs

/**
 * 温度范围选择
 */
class TempSettingDialog(context: Context, entity: DialogTempSettingEntity) :
    Dialog(context, R.style.dialog_NoTitle) {
    private val dialogView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_temp_setting, null)

    private var mLowerTemp = "10"
    private var mUpperTemp = "15"
    private var mLowerTempProgress = 0
    private var mUpperTempProgress = 2
    /**
     * The limits below are computed from this once, during construction, so changing it later does
     * not move them.
     */
    var mStep = 0.5f
    private var mMax = 35F
    private var mMin = 5F

    //调整温度最大值
    var mLowerMax = mMax - mStep
    /**
     * The lower bar spans 5 to 34.5 and the upper bar 5.5 to 35, which leaves room for the other
     * value one step away.
     */
    var mLowerMin = mMin

    //设置温度最小值
    var mUpperMax = mMax
    var mUpperMin = mMin + mStep


    init {
        window?.setWindowAnimations(R.style.Dialog_Anim_Scale_center)
        setContentView(dialogView)
        setCancelable(entity.cancelable)
        setCanceledOnTouchOutside(entity.canceledOnTouchOutside)
        setOnDismissListener(entity.dismissListener)
        initView(entity, dialogView)
        // The constructor shows the dialog itself, and the full-width layout is applied to the
        // window after showing.
        show()
        val dialogWindow = window!!
        val lp = dialogWindow.attributes

        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

    private fun initView(entity: DialogTempSettingEntity, dialogView: View) {
        val vTvEcoTempValue = dialogView.findViewById<TextView>(R.id.v_tv_eco_temp_value)
        val vTvComfortTempValue = dialogView.findViewById<TextView>(R.id.v_tv_comfort_temp_value)
        val vBtnCancel = dialogView.findViewById<TextView>(R.id.v_btn_temp_setting_cancel)
        val vBtnConfirm = dialogView.findViewById<TextView>(R.id.v_btn_temp_setting_confirm)
        val vSeekBarEcoTemp: VerticalSeekBar = dialogView.findViewById(R.id.v_seekBar_eco_temp)
        val vSeekBarComfortTemp: VerticalSeekBar = dialogView.findViewById(R.id.v_seekBar_comfort_temp)
        if (!TextUtils.isEmpty(entity.leftTitleText)) {
            mLowerTemp = entity.leftTitleText
            // Entity text replaces the default and must parse as a float, or toFloat throws.
            mLowerTempProgress = tempToProgress(mLowerTemp, mLowerMax, mLowerMin)
        }
        if (!TextUtils.isEmpty(entity.rightTitleText)) {
            mUpperTemp = entity.rightTitleText
            mUpperTempProgress = tempToProgress(mUpperTemp, mUpperMax, mUpperMin)
        }
        vTvEcoTempValue.text = mLowerTemp
        vTvComfortTempValue.text = mUpperTemp
        vSeekBarEcoTemp.progress = mLowerTempProgress
        vSeekBarComfortTemp.progress = mUpperTempProgress


        vSeekBarEcoTemp.setProgressListener(object : VerticalSeekBar.ProgressChangeListener {
            override fun startChange(seekBar: VerticalSeekBar) {
            }

            override fun onChange(seekBar: VerticalSeekBar, progress: Int) {
                // This local shadows the field, so dragging updates only the text view, not
                // mLowerTemp.
                val mLowerTemp = progressToTemp(progress, mLowerMax, mLowerMin, mStep)
                vTvEcoTempValue.text = mLowerTemp.toString()
            }

            override fun stopChange(seekBar: VerticalSeekBar, progress: Int) {
                var mLowerTemp = progressToTemp(progress, mLowerMax, mLowerMin, mStep)
                if (mLowerTemp > mLowerMax) mLowerTemp = mLowerMax
                // The upper value is read back from its text view, so that text must stay numeric.
                val score = vTvComfortTempValue.text.toString().toFloat()
                // Example: releasing the lower bar at 20.0 while upper shows 18.5 sets upper to
                // 20.5 and moves its bar to (20.5 - 5.5) / 29.5 * 100 = 50.8, truncated to 50.
                if (score <= mLowerTemp) {
                    vTvComfortTempValue.text = (mLowerTemp + mStep).toString()
                    vSeekBarComfortTemp.progress = tempToProgress(vTvComfortTempValue.text.toString(), mUpperMax, mUpperMin)
                }
            }
        })

        vSeekBarComfortTemp.setProgressListener(object : VerticalSeekBar.ProgressChangeListener {
            override fun startChange(seekBar: VerticalSeekBar) {
            }

            override fun onChange(seekBar: VerticalSeekBar, progress: Int) {
                val mUpperTemp = progressToTemp(progress, mUpperMax, mUpperMin, mStep)
                vTvComfortTempValue.text = mUpperTemp.toString()
            }

            override fun stopChange(seekBar: VerticalSeekBar, progress: Int) {
                var mUpperTemp = progressToTemp(progress, mUpperMax, mUpperMin, mStep)
                if (mUpperTemp < mUpperMin) mUpperTemp = mUpperMin
                val score = vTvEcoTempValue.text.toString().toFloat()
                // Mirrors the lower bar: a lower value at or above the new upper value is set one
                // step below it.
                if (score >= mUpperTemp) {
                    vTvEcoTempValue.text = (mUpperTemp - mStep).toString()
                    vSeekBarEcoTemp.progress = tempToProgress(vTvEcoTempValue.text.toString(), mLowerMax, mLowerMin)
                }
            }
        })

        vBtnCancel?.let {
            if (!TextUtils.isEmpty(entity.leftBtnText)) {
                vBtnCancel.text = entity.leftBtnText
                // Without a leftClick, cancel calls DialogUtil.dismissDialog() instead of this
                // dialog's own dismiss().
                if (entity.leftClick != null)
                    vBtnCancel.setOnClickListener(entity.leftClick)
                else
                    vBtnCancel.setOnClickListener { DialogUtil.dismissDialog() }
            } else {
                vBtnCancel.visibility = View.GONE
            }
            // Zero means no resource was given, and the button keeps its layout styling.
            if (entity.leftIconRes != 0) {
                vBtnCancel.setBackgroundResource(entity.leftIconRes)
            }
            if (entity.leftTextColorRes != 0) {
                vBtnCancel.setTextColor(context.resources.getColor(entity.leftTextColorRes))
            }
        }

        vBtnConfirm?.let {
            if (!TextUtils.isEmpty(entity.rightBtnText)) {
                vBtnConfirm.text = entity.rightBtnText
                vBtnConfirm.setOnClickListener {
                    // Passes the current CharSequence of both text views, not parsed numbers.
                    entity.rightClick(
                        vTvEcoTempValue.text,
                        vTvComfortTempValue.text
                    )
                }
            } else {
                vBtnConfirm.visibility = View.GONE
            }
            if (entity.rightIconRes != 0) {
                vBtnConfirm.setBackgroundResource(entity.rightIconRes)
            }
            if (entity.rightTextColorRes != 0) {
                vBtnConfirm.setTextColor(context.resources.getColor(entity.rightTextColorRes))
            }
        }
    }

    fun progressToTemp(progress: Int, upper: Float, lower: Float, step: Float): Float {
        // Maps 0 to 100 linearly onto lower to upper, rounds to one decimal, then snaps to the
        // nearer of the two step values around it, taking the lower one on a tie. Example on the
        // lower bar: progress 50 gives 14.75, rounded to 14.8, plus 5 = 19.8; stepCount 29 yields
        // 19.5 and 20.0, and 20.0 is nearer.
        val temp =
            Math.round(progress / 100f * (upper - lower) * 10) / 10f + lower
        val stepCount = ((temp - lower) / step).toInt()
        val n1 = stepCount * step + lower
        val n2 = (stepCount + 1) * step + lower
        return if (abs(n1 - temp) > abs(n2 - temp)) n2
        else n1
    }

    internal fun tempToProgress(temp: String, upper: Float, lower: Float): Int {
        // Inverse mapping, truncated and clamped to 0 to 100: "10" on the lower bar gives (10 - 5)
        // / 29.5 * 100 = 16.9, so 16.
        var progress = ((temp.toFloat() - lower) / (upper - lower) * 100).toInt()
        progress = if (progress < 0) 0 else if (progress > 100) 100 else progress
        return progress
    }


}
