// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served on Maven Central:
// a plain chart that keeps the data it is given, with only the members the app calls.
package com.github.mikephil.charting.listener;

/** Only the gesture kinds reported to an OnChartGestureListener. */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
