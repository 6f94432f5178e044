/*
 * Countdown ring driven by a linear ValueAnimator whose value, fraction, goes from 0 to 1 over the
 * duration. onDraw sweeps the ring from the top by 360 times (1 - fraction) and prints the whole
 * seconds left. Both paths out, natural end and stopAnim, go through finish(), where the running
 * flag lets the listener fire only for a run still in progress. Detaching from the window cancels
 * without telling the listener.
 */
package com.velrivik.base.view.timing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round countdown: a ring that empties over the duration with the seconds left in the middle.
 * start() runs it, stopAnim() ends it early; either way the finish listener is told once.
 */
public class TimingView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * 0 at the start of a run and 1 when the ring is empty.
     */
    private float fraction = 0f;
    /**
     * Milliseconds, read by start() for the animator and by onDraw for the seconds label.
     */
    private long duration = 3000;
    private boolean running = false;
    private OnTimingFinishListener finishListener;

    public TimingView(Context context) {
        this(context, null);
    }

    public TimingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#66000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnTimingFinishListener(OnTimingFinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        // Listeners are removed first because cancel() ends the animator, which would call
        // finish() and report the old run as finished at restart.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Set before the animator starts so every frame of this run shows a seconds count.
        running = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }

    /**
     * Stops the countdown at once; isRunning is false afterwards.
     */
    public void stopAnim() {
        if (animator != null) {
            // The field is cleared and the listeners removed before cancel, so the cancel cannot
            // call finish() a second time; finish() is then called directly once.
            ValueAnimator a = animator;
            animator = null;
            a.removeAllListeners();
            a.cancel();
        }
        finish();
    }

    private void finish() {
        // Read before clearing, so a second finish() or a stopAnim() while idle does not report
        // again.
        boolean wasRunning = running;
        running = false;
        // A fraction of 1 makes the sweep 0, leaving the ring empty.
        fraction = 1f;
        invalidate();
        if (wasRunning && finishListener != null) {
            finishListener.onFinish();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlike stopAnim, this does not call finish(), so the listener is not told.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the ring is not clipped; the circle fills a square of the
        // smaller side at the top left.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        canvas.drawOval(oval, bgPaint);
        canvas.drawArc(oval, -90, 360 * (1 - fraction), false, ringPaint);
        // With duration 3000 and fraction 0.5, 1500 ms is left, shown as 2s; at the start it shows
        // 3s and when not running 0s.
        long left = running ? (long) Math.ceil(duration * (1 - fraction) / 1000.0) : 0;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(left + "s", size / 2, size / 2 - (fm.ascent + fm.descent) / 2, textPaint);
    }

    public interface OnTimingFinishListener {
        void onFinish();
    }
}
