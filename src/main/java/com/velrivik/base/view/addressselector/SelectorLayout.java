package com.velrivik.base.view.addressselector;

import android.content.Context;
import android.view.View;

/**
 * Selector embedded in a screen: the list of choices can be hidden, and tapping a tab while it is
 * hidden asks the ReSelecteListener to choose again.
 */
public class SelectorLayout extends Selector {
    private ReSelecteListener reSelectListener;

    public SelectorLayout(Context context, int deep) {
        super(context, deep);
    }

    public void setReSelectListener(ReSelecteListener reSelectListener) {
        this.reSelectListener = reSelectListener;
    }

    public void setListVisibility(boolean visible) {
        ((View) listView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTabClick(int level) {
        boolean hidden = ((View) listView.getParent()).getVisibility() != View.VISIBLE;
        super.onTabClick(level);
        if (hidden && reSelectListener != null) {
            reSelectListener.onReSelect();
        }
    }
}
