/*
 * Shows a bottom dialog where the user picks a number for a DataPointEntity with a SeekBar.
 * show(entity) reads minValue, maxValue and step, turns the value range into whole seek positions
 * ((value - min) / step), and sets the start position from dataValue, or from min if dataValue is
 * empty. Each seek change stores the position and redraws the floating label, which turns it back
 * into a value with position * step + min. Confirm writes that value into the entity's dataValue
 * and hands the entity to the listener. Use show(entity) and not plain show(), because only
 * show(entity) loads the fields.
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.tsmart.cloud.entity.DataPointEntity

/**
 * @Description : 进度条dialog
 */
class ActionProgressDialog(
    context: Context,
    var listener: OnItemProgressListener? = null
) : Dialog(context), View.OnClickListener {

    private val dialogView: View = LayoutInflater.from(context)
        .inflate(R.layout.dialog_action_progress, null)

    private var mDataPointEntity: DataPointEntity? = null

    /**
     * A seek position, not a value. For example, with min 16 and step 0.5, position 8 means the
     * value 20.
     */
    private var mProgress = 0f

    private var max = 0f
    private var min = 0f
    private var step = 0f


    /**
     * setContentView must run before initUI, because the Dialog's findViewById only searches the
     * content view.
     */
    init {
        setContentView(dialogView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initUI()

        // Clearing the entity makes a later confirm click a no-op until show(entity) runs again.
        setOnDismissListener {
            mDataPointEntity = null
        }

        val window = window
        // Makes a full-width panel at the bottom that dims what lies behind it by half.
        window?.run {
            setWindowAnimations(R.style.Dialog_Anim_Bottom)
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

    }


    private fun initUI() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Setting progress in code can also fire this, so show() may lay out the label
                // twice.
                mProgress = progress.toFloat()
                setTextUI(mProgress * step + min)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }


    fun show(entity: DataPointEntity) {
        super.show()
        mDataPointEntity = entity
        max = entity.maxValue
        min = entity.minValue
        // A missing step counts as 1. The step string must parse as a Float, or this throws.
        step = (entity.step ?: "1").toFloat()
        findViewById<TextView>(R.id.tv_title).text =
            (entity.pointAttribute ?: entity.pointName)
        // The range is cut into step-sized positions, truncated. For example, 16 to 30 with step
        // 0.5 gives a max of 28.
        findViewById<SeekBar>(R.id.seekBar).max = ((max - min) / step).toInt()
        // TextUtils.isEmpty is true for null too, so a missing dataValue starts at min.
        val progress = if (TextUtils.isEmpty(entity.dataValue)) {
            min
        } else {
            entity.dataValue.toFloat()
        }
        // Example: dataValue "20", min 16 and step 0.5 give (20 - 16) / 0.5 = 8.
        mProgress = (progress - min) / step

        // Truncating to Int moves a value between two steps down to the lower position.
        findViewById<SeekBar>(R.id.seekBar).progress = mProgress.toInt()

        setTextUI(progress)
    }


    private fun setTextUI(progress: Float) {

        // Positions the value label above the seek bar thumb once the bar has been laid out
        findViewById<SeekBar>(R.id.seekBar).post {
            // The thumb's centre travels the bar width minus one thumb width.
            val width =
                findViewById<SeekBar>(R.id.seekBar).width - findViewById<SeekBar>(R.id.seekBar).thumb.intrinsicWidth
            // Pixels per seek position. For example, a 500 px bar with a 40 px thumb and max 28
            // gives 460 / 28 ≈ 16.4.
            var x =
                (width * 1.0f) / findViewById<SeekBar>(R.id.seekBar).max
            // Centres the label over the thumb: bar left + half the thumb + pixels per step ×
            // position − half the label's width.
            x = findViewById<SeekBar>(R.id.seekBar).left + findViewById<SeekBar>(R.id.seekBar).thumb.intrinsicWidth / 2 + x * (progress - min) / step - (findViewById<TextView>(
                R.id.seek_text
            ).width / 2f)

            findViewById<TextView>(R.id.seek_text).x = x
            // When dataType is 6 the value keeps its decimal part, otherwise it is truncated to an
            // Int. The unit is added when present.
            findViewById<TextView>(R.id.seek_text).text = if (mDataPointEntity?.dataType == 6) {
                "$progress${mDataPointEntity?.unit ?: ""}"
            } else {
                "${progress.toInt()}${mDataPointEntity?.unit ?: ""}"
            }


        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                // The stored position is turned back into a value in the same way as the label.
                // The step is read again from the entity, as an Int when dataType is not 6.
                mDataPointEntity?.let { entity ->
                    entity.dataValue = if (entity.dataType == 6) {
                        (mProgress * (entity.step ?: "1").toFloat() + min).toString()
                    } else {
                        (mProgress * (entity.step ?: "1").toInt() + min).toInt().toString()
                    }
                    listener?.onCallback(entity)
                }
                // Dismiss runs after the callback, so the listener still gets the entity before
                // the dismiss listener clears it.
                dismiss()
            }
        }

    }


    /**
     * Receives the same entity instance that show() was given, with dataValue already overwritten.
     */
    interface OnItemProgressListener {
        fun onCallback(entity: DataPointEntity)
    }

}
