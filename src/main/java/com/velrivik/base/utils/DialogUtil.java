/*
 * Builds and shows Android dialogs through static methods and keeps two static slots: dialog for
 * ordinary dialogs, and loading for the loading and text dialogs. Most show methods first clear
 * the matching slot through dismissDialog or dismissLoading, then create the new dialog and store
 * it there, so each call replaces the previous dialog in that slot. Both dismiss methods look at
 * the dialog's base context and skip dismiss() when it is an Activity that is finishing or
 * destroyed. The slots are static, so they keep the last dialog until something clears or replaces
 * it.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrivik.base.R;
import com.velrivik.base.view.CommonBottomDialog;
import com.velrivik.base.view.CommonInputDialog;
import com.velrivik.base.view.CommonTipBottomDialog;
import com.velrivik.base.view.CommonTipDialog;
import com.velrivik.base.view.DialogCommonBottomEntity;
import com.velrivik.base.view.DialogCommonEntity;
import com.velrivik.base.view.DialogTempSettingEntity;
import com.velrivik.base.view.TempSettingDialog;
import com.velrivik.base.view.customdialog.DialogMultiCheckListEntity;
import com.velrivik.base.view.customdialog.MultiCheckListDialog;
import com.velrivik.base.view.dialog.DialogAdjustHumidity;
import com.velrivik.base.view.dialog.DialogAdjustRemind;
import com.velrivik.base.view.dialog.DialogBottomList;
import com.velrivik.base.view.dialog.EntityDialogBottomList;
import com.velrivik.base.view.dialog.EntityDialogHumidity;
import com.velrivik.base.view.dialog.EntityDialogReminder;

public class DialogUtil {
    /**
     * Slot for the current ordinary dialog; it is filled by showDialog, showBottomDialog and the
     * entity-based show methods and emptied by dismissDialog.
     */
    private static Dialog dialog;
    /**
     * Slot for the current loading or text dialog, kept apart from dialog so that showing or
     * dismissing one never touches the other.
     */
    private static Dialog loading;

    public DialogUtil() {
    }

    public static Dialog showLoading(Context context, String message) {
        return showLoading(context, message, true);
    }

    public static Dialog showLoading(Context context, String message, boolean cancelAble) {
        return showLoading(context, message, cancelAble, null);
    }

    public static Dialog showLoading(Context context, String message, boolean cancelAble, DialogInterface.OnDismissListener dismissListener) {
        // Closes any loading dialog still showing before building the new one, so the slot tracks
        // only the newest loading dialog.
        dismissLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView textView = (TextView) view.findViewById(R.id.text_msg);
        // An empty or null message hides the text view, leaving the rest of the layout on screen.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
        loading = showDialog2(context, view, R.style.Dialog_Anim_Scale_center, cancelAble,
                dismissListener);
        return loading;
    }

    public static Dialog showDialog(Context context, View view, int anim, boolean cancelable) {
        return showDialog(context, view, anim, cancelable, null);
    }

    /**
     * Unlike the overload without anim, this one does not call dismissDialog first: a dialog
     * already in the slot is not closed here, and the slot simply points to the new one.
     */
    public static Dialog showDialog(Context context, View view, int anim, boolean cancelable, DialogInterface.OnDismissListener listener) {
        dialog = showDialog2(context, view, anim, cancelable, listener);
        return dialog;
    }

    /**
     * Shared builder for centered dialogs; it does not touch either slot and leaves storing the
     * result to its callers. Window attributes are applied after show(): wrap-content size, window
     * alpha 1 and a 0.6 dim behind. When getWindow() is null, this styling is skipped.
     */
    private static Dialog showDialog2(Context context, View view, int anim, boolean cancelable, DialogInterface.OnDismissListener listener) {
        Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle2);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(listener);
        dialog.show();
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1f;
            params.dimAmount = 0.6f;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setWindowAnimations(anim);
        }
        return dialog;
    }

    public static Dialog showDialog(Context context, View view, boolean cancelAble) {
        return showDialog(context, view, cancelAble, null);
    }

    /**
     * Clears the ordinary slot first, then builds with the dialog_NoTitle style. Only width and
     * height are set to wrap content, so the position comes from the style and the window
     * defaults.
     */
    public static Dialog showDialog(Context context, View view, boolean cancelAble, DialogInterface.OnDismissListener dismissListener) {
        dismissDialog();
        dialog = new Dialog(context, R.style.dialog_NoTitle);
        dialog.getWindow().setWindowAnimations(R.style.Dialog_Anim_Scale_center);
        dialog.setContentView(view);
        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(cancelAble);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Reuses the loading slot, so showing this text dialog closes any loading dialog, and a later
     * dismissLoading closes this one.
     */
    public static Dialog showTextDialog(Context context, String message) {
        dismissLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_common_toast_msg);
        textView.setText(message);
        loading = showDialog2(context, view, R.style.Dialog_Anim_Scale_center, true,
                null);
        return loading;
    }

    /**
     * Each entity-based method follows this pattern: a null entity changes nothing and returns
     * whatever the slot already holds, which may be an earlier dialog or null; otherwise the slot
     * is cleared and filled with the new dialog.
     */
    public static Dialog showCommonTipDialog(Context context, DialogCommonEntity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new CommonTipDialog(context, entity);
        }
        return dialog;
    }

    public static Dialog showCommonInputDialog(Context context, DialogCommonEntity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new CommonInputDialog(context, entity);
        }
        return dialog;
    }

    public static Dialog showMultiCheckListDialog(Context context, DialogMultiCheckListEntity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new MultiCheckListDialog(context, entity);
        }
        return dialog;
    }

    public static Dialog showBottomListDialog(Context context, EntityDialogBottomList entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new DialogBottomList(context, entity);
        }
        return dialog;
    }

    public static Dialog showTempSettingDialog(Context context, DialogTempSettingEntity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new TempSettingDialog(context, entity);
        }
        return dialog;
    }

    public static Dialog showAdjustHumidityDialog(Context context, EntityDialogHumidity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new DialogAdjustHumidity(context, entity);
        }
        return dialog;
    }

    public static Dialog showAdjustRemindDialog(Context context, EntityDialogReminder entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new DialogAdjustRemind(context, entity);
        }
        return dialog;
    }

    public static Dialog showCommonTipBottomDialog(Context context, DialogCommonEntity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new CommonTipBottomDialog(context, entity);
        }
        return dialog;
    }

    public static Dialog showCommonBottomDialog(Context context, DialogCommonBottomEntity entity) {
        if (entity != null) {
            dismissDialog();
            dialog = new CommonBottomDialog(context, entity);
        }
        return dialog;
    }

    public static Dialog showBottomDialog(Context context, View view, boolean cancelAble) {
        return showBottomDialog(context, view, cancelAble, null);
    }

    /**
     * Like the anim overload of showDialog, this does not clear the slot before replacing it. The
     * window spans the full width, wraps its height and sits at the bottom with the bottom
     * animation.
     */
    public static Dialog showBottomDialog(Context context, View view, boolean cancelAble, DialogInterface.OnDismissListener dismissListener) {
        dialog = new Dialog(context, R.style.dialog_NoTitle);
        dialog.setContentView(view);
        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(cancelAble);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.Dialog_Anim_Bottom);
        return dialog;
    }

    /**
     * Returns the loading slot as it is, which may be a dialog that is no longer visible, because
     * dismissLoading clears the slot only when it finds the dialog showing.
     */
    public static Dialog getLoading() {
        return loading;
    }

    /**
     * Always empties the slot, even when nothing is showing or when dismiss() was skipped because
     * the owning Activity is finishing or destroyed.
     */
    public static void dismissDialog() {
        if (isShowing()) {
            // Only dismiss while the owning activity is still alive
            ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
        dialog = null;
    }

    /**
     * Unlike dismissDialog, this clears loading only when it was showing, so a loading dialog
     * closed some other way stays referenced until the next showLoading or showTextDialog replaces
     * it.
     */
    public static void dismissLoading() {
        if (isLoading()) {
            // Only dismiss while the owning activity is still alive
            ContextWrapper contextWrapper = (ContextWrapper) loading.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    loading.dismiss();
                }
            } else {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /**
     * True only when the slot is non-null and the dialog reports isShowing(); a dialog closed
     * directly, for example by cancel, makes this false while the slot still holds it.
     */
    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static boolean isLoading() {
        return loading != null && loading.isShowing();
    }
}
