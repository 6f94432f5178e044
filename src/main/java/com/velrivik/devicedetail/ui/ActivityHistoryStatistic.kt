/*
 * Shows one day's temperature history for a device as a line chart, with an actual-temperature
 * line, a target-temperature line and shaded heating-period bands over a 0–24 x axis. initData
 * passes the device id, uid and today's date text to the view model, then configures the chart
 * once in showChart. After that, the observers in initLiveData rebuild each line when its LiveData
 * emits and repaint the band background when the status list arrives. Both lines live in the
 * shared mSetList, which every rebuild clears and refills with mSet1 first and mSet2 second. The
 * title bar's date text opens a list popup of dates.
 */
package com.velrivik.devicedetail.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DensityUtil
import com.velrivik.devicedetail.R
import com.velrivik.devicedetail.entity.MPChartLineEntity
import com.velrivik.devicedetail.view.HistoryMarkerView
import com.velrivik.devicedetail.view.PopWindowForList
import com.velrivik.devicedetail.vm.HistoryStatisticVM

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

class ActivityHistoryStatistic : BaseActivity<HistoryStatisticVM>() {
    /**
     * Created and anchored to the title bar's date text in initUi; the click listener in
     * initLiveData reads it, so initUi must have run before that click or the lateinit access
     * throws.
     */
    lateinit var mListPopWindow: PopWindowForList
    private var mType: Int = 0
    /**
     * Empty list shared by both placeholder sets, so until any LiveData emits the chart holds two
     * sets with no points.
     */
    var entries: List<Entry> =  ArrayList<Entry>()
    /**
     * Placeholder for the actual-temperature line; showChart styles this instance, and the
     * currentTempLiveData observer replaces it with a new set.
     */
    var mSet1 = LineDataSet(entries,"");
    var mSet2 = LineDataSet(entries,"");
    /**
     * Index 0 holds the actual line and index 1 the target line; each observer clears the list and
     * adds both sets in that order.
     */
    var mSetList: ArrayList<ILineDataSet> = ArrayList()
    /**
     * Built over mSetList while that list is still empty; showChart hands it to the chart and sets
     * its value text, and each observer swaps in a new LineData.
     */
    private var lineData = LineData(mSetList)
    /**
     * Parsed points behind the actual line; the same list is handed to HistoryMarkerView.
     */
    var dataList1 = ArrayList<MPChartLineEntity>()
    var dataList2 = ArrayList<MPChartLineEntity>()

    override fun initData() {
        // The date argument is today formatted with vm.sdf, the same text initUi shows in the
        // title bar; missing extras become empty strings rather than null.
        vm.init(
            intent.getStringExtra("deviceId") ?: "",
            vm.sdf.format(Date()),
            intent.getStringExtra("uid") ?: "",
            true
        )

        // Runs after vm.init, so the y-range choice made through vm.isRadiator() happens after the
        // view model has received its arguments.
        showChart()
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_history_statistic
    }

    override fun initUi() {
        mTitleBar.setLeftText(R.string.thermostat_historical_data)
        mTitleBar.setRight2Drawable(R.drawable.selector_for_up_down_icon)
        mTitleBar.setRight2Text(vm.sdf.format(
            Date()
        ))
        // Starts unselected; the click listener sets it to true when the popup opens.
        mTitleBar.tv_right2?.isSelected = false

        mListPopWindow = PopWindowForList(this@ActivityHistoryStatistic)
        mListPopWindow.setDrawDown(true)
        mListPopWindow.setRelateView(mTitleBar.tv_right2)
        // −10 dp is converted to pixels for the screen density before becoming the popup's
        // horizontal offset.
        mListPopWindow.setXOffSet(DensityUtil.dip2px(this@ActivityHistoryStatistic, -10f))
        mListPopWindow.setGravity(Gravity.RIGHT)
    }

    override fun initLiveData() {
        // Each emission installs a new background Drawable that captures this list, so the bands
        // are painted beneath the lines every time the chart draws its background.
        vm.statusLiveData.observe(this){list->
            findViewById<LineChart>(R.id.lineChart).background = object:Drawable(){
                override fun draw(canvas: Canvas) {
                    val paint = Paint()
                    paint.style = Paint.Style.FILL
                    paint.color = ContextCompat.getColor(
                        this@ActivityHistoryStatistic,
                        R.color.color_chart_bg
                    )

                    // Each entity becomes one rectangle whose startTime and endTime are x values
                    // mapped to pixels through the chart transformers; for example, startTime 6
                    // and endTime 9 shade the column between the 6 and 9 gridlines.
                    for(entity in list){
                        val dataSet = entity.endTime
                        val dataSet2 = entity.startTime

                        // Right edge of the band comes from endTime; only the x pixel of the
                        // returned point is read.
                        val valuesRight = findViewById<LineChart>(R.id.lineChart).getTransformer(
                            findViewById<LineChart>(
                                R.id.lineChart
                            ).getAxis(
                                YAxis.AxisDependency.RIGHT
                            ).axisDependency
                        ).getPixelForValues(
                            dataSet, 0f
                        )
                        // Left edge comes from startTime; the y value of 0 passed here is ignored
                        // because only .x is used.
                        val valuesLeft = findViewById<LineChart>(R.id.lineChart).getTransformer(
                            findViewById<LineChart>(
                                R.id.lineChart
                            ).getAxis(
                                YAxis.AxisDependency.LEFT
                            ).axisDependency
                        ).getPixelForValues(
                            dataSet2, 0f
                        )
                        // Top and bottom are the pixel heights of the left axis maximum and
                        // minimum, so every band spans the whole plotted range, e.g. 35 down to 5
                        // for a non-radiator device.
                        canvas.drawRect(
                            valuesLeft.x.toFloat(),
                            findViewById<LineChart>(R.id.lineChart).getTransformer(
                                findViewById<LineChart>(
                                    R.id.lineChart
                                ).getAxis(
                                    YAxis.AxisDependency.LEFT
                                ).axisDependency
                            )
                                .getPixelForValues(
                                    dataSet2,
                                    findViewById<LineChart>(R.id.lineChart).getAxisLeft().getAxisMaximum()
                                ).y.toFloat(),
                            valuesRight.x.toFloat(),
                            findViewById<LineChart>(R.id.lineChart).getTransformer(
                                findViewById<LineChart>(
                                    R.id.lineChart
                                ).getAxis(
                                    YAxis.AxisDependency.LEFT
                                ).axisDependency
                            )
                                .getPixelForValues(
                                    dataSet2,
                                    findViewById<LineChart>(R.id.lineChart).getAxisLeft().getAxisMinimum()
                                ).y.toFloat(),
                            paint
                        )
                    }
                }

                // Alpha and colour filter are ignored; TRANSLUCENT opacity tells the view that
                // this background may leave pixels uncovered.
                override fun setAlpha(alpha: Int) {}
                override fun setColorFilter(colorFilter: ColorFilter?) {}
                override fun getOpacity(): Int {
                    return PixelFormat.TRANSLUCENT
                }
            }
        }

        vm.currentTempLiveData.observe(this){
            it?.let {
                // Kept in the field because the marker created below reads this list.
                dataList1 = vm.parseTimeAndTempData(it)
                 val data1 = ArrayList<Entry>()
                 for (entity in dataList1) {
                    val x = entity.x
                    val y = entity.y
                    data1.add(Entry(x, y))
                 }
                // A fresh set replaces the one styled in showChart, so that set's value formatter
                // does not carry over; the transparent value text set below hides the point
                // labels.
                mSet1 = LineDataSet(data1,"")
                mSet1.lineWidth = 1f
                mSet1.setCircleColor(Color.WHITE)
                mSet1.setDrawCircles(false)
                mSet1.circleRadius = 0f
                mSet1.setCircleHoleColor(Color.WHITE)
                mSet1.setCircleHoleRadius(0f)
                mSet1.setColors(ContextCompat.getColor(
                    this@ActivityHistoryStatistic,
                    R.color.color_legend_current_temp
                ))
                mSet1.isHighlightEnabled = true
                mSet1.setDrawHighlightIndicators(true)
                mSet1.setDrawHorizontalHighlightIndicator(false)
                mSet1.setDrawVerticalHighlightIndicator(true)
                mSet1.highLightColor = Color.RED
                mSet1.highlightLineWidth = 1f
                mSet1.valueTextColor= Color.TRANSPARENT
                // Both sets are re-added in fixed order so a target line loaded earlier stays
                // drawn; if the target has not arrived yet, mSet2 is still the empty placeholder.
                mSetList.clear()
                mSetList.add(mSet1)
                mSetList.add(mSet2)
                // The new LineData carries none of the value size, colour or formatter that
                // showChart applied to the previous one.
                lineData = LineData(mSetList)
                findViewById<LineChart>(R.id.lineChart).data = lineData
                findViewById<LineChart>(R.id.lineChart).invalidate()
                // The marker is rebuilt only here, with the actual-temperature points; target
                // updates leave it unchanged.
                val markViewCurrentTemp = HistoryMarkerView(this@ActivityHistoryStatistic, findViewById(R.id.lineChart), dataList1)
                findViewById<LineChart>(R.id.lineChart).marker = markViewCurrentTemp
            }
        }

        vm.targetTempLiveData.observe(this){
            it?.let {
                // Same rebuild as for the actual line, except that no circle colour is set and the
                // hole radius is 5 while circles stay off.
                dataList2 = vm.parseTimeAndTempData(it)
                val data2 = ArrayList<Entry>()
                for (entity in dataList2) {
                    val x = entity.x
                    val y = entity.y
                    data2.add(Entry(x, y))
                }
                mSet2 = LineDataSet(data2,"")
                mSet2.lineWidth = 1f
                mSet2.setDrawCircles(false)
                mSet2.setCircleHoleColor(Color.WHITE)
                mSet2.setCircleHoleRadius(5f)
                mSet2.setColors(ContextCompat.getColor(this, R.color.color_legend_target_temp))
                mSet2.isHighlightEnabled = true
                mSet2.setDrawHighlightIndicators(true)
                mSet2.setDrawHorizontalHighlightIndicator(false)
                mSet2.setDrawVerticalHighlightIndicator(true)
                mSet2.highLightColor = Color.RED
                mSet2.highlightLineWidth = 1f
                mSet2.valueTextColor = Color.TRANSPARENT
                // Re-adding mSet1 first keeps the actual line at index 0 after a target update.
                mSetList.clear()
                mSetList.add(mSet1)
                mSetList.add(mSet2)
                lineData = LineData(mSetList)
                findViewById<LineChart>(R.id.lineChart).data = lineData
                findViewById<LineChart>(R.id.lineChart).invalidate()
            }
        }

        // Marks the date text selected and opens the popup. The vararg is spread from an empty
        // string followed by vm.getDateList(), both typed as Serializable, and
        // HistoryDatePickListener is given this activity.
        mTitleBar.tv_right2?.setOnClickListener {
            mTitleBar.tv_right2?.isSelected = true

            mListPopWindow.initPopShow(
                R.layout.layout_for_history_pop_list,
                R.layout.list_item_holiday_pop_list,
                HistoryDatePickListener(this),
                *arrayOf<Serializable>("", vm.getDateList())
            )
        }
    }

    /**
     * Configures the chart's look and interaction once: it styles the placeholder sets, fills
     * mSetList, attaches lineData, then sets up the axes, a custom legend and the value text.
     */
    fun showChart(){
        mSet1.setColors(ContextCompat.getColor(
            this@ActivityHistoryStatistic,
            R.color.color_legend_current_temp
        ))
        mSet1.lineWidth = 1f
        mSet1.valueFormatter = HistoryCurrentTempFormatter()
        mSet2.setColors(ContextCompat.getColor(
            this@ActivityHistoryStatistic,
            R.color.color_legend_target_temp
        ))
        mSet2.lineWidth = 1f
        mSet2.valueFormatter = HistoryTargetTempFormatter()
        // Adds the placeholders to the list that lineData already wraps; the observers later clear
        // and refill this same list.
        mSetList.add(mSet1)
        mSetList.add(mSet2)
        findViewById<LineChart>(R.id.lineChart).data = lineData
        findViewById<LineChart>(R.id.lineChart).setBackgroundColor(
            ContextCompat.getColor(
            this@ActivityHistoryStatistic,
            R.color.color_page_bg
        ))
        val description = Description()
        description.text = ""
        findViewById<LineChart>(R.id.lineChart).description = description
        findViewById<LineChart>(R.id.lineChart).setNoDataText(getString(R.string.device_list_empty))
        findViewById<LineChart>(R.id.lineChart).setExtraBottomOffset(10f)
        // enable touch gestures
        findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        // enable dragging, disable scaling
        findViewById<LineChart>(R.id.lineChart).isDragEnabled = true
        // Dragging and highlighting stay on while every scale and zoom path is off, so the view
        // keeps its full 0–24 span. A tap or drag highlights the nearest point within 500 dp,
        // which shows the marker.
        findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.lineChart).isScaleXEnabled = false
        findViewById<LineChart>(R.id.lineChart).isScaleYEnabled = false
        findViewById<LineChart>(R.id.lineChart).setPinchZoom(false)
        findViewById<LineChart>(R.id.lineChart).isDoubleTapToZoomEnabled = false
        findViewById<LineChart>(R.id.lineChart).isDragDecelerationEnabled = false
        findViewById<LineChart>(R.id.lineChart).dragDecelerationFrictionCoef = 0.9f
        findViewById<LineChart>(R.id.lineChart).onChartGestureListener = HistoryChartGestureLogger()
        findViewById<LineChart>(R.id.lineChart).isHighlightPerDragEnabled = true
        findViewById<LineChart>(R.id.lineChart).isHighlightPerTapEnabled = true
        findViewById<LineChart>(R.id.lineChart).maxHighlightDistance = 500f
        findViewById<LineChart>(R.id.lineChart).setOnChartValueSelectedListener(HistoryValueSelectedLogger())

        val l: XAxis = findViewById<LineChart>(R.id.lineChart).xAxis
        val leftAxis: YAxis = findViewById<LineChart>(R.id.lineChart).axisLeft
        val rightAxis: YAxis = findViewById<LineChart>(R.id.lineChart).axisRight
        //关闭右面的Y轴
        rightAxis.isEnabled = false

        //自定义X轴
        l.isEnabled = true
        l.setDrawLabels(true)
        l.setDrawAxisLine(true)
        l.setDrawGridLines(true)
        // The x axis is fixed to 0–24. With 13 forced labels, ticks fall every 24 / 12 = 2 units,
        // matching the granularity and giving 0, 2, …, 24 for HistoryHourAxisFormatter to label.
        l.axisMaximum = 24f
        l.axisMinimum = 0f
        l.granularity = 2f
        l.enableGridDashedLine(15f,15f,1f)
        l.setLabelCount(13, true)
        l.textSize = 12f
        l.textColor = ContextCompat.getColor(this, R.color.color_text_hint)
        l.gridColor = ContextCompat.getColor(this, R.color.color_text_hint)
        l.gridLineWidth = 1f
        l.axisLineColor = ContextCompat.getColor(this, R.color.color_text_hint)
        l.axisLineWidth = 2f
        l.position = XAxis.XAxisPosition.BOTTOM
        l.yOffset = 8f

        //自定义左Y轴
        val ll1: YAxis = leftAxis
        ll1.spaceTop = 10f
        ll1.spaceBottom = 10f

        // Radiator devices get −10 to 50 and others 5 to 35. Seven forced labels split these into
        // steps of 60 / 6 = 10 or 30 / 6 = 5, and the fixed bounds replace the spaceTop and
        // spaceBottom padding.
        ll1.axisMinimum = if (vm.isRadiator()) -10f else 5f
        ll1.axisMaximum = if (vm.isRadiator()) 50f else 35f
        ll1.granularity = 5f
        ll1.setLabelCount(7, true)
        ll1.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        // With granularity off, the forced label count alone decides the label step.
        ll1.isGranularityEnabled = false
        ll1.textColor = ContextCompat.getColor(this, R.color.color_text_hint)
        ll1.textSize = 12f
        ll1.typeface = null
        ll1.gridColor = ContextCompat.getColor(this, R.color.color_text_hint)
        ll1.gridLineWidth = 1f
        ll1.axisLineColor = ContextCompat.getColor(this, R.color.color_text_hint)
        ll1.axisLineWidth = 2f

        ll1.enableGridDashedLine(15f,15f,1f)
        ll1.xOffset = 8f

        l.valueFormatter = HistoryHourAxisFormatter()

//图注
        val ll: Legend = findViewById<LineChart>(R.id.lineChart).legend
        ll.isEnabled = true
        ll.textColor = ContextCompat.getColor(this, R.color.color_text_hint)
        ll.textSize = 12f
        ll.typeface = null

        // Word wrap is set to false here and to true again a few lines below; the later assignment
        // wins.
        ll.setWordWrapEnabled(false)
        ll.maxSizePercent = 1f
        ll.form = Legend.LegendForm.CIRCLE
        ll.formSize = 1f
        ll.xEntrySpace = 20f
        ll.yEntrySpace = 0f
        ll.formToTextSpace = 5f

        //设置水平居中
        ll.isWordWrapEnabled = true
        ll.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        // Both data sets have empty labels and the bands are a background, so the three legend
        // entries (actual, target and heating period) are built by hand with matching colours.
        val legendList: MutableList<LegendEntry> = ArrayList()

        val curTemp = LegendEntry(
            getString(R.string.thermostat_actual_temp),
            Legend.LegendForm.CIRCLE,
            11f,
            1f,
            null,
            ContextCompat.getColor(this@ActivityHistoryStatistic, R.color.color_legend_current_temp)
        )
        legendList.add(curTemp)

        val targetTemp = LegendEntry(
            getString(R.string.thermostat_target_temp),
            Legend.LegendForm.CIRCLE,
            11f,
            1f,
            null,
            ContextCompat.getColor(this@ActivityHistoryStatistic, R.color.color_legend_target_temp)
        )
        legendList.add(targetTemp)

        val hotTime = LegendEntry(
            getString(R.string.thermostat_heating_period),
            Legend.LegendForm.CIRCLE,
            11f,
            40f,
            null,
            ContextCompat.getColor(this@ActivityHistoryStatistic, R.color.color_legend_3)
        )
        legendList.add(hotTime)
        ll.setCustom(legendList)
        findViewById<LineChart>(R.id.lineChart).invalidate()
        findViewById<LineChart>(R.id.lineChart).setLogEnabled(false)
        // This red is overwritten by the hint colour two lines below.
        lineData.setValueTextColor(Color.RED)
        val highlights: MutableList<Highlight> = mutableListOf()
        lineData.setValueTextColor(ContextCompat.getColor(
            this@ActivityHistoryStatistic,
            R.color.color_text_hint
        ))
        lineData.setValueTextSize(12f)
        lineData.setValueTypeface(null)
        lineData.setValueFormatter(HistoryLineValueFormatter())
        lineData.setDrawValues(true)
        // Auto-scaling stays off so the fixed y range holds while the chart is dragged.
        findViewById<LineChart>(R.id.lineChart).isAutoScaleMinMaxEnabled = false
        findViewById<LineChart>(R.id.lineChart).setKeepPositionOnRotation(false)
    }

}
