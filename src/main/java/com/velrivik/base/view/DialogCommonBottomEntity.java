/*
 * Holds the settings that CommonBottomDialog reads while it is being built. The text fields decide
 * which rows appear, and the colours and click listeners refine those rows. cancelable and
 * dismissListener go to the dialog itself. A null click listener makes the dialog fall back to
 * DialogUtil.dismissDialog.
 */
package com.velrivik.base.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Settings of the bottom sheet with a title, up to two choices and a cancel button. An empty text
 * hides its row; colours are colour ints (0 keeps the layout's).
 */
public class DialogCommonBottomEntity {
    /**
     * Empty or null hides the title view.
     */
    private String title;
    private String contentText1;
    private String contentText2;
    /**
     * Applied with setTextColor, so it must be a full ARGB value such as 0xFF333333, not a
     * resource id.
     */
    private int contentColor1;
    private int contentColor2;
    /**
     * Null makes the row call DialogUtil.dismissDialog when tapped.
     */
    private View.OnClickListener contentClick1;
    private View.OnClickListener contentClick2;
    /**
     * Empty keeps the cancel label from the layout.
     */
    private String cancelText;
    private View.OnClickListener cancelClick;
    /**
     * True by default. CommonBottomDialog uses it for both the back key and outside touches.
     */
    private boolean cancelable = true;
    /**
     * Passed unchanged to the dialog's setOnDismissListener. Null sets no listener.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * CommonBottomDialog does not read this field. It is carried only through the getter and
     * setter.
     */
    private Object any;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentText1() {
        return contentText1;
    }

    public void setContentText1(String contentText1) {
        this.contentText1 = contentText1;
    }

    public String getContentText2() {
        return contentText2;
    }

    public void setContentText2(String contentText2) {
        this.contentText2 = contentText2;
    }

    public int getContentColor1() {
        return contentColor1;
    }

    public void setContentColor1(int contentColor1) {
        this.contentColor1 = contentColor1;
    }

    public int getContentColor2() {
        return contentColor2;
    }

    public void setContentColor2(int contentColor2) {
        this.contentColor2 = contentColor2;
    }

    public View.OnClickListener getContentClick1() {
        return contentClick1;
    }

    public void setContentClick1(View.OnClickListener contentClick1) {
        this.contentClick1 = contentClick1;
    }

    public View.OnClickListener getContentClick2() {
        return contentClick2;
    }

    public void setContentClick2(View.OnClickListener contentClick2) {
        this.contentClick2 = contentClick2;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public View.OnClickListener getCancelClick() {
        return cancelClick;
    }

    public void setCancelClick(View.OnClickListener cancelClick) {
        this.cancelClick = cancelClick;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The item the sheet was opened for, for the click handlers to read.
     */
    public Object getAny() {
        return any;
    }

    public void setAny(Object any) {
        this.any = any;
    }
}
