/*
 * Lays the adapter's item views out in one horizontal row and marks exactly the current one
 * selected. Each child gets a zero-width, weight-1 layout parameter, so all items share the width
 * equally. setAdapter rebuilds every child and attaches a click handler to each. A tap goes to the
 * listener when one is set, and the listener must then call setCurrentItem. With no listener, the
 * tap selects the item directly. currentItem is shared by the click handlers, setCurrentItem and
 * the clamp after each rebuild.
 */
package com.velrivik.viewlib.vpindicator.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Indicator whose items share the width of the view equally. The selected item view is marked
 * selected (for selector colours and drawables).
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem = 0;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        // Old children are removed before the null check, so a null adapter leaves an empty row.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, the view does not move the selection itself, so pre is
                    // still the old position when the listener runs.
                    int pre = currentItem;
                    if (listener != null) {
                        listener.onItemSelected(v, position, pre);
                    } else {
                        setCurrentItem(position);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.gravity = Gravity.CENTER;
            addView(view, lp);
        }
        // Clamps the old selection into the new range: with currentItem 5 and 3 items it becomes
        // 2. With 0 items, Math.max yields 0.
        setCurrentItem(Math.min(currentItem, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    public IndicatorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        // Negative indexes are ignored. An index past the end is ignored only while children
        // exist, so an empty row stores any non-negative index.
        if (item < 0 || (getChildCount() > 0 && item >= getChildCount())) {
            return;
        }
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }
}
