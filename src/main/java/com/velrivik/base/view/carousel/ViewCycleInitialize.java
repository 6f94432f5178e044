/*
 * Inflates one view per layout id up front and passes the whole list to a ViewCycleViewPager when
 * initialize is called. The cycle flag is given here and the wheel flag is given to initialize. A
 * null id array yields no pages, and a null pager makes initialize do nothing.
 */
package com.velrivik.base.view.carousel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates one page per layout and hands the pages to a ViewCycleViewPager.
 */
public class ViewCycleInitialize {
    private final List<View> views = new ArrayList<>();
    private final ViewCycleViewPager cycleViewPager;
    private final boolean isCycle;

    public ViewCycleInitialize(Activity activity, int[] layoutIds, ViewCycleViewPager cycleViewPager, boolean isCycle) {
        this.cycleViewPager = cycleViewPager;
        this.isCycle = isCycle;
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (layoutIds != null) {
            for (int layoutId : layoutIds) {
                // The view is inflated without a parent, so the XML root's layout attributes are
                // not applied; the pager's container sizes the page when adding it.
                views.add(inflater.inflate(layoutId, null));
            }
        }
    }

    /**
     * isWheel turns the pages automatically.
     */
    public void initialize(boolean isWheel) {
        if (cycleViewPager != null) {
            cycleViewPager.setData(views, isCycle, isWheel);
        }
    }

    public List<View> getAllViewsToShow() {
        return views;
    }
}
