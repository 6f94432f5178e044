/*
 * Static helpers that keep no state between calls and work only on the views and values passed in.
 * The two drawable setters share getDrawable, which turns a resource id into a drawable or null;
 * the sized variant also sets bounds itself through getSizedDrawable. The text helpers build spans
 * or watchers on the caller's objects. The animation helpers return configured Animation objects
 * that hold their end state.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TextViewUtils {

    /**
     * Sets the compound drawables in left, top, right, bottom order; 0 (or a negative id) leaves
     * that position empty.
     */
    public static void setTextViewDrawable(Context context, TextView textView, int left, int top, int right, int bottom) {
        if (textView == null) {
            return;
        }
        // setCompoundDrawablesWithIntrinsicBounds gives each drawable its own intrinsic size, so
        // no bounds need setting here.
        textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, left), getDrawable(context, top),
                getDrawable(context, right), getDrawable(context, bottom));
    }

    /**
     * Like setTextViewDrawable, each drawable scaled to a square of size pixels.
     */
    public static void setTextViewDrawableSized(Context context, TextView textView, int left, int top, int right, int bottom, int size) {
        if (textView == null) {
            return;
        }
        // setCompoundDrawables draws with the bounds a drawable already has, which is why
        // getSizedDrawable sets them first.
        textView.setCompoundDrawables(getSizedDrawable(context, left, size), getSizedDrawable(context, top, size),
                getSizedDrawable(context, right, size), getSizedDrawable(context, bottom, size));
    }

    private static Drawable getDrawable(Context context, int res) {
        return res > 0 ? ContextCompat.getDrawable(context, res) : null;
    }

    private static Drawable getSizedDrawable(Context context, int res, int size) {
        Drawable drawable = getDrawable(context, res);
        if (drawable != null) {
            // The width keeps the aspect ratio at a height of size: a 48x24 drawable with size 36
            // gets width 48*36/24 = 72, and integer division truncates. A drawable with no
            // positive intrinsic height gets a square.
            int width = drawable.getIntrinsicHeight() > 0
                    ? drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight() : size;
            drawable.setBounds(0, 0, width, size);
        }
        return drawable;
    }

    /**
     * Colours every keyword found in text; with clickable, the first occurrence of keywords[i]
     * also gets spans[i].
     */
    public static SpannableString matcherSearchTitle(int color, String text, boolean clickable, String[] keywords, ClickableSpan[] spans) {
        // A null text gives an empty spannable, so callers always get a non-null result.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || keywords == null) {
            return spannable;
        }
        for (int i = 0; i < keywords.length; i++) {
            String keyword = keywords[i];
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            int index = text.indexOf(keyword);
            boolean first = true;
            while (index >= 0) {
                int end = index + keyword.length();
                // spans lines up with keywords by index; a missing, short or null spans array just
                // skips the click span.
                if (clickable && first && spans != null && i < spans.length && spans[i] != null) {
                    spannable.setSpan(spans[i], index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Each match needs a new colour span, since setting the same span object again
                // would move it instead of adding a second range.
                spannable.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                first = false;
                // Searching again from end keeps matches from overlapping: "aaa" with keyword "aa"
                // colours only its first two chars.
                index = text.indexOf(keyword, end);
            }
        }
        return spannable;
    }

    /**
     * True when every character of text is a letter, a digit, one of allowed, or (with
     * allowChinese) a CJK character.
     */
    public static boolean checkLegalCharacters(String text, String allowed, boolean allowChinese) {
        // A null text fails, but an empty one passes because the loop never runs.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (allowed != null && allowed.indexOf(c) >= 0)
                    || (allowChinese && c >= '\u4e00' && c <= '\u9fa5');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the delete button only while the edit text holds text; the button clears it.
     */
    public static void editTextWithDelBtnHanld(final EditText editText, final ImageView delBtn, final TextWatcher watcher) {
        // Set once up front, since the watcher below only reacts to later changes.
        delBtn.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the button again.
                editText.setText("");
            }
        });
        // This adds a listener rather than replacing one, so calling the method twice on one edit
        // text forwards every change to both watchers.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                delBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (watcher != null) watcher.afterTextChanged(s);
            }
        });
    }

    public static Animation getAlphaAnimation(float from, float to, long duration) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        // setFillAfter keeps the final alpha after the animation ends instead of jumping back.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Vertical slide measured in the view's own height (-1 is one height above its place).
     */
    public static Animation getTranslateAnimation(float fromY, float toY, long duration, Interpolator interpolator) {
        // Both X values are 0, so the view only moves vertically.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        return animation;
    }
}
