// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served on Maven Central:
// a plain chart that keeps the data it is given, with only the members the app calls.
package com.github.mikephil.charting.highlight;

/** The highlighted value: its x, y and the index of its data set. */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
