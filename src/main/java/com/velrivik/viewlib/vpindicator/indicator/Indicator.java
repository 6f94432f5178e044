package com.velrivik.viewlib.vpindicator.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of item views from an IndicatorAdapter with one selected item.
 */
public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getAdapter();

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /**
     * Told when the user taps an item: its view, its position and the position selected before.
     */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
