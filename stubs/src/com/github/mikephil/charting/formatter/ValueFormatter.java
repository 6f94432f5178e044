// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served on Maven Central:
// a plain chart that keeps the data it is given, with only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/** Turns values into the text the chart shows; subclasses override what they need. */
public abstract class ValueFormatter {

    /** The formatter a data set uses when none is set: one decimal. */
    public static final ValueFormatter DEFAULT = new ValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

        @Override
        public String getFormattedValue(float value) {
            return format.format(value);
        }
    };

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
