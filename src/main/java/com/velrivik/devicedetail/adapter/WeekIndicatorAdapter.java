/*
 * Feeds a week indicator with seven weekday labels, each in an inflated TextView whose width is
 * the measured width of its text plus a 15 dp margin on each side. The labels come from
 * DataFactory.getWeeks, reordered once in the constructor; getView reuses a recycled view when one
 * is passed in.
 */
package com.velrivik.devicedetail.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivik.base.utils.DensityUtil;
import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.utils.DataFactory;
import com.velrivik.viewlib.vpindicator.indicator.Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 定时页顶部的星期指示器adapter.数据为一周七天.
 */

public class WeekIndicatorAdapter extends Indicator.IndicatorAdapter{

    /**
     * Kept for the layout inflater and for the dp-to-pixel conversion in getView.
     */
    private Activity mContext;

    private List<String> weekNameList = new ArrayList<>();

    public WeekIndicatorAdapter(Activity context) {
        // Entries 1 to 6 are added first and entry 0 last, so the array's first label ends the
        // week; getWeeks is called again for each entry.
        weekNameList.add(DataFactory.getWeeks(context)[1]);
        weekNameList.add(DataFactory.getWeeks(context)[2]);
        weekNameList.add(DataFactory.getWeeks(context)[3]);
        weekNameList.add(DataFactory.getWeeks(context)[4]);
        weekNameList.add(DataFactory.getWeeks(context)[5]);
        weekNameList.add(DataFactory.getWeeks(context)[6]);
        weekNameList.add(DataFactory.getWeeks(context)[0]);
        mContext = context;
    }

    @Override
    public int getCount() {
        return weekNameList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_week_indicator, parent, false);
        }
        // The cast requires item_week_indicator's root view to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(weekNameList.get(position % 7));
        // If the text measures 42 px and dip2px gives 30 for 15 dp, the width is 42 + 60 = 102.
        textView.setWidth((int) (1.0f * getTextWidth(textView))
                + DensityUtil.dip2px(mContext, 15.0f) * 2);
        return convertView;
    }

    private int getTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adding left to width gives the right edge of the text's bounds, so any leading offset
        // counts too; left 2 and width 40 give 42.
        int width = bounds.left + bounds.width();
        return width;
    }

}
