package com.velrivik.base.view;

import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Settings of the common tip and input dialogs. Colours named ...Color are colour ints, those named
 * ...ColorRes resource ids; 0 or -1 keeps the layout's look. leftClick, rightClick and
 * dismissListener take a View.OnClickListener (DialogInterface.OnDismissListener) or a Kotlin
 * function.
 */
public class DialogCommonEntity {
    public String title;
    public int titleSize = 0;
    public int titleColor = -1;
    public String msg;
    public int msgSize = 0;
    public int msgColor = -1;
    public int msgGravity = -1;
    public int msgType = 0;
    public String leftBtnText;
    public int leftTextColorRes = 0;
    public Object leftClick;
    public String rightBtnText;
    public int rightTextColorRes = 0;
    public Object rightClick;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public Object dismissListener;
    public String input;
    public String inputHint;
    public int inputColor = -1;
    public int inputHintColor = -1;
    public int inputMaxLength = 0;
    public OnInputClickListener inputClick;

    /**
     * Runs a click handler of any accepted form; false when there is none.
     */
    @SuppressWarnings("unchecked")
    public static boolean performClick(Object click, View view) {
        if (click instanceof View.OnClickListener) {
            ((View.OnClickListener) click).onClick(view);
        } else if (click instanceof Function1) {
            ((Function1<Object, Object>) click).invoke(view);
        } else if (click instanceof Function0) {
            ((Function0<Object>) click).invoke();
        } else {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static DialogInterface.OnDismissListener toDismissListener(final Object listener) {
        if (listener instanceof DialogInterface.OnDismissListener) {
            return (DialogInterface.OnDismissListener) listener;
        }
        if (listener instanceof Function1 || listener instanceof Function0) {
            return new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener instanceof Function1) {
                        ((Function1<Object, Object>) listener).invoke(dialog);
                    } else {
                        ((Function0<Object>) listener).invoke();
                    }
                }
            };
        }
        return null;
    }

    /**
     * Buttons of the input dialog; both receive the text typed.
     */
    public interface OnInputClickListener {
        void onLeft(Object input);

        void onRight(Object input);
    }
}
