/*
 * Vertical picker that draws its items as text around a middle slot and scrolls them by one
 * offset, scrollOffsetY. Item i is drawn at centre + i * itemHeight + offset, so item p is centred
 * when the offset is -p * itemHeight, and the offset stays between -(size - 1) * itemHeight and 0.
 * A drag moves the offset with the finger. On release an OverScroller flings to a target snapped
 * to a whole item, and computeScroll steps the offset until settle() fixes the item and reports
 * it. Item height is the content height split into VISIBLE_ITEMS slots.
 */
package com.velrivik.base.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items (shown with toString()). The item in the middle is the selected one;
 * dragging or flinging scrolls the wheel, which then settles on an item and reports it to the
 * OnItemSelectedListener. setSelectedItemPosition moves it without reporting.
 */
public class WheelPicker extends View {
    /**
     * Sets both the item height and the measured height, and how many rows onDraw walks.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private List<?> data = new ArrayList<>();
    /**
     * The last settled or set item, the one reported to the listener.
     */
    private int selectedItemPosition = 0;
    /**
     * The item nearest the centre, updated on every drag step and scroller frame; drawn with the
     * larger paint.
     */
    private int currentItemPosition = 0;
    /**
     * 0 shows item 0 in the middle; more negative values show later items.
     */
    private int scrollOffsetY = 0;
    private float lastY;
    private boolean dragging;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#AAAAAA"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize * 1.15f);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        // A null list becomes an empty one. The old selection is kept but clamped to the new size:
        // selection 7 with 3 items becomes 2, and an empty list gives 0.
        this.data = data == null ? new ArrayList<>() : data;
        int position = Math.min(selectedItemPosition, Math.max(0, this.data.size() - 1));
        scroller.forceFinished(true);
        setPosition(position);
        // Width depends on the widest label, so a new list needs a new measure.
        requestLayout();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        // Clamped to the list; on an empty list min gives -1 and max turns it into 0.
        setPosition(Math.max(0, Math.min(position, data.size() - 1)));
    }

    /**
     * The item in the middle right now, also while the wheel is moving.
     */
    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void setPosition(int position) {
        selectedItemPosition = Math.max(0, position);
        currentItemPosition = selectedItemPosition;
        scrollOffsetY = -selectedItemPosition * itemHeight();
        invalidate();
    }

    private int itemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (h <= 0) {
            // Before layout the height is 0, so the measured default is used; it gives 2 *
            // textSize per item.
            h = (int) (textPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        }
        // A 500 px content height gives 100 px items. The minimum of 1 keeps the divisions by item
        // height elsewhere from dividing by zero.
        return Math.max(1, h / VISIBLE_ITEMS);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The item height changes with the view height, so the offset is recomputed to keep the
        // selected item centred.
        scrollOffsetY = -selectedItemPosition * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (Object item : data) {
            // Measured with the larger selected paint so the centred item fits at its bigger size.
            maxWidth = Math.max(maxWidth, (int) selectedPaint.measureText(String.valueOf(item)));
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (textPaint.getTextSize() * 2 * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        // Two lines, one item height apart, mark the middle slot.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (data.isEmpty()) {
            return;
        }
        // The index at the centre is -offset / itemHeight. Going back two rows and one more, then
        // drawing eight, covers rows cut at both edges. Offset -350 and item height 100 give
        // floor(3.5) - 2 - 1 = 0, so rows 0 to 7.
        int first = (int) Math.floor(-scrollOffsetY / (float) itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            // Row centre in the same coordinates the offset uses.
            float y = centerY + i * itemHeight + scrollOffsetY;
            Paint paint = i == currentItemPosition ? selectedPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            // Returning false leaves the gesture to other views when disabled or empty.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture while the wheel is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any fling so the finger takes over; dragging makes
                // computeScroll skip until release.
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger 1:1; dragging down raises it and brings earlier
                // items into the middle.
                scrollOffsetY += (int) (event.getY() - lastY);
                lastY = event.getY();
                clampOffset();
                updateCurrent();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Units of 1000 give pixels per second, as fling expects.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                // The tracker is recycled each gesture; the next event obtains a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                int itemHeight = itemHeight();
                int minY = -(data.size() - 1) * itemHeight;
                // The fling is bounded to the first and last item positions.
                scroller.fling(0, scrollOffsetY, 0, velocity, 0, 0, minY, 0);
                // The end point is snapped to a whole item: a final Y of -370 with 100 px items
                // becomes round(-3.7) * 100 = -400.
                int target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                target = Math.max(minY, Math.min(0, target));
                scroller.setFinalY(target);
                // If the fling does not move, for example when the velocity is zero, a 200 ms
                // scroll to the snapped target is started so the wheel still settles.
                if (scroller.isFinished() || scroller.getFinalY() == scrollOffsetY) {
                    scroller.forceFinished(true);
                    scroller.startScroll(0, scrollOffsetY, 0, target - scrollOffsetY, 200);
                }
                // Schedules a frame so computeScroll starts stepping the scroller.
                postInvalidateOnAnimation();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        // While the finger is down, the touch handler owns the offset.
        if (dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollOffsetY = scroller.getCurrY();
            updateCurrent();
            postInvalidateOnAnimation();
            // On the last scroller step the wheel settles and reports.
            if (scroller.isFinished()) {
                settle();
            }
        } else if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            settle();
        }
    }

    private void settle() {
        int itemHeight = itemHeight();
        // Picks the nearest item, clamped to the list, and snaps the offset exactly to it.
        int position = Math.max(0, Math.min(data.size() - 1, Math.round(-scrollOffsetY / (float) itemHeight)));
        scrollOffsetY = -position * itemHeight;
        currentItemPosition = position;
        invalidate();
        selectedItemPosition = position;
        // Reports on every settle, also when the item did not change.
        if (listener != null && !data.isEmpty()) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    private void clampOffset() {
        // With 10 items of 100 px the offset is kept between -900 and 0.
        int minY = -(data.size() - 1) * itemHeight();
        scrollOffsetY = Math.max(minY, Math.min(0, scrollOffsetY));
    }

    private void updateCurrent() {
        // Rounds to the nearest item, so the centre switches halfway between two rows.
        int position = Math.round(-scrollOffsetY / (float) itemHeight());
        currentItemPosition = Math.max(0, Math.min(data.size() - 1, position));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
