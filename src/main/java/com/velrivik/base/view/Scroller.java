/*
 * A scroller whose scrolls can be made to finish at once. With noDuration set, both startScroll
 * forms pass a duration of 0, so the scroll lands on its end position without animating.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.view.animation.Interpolator;

/**
 * ViewPager scroller that can jump without animation (setNoDuration(true)).
 */
public class Scroller extends android.widget.Scroller {
    private boolean noDuration;

    public Scroller(Context context) {
        super(context);
    }

    public Scroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, noDuration ? 0 : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // 250 ms is the duration used when the caller gives none.
        super.startScroll(startX, startY, dx, dy, noDuration ? 0 : 250);
    }
}
