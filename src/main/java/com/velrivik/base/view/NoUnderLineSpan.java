package com.velrivik.base.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span that keeps the text colour chosen by other spans and draws no underline unless
 * asked to. text is the string the span belongs to.
 */
public abstract class NoUnderLineSpan extends ClickableSpan {
    private final String text;
    private final boolean underLine;

    public NoUnderLineSpan(String text, boolean underLine) {
        this.text = text;
        this.underLine = underLine;
    }

    public String getText() {
        return text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underLine);
    }
}
