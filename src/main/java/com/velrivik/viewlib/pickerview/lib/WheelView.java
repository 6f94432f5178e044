/*
 * Renders the wheel from a single vertical offset: offsetY is minus the current index times the
 * row height, and row i is drawn at the centre line plus i rows plus offsetY. Dragging changes
 * offsetY directly. On release, the OverScroller predicts where a fling would stop; that point is
 * snapped to a whole row and replayed as a short scroll whose positions computeScroll feeds back
 * into offsetY. When the scroll ends, settle turns the offset into an index, resets the offset to
 * match it and reports the index to OnItemSelectedListener.
 */
package com.velrivik.viewlib.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.velrivik.viewlib.pickerview.adapter.WheelAdapter;
import com.velrivik.viewlib.pickerview.listener.OnItemSelectedListener;

/**
 * Vertical wheel over the items of a WheelAdapter. The item on the centre line is the current
 * one; dragging or flinging moves the wheel, which settles on an item and reports its index.
 * With cyclic on the items repeat endlessly. An optional label is drawn after the centre item.
 */
public class WheelView extends View {
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Index as set or settled. On a cyclic wheel setCurrentItem may leave it at or above the item
     * count until settle brings it back into range, while getCurrentItem always wraps it.
     */
    private int currentItem = 0;
    /**
     * Scroll position in pixels, zero or negative after each settle: item 3 with 40 px rows sits
     * at -120.
     */
    private int offsetY = 0;
    private float lastY;
    /**
     * True from ACTION_DOWN until release; meanwhile computeScroll ignores the scroller, so only
     * the finger moves the wheel.
     */
    private boolean dragging;
    private boolean cyclic = true;
    private int gravity = Gravity.CENTER;
    private int gravityLeftPadding = 0;
    private boolean centerLabelOnly = true;
    private int labelPadWidth = 0;
    private String labelPadText = "";
    private String label;
    private int labelPadding = 0;
    /**
     * Odd and at least 3 once set through setItemsVisible, so one row sits on the centre line with
     * equal rows above and below.
     */
    private int itemsVisible = 5;
    private float lineSpacingMultiplier = 1.6f;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        setTextSize(16);
        paintOuter.setColor(Color.parseColor("#FFA8A8A8"));
        paintCenter.setColor(Color.parseColor("#FF2A2A2A"));
        paintDivider.setColor(Color.parseColor("#FFD5D5D5"));
        paintDivider.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        // Keeps the old index when it fits the new adapter and otherwise moves to the last item:
        // index 8 with 5 items becomes 4, and an empty adapter gives 0.
        setCurrentItem(Math.min(currentItem, Math.max(0, count() - 1)));
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        scroller.forceFinished(true);
        currentItem = Math.max(0, item);
        // Aligns the offset so the item appears on the centre line at once, without animation;
        // negative values become 0.
        offsetY = -currentItem * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        int n = count();
        if (n == 0) {
            return 0;
        }
        // The double modulo keeps the result in range for negative indexes too: with 5 items, -1
        // gives 4 and 7 gives 2.
        return ((currentItem % n) + n) % n;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setGravityLeftPadding(int padding) {
        this.gravityLeftPadding = dp(padding);
        invalidate();
    }

    /**
     * true draws the label only after the centre item, false after every item.
     */
    public void isCenterLabel(boolean centerLabelOnly) {
        this.centerLabelOnly = centerLabelOnly;
    }

    /**
     * Pads item texts on the left with padText up to width characters (e.g. 2, "0" shows 5 as 05).
     */
    public void setCenterLabelConfig(int width, String padText) {
        this.labelPadWidth = width;
        this.labelPadText = padText == null ? "" : padText;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setLabelPadding(int padding) {
        this.labelPadding = dp(padding);
        invalidate();
    }

    public void setCenterTextBold(boolean bold) {
        paintCenter.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    /**
     * Size in sp.
     */
    public final void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        // Row height depends on text size, so the offset is recomputed to keep the current item
        // centred; setLineSpacingMultiplier does the same.
        offsetY = -currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setItemsVisible(int count) {
        // An even count becomes the next odd one, and small counts rise to 3: 4 gives 5 and 1
        // gives 3.
        this.itemsVisible = Math.max(3, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = Math.max(1f, multiplier);
        offsetY = -currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        // Row height is the centre text size times the spacing multiplier, at least 1 px so
        // divisions by it never see zero: 16 sp at density 2 is 32 px, and times 1.6 gives 51 px.
        return Math.max(1, (int) (paintCenter.getTextSize() * lineSpacingMultiplier));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (int i = 0; i < count(); i++) {
            maxWidth = Math.max(maxWidth, (int) paintCenter.measureText(text(i)));
        }
        if (label != null) {
            maxWidth += labelPadding + (int) paintCenter.measureText(label);
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight() + gravityLeftPadding, widthMeasureSpec);
        // Asks for exactly itemsVisible rows plus padding unless the parent's spec overrides it: 5
        // rows of 51 px ask for 255 px.
        int height = resolveSize(itemHeight() * itemsVisible + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        String s = item == null ? "" : String.valueOf(item);
        // Copies of padText are prepended while the text is shorter than labelPadWidth: width 3
        // with "0" turns "7" into "007".
        if (labelPadWidth > 0 && !labelPadText.isEmpty()) {
            StringBuilder sb = new StringBuilder(s);
            while (sb.length() < labelPadWidth) {
                sb.insert(0, labelPadText);
            }
            s = sb.toString();
        }
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        // centerY is the middle of the padded content area, and the two dividers sit half a row
        // above and below it, framing the centre item.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintDivider);
        int n = count();
        if (n == 0) {
            return;
        }
        // The row nearest the centre line: offsetY -130 with 51 px rows gives 2.55, which rounds
        // to row 3.
        int centerIndex = Math.round(-offsetY / (float) itemHeight);
        // One extra row on each side draws the rows partly visible at the edges while the wheel is
        // between positions; 5 visible rows draw rows centerIndex-3 to centerIndex+3.
        int half = itemsVisible / 2 + 1;
        for (int i = centerIndex - half; i <= centerIndex + half; i++) {
            int index = i;
            if (cyclic) {
                // A cyclic wheel maps any row onto an item, so row -1 of 5 items shows item 4; a
                // non-cyclic wheel leaves rows outside the list blank.
                index = ((i % n) + n) % n;
            } else if (i < 0 || i >= n) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            // Compares rows, not item indexes, so only one row gets the centre paint even when a
            // short cyclic list repeats on screen.
            boolean center = i == centerIndex;
            Paint paint = center ? paintCenter : paintOuter;
            String s = text(index);
            float textWidth = paint.measureText(s);
            float x;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START) {
                x = getPaddingLeft() + gravityLeftPadding;
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END) {
                // Right alignment reserves room for the label, so the text and label together end
                // at the right padding.
                float labelWidth = label != null ? labelPadding + paint.measureText(label) : 0;
                x = getWidth() - getPaddingRight() - textWidth - labelWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moves the baseline by half of ascent plus descent so the glyphs are vertically
            // centred on y rather than sitting on it.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(s, x, baseline, paint);
            if (label != null && (center || !centerLabelOnly)) {
                canvas.drawText(label, x + textWidth + labelPadding, baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the wheel is
                    // dragged; the request is released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement shifts the wheel one-to-one, and clamp holds a non-cyclic
                // wheel between offset 0 (first item) and the last item's offset.
                offsetY += (int) (event.getY() - lastY);
                lastY = event.getY();
                clamp();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int itemHeight = itemHeight();
                // A cyclic wheel gets bounds at half the int range, which leaves headroom for
                // later additions to the offset; a non-cyclic wheel is bounded by the last item's
                // offset and 0.
                int minY = cyclic ? Integer.MIN_VALUE / 2 : -(count() - 1) * itemHeight;
                int maxY = cyclic ? Integer.MAX_VALUE / 2 : 0;
                // The fling only predicts an end point: getFinalY is read at once, snapped to a
                // whole row, and the fling is then replaced by a plain scroll to that row.
                scroller.fling(0, offsetY, 0, velocity, 0, 0, minY, maxY);
                // Example: a predicted end of -310 with 51 px rows gives -6.08, which rounds to
                // -6, so the target is -306.
                int target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                target = Math.max(minY, Math.min(maxY, target));
                scroller.forceFinished(true);
                // Duration is 150 ms plus one ms per pixel, capped at 600 ms: a 40 px snap takes
                // 190 ms, and a 1000 px move takes 600 ms.
                scroller.startScroll(0, offsetY, 0, target - offsetY, Math.min(600, 150 + Math.abs(target - offsetY)));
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
        // While a finger is down, onTouchEvent owns the offset, so scroller positions are ignored.
        if (dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                // Runs once the scroll reports finished, so each release ends in exactly one
                // settle, even a tap that moved nothing.
                settle();
            }
        } else if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            settle();
        }
    }

    private void settle() {
        int itemHeight = itemHeight();
        currentItem = Math.round(-offsetY / (float) itemHeight);
        if (!cyclic) {
            currentItem = Math.max(0, Math.min(count() - 1, currentItem));
        }
        int index = getCurrentItem();
        // Keep the offset small on a cyclic wheel.
        currentItem = index;
        // Row 7 of a 5-item cyclic wheel settles as index 2 with offsetY at -2 rows, which shows
        // the same picture at a smaller offset.
        offsetY = -index * itemHeight;
        invalidate();
        if (listener != null) {
            // Called after every settle, including one that ends on the item already selected.
            listener.onItemSelected(index);
        }
    }

    private void clamp() {
        if (!cyclic) {
            int minY = -(count() - 1) * itemHeight();
            // Offset 0 shows the first item and -(count-1) rows shows the last; a drag past either
            // end stops there.
            offsetY = Math.max(minY, Math.min(0, offsetY));
        }
    }
}
