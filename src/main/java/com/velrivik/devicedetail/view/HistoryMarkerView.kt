/*
 * Popup marker for a history temperature line chart. When a point is highlighted, refreshContent
 * finds the same x value in every data set and uses the entry's index to read time text from
 * dataList. Data set 0 fills the actual temperature and data set 1 the target temperature.
 * dataList is indexed the same way as each data set's entries, so both must stay in the same
 * order. draw places the popup beside the touch point, moves it to the left when it would pass the
 * chart's right edge, and fixes its vertical position at a quarter of the chart height.
 */
package com.velrivik.devicedetail.view

import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.velrivik.base.utils.DensityUtil
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.entity.MPChartLineEntity
import java.text.DecimalFormat

class HistoryMarkerView(
    private val mContext: Context,
    private val mLineChart: LineChart,
    private val dataList: ArrayList<MPChartLineEntity>
) : MarkerView(mContext, R.layout.item_history_marker_view) {

    private val tvCurTime: TextView = findViewById(R.id.tv_marker_view_current_time)
    private val tvTarTime: TextView = findViewById(R.id.tv_marker_view_target_time)
    private val tvCurTemp: TextView = findViewById(R.id.tv_marker_view_current_temp)
    private val tvTarTemp: TextView = findViewById(R.id.tv_marker_view_target_temp)
    private val df = DecimalFormat("0.00")

    override fun refreshContent(e: Entry, highlight: Highlight) {
        super.refreshContent(e, highlight)

        val list = mLineChart.lineData.dataSets
        // Every data set is visited, so a later set overwrites the time texts written by an
        // earlier one.
        for (i in list.indices) {
            val d: LineDataSet = list[i] as LineDataSet
            val entriesForXValues = d.getEntriesForXValue(e.x)
            if (entriesForXValues.isEmpty()) {
                continue
            }
            //获取当前高亮点的实体
            val entry = entriesForXValues[0]
            // getEntryIndex returns a negative value when the entry is not found, and the time
            // texts then keep their previous values.
            val index = d.getEntryIndex(entry)
            if(index>=0){
                tvCurTime.text = dataList[index].timeStr
                tvTarTime.text = dataList[index].timeStr
            }

            // The data set position, not its label, decides which temperature text is filled.
            if (i == 0) {
                val yValue = entry.y
                tvCurTemp.text =
                    "${mContext.resources.getString(R.string.thermostat_actual_temp)}:${d.valueFormatter.getFormattedValue(yValue)}℃"
            }

            if (i == 1) {
                val yValue = entry.y
                tvTarTemp.text =
                    "${mContext.resources.getString(R.string.thermostat_target_temp)}:${
                        d.valueFormatter.getFormattedValue(
                            yValue
                        )
                    }℃"
            }
        }
    }

    override fun getOffset(): MPPointF {
        // Centres the marker horizontally, 10 px above the point; draw below computes its own
        // offset rather than calling this.
        return MPPointF((-(width / 2)).toFloat(), (-height - 10).toFloat())
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = MPPointF()

        val width = this.width.toFloat()
        val lineChartWidth = mLineChart.width.toFloat()
        val lineChartHeight = mLineChart.height.toFloat()
        // For example, a chart 1080 px wide, posX 900 and a marker 300 px wide give 1200 > 1080,
        // so the marker moves left by its width plus 10 dp.
        if (lineChartWidth < posX + width) {
            offset.x = (-DensityUtil.dip2px(mContext, 10f) - this.width).toFloat()
        } else {
            offset.x = DensityUtil.dip2px(mContext, 10f).toFloat()
        }

        offset.y = (-height + DensityUtil.dip2px(mContext, 5f)).toFloat()

        // translate to the correct position and draw
        val saveId = canvas.save()
        // The vertical position is a quarter of the chart height whatever posY is.
        canvas.translate(posX + offset.x, lineChartHeight/4)
        // The one-argument View.draw renders the marker layout at the translated origin; the save
        // and restore around it keep the translation from affecting the rest of the chart.
        draw(canvas)
        canvas.restoreToCount(saveId)
    }
}
