package com.velrivik.devicedetail.ui

import android.util.Log
import android.view.MotionEvent
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.velrivik.devicedetail.view.PopWindowForList
import java.text.DecimalFormat

/**
 * Date picked in the title bar list: shows it, closes the list and loads that day's history.
 * The first date of the list is today.
 */
class HistoryDatePickListener(private val activity: ActivityHistoryStatistic) :
    PopWindowForList.OperationListPopListener() {
    override fun onItemClick(index: Int, value: String) {
        activity.mTitleBar.setRight2Text(value)
        activity.mTitleBar.tv_right2?.isSelected = false
        activity.mListPopWindow.dismissPopWindow()
        activity.vm.init(
            activity.intent.getStringExtra("deviceId") ?: "",
            value,
            activity.intent.getStringExtra("uid") ?: "",
            index == 0
        )
    }
}

/** Current temperature values, one decimal. */
class HistoryCurrentTempFormatter : ValueFormatter() {
    private val df = DecimalFormat("0.0")
    override fun getFormattedValue(value: Float): String = df.format(value)
}

/** Target temperature values, one decimal. */
class HistoryTargetTempFormatter : ValueFormatter() {
    private val df = DecimalFormat("0.0")
    override fun getFormattedValue(value: Float): String = df.format(value)
}

/** Chart gestures are only logged; highlighting is done by the chart itself. */
class HistoryChartGestureLogger : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        Log.d(TAG, "gesture start")
    }

    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        Log.d(TAG, "gesture end: $lastPerformedGesture")
    }

    override fun onChartLongPressed(me: MotionEvent) {}
    override fun onChartDoubleTapped(me: MotionEvent) {}
    override fun onChartSingleTapped(me: MotionEvent) {}
    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {}
    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {}
    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {}

    companion object {
        private const val TAG = "HistoryStatistic"
    }
}

/** The selected point is logged; the marker shows its values. */
class HistoryValueSelectedLogger : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry, h: Highlight) {
        Log.d("HistoryStatistic", "selected x=${e.x} y=${e.y} set=${h.dataSetIndex}")
    }

    override fun onNothingSelected() {}
}

/** X axis labels are hours of the day: 0:00 ... 24:00. */
class HistoryHourAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = "${value.toInt()}:00"

    override fun getAxisLabel(value: Float, axis: AxisBase): String = getFormattedValue(value)
}

/** Values drawn on the lines, one decimal. */
class HistoryLineValueFormatter : ValueFormatter() {
    private val df = DecimalFormat("0.0")
    override fun getFormattedValue(value: Float): String = df.format(value)
}
