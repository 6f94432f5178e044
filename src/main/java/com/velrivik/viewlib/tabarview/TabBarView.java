/*
 * Builds a horizontal row of equal-width tab cells from a list of Tab objects and keeps their look
 * in step with one focus index. setTab rebuilds every cell as an icon over a title and wires its
 * click to set the focus, then call the listener. Every setter that changes colors or focus calls
 * refresh, which repaints the icon, title color and selected state of each cell. Cells and tabs
 * are matched by position, so the child views must stay in the order setTab added them.
 */
package com.velrivik.viewlib.tabarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs, each an icon over a title. A tap focuses the tab and tells the
 * OnTabChangeListener; setNormalFocusIndex focuses one without telling.
 */
public class TabBarView extends LinearLayout {
    /**
     * Tabs in the same order as the child cells; refresh reads both lists by the same index.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private int focusColor = Color.parseColor("#FF9B2335");
    private int normalColor = Color.parseColor("#FF333333");
    /**
     * Index of the focused cell; if it lies outside 0 to tabs.size() - 1, no cell is drawn as
     * focused.
     */
    private int focusIndex = 0;
    private OnTabChangeListener onTabChangeListener;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTab(List<Tab> list) {
        tabs.clear();
        if (list != null) {
            tabs.addAll(list);
        }
        removeAllViews();
        // Sizes below are in dp: at density 2 the 32dp icon becomes 64 pixels and the 6dp padding
        // 12 pixels.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            ImageView icon = new ImageView(getContext());
            item.addView(icon, new LayoutParams((int) (32 * density), (int) (32 * density)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setText(tabs.get(i).getTitle());
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Copied to a final local so each click handler keeps its own position rather than the
            // loop counter.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is set before the listener runs, so getFocusIndex called inside
                    // onTabChange already returns the tapped index.
                    setNormalFocusIndex(index);
                    if (onTabChangeListener != null) {
                        onTabChangeListener.onTabChange(v, index);
                    }
                }
            });
            // Width 0 with weight 1 gives every cell an equal share of the row's width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Paints the new cells; focusIndex is kept from before and is not reset by a new tab list.
        refresh();
    }

    public void setFocusColor(int color) {
        this.focusColor = color;
        refresh();
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
        refresh();
    }

    public void setNormalFocusIndex(int index) {
        this.focusIndex = index;
        refresh();
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /**
     * Stops at the shorter of the child list and the tab list; child 0 of each cell is the icon
     * and child 1 the title, as setTab builds them.
     */
    private void refresh() {
        for (int i = 0; i < getChildCount() && i < tabs.size(); i++) {
            LinearLayout item = (LinearLayout) getChildAt(i);
            boolean focused = i == focusIndex;
            ((ImageView) item.getChildAt(0)).setImageDrawable(focused ? tabs.get(i).getFocusIcon() : tabs.get(i).getNormalIcon());
            ((TextView) item.getChildAt(1)).setTextColor(focused ? focusColor : normalColor);
            // Mirrors the focus in the view's selected state, which state-list drawables on the
            // cell react to.
            item.setSelected(focused);
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(View v, int index);
    }
}
