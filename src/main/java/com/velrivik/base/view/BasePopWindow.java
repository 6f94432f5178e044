/*
 * Keeps one inflated popup view and one PopupWindow per instance and reuses them across calls.
 * Both initPopShow forms go through show. It unwraps array data, inflates again only when the
 * layout id changes, and lets the subclass bind the view through initView and then setPopView. It
 * then opens the window either as a drop-down or centred over a half-dimmed activity. The dismiss
 * listener undoes the dim, so each centred show is paired with a return to full alpha.
 */
package com.velrivik.base.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups. A subclass gives its layout and binds data in initView and
 * setPopView; initPopShow inflates the layout once, binds the data and shows the popup: dropped
 * down from the relate view when drawDown is set, otherwise in the middle of the screen over a
 * dimmed activity.
 */
public abstract class BasePopWindow {
    protected Activity mActivity;
    protected PopupWindow mPopupWindow;
    protected View mPopView;
    /**
     * Layout id of mPopView, compared in show to decide whether the view must be inflated again.
     */
    private int mPopLayoutId;
    private View relateView;
    private int xOffSet = 0;
    private int gravity = Gravity.NO_GRAVITY;
    private boolean drawDown = false;
    private boolean outsideTouchable = true;
    private int popWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BasePopWindow(Activity activity) {
        this.mActivity = activity;
    }

    protected abstract int getPopLayout();

    protected abstract <D> void initView(View popView, D... data);

    protected abstract <D> void initView(View popView, int itemLayoutId, D... data);

    protected abstract <D> void setPopView(OperationPopListener listener, D... data);

    public <D> void initPopShow(OperationPopListener listener, D... data) {
        // Item layout 0 makes show pick the initView overload without an item layout.
        show(getPopLayout(), 0, listener, data);
    }

    /**
     * Shows the popup with another layout, and another item layout for list popups.
     */
    public <D> void initPopShow(int popLayoutId, int itemLayoutId, OperationPopListener listener, D... data) {
        show(popLayoutId, itemLayoutId, listener, data);
    }

    @SuppressWarnings("unchecked")
    private <D> void show(int layoutId, int itemLayoutId, OperationPopListener listener, D[] data) {
        // A missing or finishing activity cannot host a window, so nothing is shown.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A single array argument (from Kotlin, without the spread operator) holds the data itself.
        if (data != null && data.length == 1 && data[0] instanceof Object[]) {
            // For example, arrayOf("a", "b") passed as one argument arrives as a one-element array
            // and becomes the two-element data array here.
            data = (D[]) data[0];
        }
        // A new layout id discards the old window. Dismissing it first runs its dismiss listener,
        // which restores the activity alpha. Nulling it then makes the next block build a new
        // window around the new view.
        if (mPopView == null || mPopLayoutId != layoutId) {
            mPopView = LayoutInflater.from(mActivity).inflate(layoutId, null);
            mPopLayoutId = layoutId;
            dismissPop();
            mPopupWindow = null;
        }
        if (itemLayoutId == 0) {
            initView(mPopView, data);
        } else {
            initView(mPopView, itemLayoutId, data);
        }
        // Binding runs on every call, even while the popup is already open, so the data can be
        // refreshed in place.
        setPopView(listener, data);
        if (mPopupWindow == null) {
            // Built once per inflated view. The last argument makes the window focusable.
            mPopupWindow = new PopupWindow(mPopView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
        // Width, height and outside touch are applied again on each call, so setter changes made
        // since the window was created take effect at the next show.
        mPopupWindow.setWidth(popWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(outsideTouchable);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without outside touch, a touch outside the content neither dismisses nor leaks.
                if (outsideTouchable) {
                    return false;
                }
                // Returning true consumes the event. For a 300 by 200 view, a touch at x = 310 or
                // y = -4 counts as outside and is swallowed.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || event.getX() < 0 || event.getY() < 0
                        || event.getX() >= v.getWidth() || event.getY() >= v.getHeight();
            }
        });
        // An open popup stays where it is and is not shown a second time.
        if (mPopupWindow.isShowing()) {
            return;
        }
        // The drop-down form needs both the flag and a relate view. Without either one, the
        // centred, dimmed form is used.
        if (drawDown && relateView != null) {
            mPopupWindow.showAsDropDown(relateView, xOffSet, 0, gravity);
        } else {
            // Dims before showing. The OnDismissListener set when the window was created brings
            // alpha back to 1.
            setBackgroundAlpha(0.5f);
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    private void setBackgroundAlpha(float alpha) {
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void dismissPop() {
        // Does nothing when no window exists or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Takes effect at the next show, because show applies the width again each time.
     */
    public void setPopWidth(int popWidth) {
        this.popWidth = popWidth;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void setRelateView(View relateView) {
        this.relateView = relateView;
    }

    public int getXOffSet() {
        return xOffSet;
    }

    public void setXOffSet(int xOffSet) {
        this.xOffSet = xOffSet;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean getDrawDown() {
        return drawDown;
    }

    public void setDrawDown(boolean drawDown) {
        this.drawDown = drawDown;
    }

    /**
     * Button callbacks of a popup; both do nothing by default.
     */
    public static class OperationPopListener {
        public void onSure(Object... obj) {
        }

        public void onCancel() {
        }
    }
}
