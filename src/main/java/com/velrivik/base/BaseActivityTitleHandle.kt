/*
 * Wraps the four title-bar text views (left, title, right1, right2) and gives each the same kinds
 * of setters: text from a string or string resource, text colour and compound drawable. Text
 * setters hide their view for an empty string and show it otherwise. Drawable setters for left,
 * right1 and right2 hide the view for a negative id. Any view may be null, and the safe calls then
 * skip it.
 */
package com.velrivik.base

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.velrivik.base.utils.TextViewUtils

class BaseActivityTitleHandle(
    var context: Context,
    var tv_left: TextView?,
    val tv_title: TextView?,
    val tv_right1: TextView?,
    val tv_right2: TextView?
) {

    fun setLeftText(s: String) {
        // Visibility is set before the text, so an empty string both clears and hides the left
        // view.
        if (TextUtils.isEmpty(s)) tv_left?.visibility = View.GONE else tv_left?.visibility = View.VISIBLE
        tv_left?.text = s
    }

    fun setLeftText(@StringRes stringRes: Int) {
        // Resolves the resource and reuses the string overload, so the same hide-on-empty rule
        // applies.
        val string = context.resources.getString(stringRes)
        this.setLeftText(string)
    }

    fun setLeftTextColor(@ColorInt colorInt: Int) {
        tv_left?.setTextColor(colorInt)
    }

    fun setLeftDrawable(@DrawableRes colorInt: Int) {
        // Only negative ids hide the view; 0 keeps it visible and is passed on like any other id.
        if (colorInt < 0) tv_left?.visibility = View.GONE else tv_left?.visibility = View.VISIBLE
        // The drawable goes in the first (left) position, with 0 for the other three.
        TextViewUtils.setTextViewDrawable(context, tv_left, colorInt, 0, 0, 0)
    }

    fun setTitleText(s: String) {
        if (TextUtils.isEmpty(s)) tv_title?.visibility = View.GONE else tv_title?.visibility = View.VISIBLE
        tv_title?.text = s
    }

    fun setTitleText(@StringRes stringRes: Int) {
        val string = context.resources.getString(stringRes)
        this.setTitleText(string)
    }

    fun setTitleTextColor(@ColorInt colorInt: Int) {
        tv_title?.setTextColor(colorInt)
    }


    fun setTitleDrawable(
        @DrawableRes leftRes: Int,
        @DrawableRes topRes: Int,
        @DrawableRes rightRes: Int,
        @DrawableRes bottomRes: Int
    ) {
        // All four ids go straight to TextViewUtils; this setter never changes visibility.
        TextViewUtils.setTextViewDrawable(context, tv_title, leftRes, topRes, rightRes, bottomRes)
    }

    fun setRight2Text(s: String) {
        if (TextUtils.isEmpty(s)) tv_right2?.visibility = View.GONE else tv_right2?.visibility = View.VISIBLE
        tv_right2?.text = s
    }

    fun setRight2Text(@StringRes stringRes: Int) {
        val string = context.resources.getString(stringRes)
        this.setRight2Text(string)
    }

    fun setRight2TextColor(@ColorInt colorInt: Int) {
        tv_right2?.setTextColor(colorInt)
    }

    fun setRight2Drawable(@DrawableRes colorInt: Int) {
        if (colorInt < 0) tv_right2?.visibility = View.GONE else tv_right2?.visibility = View.VISIBLE
        // Unlike the left and right1 setters, right2 puts its drawable in the third (right)
        // position.
        TextViewUtils.setTextViewDrawable(context, tv_right2, 0, 0, colorInt, 0)
    }

    fun setRight1Text(s: String) {
        if (TextUtils.isEmpty(s)) tv_right1?.visibility = View.GONE else tv_right1?.visibility = View.VISIBLE
        tv_right1?.text = s
    }

    fun setRight1Text(@StringRes stringRes: Int) {
        val string = context.resources.getString(stringRes)
        this.setRight1Text(string)
    }

    fun setRight1TextColor(@ColorInt colorInt: Int) {
        tv_right1?.setTextColor(colorInt)
    }

    fun setRight1Drawable(@DrawableRes colorInt: Int) {
        if (colorInt < 0) tv_right1?.visibility = View.GONE else tv_right1?.visibility = View.VISIBLE
        TextViewUtils.setTextViewDrawable(context, tv_right1, colorInt, 0, 0, 0)
    }

}
