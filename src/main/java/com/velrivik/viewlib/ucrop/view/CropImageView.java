/*
 * Draws a bitmap at a scale and offset under a dimmed mask with a clear, outlined frame, and lets
 * touch gestures move and zoom it. fit recomputes the frame from the view size and aspect ratio,
 * then resets the image to the smallest scale that fills the frame, centered. It runs whenever the
 * bitmap, the ratio or the size changes. Drags and pinches change transX, transY and scale, and
 * keepCovered clamps the offset after each change. getCroppedBitmap inverts the same mapping to
 * turn the frame back into bitmap pixels.
 */
package com.velrivik.viewlib.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap under a fixed crop frame of the given aspect ratio. Dragging moves the image and
 * pinching zooms it; the image always covers the frame. getCroppedBitmap cuts out what the frame
 * shows.
 */
public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float aspectRatio = 1f;
    /**
     * Screen pixels per bitmap pixel: a bitmap point (x, y) is drawn at (x * scale + transX, y *
     * scale + transY), and both onDraw and getCroppedBitmap rely on this.
     */
    private float scale = 1f;
    /**
     * Smallest scale at which the image fills the frame; zoom keeps scale between this value and 8
     * times it.
     */
    private float minScale = 1f;
    private float transX;
    private float transY;
    /**
     * Last pointer position, so each move adds only the distance since the previous event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    /**
     * Width over height of the frame.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio > 0 ? aspectRatio : 1f;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void computeFrame(int width, int height) {
        // Example: a 1080x1920 view at density 3 has a 72-pixel margin, giving maxW 936 and maxH
        // 1776; a ratio of 1 then yields a 936x936 frame centered vertically.
        float margin = 24 * getResources().getDisplayMetrics().density;
        // Kept at 1 or more so the frame size stays positive even when the view is smaller than
        // its margins.
        float maxW = Math.max(1, width - 2 * margin);
        float maxH = Math.max(1, height - 2 * margin);
        float w = maxW;
        float h = w / aspectRatio;
        // When the full width would make the frame too tall, the height is capped and the width
        // derived from it.
        if (h > maxH) {
            h = maxH;
            w = h * aspectRatio;
        }
        frame.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
    }

    private void fit() {
        // Before layout the view has no size, so the bitmap size, or 1, is used instead;
        // onSizeChanged runs fit again with the real size.
        int width = getWidth() > 0 ? getWidth() : (bitmap != null ? bitmap.getWidth() : 1);
        int height = getHeight() > 0 ? getHeight() : (bitmap != null ? bitmap.getHeight() : 1);
        computeFrame(width, height);
        if (bitmap != null) {
            // The larger ratio makes both sides at least as big as the frame. A 4000x3000 bitmap
            // in a 936x936 frame gets max(0.234, 0.312) = 0.312 and is drawn 1248 wide and 936
            // tall.
            minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            scale = minScale;
            transX = frame.centerX() - bitmap.getWidth() * scale / 2f;
            transY = frame.centerY() - bitmap.getHeight() * scale / 2f;
        }
        invalidate();
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the new scale to the range minScale to 8 times minScale, so real is the factor
        // actually applied, which may differ from the pinch factor.
        float newScale = Math.max(minScale, Math.min(minScale * 8, scale * factor));
        float real = newScale / scale;
        // Moves the origin so the point under the pinch focus stays in place: focus 500, transX
        // 100 and real 2 give 500 - 400 * 2 = -300.
        transX = focusX - (focusX - transX) * real;
        transY = focusY - (focusY - transY) * real;
        scale = newScale;
        keepCovered();
        invalidate();
    }

    private void keepCovered() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // Keeps the image's left edge at or left of frame.left and its right edge (transX + w) at
        // or right of frame.right; scale is at least minScale, so w is wide enough for both.
        transX = Math.min(frame.left, Math.max(frame.right - w, transX));
        transY = Math.min(frame.top, Math.max(frame.bottom - h, transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch can start at any point in the
        // gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning true for the down event keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored while a pinch is running or while more than one finger is
                // down.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    keepCovered();
                    invalidate();
                }
                // Updated even when no drag was applied, so the next single-finger move does not
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from a finger that stays down: if index
                // 0 lifted, index 1 is used, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // The even-odd fill of the view rectangle plus the frame leaves the frame unfilled, so
        // only the area outside it is dimmed.
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The part of the image inside the frame, scaled down to fit maxWidth x maxHeight (0 for no
     * limit).
     */
    public Bitmap getCroppedBitmap(int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // Inverts the drawing mapping: frame.left 72 with transX -300 and scale 0.5 maps to bitmap
        // column (72 + 300) / 0.5 = 744.
        int left = Math.max(0, Math.round((frame.left - transX) / scale));
        int top = Math.max(0, Math.round((frame.top - transY) / scale));
        // The size is clipped to what lies inside the bitmap, then held at 1 or more so
        // createBitmap gets a positive size.
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() / scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() / scale));
        width = Math.max(1, width);
        height = Math.max(1, height);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        float ratio = 1f;
        // The ratio takes the tighter of the two limits: a 2000x1000 crop with limits 1000x1000
        // scales by 0.5 to 1000x500.
        if (maxWidth > 0 && width > maxWidth) {
            ratio = Math.min(ratio, maxWidth / (float) width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            ratio = Math.min(ratio, maxHeight / (float) height);
        }
        // The crop is only ever shrunk; a crop already within the limits is returned at its own
        // size.
        if (ratio < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * ratio)),
                    Math.max(1, Math.round(height * ratio)), true);
        }
        return cropped;
    }
}
