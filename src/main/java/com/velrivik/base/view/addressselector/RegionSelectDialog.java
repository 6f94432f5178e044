/*
 * Shows a Selector's view in a dialog that sits at the bottom of the screen, spans its full width
 * and uses a bottom enter and exit animation. Call init before show, because the content view is
 * only set there.
 */
package com.velrivik.base.view.addressselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velrivik.base.R;

/**
 * Bottom dialog showing a Selector.
 */
public class RegionSelectDialog extends Dialog {

    public RegionSelectDialog(Context context) {
        super(context, R.style.dialog_NoTitle);
    }

    public void init(Context context, Selector selector) {
        // A view can have only one parent, so the selector's view is first detached from any
        // earlier dialog or layout.
        if (selector.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) selector.getView().getParent()).removeView(selector.getView());
        }
        setContentView(selector.getView());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Dialog_Anim_Bottom);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
