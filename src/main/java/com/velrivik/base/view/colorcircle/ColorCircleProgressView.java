/*
 * Draws a thermostat-style dial: a gradient arc with a draggable knob, the current temperature in
 * large text with its unit and optional decimal, the target temperature below it, the min and max
 * labels and up to three icons. onDraw recomputes the centre, arc radius and touch band from the
 * view size, then draws the arc and the knob on a canvas rotated by mRotateAngle. drawText undoes
 * that rotation before drawing the text, so it must stay last. A drag that starts on the ring maps
 * the touch angle to a temperature, snaps it to mStep and moves the knob there; lifting the finger
 * reports progress and target to the listener, while the public setters store values and
 * invalidate.
 */
package com.velrivik.base.view.colorcircle;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrivik.base.R;
import com.velrivik.base.utils.ColorUtil;
import com.velrivik.base.utils.DensityUtil;
import com.velrivik.tsmart.utils.MyLogger;

public class ColorCircleProgressView extends View {
    private Paint mPaintCircle, mPaintPoint, mTextPaint, mTextUnitPaint;
    private SweepGradient mSweepGradient;
    private int mPointRadius = 40;
    /**
     * Knob position in degrees in the rotated canvas, measured clockwise from straight down on
     * screen; 45 and 315 are the arc's ends and map to mMinTemp and mMaxTemp.
     */
    private int mPointAngle = 45;
    /**
     * Share of the arc travelled by the knob, 0..100; set only while dragging.
     */
    private int mProgress = 0;
    private float mStep = 1;

    private float mPointX = 0.0f;
    private float mPointY = 0.0f;
    /**
     * Degrees the canvas is turned before the arc and knob are drawn; drawText turns it back by
     * the same amount.
     */
    private float mRotateAngle = 90f;

    private boolean mIsEnable = false;
    /**
     * True when mStep is a whole number; it selects text sizes, hides the decimal digits and
     * prints min and max without a fraction.
     */
    private boolean mIsInteger = true;
    private boolean mWarmStatus = false;
    private float mCurrentTemp = 5;
    /**
     * Initialised from mCurrentTemp, so both start at 5.
     */
    private float mTargetTemp = mCurrentTemp;
    private float mMinTemp = 5;
    private float mMaxTemp = 35;

    /**
     * Shown as placeholders until a temperature above zero is set.
     */
    private String mCurTempInteger = "--";
    private String mCurTempDecimal = "--";

    private String mTarTempInteger = "--";
    private String mTarTempDecimal = "--";

    private int mViewAngle, mStartAngle, mViewPadding, mStrokeWith, mPointColor, mPointStrokeColor, mPointDisableColor, mCircleDisableColor, iconTopSelected,
            iconTopNormal, iconTopDisable, iconCenterNormal, iconCenterDisable, iconBottomNormal, iconBottomDisable;
    private boolean mIsRound;

    private float mViewCenterX, mViewCenterY, mViewRadius;
    /**
     * Radial band around the centre in which a press grabs the ring; recomputed on each onDraw.
     */
    private float mMinValidateTouchArcRadius, mMaxValidateTouchArcRadius;
    private boolean mIsTouchOnArc;
    private int mColorStart, mColorEnd, mColor03;

    /**
     * Called on each finger lift with the knob's progress (0..100) and the snapped target
     * temperature.
     */
    public interface OnProgressListener {
        void onProgress(int progress, float temp);
    }

    private OnProgressListener mOnProgressListener;

    /**
     * Only the attribute constructor fills the attribute-backed fields; here they keep Java
     * defaults, so sweep angle, padding and stroke width are 0, colours are transparent (0), caps
     * are square and no icon resources are set.
     */
    public ColorCircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ColorCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ColorCircleProgressView, 0, 0);
        mStep = typedArray.getFloat(R.styleable.ColorCircleProgressView_progress_step, 1f);
        // For example a step of 0.5 gives false and 1.0 gives true.
        mIsInteger = mStep == (int) mStep;
        mViewAngle = typedArray.getInteger(R.styleable.ColorCircleProgressView_ViewAngle, 270);
        mStartAngle = typedArray.getInteger(R.styleable.ColorCircleProgressView_StartAngle, 135);
        mViewPadding = typedArray.getInteger(R.styleable.ColorCircleProgressView_ViewPadding, 50);
        mStrokeWith = typedArray.getInteger(R.styleable.ColorCircleProgressView_StrokeWith, 20);
        mIsRound = typedArray.getBoolean(R.styleable.ColorCircleProgressView_IsRound, true);
        mPointColor = typedArray.getColor(R.styleable.ColorCircleProgressView_PointColor, Color.WHITE);
        mPointStrokeColor = typedArray.getColor(R.styleable.ColorCircleProgressView_PointStrokeColor, Color.WHITE);
        mPointDisableColor = typedArray.getColor(R.styleable.ColorCircleProgressView_PointDisableColor, 0xFF888888);
        mCircleDisableColor = typedArray.getColor(R.styleable.ColorCircleProgressView_CircleDisableColor, 0xFF888888);
        iconTopSelected = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_top_selected_src, 0);
        iconTopNormal = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_top_normal_src, 0);
        iconTopDisable = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_top_disable_src, 0);
        iconCenterNormal = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_center_normal_src, 0);
        iconCenterDisable = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_center_disable_src, 0);
        iconBottomNormal = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_bottom_normal_src, 0);
        iconBottomDisable = typedArray.getResourceId(R.styleable.ColorCircleProgressView_color_circle_logo_bottom_disable_src, 0);
        typedArray.recycle();
        // Must run after the attributes are read, since the paints take stroke width, cap style
        // and point colour from them.
        initPaint();
    }

    /**
     * The text sizes set here are overwritten in drawText before each use.
     */
    private void initPaint() {
        mPaintCircle = new Paint();
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(mStrokeWith);
        mPaintCircle.setAntiAlias(true);
        if (mIsRound) {
            mPaintCircle.setStrokeCap(Paint.Cap.ROUND);
        }
        mPaintPoint = new Paint();
        mPaintPoint.setColor(mPointColor);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtil.sp2px(getContext(), 70));

        mTextUnitPaint = new Paint();
        mTextUnitPaint.setAntiAlias(true);
        mTextUnitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextUnitPaint.setTextAlign(Paint.Align.CENTER);
        mTextUnitPaint.setTextSize(DensityUtil.sp2px(getContext(), 24));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Integer halves of the size; the radius is half the arc rectangle's side, so the knob
        // sits on the stroke centre. A 600-wide view with padding 50 gives radius 250.
        mViewCenterX = width / 2;
        mViewCenterY = height / 2;
        mViewRadius = (width - mViewPadding * 2) / 2;
        // The band is centred mPointRadius inside the half-width and spans 0.8 knob radii each
        // way, independent of mViewPadding: width 600 and radius 40 give 228..292, which contains
        // the 250 arc radius.
        mMinValidateTouchArcRadius = (mViewCenterX - ((float) mPointRadius)) - (0.8f * ((float) mPointRadius));
        mMaxValidateTouchArcRadius = (mViewCenterX - ((float) mPointRadius)) + (0.8f * ((float) mPointRadius));

        drawCircle(canvas, width, height);
        // Keeps the knob within the arc's ends whatever angle setTargetTemp produced.
        if (mPointAngle <= 45) {
            mPointAngle = 45;
        } else if (mPointAngle > 315 & mPointAngle <= 360) {
            mPointAngle = 315;
        }

        // drawPoint still runs on the rotated canvas left by drawCircle and drawText undoes the
        // rotation, so the order of these calls matters.
        drawPoint(canvas);
        drawText(canvas);
    }

    /**
     * Gradient and rectangle are rebuilt every frame, since size, enable state and range may
     * change between draws; ColorUtil supplies the colours for min and max when enabled, otherwise
     * both ends take the disable colour.
     */
    private void drawCircle(Canvas canvas, int width, int height) {
        //绘制Arc圆
        mColorStart = mIsEnable ? ColorUtil.getColor(mMinTemp) : mCircleDisableColor;
        mColorEnd = mIsEnable ? ColorUtil.getColor(mMaxTemp) : mCircleDisableColor;
        mSweepGradient = new SweepGradient(width / 2, height / 2, new int[]{mColorStart, mColorEnd}, null);
        mPaintCircle.setShader(mSweepGradient);

        // Square of side width minus twice the padding, centred vertically, so the arc's radius
        // follows the width alone.
        RectF rectF = new RectF(0 + mViewPadding, height / 2 - width / 2 + mViewPadding, width - mViewPadding, height / 2 + width / 2 - mViewPadding);
        //旋转画布
        canvas.rotate(mRotateAngle, width / 2, height / 2);
        // The start angle is shifted back by the rotation so the arc lands where mStartAngle says
        // on screen; with defaults 135 - 90 = 45 in the rotated canvas, sweeping 270 to 315.
        canvas.drawArc(rectF, mStartAngle - mRotateAngle, mViewAngle, false, mPaintCircle);
    }

    private void drawPoint(Canvas canvas) {
        //绘制圆点
        mPointX = (float) (mViewCenterX + mViewRadius * Math.cos(mPointAngle * Math.PI / 180));
        mPointY = (float) (mViewCenterY + mViewRadius * Math.sin(mPointAngle * Math.PI / 180));

        //ArgbEvaluator为Android中自带的颜色估值器，会根据一个fraction值来计算当前的颜色
        float fraction = (float) (mPointAngle - 45) / 270;
        int designColor = (int) new ArgbEvaluator().evaluate(Math.max(0, Math.min(1, fraction)), mColorStart, mColorEnd);
        mPaintPoint.setColor(mIsEnable ? designColor : mPointDisableColor);
        mPaintPoint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mPointX, mPointY, mPointRadius, mPaintPoint);

        // A second pass outlines the same circle with a 10 px ring; the style is set back to FILL
        // at the start of the next call.
        mPaintPoint.setColor(mIsEnable ? Color.WHITE : mCircleDisableColor);
        mPaintPoint.setStrokeWidth(10);
        mPaintPoint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mPointX, mPointY, mPointRadius, mPaintPoint);
    }

    /**
     * Undoes drawCircle's rotation first, then lays out text from measured bounds; text is
     * centre-aligned, so every x here is a centre.
     */
    private void drawText(Canvas canvas) {
        //还原画布
        canvas.rotate(-mRotateAngle, mViewCenterX, mViewCenterY);
        //绘制文字
        mTextPaint.setTextSize(sp(mIsInteger ? 73 : 83));//设置文字大小
        mTextPaint.setColor(mIsEnable ? getResources().getColor(R.color.color_text_normal) : getResources().getColor(R.color.color_text_disable)); //设置文字颜色

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top; //计算文字的高度。
        float x = getWidth() >> 1; //x取宽度的中间值
        // Baseline that centres the font's top-to-bottom box vertically in the view.
        float y = getHeight() - (getHeight() - fontHeight) / 2 - fm.bottom; //y取高度减去字体偏移量的距离
        canvas.drawText(mCurTempInteger, x, y, mTextPaint);//mTextPaint是画笔的对象

        int iconID;
        Rect rect = new Rect();
        // Digit height comes from a fixed "22" so icon and unit offsets do not shift with the
        // shown value, while the width comes from the actual string.
        mTextPaint.getTextBounds("22", 0, 2, rect);
        int height = rect.height();
        mTextPaint.getTextBounds(mCurTempInteger, 0, mCurTempInteger.length(), rect);
        int width = rect.width();

        if (mIsEnable) {
            iconID = mWarmStatus ? iconTopSelected : iconTopNormal;
        } else {
            iconID = iconTopDisable;
        }
        // A resource id of 0, the attribute default, means no icon; bitmaps are decoded on every
        // frame.
        if (iconID > 0) {
            Bitmap iconTopBitmap = BitmapFactory.decodeResource(getResources(), iconID);
            int bitmapW = iconTopBitmap.getWidth();
            int bitmapH = iconTopBitmap.getHeight();
            float ivCurIconX = mViewCenterX - bitmapW / 2;
            // Puts the icon's bottom 15 dp above the top of the digits, centred horizontally.
            float ivCurIconY = mViewCenterY - height / 2 - bitmapH - dp(15);
            canvas.drawBitmap(iconTopBitmap, ivCurIconX, ivCurIconY, null);
        }

        iconID = mIsEnable ? iconCenterNormal : iconCenterDisable;
        if (iconID > 0) {
            Bitmap currentIconBitmap = BitmapFactory.decodeResource(getResources(), iconID);
            int bitmapW = currentIconBitmap.getWidth();
            int bitmapH = currentIconBitmap.getHeight();
            // Left of the current value: half its width from the centre, a 10 dp gap, then the
            // icon's full width; centred vertically.
            float ivCurIconX = mViewCenterX - width / 2 - dp(10) - bitmapW;
            float ivCurIconY = mViewCenterY - bitmapH / 2;
            canvas.drawBitmap(currentIconBitmap, ivCurIconX, ivCurIconY, null);
        }
        mTextPaint.setTextSize(sp(21));//设置文字大小
        mTextPaint.setColor(mIsEnable ? getResources().getColor(R.color.color_text_normal) : getResources().getColor(R.color.color_text_disable)); //设置文字颜色
        fm = mTextPaint.getFontMetrics();
        Rect tempSignRect = new Rect();
        mTextPaint.getTextBounds("℃", 0, 1, tempSignRect);
        float fontHeight1 = fm.bottom - fm.top;
        // Centre of the unit sign: right edge of the digits plus 4 dp plus half the sign's width;
        // the baseline y - height + signHeight puts the sign's top level with the digits' top.
        float xTempSign = x + width / 2 + dp(4) + tempSignRect.width() / 2;
        canvas.drawText("℃", xTempSign, y - height + tempSignRect.height(), mTextPaint);

        if (!mIsInteger) {
            Rect rectTemp = new Rect();
            mTextPaint.setColor(mIsEnable ? getResources().getColor(R.color.color_text_normal) : getResources().getColor(R.color.color_text_disable)); //设置文字颜色
            mTextPaint.setTextSize(sp(42));
            mTextPaint.getTextBounds(".5", 0, 2, rectTemp);
            // The decimal shares the digits' baseline, beneath the unit sign and centred 6 dp
            // further right.
            canvas.drawText("." + mCurTempDecimal, xTempSign + dp(6), y, mTextPaint);
        }

        //绘制目标温度
        mTextPaint.setColor(mIsEnable ? getResources().getColor(R.color.color_text_normal) : getResources().getColor(R.color.color_text_disable)); //设置文字颜色
        mTextPaint.setTextSize(sp(44));//设置文字大小
        fm = mTextPaint.getFontMetrics();
        fontHeight = fm.bottom - fm.top; //计算文字的高度。
        x = getWidth() >> 1; //x取宽度的中间值
        Rect tempRect = new Rect();
        mTextPaint.getTextBounds("22", 0, 2, tempRect);
        height = tempRect.height();
        mTextPaint.getTextBounds(mTarTempInteger, 0, mTarTempInteger.length(), tempRect);
        width = tempRect.width();
        // The target value is centred 10 px right of the middle, with its baseline half a digit
        // height above the bottom edge.
        x = x + 10;
        // Kept for the bottom icon, which is placed relative to this centre.
        float xTarTemp = x;
        y = getHeight() - height / 2;
        canvas.drawText(mTarTempInteger, x, y, mTextPaint);//mTextPaint是画笔的对象

        mTextPaint.setColor(mIsEnable ? getResources().getColor(R.color.color_text_normal) : getResources().getColor(R.color.color_text_disable)); //设置文字颜色
        mTextPaint.setTextSize(sp(mIsInteger ? 14 : 12));//设置文字大小
        fm = mTextPaint.getFontMetrics();
        fontHeight1 = fm.bottom - fm.top;
        tempSignRect = new Rect();
        mTextPaint.getTextBounds("℃", 0, 1, tempSignRect);
        xTempSign = x + width / 2 + dp(4) + tempSignRect.width() / 2;
        canvas.drawText("℃", xTempSign, y - height + tempSignRect.height(), mTextPaint);

        if (!mIsInteger) {
            Rect rectTemp = new Rect();
            mTextPaint.setColor(mIsEnable ? getResources().getColor(R.color.color_text_normal) : getResources().getColor(R.color.color_text_disable)); //设置文字颜色
            mTextPaint.setTextSize(sp(23));
            mTextPaint.getTextBounds(".5", 0, 2, rectTemp);
            canvas.drawText("." + mTarTempDecimal, xTempSign + dp(6), y, mTextPaint);
        }

        //绘制最小值温度
        String minTemp = mIsInteger ? (int) mMinTemp + "℃" : mMinTemp + "℃";
        Rect minTempRect = new Rect();
        mTextPaint.setColor(getResources().getColor(R.color.color_text_disable)); //设置文字颜色
        mTextPaint.setTextSize(sp(18));//设置文字大小
        mTextPaint.getTextBounds(minTemp, 0, minTemp.length(), minTempRect);
        fm = mTextPaint.getFontMetrics();
        fontHeight = fm.bottom - fm.top;
        // Reduces to 90 px from the left edge; the baseline sits a label height plus the descent
        // above the bottom and is reused by the max label.
        x = mViewCenterX - (getWidth() / 2) + 90;
        y = mViewCenterY + getHeight() / 2 - minTempRect.height() - fm.bottom;
        canvas.drawText(minTemp, x, y, mTextPaint);//mTextPaint是画笔的对象

        iconID = mIsEnable ? iconBottomNormal : iconBottomDisable;
        if (iconID > 0) {
            Bitmap iconTopBitmap = BitmapFactory.decodeResource(getResources(), iconID);
            int iconBottomW = iconTopBitmap.getWidth();
            int iconBottomH = iconTopBitmap.getHeight();
            // 居中于最小值文字与目标温度之间
            float ivBottomX = x + minTempRect.width() - iconBottomW / 2 + (xTarTemp - minTempRect.width() - x - iconBottomW) / 2f;
            // The icon's bottom ends 10 dp below the label's glyph bottom.
            float ivBottomY = y + minTempRect.bottom - iconBottomH + dp(10);
            canvas.drawBitmap(iconTopBitmap, ivBottomX, ivBottomY, null);
        }

        //绘制最大值温度
        String maxTemp = mIsInteger ? (int) mMaxTemp + "℃" : mMaxTemp + "℃";
        Rect maxTempRect = new Rect();
        mTextPaint.setColor(getResources().getColor(R.color.color_text_disable)); //设置文字颜色
        mTextPaint.setTextSize(sp(18));//设置文字大小
        mTextPaint.getTextBounds(maxTemp, 0, maxTemp.length(), maxTempRect);
        // Mirrors the min label, 90 px from the right edge on the same baseline.
        x = mViewCenterX + (getWidth() / 2) - 90;
        canvas.drawText(maxTemp, x, y, mTextPaint);//mTextPaint是画笔的对象
    }

    private int sp(int size) {
        return DensityUtil.sp2px(getContext(), size);
    }

    private int dp(int size) {
        return DensityUtil.dip2px(getContext(), size);
    }

    //计算点击的位置是否在圆环附近
    private boolean isTouchArc(float touchX, float touchY) {
        // Compares the distance from the view centre with the band computed in the last onDraw.
        double touchRadius = getTouchRadius(touchX, touchY);
        return (touchRadius >= this.mMinValidateTouchArcRadius) && (touchRadius <= this.mMaxValidateTouchArcRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        // A disabled view still consumes every event, so nothing moves and the listener is not
        // called.
        if (!mIsEnable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the ring starts a drag; the ancestor two levels up is asked to
                // stop intercepting so it does not take the move events, which needs at least two
                // ancestors.
                if (isTouchArc(currentX, currentY)) {
                    mIsTouchOnArc = true;
                    updateCurrentAngle(currentX, currentY);
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // A press off the ring still reaches return true, so the gesture is consumed and
                // its lift still notifies the listener.
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsTouchOnArc) {
                    updateCurrentAngle(currentX, currentY);
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsTouchOnArc = false;
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                if (mOnProgressListener != null) {
                    // Runs on every lift, even for a gesture that began off the ring, with the
                    // progress and target last set.
                    mOnProgressListener.onProgress(mProgress, mTargetTemp);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Turns the touch offset into a clockwise angle from straight down (0 down, 90 left, 180 up,
     * 270 right), clamps it to the arc, then derives progress and a snapped target temperature.
     */
    private void updateCurrentAngle(float touchX, float touchY) {
        float x = touchX - this.mViewCenterX;
        float y = touchY - this.mViewCenterY;
        // Each quadrant adds its base angle to an arctangent within that quadrant; points on an
        // axis match two branches and the later one wins, so straight down gives 360 and clamps to
        // 315.
        if (x <= 0f & y >= 0f) {
            mPointAngle = (int) Math.toDegrees(Math.atan((float) (-1 * x / y)));
        }
        if (x <= 0f & y <= 0f) {
            mPointAngle = (int) Math.toDegrees(Math.atan((float) (-1 * y / (-1 * x)))) + 90;
        }
        if (x >= 0f & y <= 0f) {
            mPointAngle = (int) Math.toDegrees(Math.atan((float) (x / (-1 * y)))) + 180;
        }
        if (x >= 0f & y >= 0f) {
            mPointAngle = (int) Math.toDegrees(Math.atan(y / x)) + 270;
        }
        if (mPointAngle <= 45) {
            mPointAngle = 45;
        } else if (mPointAngle > 315 & mPointAngle <= 360) {
            mPointAngle = 315;
        }
        // Splits the 270° of travel into 100: angle 180 gives 135 / 2.7 = 50.
        mProgress = (int) ((mPointAngle - 45) / 2.7);
        // The same position as a temperature: with range 5..35, angle 180 gives 0.5 * 30 + 5 = 20.
        float byPercent = (mPointAngle - 45f) / 270f * (Float.valueOf(mMaxTemp) - Float.valueOf(mMinTemp)) + mMinTemp;
        byPercent = getTemps(byPercent);
        // Reapplies the unchanged current temperature, which refreshes its strings.
        setCurrentTemp(mCurrentTemp);
        // Rounds to one decimal; setTargetTemp recomputes mPointAngle from the snapped value, so
        // the knob jumps to that step, e.g. 20.5 in 5..35 gives 45 + 0.5167 * 270 = 184.
        setTargetTemp(Math.round(byPercent * 10f) / 10f);
        MyLogger.debugLog().d("======" + byPercent);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.mOnProgressListener = listener;
    }

    //触摸点与圆心的半径
    private double getTouchRadius(float touchX, float touchY) {
        // Uses integer halves of the current size, matching mViewCenterX and mViewCenterY.
        return Math.hypot(touchX - (getWidth() / 2), touchY - (getHeight() / 2));
    }

    public void setEnable(boolean enable) {
        // Switches colours and icons and gates dragging in onTouchEvent.
        mIsEnable = enable;
        invalidate();
    }

    public void setCurrentTemp(float currentTemp) {
        mCurrentTemp = currentTemp;
        // Zero and negative values are stored but keep the previous strings, initially "--"; 22.5
        // gives 225, hence "22" and "5".
        if (currentTemp > 0) {
            int temp10 = (int) (currentTemp * 10);
            mCurTempInteger = "" + temp10 / 10;
            mCurTempDecimal = "" + temp10 % 10;
        }
        invalidate();
    }

    public void setTargetTemp(float targetTemp) {
        mTargetTemp = targetTemp;
        if (targetTemp > 0) {
            int temp10 = (int) (mTargetTemp * 10);
            mTarTempInteger = "" + temp10 / 10;
            mTarTempDecimal = "" + temp10 % 10;
        }
        // The angle uses the target clamped to the range while the text keeps the raw value: with
        // 5..35, a target of 40 shows 40 but puts the knob at 315. When max equals min the
        // division yields NaN, the cast gives 0 and onDraw clamps that to 45.
        float percent = (parseTargetTemp() - mMinTemp) / (Float.valueOf(mMaxTemp) - Float.valueOf(mMinTemp));
        mPointAngle = (int) (45f + percent * 270);
        invalidate();
    }

    private float parseTargetTemp() {
        float targetTemp = mTargetTemp > mMaxTemp ? mMaxTemp : mTargetTemp;
        return targetTemp < mMinTemp ? mMinTemp : targetTemp;
    }

    public void setMinTemp(float minTemp) {
        // Labels and gradient follow at the next draw; the knob angle is recomputed only on the
        // next setTargetTemp.
        mMinTemp = minTemp;
        invalidate();
    }

    public void setMaxTemp(float maxTemp) {
        mMaxTemp = maxTemp;
        invalidate();
    }

    /**
     * Snaps to the nearer of the two steps around the value, counted from mMinTemp: with step 0.5
     * and 20.3, 30 whole steps give 20.0 and the next 20.5, at distances 0.3 and 0.2, so 20.5; a
     * tie keeps the lower one.
     */
    private float getTemps(float temps) {
        float temp = mMinTemp;
        float step = mStep;
        int totalStep = (int) ((temps - temp) / step);
        float center = temp + step * totalStep;
        float value0 = center;
        float value1 = temp + step * (totalStep + 1);
        return Math.abs(value0 - temps) > Math.abs(value1 - temps) ? value1 : value0;
    }

    public void setWarmStatus(boolean warmStatus) {
        // Only chooses between the selected and normal top icon, and only while enabled.
        mWarmStatus = warmStatus;
        invalidate();
    }
}
