/*
 * Draws a horizontal row of numbered step points joined by lines: first every step in the
 * unselected colour, then steps 1 through mCurrentStep again in the selected colour on top. The
 * constructor reads colours, counts, text size and the half flag from the StepView styled
 * attributes and builds both paints. onMeasure derives the spacing from the padded width, and
 * onDraw relies on that spacing, so a measure pass must run before drawing.
 */
package com.velrivik.base.view.stepsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrivik.base.R;

public class PointStepsView extends View {
    /**
     * Field initializers are the fallbacks when the matching XML attribute is absent; mRadius and
     * mStrokeWidth have no attribute and stay fixed.
     */
    private int mTotalSteps = 4;
    private int mCurrentStep = 1;
    private int mSelectedColor;
    private int mUnSelectedColor;
    private int mTextSize = 20;
    private int mWidth, mHeight;
    private Paint mPaint, mPaintText;
    private int mDistance;//相邻两个点之间的距离
    private float mRadius = 15;
    private float mStrokeWidth = 5;
    /**
     * When true, the current step also gets a selected line reaching halfway toward the next
     * point, marking a step in progress.
     */
    private boolean mIsHalf = false;

    public PointStepsView(Context context) {
        this(context, null);
    }

    public PointStepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointStepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        @SuppressLint("Recycle")
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StepView, defStyleAttr, 0);
        mSelectedColor = typedArray.getColor(R.styleable.StepView_sv_selected_color, mSelectedColor);
        mUnSelectedColor = typedArray.getColor(R.styleable.StepView_sv_unselected_color, mUnSelectedColor);
        mTotalSteps = typedArray.getInt(R.styleable.StepView_sv_total_steps, mTotalSteps);
        mCurrentStep = typedArray.getInt(R.styleable.StepView_sv_current_step, mCurrentStep);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.StepView_sv_text_size, mTextSize);
        mIsHalf = typedArray.getBoolean(R.styleable.StepView_sv_is_half, mIsHalf);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        mPaintText = new Paint();
        // 设置抗锯齿
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(mTextSize);

        mPaint = new Paint();
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        // 填充
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // The padded width is split into mTotalSteps - 1 gaps, so the first and last points land
        // on the padding edges. For example, width 300 with 4 steps gives 100, placing points at
        // 0, 100, 200 and 300 past the left padding. This needs at least two steps, and integer
        // division drops any remainder.
        mDistance = mWidth / (mTotalSteps - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Unselected pass: every point, line and label is drawn first, so the selected pass below
        // only has to paint over part of it.
        mPaint.setColor(mUnSelectedColor);
        mPaintText.setColor(mUnSelectedColor);
        float X;
        for (int i = 1; i <= mTotalSteps; i++) {
            X = getPaddingLeft() + (i - 1) * mDistance;
            float startX = X, stopX = X + mDistance;
            if (i < mTotalSteps) {
                canvas.drawLine(startX, mRadius, stopX, mRadius, mPaint);
            }
            // Points are centred at y = mRadius, so each circle's top touches the view's top edge
            // whatever the top padding is.
            canvas.drawCircle(startX, mRadius, mRadius, mPaint);

            String currentText = i + "";
            // Half the measured label width is subtracted below so the number is centred under its
            // point. The baseline sits at 2.5 radii plus the text size, which is 57.5 px with the
            // defaults 15 and 20.
            float textWidth = mPaintText.measureText(currentText, 0, currentText.length());
            // 圆心转换为左下角坐标
            canvas.drawText(currentText, startX - (textWidth / 2), mRadius * 2.5f + mTextSize, mPaintText);
        }

        // Selected pass: repaints steps 1 through mCurrentStep over the unselected drawing, with
        // lines only between selected points.
        mPaint.setColor(mSelectedColor);
        mPaintText.setColor(mSelectedColor);
        for (int i = 1; i <= mCurrentStep; i++) {
            X = getPaddingLeft() + (i - 1) * mDistance;
            float startX = X, stopX = X + mDistance;
            if (i < mCurrentStep) {
                canvas.drawLine(startX, mRadius, stopX, mRadius, mPaint);
            }
            if (mIsHalf && i == mCurrentStep) {
                X = getPaddingLeft() + (mCurrentStep - 1) * mDistance;
                startX = X;
                stopX = X + mDistance / 2;
                canvas.drawLine(startX, mRadius, stopX, mRadius, mPaint);
            }
            canvas.drawCircle(startX, mRadius, mRadius, mPaint);

            String currentText = i + "";
            float textWidth = mPaintText.measureText(currentText, 0, currentText.length());
            // 圆心转换为左下角坐标
            canvas.drawText(currentText, startX - (textWidth / 2), mRadius * 2.5f + mTextSize, mPaintText);
        }
    }
}
