/*
 * A vertical slider drawn on a canvas: a rounded track, a filled part from the bottom up to the
 * thumb, and a white shadowed thumb. Progress is kept within 0..max, and max is at least 1, so the
 * divisions by max never see zero. A drag maps the finger's y to progress and reports startChange
 * on down, onChange only when the value changes, and stopChange on up or cancel.
 */
package com.velrivik.base.view.coustomseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical seek bar: progress 0 at the bottom up to max (100) at the top. Dragging reports start,
 * every change and the stop to the ProgressChangeListener.
 */
public class VerticalSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;
    private int max = 100;
    private ProgressChangeListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#FF9B2335"));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(4, 0, 1, Color.parseColor("#33000000"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max; no listener is told of changes made in code.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Re-clamps the current progress to the new max.
        setProgress(progress);
    }

    public void setProgressListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        // Returns half the smaller side. Drawing and touch use 80% of it, and the track ends are
        // inset by that radius so the thumb stays inside the view.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius() * 0.8f;
        float top = getPaddingTop() + radius;
        float bottom = getHeight() - getPaddingBottom() - radius;
        float cx = getWidth() / 2f;
        // The track's half-width is an eighth of the view width, but at least 2 px; it also serves
        // as the corner radius.
        float trackHalf = Math.max(2f, getWidth() / 8f);
        rect.set(cx - trackHalf, top, cx + trackHalf, bottom);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, trackPaint);
        // For example, with top 20, bottom 220, progress 25 and max 100: y = 220 - 200 * 25 / 100
        // = 170.
        float y = bottom - (bottom - top) * progress / max;
        rect.set(cx - trackHalf, y, cx + trackHalf, bottom);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, progressPaint);
        canvas.drawCircle(cx, y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the vertical drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.startChange(this);
                }
                updateByTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateByTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before stopChange, so the listener gets the value
                // under the finger.
                updateByTouch(event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.stopChange(this, progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateByTouch(float y) {
        float radius = thumbRadius() * 0.8f;
        float top = getPaddingTop() + radius;
        float bottom = getHeight() - getPaddingBottom() - radius;
        // Touches are ignored when there is no room to slide, for example before layout, when the
        // height is 0.
        if (bottom <= top) {
            return;
        }
        // For example, with top 20, bottom 220 and max 100, a touch at y 70 gives round(150 / 200
        // * 100) = 75. Touches above top or below bottom are clamped to max or 0.
        int newProgress = Math.round((bottom - y) / (bottom - top) * max);
        newProgress = Math.max(0, Math.min(max, newProgress));
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (listener != null) {
                listener.onChange(this, progress);
            }
        }
    }

    public interface ProgressChangeListener {
        void startChange(VerticalSeekBar seekBar);

        void onChange(VerticalSeekBar seekBar, int progress);

        void stopChange(VerticalSeekBar seekBar, int progress);
    }
}
