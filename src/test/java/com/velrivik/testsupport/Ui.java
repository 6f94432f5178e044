/*
 * Static helpers that act on views as a finger would. They work either by id inside one activity,
 * or by text across the windows that WindowManagerGlobal lists. Those windows are taken newest
 * last, so several helpers walk them from the end to hit a dialog before the screen under it.
 * Clicks and text changes run listeners at once on the calling thread. Work the app posts from
 * them only happens once the looper is run, for example through AppDriver.run.
 */
package com.velrivik.testsupport;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velrivik.base.view.InputLayoutView;
import com.velrivik.tsmart.user.view.CustomSmsCode;

/** Typing and clicking on a screen by view id, as a user's finger would. */
public final class Ui {
    private Ui() {
    }

    /**
     * The view type picks the target: an InputLayoutView types into its inner input, and a
     * CustomSmsCode types into its inner code field. Any other view is cast to EditText, so a
     * wrong id fails with a cast error and a missing one with a null error.
     */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        if (view instanceof InputLayoutView) {
            ((InputLayoutView) view).getInput().setText(text);
        } else if (view instanceof CustomSmsCode) {
            // The code box: a full code completes it.
            ((EditText) view.findViewById(com.velrivik.tsmart.user.R.id.et_sms_code)).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    /** Types into the first visible EditText of the newest window (a dialog's input). */
    public static void typeInDialog(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last root name stands for the newest window; with no window at all the index is out
        // of range.
        EditText input = firstInput(windows.getRootView(names[names.length - 1]));
        if (input == null) {
            throw new AssertionError("no input in the newest window");
        }
        input.setText(text);
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE hides its whole subtree from the
     * search.
     */
    private static EditText firstInput(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstInput(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            // The resource name makes the failure readable; it throws if the id is not a resource.
            throw new AssertionError("no view " + activity.getResources().getResourceName(id) + " on " + activity);
        }
        view.performClick();
    }

    /** Clicks the list row (the nearest clickable view) holding the text, in the activity's window. */
    public static void clickRow(Activity activity, String text) {
        // Only this activity's decor view is searched, so dialogs and popups are not. The walk
        // then climbs to the nearest ancestor with a click listener, and stops at the root.
        View view = findText(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no clickable row with \"" + text + "\" on " + activity);
        }
        view.performClick();
    }

    /** Picks the row showing the text in a list (ListView) of any window, e.g. a selector dialog. */
    public static void pickInList(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Windows are tried newest first. In each one, only its first visible ListView is looked
        // at.
        for (int w = names.length - 1; w >= 0; w--) {
            android.widget.ListView list = firstList(windows.getRootView(names[w]));
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A row is built fresh from the adapter for each position rather than taken from
                // the screen, so rows scrolled out of view can still be matched and clicked.
                View row = list.getAdapter().getView(i, null, list);
                if (findText(row, text) != null) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        throw new AssertionError("no list row \"" + text + "\"");
    }

    private static android.widget.ListView firstList(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing exactly this text in the newest window that has one (a dialog over its screen). */
    public static void clickNewest(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int w = names.length - 1; w >= 0; w--) {
            // Only the first match in each window is checked. isShown also requires every ancestor
            // to be visible, so a hidden first match moves the search on to an older window.
            View view = findText(windows.getRootView(names[w]), text);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no window shows \"" + text + "\"");
    }

    /** Clicks the view of this activity's own window that shows exactly this text. */
    public static void clickText(Activity activity, String text) {
        // The text view itself gets the click; there is no climb to a parent and no visibility
        // check.
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity);
        }
        view.performClick();
    }

    /**
     * An exact match through contentEquals, depth-first, with no visibility check. A null view
     * returns null, since instanceof is false for it.
     */
    public static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * setChecked fires the button's change listener only when the state really changes; an already
     * checked box stays quiet.
     */
    public static void check(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    /** Pulls the content down by 600 px, as a finger would. */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y=10 and moves from 60 to 610 in steps of 50, which is twelve
        // moves spaced 50 ms apart. It comes up at 610, which makes the 600 px pull. x stays at
        // 100 throughout.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }
}
