/*
 * Shows a full-width overlay banner at the top of the screen through WindowManager, outside any
 * activity, to report a successful connection. One shared instance is built lazily. show and close
 * check isShowing, so repeated calls do nothing. Tapping the banner opens ActivityNetSecond and
 * closes the banner, and an upward fling also closes it.
 */
package com.velrivik.setupnet.receiver;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velrivik.setupnet.ui.ActivityNetSecond;
import com.velrivik.tsmart.setupnet.R;

public class ConnectSuccessPopup {

    private View mView;
    private WindowManager mManager;
    private WindowManager.LayoutParams mParams;
    private GestureDetector mGestureDetector;
    private boolean isShowing;
    /**
     * Created once from the first context passed to getInstance; later contexts are ignored.
     */
    private static volatile ConnectSuccessPopup mConnectSuccessPopup;

    private ConnectSuccessPopup(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.net_popup_connect_success, null);
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows, and earlier
        // levels use TYPE_SYSTEM_ALERT; both need the app to hold permission to draw over other
        // apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window is not focusable and not touch-modal, so key input and touches outside the
        // banner keep going to the app underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.windowAnimations = R.style.Dialog_Anim_Top;

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ActivityNetSecond.class));
                close();
            }
        });
        mGestureDetector = new GestureDetector(mView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return true;
                }
                // Flings slower than 100 pixels per second vertically are consumed without closing
                // the banner.
                if (Math.abs(velocityY) < 100) {
                    return true;
                }
                // The value is positive when the finger moved up. For example, pressing at rawY
                // 400 and lifting at 200 gives 200, which exceeds 150 and closes the banner.
                float value = e1.getRawY() - e2.getRawY();
                //上滑
                if (value > 150) {
                    close();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector returns false, the view's own touch handling runs, which lets
                // the click listener still fire.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    public static ConnectSuccessPopup getInstance(Context context) {
        if (mConnectSuccessPopup == null) {
            synchronized ("popup") {
                if (mConnectSuccessPopup == null) {
                    mConnectSuccessPopup = new ConnectSuccessPopup(context);
                }
            }
        }
        return mConnectSuccessPopup;
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // isShowing is set before addView, so a second show never adds the same view twice.
        isShowing = true;
        if (mView != null) {
            mManager.addView(mView, mParams);
        }
    }

    public void close() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        // The view is removed only if it is still attached to a window.
        if (null != mView.getParent()) {
            mManager.removeView(mView);
        }
    }

}
