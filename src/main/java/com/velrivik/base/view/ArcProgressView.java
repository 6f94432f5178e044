/*
 * A custom View that draws a ring track in a solid color, a progress arc with a two-color gradient
 * over it, and the progress value as text in the center, with an optional unit to its right and an
 * optional description above it. The constructor reads all styled attributes once and then builds
 * the paints. onMeasure stores the size and padding offsets that onDraw uses to place the arc
 * rectangle. setProgress clamps the value into the range 0 to max, and setMaxProgress rejects a
 * maximum of zero or less; both schedule a redraw with postInvalidate, so they may be called from
 * any thread.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velrivik.base.R;

public class ArcProgressView extends View {
    /**
     * Canvas angles are in degrees and run clockwise from the 3 o'clock position, so -90 starts
     * the arc at 12 o'clock.
     */
    private int mStartAngle = -90;//起始角度
    private int mMaxAngle = 360;//圆弧角度
    private float mStrokeWith = 20;//圆弧宽度
    private float mProgress = 20;//当前进度
    private float mMaxProgress = 100;//最大进度
    private int mBackgroundColor = 0;//背景色
    private int mStartColor = Color.BLUE;//起始颜色
    private int mEndColor = Color.GREEN;//结束颜色
    private int mTextColor = Color.YELLOW;//提示文字颜色
    private int mTextSize = 80;//提示文字大小

    private String mUnit = "";//单位说明
    private int mUnitColor = Color.YELLOW;//单位颜色
    private int mUnitSize = 80;//单位大小

    private String mDescribe = "";//描述说明
    private int mDescribeColor = Color.YELLOW;//描述颜色
    private int mDescribeSize = 80;//描述大小

    private int mWidth;
    private int mHeight;
    /**
     * x and y end up as the average horizontal and vertical padding: left 10 and right 30 give x =
     * 20.
     */
    private float x = 0;
    private float y = 0;

    private Paint mArcPaint;
    private Paint mPaint;//进度文字画笔
    private Paint mUnitPaint;//单位文字画笔

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ArcProgressView, defStyleAttr, 0);
        mStartAngle = typedArray.getInt(R.styleable.ArcProgressView_arc_start_angle, mStartAngle);
        mMaxAngle = typedArray.getInt(R.styleable.ArcProgressView_arc_max_angle, mMaxAngle);
        mStrokeWith = typedArray.getDimension(R.styleable.ArcProgressView_arc_stroke_with, mStrokeWith);
        mProgress = typedArray.getFloat(R.styleable.ArcProgressView_arc_progress, mProgress);
        mMaxProgress = typedArray.getFloat(R.styleable.ArcProgressView_arc_max_progress, mMaxProgress);
        mBackgroundColor = typedArray.getColor(R.styleable.ArcProgressView_arc_background_color, mBackgroundColor);
        mStartColor = typedArray.getColor(R.styleable.ArcProgressView_arc_start_color, mStartColor);
        mEndColor = typedArray.getColor(R.styleable.ArcProgressView_arc_end_color, mEndColor);
        mTextColor = typedArray.getColor(R.styleable.ArcProgressView_arc_text_color, mTextColor);
        mTextSize = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressView_arc_text_size, mTextSize);

        // getString returns null when the attribute is absent; the TextUtils.isEmpty checks in
        // onDraw treat null the same as an empty string.
        mUnit = typedArray.getString(R.styleable.ArcProgressView_arc_unit);
        // The unit and description colors and sizes default to the text color and size, which are
        // read a few lines above, so those reads must come first.
        mUnitColor = typedArray.getColor(R.styleable.ArcProgressView_arc_unit_color, mTextColor);
        mUnitSize = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressView_arc_unit_size, mTextSize);

        mDescribe = typedArray.getString(R.styleable.ArcProgressView_arc_describe);
        mDescribeColor = typedArray.getColor(R.styleable.ArcProgressView_arc_describe_color, mTextColor);
        mDescribeSize = typedArray.getDimensionPixelOffset(R.styleable.ArcProgressView_arc_describe_size, mTextSize);
        typedArray.recycle();
        // Runs after the attributes are read because the stroke width is set on the arc paint
        // here, once.
        initPaint();
    }

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//设置抗锯齿
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeJoin(Paint.Join.BEVEL);//结合处为斜角
        // Round caps extend each end of the arc by half the stroke width beyond its start and
        // sweep angles.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);//圆头效果
        mArcPaint.setStyle(Paint.Style.STROKE);//画线
        mArcPaint.setStrokeWidth(mStrokeWith);//线宽
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mUnitPaint = new Paint();
        mUnitPaint.setAntiAlias(true);
        mUnitPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content size, measured width or height minus the padding on both sides.
        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        x = (getMeasuredWidth() - mWidth) / 2f;
        y = (getMeasuredHeight() - mHeight) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two equal colors make the gradient a plain fill; the default color 0 is fully
        // transparent, so without the attribute no track is visible.
        int[] colorList = new int[]{
                mBackgroundColor,
                mBackgroundColor,
        };
        // The gradient runs from the top-right corner (mWidth, 0) to the bottom-left (0, mHeight)
        // of the content size and is not shifted by the padding.
        LinearGradient linearGradient = new LinearGradient(mWidth, 0, 0, mHeight, colorList, null, Shader.TileMode.CLAMP);
        mArcPaint.setShader(linearGradient);
        // Each side is inset by the stroke width, 10 px and the average padding: a 200 px wide
        // view with stroke 20 and no padding gets left 30 and right 170.
        RectF rect = new RectF(10 + mStrokeWith + x, 10 + mStrokeWith + y, getWidth() - mStrokeWith - 10 - x, getHeight() - mStrokeWith - 10 - y);
        canvas.drawArc(rect, mStartAngle, mMaxAngle, false, mArcPaint);

        int[] colorList1 = new int[]{
                mStartColor,
                mEndColor,
        };
        LinearGradient linearGradient1 = new LinearGradient(mWidth, 0, 0, mHeight, colorList1, null, Shader.TileMode.CLAMP);
        mArcPaint.setShader(linearGradient1);
        // Sweep = mMaxAngle * progress / max; 25 of 100 on a 360 degree ring draws 90 degrees, a
        // quarter of the ring.
        canvas.drawArc(rect, mStartAngle, mMaxAngle * (mProgress / mMaxProgress), false, mArcPaint);

        // "%.0f" rounds to a whole number, so 42.6 is shown as "43", formatted with the default
        // locale.
        String showProgress = String.format("%.0f", mProgress);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // Line height from font ascent to descent, rounded up; the baselines below place text
        // relative to the view's vertical center.
        float textHeight = (float) Math.ceil(mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent);
        float textWidth = mPaint.measureText(showProgress, 0, showProgress.length());
        //单位说明
        if (!TextUtils.isEmpty(mUnit)) {
            mUnitPaint.setColor(mUnitColor);
            mUnitPaint.setTextSize(mUnitSize);
            float unitWidth = mUnitPaint.measureText(mUnit, 0, mUnit.length());
            // The unit starts where the centered number ends: with width 200, number 40 and unit
            // 20, the number spans 70 to 110 and the unit 110 to 130.
            canvas.drawText(mUnit, (getWidth() + textWidth - unitWidth) / 2, getHeight() / 2 + textHeight / 4, mUnitPaint);
            // Widened only after the unit is drawn, because the unit's position needs the number's
            // own width, while the number's position needs the combined width.
            textWidth = textWidth + unitWidth;
        }
        if (!TextUtils.isEmpty(mDescribe)) {
            // Reuses the unit paint and overwrites its color and size; that is safe because the
            // unit has already been drawn, and the next onDraw sets them again.
            mUnitPaint.setColor(mDescribeColor);
            mUnitPaint.setTextSize(mDescribeSize);
            float unitWidth = mUnitPaint.measureText(mDescribe, 0, mDescribe.length());
            // The baseline sits one text line above the number's baseline.
            canvas.drawText(mDescribe, (getWidth() - unitWidth) / 2, getHeight() / 2 + textHeight / 4 - textHeight, mUnitPaint);
        }
        canvas.drawText(showProgress, (getWidth() - textWidth) / 2, getHeight() / 2 + textHeight / 4, mPaint);
    }

    /**
     * 设置当前进度
     *
     * @param mProgress 进度
     */
    public void setProgress(float mProgress) {
        // Clamps into the range 0 to mMaxProgress: setProgress(150) with a maximum of 100 stores
        // 100, and -5 stores 0.
        if (mProgress < 0) {
            mProgress = 0;
        }
        if (mProgress > mMaxProgress) {
            mProgress = mMaxProgress;
        }
        if (mProgress <= mMaxProgress) {
            this.mProgress = mProgress;
            postInvalidate();
        }
    }

    /**
     * 设置最大的进度
     *
     * @param maxProgress 进度
     */
    public void setMaxProgress(float maxProgress) {
        // A maximum of zero or less would break the progress / max division in the sweep, so it is
        // rejected. The stored progress is left as it is, so call setProgress afterward if it must
        // fit the new maximum.
        if (maxProgress <= 0) {
            throw new IllegalArgumentException("max must be greater than 0");
        }
        this.mMaxProgress = maxProgress;
        postInvalidate();
    }
}
