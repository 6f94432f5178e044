// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served on Maven Central:
// a plain chart that keeps the data it is given, with only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/** Maps chart values to pixels inside the chart's content rectangle, for one y axis. */
public class Transformer {
    private final RectF content;
    private final XAxis xAxis;
    private final YAxis yAxis;

    public Transformer(RectF content, XAxis xAxis, YAxis yAxis) {
        this.content = content;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public MPPointD getPixelForValues(float x, float y) {
        float xRange = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        float yRange = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        double px = content.left + (xRange == 0 ? 0 : (x - xAxis.getAxisMinimum()) / xRange * content.width());
        double py = content.bottom - (yRange == 0 ? 0 : (y - yAxis.getAxisMinimum()) / yRange * content.height());
        return new MPPointD(px, py);
    }
}
