// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served on Maven Central:
// a plain chart that keeps the data it is given, with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

/**
 * A line chart: keeps its data and settings, maps values to pixels, draws axes, lines, legend and
 * marker plainly, and highlights the value nearest a touch.
 */
public class LineChart extends View {
    private static final String LOG_TAG = "MPAndroidChart";

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final RectF mContentRect = new RectF();
    private final Transformer mLeftTransformer = new Transformer(mContentRect, mXAxis, mAxisLeft);
    private final Transformer mRightTransformer = new Transformer(mContentRect, mXAxis, mAxisRight);
    private IMarker mMarker;
    private String mNoDataText = "No chart data available.";
    private float mExtraBottomOffset = 0f;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    /**
     * Scale, pinch-zoom and double-tap flags are only stored and read back: this chart never
     * zooms, while the library scales the viewport by them.
     */
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mMaxHighlightDistance = 500f;
    private boolean mLogEnabled = false;
    /**
     * Both flags are only stored; the library rescales the Y axis to the visible range and keeps
     * the viewport across rotation.
     */
    private boolean mAutoScaleMinMaxEnabled = false;
    private boolean mKeepPositionOnRotation = false;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;
    private Entry mHighlightEntry;
    private float mTouchStartX;
    private float mTouchStartY;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData;
    }

    /** Takes new data; the highlight of the old data is dropped. */
    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        if (mLogEnabled) {
            Log.i(LOG_TAG, "Data is set, entries: " + (data == null ? 0 : data.getEntryCount()));
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        calculateOffsetsAndRanges();
        return which == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    public void setMaxHighlightDistance(float distDp) {
        mMaxHighlightDistance = distDp;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return mAutoScaleMinMaxEnabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setKeepPositionOnRotation(boolean keepPositionOnRotation) {
        mKeepPositionOnRotation = keepPositionOnRotation;
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /** Highlights the entry nearest to the touched pixel, or clears the highlight when none is near. */
    public Highlight getHighlightByTouchPoint(float px, float py) {
        if (mData == null) {
            return null;
        }
        calculateOffsetsAndRanges();
        float maxDist = mMaxHighlightDistance * getResources().getDisplayMetrics().density;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSets().get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                // Every set is placed through the left-axis transformer, whatever axis it depends
                // on; the library uses each set's own axis.
                MPPointD p = mLeftTransformer.getPixelForValues(e.getX(), e.getY());
                float dist = (float) Math.hypot(p.x - px, p.y - py);
                if (Math.abs(p.x - px) <= maxDist && dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    public void highlightValue(Highlight high, boolean callListener) {
        mHighlight = high;
        mHighlightEntry = null;
        if (high != null && mData != null && high.getDataSetIndex() < mData.getDataSetCount()) {
            // The first entry at the highlight's x is taken whatever its y, where the library also
            // matches y when entries share an x.
            for (Entry e : mData.getDataSets().get(high.getDataSetIndex()).getEntriesForXValue(high.getX())) {
                mHighlightEntry = e;
                break;
            }
        }
        if (mHighlightEntry == null) {
            mHighlight = null;
        }
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(mHighlightEntry, mHighlight);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mTouchStartX;
                float dY = event.getY() - mTouchStartY;
                // Any movement counts as a drag, with no minimum distance as the library has, and
                // it only moves the highlight: onChartTranslate is reported but the view is never
                // panned.
                if (mDragEnabled && mHighlightPerDragEnabled) {
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dX, dY);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Double taps, long presses and flings are never detected; a touch ends as a tap
                // whenever no drag was recorded, even after movement when drag highlighting is
                // off.
                if (mLastGesture == ChartTouchListener.ChartGesture.NONE) {
                    mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                    if (mHighlightPerTapEnabled) {
                        highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                    }
                    performClick();
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the content rectangle from the view size and the axis ranges from the data. */
    private void calculateOffsetsAndRanges() {
        // Offsets are fixed dp amounts (30 dp beside an enabled Y axis, 8 dp otherwise, text size
        // plus offset under the X axis), not measured from label widths and legend size as in the
        // library.
        float left = getPaddingLeft() + (mAxisLeft.isEnabled() ? dp(30f + mAxisLeft.getXOffset()) : dp(8f));
        float right = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? dp(30f) : dp(8f));
        float top = getPaddingTop() + dp(8f);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraBottomOffset)
                - (mXAxis.isEnabled() ? dp(mXAxis.getTextSize() + mXAxis.getYOffset()) : 0f)
                - (mLegend.isEnabled() ? dp(mLegend.getTextSize() + 8f) : 0f);
        mContentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
        if (mData == null) {
            return;
        }
        // One range over all sets goes to both Y axes, whatever axis each set depends on; the
        // library ranges each axis from its own sets.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
            yMin = 0f;
            yMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also shows the no-data text here; the library shows it only when no
        // data is set.
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calculateOffsetsAndRanges();
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, mContentRect.left, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, mContentRect.right, Paint.Align.LEFT);
        drawLines(canvas);
        drawHighlight(canvas);
        drawLegend(canvas);
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(dp(mDescription.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(mDescription.getXOffset()),
                    getHeight() - getPaddingBottom() - dp(mDescription.getYOffset()), mPaint);
        }
    }

    private void setUpGridPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = mXAxis.getLabelCount();
        float min = mXAxis.getAxisMinimum();
        // Labels are spaced evenly by label count from minimum to maximum, where the library
        // rounds the interval to even steps.
        float step = (mXAxis.getAxisMaximum() - min) / (count - 1);
        for (int i = 0; i < count; i++) {
            float value = min + i * step;
            float x = (float) mLeftTransformer.getPixelForValues(value, 0f).x;
            if (mXAxis.isDrawGridLinesEnabled()) {
                setUpGridPaint(mXAxis);
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextSize(dp(mXAxis.getTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(value, mXAxis), x,
                        mContentRect.bottom + dp(mXAxis.getYOffset() + mXAxis.getTextSize()), mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            canvas.drawLine(mContentRect.left, mContentRect.bottom, mContentRect.right, mContentRect.bottom, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        Transformer transformer = axis == mAxisLeft ? mLeftTransformer : mRightTransformer;
        int count = axis.getLabelCount();
        float min = axis.getAxisMinimum();
        float step = (axis.getAxisMaximum() - min) / (count - 1);
        for (int i = 0; i < count; i++) {
            float value = min + i * step;
            float y = (float) transformer.getPixelForValues(0f, value).y;
            if (axis.isDrawGridLinesEnabled()) {
                setUpGridPaint(axis);
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(axis.getTextColor());
                mPaint.setTextSize(dp(axis.getTextSize()));
                mPaint.setTextAlign(align);
                float offset = dp(axis.getXOffset());
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis),
                        align == Paint.Align.RIGHT ? lineX - offset : lineX + offset, y + dp(axis.getTextSize()) / 3f, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            canvas.drawLine(lineX, mContentRect.top, lineX, mContentRect.bottom, mPaint);
        }
    }

    /**
     * Each set is a straight polyline in its color and width only; the library also draws circles,
     * value labels, fills and curved modes as the set asks.
     */
    private void drawLines(Canvas canvas) {
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointD p = mLeftTransformer.getPixelForValues(e.getX(), e.getY());
                if (i == 0) {
                    path.moveTo((float) p.x, (float) p.y);
                } else {
                    path.lineTo((float) p.x, (float) p.y);
                }
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || mHighlightEntry == null) {
            return;
        }
        ILineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        MPPointD p = mLeftTransformer.getPixelForValues(mHighlightEntry.getX(), mHighlightEntry.getY());
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        // Only the vertical highlight line is drawn; the library also draws a horizontal one by
        // default.
        canvas.drawLine((float) p.x, mContentRect.top, (float) p.x, mContentRect.bottom, mPaint);
        if (mMarker != null) {
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, (float) p.x, (float) p.y);
        }
    }

    private void drawLegend(Canvas canvas) {
        // Only custom entries are drawn, where the library otherwise builds the legend from the
        // data sets.
        if (!mLegend.isEnabled() || !mLegend.isLegendCustom()) {
            return;
        }
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (LegendEntry entry : mLegend.getEntries()) {
            total += dp(entry.formSize + mLegend.getFormToTextSpace() + mLegend.getXEntrySpace())
                    + mPaint.measureText(entry.label == null ? "" : entry.label);
        }
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - total) / 2f;
                break;
            case RIGHT:
                x = getWidth() - getPaddingRight() - total;
                break;
            default:
                x = getPaddingLeft();
        }
        float y = getHeight() - getPaddingBottom() - dp(4f);
        for (LegendEntry entry : mLegend.getEntries()) {
            float size = dp(entry.formSize);
            mPaint.setColor(entry.formColor);
            // Every form is a circle along the bottom edge; the library draws each entry's form,
            // square by default, at the legend's set position.
            canvas.drawCircle(x + size / 2f, y - size / 2f, size / 2f, mPaint);
            x += size + dp(mLegend.getFormToTextSpace());
            mPaint.setColor(mLegend.getTextColor());
            String label = entry.label == null ? "" : entry.label;
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + dp(mLegend.getXEntrySpace());
        }
    }
}
