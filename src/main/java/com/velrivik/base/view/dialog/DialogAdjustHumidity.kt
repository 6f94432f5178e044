/*
 * Shows a bottom dialog with humidify and dehumidify switches and a stepper for a target humidity,
 * all seeded from the entity. Constructing it builds the views and shows it immediately, and back
 * press or an outside touch cannot cancel it. Each stepper click moves humidity by one step.
 * setBtnEnable then clamps the value and updates both buttons, and the label is redrawn. The
 * confirm button passes both switch states and the current humidity to the entity's callback.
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
import com.velrivik.base.view.customswitch.TrackTextSwitch

/**
 * 描述: 调节湿度
 */
class DialogAdjustHumidity(context: Context, entity: EntityDialogHumidity) :
    Dialog(context, R.style.dialog_NoTitle) {

    private val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_adjust_humidity, null)

    /**
     * This is the current target in percent. The defaults here are replaced by the entity's values
     * in initView before the dialog is first shown.
     */
    private var humidity = 5

    private var minHumidity = 5

    private var maxHumidity = 90

    private var step = 5

    init {
        setContentView(dialogView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView(entity, dialogView)

        // 设置dialog的属性
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.Dialog_Anim_Bottom)
            window.setGravity(Gravity.BOTTOM)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        show()
    }

    private fun initView(entity: EntityDialogHumidity, dialogView: View) {
        val humidifySwitch = dialogView.findViewById<TrackTextSwitch>(R.id.v_switch_adjust_humidity)
        val dehumidifySwitch = dialogView.findViewById<TrackTextSwitch>(R.id.v_switch_adjust_dehumidification)
        val btnLeft = dialogView.findViewById<TextView>(R.id.v_tv_btn_left)
        val btnRight = dialogView.findViewById<TextView>(R.id.v_tv_btn_right)
        val btnDecrease = dialogView.findViewById<ImageView>(R.id.v_iv_decrease)
        val btnIncrease = dialogView.findViewById<ImageView>(R.id.v_iv_increase)
        val tvAdjust = dialogView.findViewById<TextView>(R.id.v_tv_adjust)

        //设置默认状态
        entity.isHumidification?.let { humidifySwitch.setChecked(it) }
        entity.isDehumidification?.let { dehumidifySwitch.setChecked(it) }
        humidity = entity.humidity
        minHumidity = entity.minHumidity
        maxHumidity = entity.maxHumidity
        step = entity.step
        // A change of 0 moves nothing. It only clamps the entity's starting value into range, sets
        // the buttons' enabled state and fills in the label.
        adjustHumidity(btnDecrease, btnIncrease, 0, tvAdjust)

        //湿度和除湿互斥
        humidifySwitch.setOnCheckedChangeListener(object : TrackTextSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                if (dehumidifySwitch.isChecked) {
                    dehumidifySwitch.setChecked(false)
                }
            }
        })
        dehumidifySwitch.setOnCheckedChangeListener(object : TrackTextSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                if (humidifySwitch.isChecked) {
                    humidifySwitch.setChecked(false)
                }
            }
        })

        //设置湿度逻辑
        btnDecrease.setOnClickListener { adjustHumidity(btnDecrease, btnIncrease, -1, tvAdjust) }
        btnIncrease.setOnClickListener { adjustHumidity(btnDecrease, btnIncrease, 1, tvAdjust) }

        //设置点击事件
        btnLeft?.setOnClickListener { DialogUtil.dismissDialog() }
        // Without a callback, the confirm button gets no listener at all.
        if (entity.rightClick != null) {
            btnRight.setOnClickListener {
                entity.rightClick?.onConfirm(humidifySwitch.isChecked, dehumidifySwitch.isChecked, humidity)
            }
        }
    }

    private fun adjustHumidity(btnDecrease: ImageView, btnIncrease: ImageView, change: Int, tvAdjust: TextView) {
        // Only the sign of change picks the direction and its size is ignored, so each click moves
        // exactly one step.
        if (change > 0) {
            humidity += step
        } else if (change < 0) {
            humidity -= step
        }
        setBtnEnable(btnDecrease, btnIncrease)

        val string = context.resources.getString(R.string.th711_set_to)
        // A literal percent sign is appended to the formatted resource string, so a value of 45
        // shows as that string's text for 45 followed by %.
        val format = String.format(string, humidity)
        tvAdjust.text = "$format%"
    }

    /**
     * Clamps humidity to its bounds. At a bound, that side's button is disabled and the other is
     * enabled if the value can still move that way. Both are enabled strictly between min and max.
     */
    private fun setBtnEnable(btnDecrease: ImageView, btnIncrease: ImageView) {
        // Take min 5, max 90 and step 5. From 85, an increase gives 90, which disables increase
        // and leaves decrease on. A step of 10 from 85 would overshoot to 95 and be pulled back to
        // 90. If min equals max, both buttons end up disabled.
        if (humidity <= minHumidity) {
            humidity = minHumidity
            btnDecrease.isEnabled = false
            btnIncrease.isEnabled = humidity < maxHumidity
        } else if (humidity >= maxHumidity) {
            humidity = maxHumidity
            btnIncrease.isEnabled = false
            btnDecrease.isEnabled = humidity > minHumidity
        } else {
            btnDecrease.isEnabled = true
            btnIncrease.isEnabled = true
        }
    }

}
