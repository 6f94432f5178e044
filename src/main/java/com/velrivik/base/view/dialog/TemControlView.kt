/*
 * Shows a heat or cool target temperature with increase and decrease buttons, and paints a tick
 * ruler behind its inflated children that marks both targets. Each button tap goes through
 * adjustTemperature, which clamps the active target to minTemp..maxTemp and pushes the other
 * target along so that afterwards heatTemp is at most coolTemp. It then refreshes the status text,
 * calls the listener and redraws. initData sets the mode, range and both targets without calling
 * the listener.
 */
package com.velrivik.base.view.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velrivik.base.R

class TemControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val increaseButton: ImageView
    private val decreaseButton: ImageView
    // 状态文本控件
    private val statusTextView: TextView
    private var onTempChangeListener: ((Int) -> Unit)? = null

    // 制冷或制热状态
    private var isHeatMode = true // 当前模式：制热
    // 最低温度
    private var minTemp = 41
    // 最高温度
    private var maxTemp = 95
    // 制热目标温度
    private var heatTemp = 41
    // 制冷目标温度
    private var coolTemp = 41

    // 长按相关全局变量
    private var isLongPressing = false
    private var longPressDelta = 0
    /**
     * Bound to the main looper so that repeated adjustments run on the UI thread, where the views
     * may be updated.
     */
    private val tempHandler = Handler(Looper.getMainLooper())

    // 画笔和绘制相关
    private val scalePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 5f
    }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE // 设置标签颜色
        textSize = 36f // 设置标签字体大小
        textAlign = Paint.Align.CENTER
    }

    init {
        // 允许 ViewGroup 调用 onDraw() 方法
        setWillNotDraw(false)

        // Attaches the layout's children to this view, so the findViewById calls below can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_adjust_temp, this, true)


        // 初始化控件
        increaseButton = findViewById(R.id.v_iv_increase)
        decreaseButton = findViewById(R.id.v_iv_decrease)
        statusTextView = findViewById(R.id.v_tv_adjust)

        // 设置点击逻辑
        increaseButton.setOnClickListener { adjustTemperature(1) }
        decreaseButton.setOnClickListener { adjustTemperature(-1) }

        // 初始化默认状态
        statusTextView.text = getStatusText()
    }

    // 长按执行逻辑
    private val longPressRunnable = object : Runnable {
        // Re-posts itself every 100 ms for as long as isLongPressing stays true.
        override fun run() {
            if (isLongPressing) {
                adjustTemperature(longPressDelta)
                // 温度变化时回调
                onTempChangeListener?.invoke(getTargetTemp())
                tempHandler.postDelayed(this, 100)
            }
        }
    }

    // 长按启动
    private fun startLongPressAdjust(delta: Int) {
        isLongPressing = true
        longPressDelta = delta
        tempHandler.post(longPressRunnable)
    }

    // 长按停止
    private fun stopLongPressAdjust() {
        // Clearing the flag as well as removing the callbacks stops a run that is already
        // executing from posting itself again.
        isLongPressing = false
        tempHandler.removeCallbacks(longPressRunnable)
    }


    // 触摸事件处理
    private fun handleTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stopLongPressAdjust()
            }
        }

        // Returns false, so the event is not reported as consumed.
        return false
    }

    /**
     * Ticks are drawn before the children, so the buttons and text paint over them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // 先绘制刻度线
        drawScaleLines(canvas)

        // 然后调用super的dispatchDraw来绘制子视图
        super.dispatchDraw(canvas)
    }

    private fun drawScaleLines(canvas: Canvas) {
        // The 50 px ruler starts a third of the way down the view; integer division drops any
        // remainder.
        val rulerTop = height / 3
        val rulerBottom = rulerTop + 50
        // Tick spacing is always a 54th of the content width, whatever the range. For example,
        // width 1080 with no padding gives 20 px spacing. With 41..95 the total is 1080 and the
        // side margin is 0. With 60..80 the total is 400 and the margin on each side is
        // (1080-400)/2 = 340, so the ruler is centred.
        val rulerWidth = (width - paddingLeft - paddingRight) / 54f
        val lineLength = 25
        val totalLineWidth = rulerWidth * (maxTemp - minTemp)
        val ellipseWidth = (width - totalLineWidth - paddingLeft - paddingRight) / 2
        val rulerStartX = paddingLeft + ellipseWidth

        for (temp in minTemp..maxTemp) {
            val x = rulerStartX + (temp - minTemp) * rulerWidth
            // When both targets are equal, that single tick is split: the top 25 px use the heat
            // colour and the bottom 25 px the cool colour.
            if (heatTemp == coolTemp) {
                // 制冷制热一样的时候
                if (temp == heatTemp) {
                    // 中间线横穿，上半段为制热，下半段为制冷颜色
                    scalePaint.color = Color.parseColor("#FACD91")
                    canvas.drawLine(
                        x, rulerTop.toFloat(),
                        x, (rulerTop + lineLength).toFloat(),
                        scalePaint
                    )
                    scalePaint.color = Color.parseColor("#027DB4")
                    canvas.drawLine(
                        x, (rulerTop + lineLength).toFloat(),
                        x, rulerBottom.toFloat(),
                        scalePaint
                    )
                } else {
                    scalePaint.color = Color.WHITE
                    canvas.drawLine(
                        x, rulerTop.toFloat(),
                        x, rulerBottom.toFloat(),
                        scalePaint
                    )
                }
            } else {
                scalePaint.color = when {
                    temp == heatTemp -> Color.parseColor("#FACD91")
                    temp == coolTemp -> Color.parseColor("#027DB4")
                    else -> Color.WHITE
                }

                canvas.drawLine(
                    x, rulerTop.toFloat(),
                    x, rulerBottom.toFloat(),
                    scalePaint
                )
            }

            // 绘制标签
            if (
                (isHeatMode && temp == coolTemp) ||
                (!isHeatMode && temp == heatTemp)
            ) {
                // The baseline sits 20 px above the ruler top, and labelPaint centres the text on
                // x.
                canvas.drawText(
                    "$temp°",
                    x.toFloat(),
                    (rulerTop - 20).toFloat(),  // 在刻度线上方留出一些空间
                    labelPaint
                )
            }
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    // 温度调整逻辑
    private fun adjustTemperature(delta: Int) {
        // For example, in heat mode with heat 70, cool 72 and delta 5, heat becomes 75 and cool is
        // pulled up to 75. In cool mode with heat 55, cool 56 and delta -3, cool becomes 53 and
        // heat is pulled down to 53. The clamp runs before the comparison, so a target copied
        // across is already in range.
        if (isHeatMode) {
            // 制热模式下，只调整制热温度
            heatTemp += delta
            heatTemp = heatTemp.coerceIn(minTemp, maxTemp)

            // 如果制热温度超过了制冷温度，更新制冷温度
            if (heatTemp > coolTemp) {
                coolTemp = heatTemp
            }
        } else {
            // 制冷模式下，只调整制冷温度
            coolTemp += delta
            coolTemp = coolTemp.coerceIn(minTemp, maxTemp)

            // 如果制冷温度低于制热温度，更新制热温度
            if (coolTemp < heatTemp) {
                heatTemp = coolTemp
            }
        }

        statusTextView.text = getStatusText()
        // 温度变化时回调
        onTempChangeListener?.invoke(getTargetTemp())
        invalidate()
    }

    private fun getStatusText(): String {
        // The resource string is formatted with the active target, and a degree sign is appended.
        return if (isHeatMode) (String.format(
            context.getString(R.string.th711_target_heat),
            heatTemp
        ) + "°") else (String.format(
            context.getString(R.string.th711_target_cool),
            coolTemp
        ) + "°")
    }

    /**
     * Values are stored as given, without clamping or ordering checks, and the listener is not
     * called; only the status text and the ruler refresh.
     */
    fun initData(isHeat: Boolean, minT: Int, maxT: Int, heatT: Int, coolT: Int) {
        isHeatMode = isHeat
        minTemp = minT
        maxTemp = maxT
        heatTemp = heatT
        coolTemp = coolT
        statusTextView.text = getStatusText()
        invalidate()
    }

    fun setIncreaseEnable(enable: Boolean) {
        increaseButton.isEnabled = enable
    }

    fun setDecreaseEnable(enable: Boolean) {
        decreaseButton.isEnabled = enable
    }

    fun getTargetTemp(): Int {
        return if (isHeatMode) heatTemp else coolTemp
    }

    fun setOnTempChangeListener(listener: (Int) -> Unit) {
        onTempChangeListener = listener
    }
}
