/*
 * Draws a day's program from ProgramChartData. It draws grid lines with temperature labels from
 * min to max, hour labels every six hours, then each step placed after the previous one along a
 * 144-unit day. Nothing is drawn without data, when padding leaves no plot area, or when max is
 * not above min. setChartPoints and chartType only store their value and invalidate; all drawing
 * happens in onDraw.
 */
package com.velrivik.base.view.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Draws a day's program as steps over 24 hours: chartType 0 as a stepped line, 1 as bars. The step
 * at runIndex (the one running now) is drawn highlighted. Hour labels sit under the x axis and
 * temperature labels left of the y axis.
 */
class ChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var chartType = 0
        set(value) {
            field = value
            invalidate()
        }

    private var data: ProgramChartData? = null
    private var runIndex = -1
    private val unitsPerDay = 144f

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#DDDDDD")
        strokeWidth = dp(1f)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = sp(10f)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9B2335")
        strokeWidth = dp(2f)
        style = Paint.Style.STROKE
    }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#669B2335")
        style = Paint.Style.FILL
    }
    private val runPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9B2335")
        style = Paint.Style.FILL
    }

    fun setChartPoints(data: ProgramChartData?, runIndex: Int) {
        this.data = data
        this.runIndex = runIndex
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled chart is drawn at half opacity; the drawing itself does not change.
        alpha = if (enabled) 1f else 0.5f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val chart = data ?: return
        // The left margin fits a two-digit label such as 35 plus 6 dp, and the bottom margin keeps
        // one text line plus 6 dp for the hour labels.
        val left = paddingLeft + textPaint.measureText("35") + dp(6f)
        val right = width - paddingRight - dp(6f)
        val top = paddingTop + dp(6f)
        val bottom = height - paddingBottom - textPaint.textSize - dp(6f)
        if (right <= left || bottom <= top || chart.max <= chart.min) return
        val range = (chart.max - chart.min).toFloat()
        // Temperatures are clamped into min..max before scaling. For example, with min 5 and max
        // 35, a temperature of 20 lands halfway between bottom and top, and 40 is drawn at the
        // top.
        fun yOf(temp: Float) = bottom - (temp.coerceIn(chart.min.toFloat(), chart.max.toFloat()) - chart.min) / range * (bottom - top)
        // Units are 10-minute steps, so 72 units is noon, halfway across.
        fun xOf(units: Float) = left + units / unitsPerDay * (right - left)

        // Grid lines and labels of the y axis.
        var value = chart.min
        // A step of 0 or below falls back to 10 so the loop advances.
        val step = if (chart.step > 0) chart.step else 10
        while (value <= chart.max) {
            val y = yOf(value.toFloat())
            canvas.drawLine(left, y, right, y, axisPaint)
            canvas.drawText(value.toString(), paddingLeft.toFloat(), y + textPaint.textSize / 3, textPaint)
            value += step
        }
        // Hour labels every 6 hours.
        for (hour in 0..24 step 6) {
            // hour * 6 converts hours to 10-minute units, and hour % 24 makes the label at 24 read
            // 00:00.
            val x = xOf(hour * 6f)
            val label = String.format("%02d:00", hour % 24)
            canvas.drawText(label, x - textPaint.measureText(label) / 2, height - paddingBottom.toFloat(), textPaint)
        }

        val steps = chart.stepInfo ?: return
        val path = Path()
        var start = 0f
        steps.forEachIndexed { index, info ->
            val width = info.x.toFloatOrNull() ?: 0f
            val temp = info.y.toFloatOrNull() ?: chart.min.toFloat()
            val x1 = xOf(start)
            // The right edge is clamped to the end of the day when the widths add up past 144.
            val x2 = xOf((start + width).coerceAtMost(unitsPerDay))
            val y = yOf(temp)
            if (chartType == 1) {
                canvas.drawRect(x1 + dp(1f), y, x2 - dp(1f), bottom, if (index == runIndex) runPaint else barPaint)
            } else {
                // Starting each step with lineTo(x1, y) from the previous step's end draws the
                // vertical riser between the two temperatures.
                if (index == 0) path.moveTo(x1, y) else path.lineTo(x1, y)
                path.lineTo(x2, y)
                // In line mode the running step is shaded as a bar under the line; a runIndex of
                // -1 matches no step.
                if (index == runIndex) canvas.drawRect(x1, y, x2, bottom, barPaint)
            }
            start += width
        }
        if (chartType != 1) canvas.drawPath(path, linePaint)
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)
}
