package com.velrivik.viewlib.tabarview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One tab of a TabBarView: its title, its icon and the icon shown while it has the focus (the
 * normal icon when none is set).
 */
public class Tab {
    private final String title;
    private final Drawable normalIcon;
    private Drawable focusIcon;

    public Tab(Context context, String title, int iconRes) {
        this.title = title;
        this.normalIcon = iconRes != 0 ? ContextCompat.getDrawable(context, iconRes) : null;
    }

    public void setFocusIcon(Context context, int iconRes) {
        this.focusIcon = iconRes != 0 ? ContextCompat.getDrawable(context, iconRes) : null;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getNormalIcon() {
        return normalIcon;
    }

    public Drawable getFocusIcon() {
        return focusIcon != null ? focusIcon : normalIcon;
    }
}
