/*
 * Lets a RecyclerView grow with its content up to a height limit, taken from android:maxHeight or
 * set in code. A limit of 0 or below leaves measuring exactly as RecyclerView does it.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.R;

/**
 * RecyclerView that grows with its content up to android:maxHeight (no limit when unset).
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_android_maxHeight, 0);
            typedArray.recycle();
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced, not combined, and AT_MOST lets the list stay
            // shorter than the limit. For example, with maxHeight 400 px, rows needing 250 px
            // measure 250 px, while rows needing 900 px measure 400 px and scroll.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
