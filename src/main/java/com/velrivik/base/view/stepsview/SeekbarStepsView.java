/*
 * Draws a vertical step selector with step 1 at the bottom and each later step one spacing higher,
 * plus a label such as "0.5 hour" or "2 hour" to the right of each point. The constructor reads
 * colours, widths, counts and sizes from the SeekbarStepView styled attributes and sets up four
 * paints, and onMeasure derives the vertical spacing. onDraw paints all steps in unselected
 * colours, then only the current step's point and label in selected colours. A touch-down near a
 * point makes it current, redraws and notifies the OnStepChangeListener, while setCurrentStep
 * changes the step from code.
 */
package com.velrivik.base.view.stepsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrivik.base.R;

public class SeekbarStepsView extends View {
    private Context mContext;
    private int mTotalSteps = 4;
    private int mCurrentStep = 1;
    private int mLineSelectedColor, mTextSelectedColor, mCircleSelectedColor, mCircleSelectedStrokeColor;
    private int mLineUnSelectedColor, mTextUnSelectedColor, mCircleUnSelectedColor, mCircleUnSelectedStrokeColor;
    private int mTextSize = 20;
    private int mWidth, mHeight;
    private Paint mPaintLine, mPaintText, mPaintCircleFill, mPaintCircleStroke;
    private int mDistance;//相邻两个点之间的距离
    private int mStrokeWidth = 7;
    private int mLineWidth = 7;
    private int mCircleRadius = 25;
    private Rect mRect = new Rect();

    public SeekbarStepsView(Context context) {
        this(context, null);
    }

    public SeekbarStepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarStepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        @SuppressLint("Recycle")
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeekbarStepView, defStyleAttr, 0);
        // Text and circle colours fall back to the line colours when their own attributes are
        // absent, so setting only the two line colours styles the whole view.
        mLineSelectedColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_line_selected_color, 0xFFFFFFFF);
        mLineUnSelectedColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_line_unselected_color, 0xFF888888);
        // The default 12 replaces the field initializer 7; likewise the circle radius and stroke
        // below default to 20 and 8, not 25 and 7.
        mLineWidth = typedArray.getDimensionPixelSize(R.styleable.SeekbarStepView_ssv_line_width, 12);

        mTextSelectedColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_text_selected_color, mLineSelectedColor);
        mTextUnSelectedColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_text_unselected_color, mLineUnSelectedColor);

        mCircleSelectedColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_circle_selected_color, mLineSelectedColor);
        mCircleSelectedStrokeColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_circle_selected_stroke_color, mLineSelectedColor);
        mCircleUnSelectedColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_circle_unselected_color, mLineUnSelectedColor);
        mCircleUnSelectedStrokeColor = typedArray.getColor(R.styleable.SeekbarStepView_ssv_circle_unselected_stroke_color, mLineUnSelectedColor);

        mTotalSteps = typedArray.getInt(R.styleable.SeekbarStepView_ssv_total_steps, mTotalSteps);
        mCurrentStep = typedArray.getInt(R.styleable.SeekbarStepView_ssv_current_step, mCurrentStep);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.SeekbarStepView_ssv_text_size, mTextSize);
        mCircleRadius = typedArray.getDimensionPixelSize(R.styleable.SeekbarStepView_ssv_circle_radius, 20);
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.SeekbarStepView_ssv_circle_stroke, 8);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setColor(mTextUnSelectedColor);

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.FILL);
        mPaintLine.setStrokeWidth(mLineWidth);
        mPaintLine.setColor(mLineUnSelectedColor);

        // Each point is drawn twice, filled by this paint and outlined by the stroke paint, so the
        // fill and the ring can differ in colour.
        mPaintCircleFill = new Paint();
        mPaintCircleFill.setAntiAlias(true);
        mPaintCircleFill.setStyle(Paint.Style.FILL);
        mPaintCircleFill.setColor(mCircleUnSelectedColor);

        mPaintCircleStroke = new Paint();
        mPaintCircleStroke.setAntiAlias(true);
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        mPaintCircleStroke.setStrokeWidth(mStrokeWidth);
        mPaintCircleStroke.setColor(mCircleUnSelectedStrokeColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The padded height is split into mTotalSteps - 1 gaps; a padded height of 400 with 5
        // steps gives 100. This needs at least two steps.
        mDistance = mHeight / (mTotalSteps - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the horizontal centre of the full view, with padding ignored; getWidth() / 2 is
        // integer division, so a width of 101 gives 50.
        float X = getWidth() / 2;
        mPaintLine.setColor(mLineUnSelectedColor);
        mPaintText.setColor(mTextUnSelectedColor);
        mPaintCircleFill.setColor(mCircleUnSelectedColor);
        mPaintCircleStroke.setColor(mCircleUnSelectedStrokeColor);
        for (int i = 1; i <= mTotalSteps; i++) {
            // Step 1 sits on the bottom padding edge and each step rises by mDistance; with height
            // 400, no padding and spacing 100, step 3 is at y = 200.
            float startY = getHeight() - getPaddingBottom() - mDistance * (i - 1);
            float stopY = startY - mDistance;
            if (i < mTotalSteps) {
                canvas.drawLine(X, startY, X, stopY, mPaintLine);
            }
            canvas.drawCircle(X, startY, mCircleRadius, mPaintCircleFill);
            canvas.drawCircle(X, startY, mCircleRadius, mPaintCircleStroke);

            String currentText;
            // Step 1 is labelled 0.5 hour, and any step i > 1 is labelled i - 1, so step 3 reads
            // "2 hour".
            if (i == 1) {
                currentText = 0.5 + " hour";
            } else {
                currentText = (i - 1) + " hour";
            }
            // mRect receives the text bounds so the baseline can be lowered by half the text
            // height, centring the label vertically on the point. The label starts 1.5 radii right
            // of the centre, which is 30 px with the default radius 20.
            mPaintText.getTextBounds(currentText, 0, currentText.length(), mRect);
            float textWidth = mPaintText.measureText(currentText, 0, currentText.length());
            // 圆心转换为左下角坐标
            canvas.drawText(currentText, (X + (mCircleRadius * 1.5f)), (startY + mRect.height() / 2), mPaintText);
        }

        mPaintLine.setColor(mLineSelectedColor);
        mPaintText.setColor(mTextSelectedColor);
        mPaintCircleFill.setColor(mCircleSelectedColor);
        mPaintCircleStroke.setColor(mCircleSelectedStrokeColor);
        for (int i = 1; i <= mCurrentStep; i++) {
            float startY = getHeight() - getPaddingBottom() - mDistance * (i - 1);
            // Only the current step is redrawn in the selected colours; the lines and lower points
            // keep their unselected look.
            if (i == mCurrentStep) {
                canvas.drawCircle(X, startY, mCircleRadius, mPaintCircleFill);
                canvas.drawCircle(X, startY, mCircleRadius, mPaintCircleStroke);

                String currentText;
                if (i == 1) {
                    currentText = 0.5 + " hour";
                } else {
                    currentText = (i - 1) + " hour";
                }
                mPaintText.getTextBounds(currentText, 0, currentText.length(), mRect);
                float textWidth = mPaintText.measureText(currentText, 0, currentText.length());
                // 圆心转换为左下角坐标
                canvas.drawText(currentText, (X + (mCircleRadius * 1.5f)), (startY + mRect.height() / 2), mPaintText);
            }
        }
    }

    /**
     * Scans from step 1 upward and takes the first point whose centre lies within four radii of
     * the touch, storing it in mCurrentStep. With radius 20 the reach is 80 px, so when the
     * spacing is under 160 the zones overlap and the lower step wins. It returns false and leaves
     * the step unchanged when no point is near.
     */
    private boolean isTouchCircle(float x, float y) {
        float X = getWidth()/2;
        for (int i = 1; i <= mTotalSteps; i++) {
            float startY = getHeight() - getPaddingBottom()  - (mDistance * (i - 1));
            double value = Math.hypot(x - X, y - startY);
            if (value >= 0 && value <= 4 * mCircleRadius) {
                mCurrentStep = i;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN selects a step, so dragging does not move the selection, and the method
        // always returns true so the view keeps receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isTouchCircle(x, y)) {
                    invalidate();
                    if (mOnStepChangeListener != null) {
                        mOnStepChangeListener.onChange(mCurrentStep);
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private OnStepChangeListener mOnStepChangeListener;

    /**
     * Holds a single listener: a later call replaces it, and null stops notifications because the
     * touch handler checks for null.
     */
    public void setOnProgressListener(OnStepChangeListener onStepChangeListener) {
        mOnStepChangeListener = onStepChangeListener;
    }

    public interface OnStepChangeListener {
        void onChange(int step);
    }

    /**
     * Unlike a touch, this does not notify the listener; it only stores the value and requests a
     * redraw.
     */
    public void setCurrentStep(int currentStep){
        mCurrentStep = currentStep;
        invalidate();
    }
}
