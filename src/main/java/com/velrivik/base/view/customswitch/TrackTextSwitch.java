/*
 * Draws a pill-shaped on/off switch entirely in onDraw from the checked flag, with no child views
 * or drawables. The click listener set in the constructor flips the flag, redraws and then reports
 * to the listener, while setChecked only redraws. The thumb sits at the left end when off and the
 * right end when on, and the label is centred in the part of the track the thumb leaves free.
 */
package com.velrivik.base.view.customswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Switch drawn as a rounded track with its state written on it ("ON"/"OFF") and a round thumb.
 * A tap toggles it and tells the listener; setChecked changes the state silently.
 */
public class TrackTextSwitch extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The only state onDraw reads: it picks the track colour, the thumb side and which label is
     * drawn.
     */
    private boolean checked = false;
    private String textOn = "ON";
    private String textOff = "OFF";
    private int colorOn = Color.parseColor("#FF9B2335");
    private int colorOff = Color.parseColor("#CCCCCC");
    private OnCheckedChangeListener listener;

    public TrackTextSwitch(Context context) {
        this(context, null);
    }

    public TrackTextSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackTextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        setClickable(true);
        setOnClickListener(v -> {
            checked = !checked;
            invalidate();
            // The listener runs after the flag is flipped, so isChecked() inside the callback
            // already returns the new value.
            if (listener != null) {
                listener.onCheckedChanged(checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Does not call the listener, so a caller setting the state from its own data gets no callback
     * back.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * A disabled switch ignores taps and is drawn faded.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setText(String textOn, String textOff) {
        this.textOn = textOn;
        this.textOff = textOff;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 52 x 28 dp unless the parent's spec says otherwise; at density 2 that is 104 x 56
        // px.
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        trackPaint.setColor(checked ? colorOn : colorOff);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The thumb radius is 0.4 of the height; for h = 56 that is radius 28 minus inset 5.6,
        // giving 22.4.
        float inset = h / 10f;
        float thumbRadius = radius - inset;
        // The thumb centre is one radius from the end, so it sits centred in the round cap of the
        // track.
        float cx = checked ? w - radius : radius;
        canvas.drawCircle(cx, radius, thumbRadius, thumbPaint);
        String text = checked ? textOn : textOff;
        float textWidth = textPaint.measureText(text);
        // The label is centred in the track minus the thumb's 2r square. For w = 104, h = 56 and
        // text width 20, the free width is 48: on gives x = 14, off gives 56 + 14 = 70.
        float textX = checked ? (w - 2 * radius - textWidth) / 2f : 2 * radius + (w - 2 * radius - textWidth) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean from the middle
        // centres the glyphs vertically.
        canvas.drawText(text, textX, radius - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
