/*
 * Simulates touches on the family screens by searching every window that WindowManagerGlobal
 * lists, so text inside dialogs is found as well as text in activities. clickRow, tap and
 * clickInRow all use the private depth-first find, which returns the first visible TextView whose
 * whole text equals the target. Each then acts on that view in its own way, and throws an
 * AssertionError listing the visible texts when no window has a match. enter works on the dialog
 * that Robolectric recorded last.
 */
package com.velrivik.tsmart.user.ui.family;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.velrivik.testsupport.AppDriver;
import com.velrivik.tsmart.user.R;

import org.robolectric.shadows.ShadowDialog;

/** A finger on the family screens: list rows and the name dialogs. */
final class Screens {
    private Screens() {
    }

    /** Clicks the list row (or other clickable parent) of the view showing this text. */
    static void clickRow(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = find(windows.getRootView(name), text);
            // The matching text view is usually not clickable itself, so this climbs to the
            // nearest ancestor with a click listener; reaching the root without one moves on to
            // the next window.
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\" in " + AppDriver.visibleTexts());
    }

    /** A finger's tap on the view showing this text: pressed while it clicks. */
    static void tap(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = find(windows.getRootView(name), text);
            if (view != null) {
                // The pressed state is held through the click, as it would be during a real touch.
                view.setPressed(true);
                view.performClick();
                view.setPressed(false);
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\" in " + AppDriver.visibleTexts());
    }

    /** Clicks the view with this id in the list row that shows this text. */
    static void clickInRow(String text, int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = find(windows.getRootView(name), text);
            // Climbs to the view directly under a RecyclerView, which is the row's item view, so
            // findViewById below searches only that row.
            while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                // If the row has no view with this id, findViewById returns null and this throws a
                // NullPointerException.
                view.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\" in " + AppDriver.visibleTexts());
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so hidden text never
        // matches.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole text and is case-sensitive; a partial match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the open input dialog and confirms it. */
    static void enter(String text) {
        // The dialog must contain et_dialog_input and tv_dialog_right, or this fails with a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(text);
        dialog.findViewById(R.id.tv_dialog_right).performClick();
    }
}
