package com.velrivik.testsupport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would under Robolectric: starts the launcher activity, lets the main
 * looper and the app's worker threads run, and brings up every activity the app starts.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    /** Intents for other apps (album, camera, browser...), with the activity that sent them. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * A new phone. Robolectric makes a new Application for each test, but the SDK's session,
     * ARouter's context and DialogUtil's dialogs are static and outlive it: drop the session and
     * the dialogs, point ARouter at this app.
     */
    public AppDriver() {
        if (com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser() != null) {
            com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser().clearLoginData();
        }
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            if (context.get(null) != null) {
                context.set(null, app);
            }
            // The dialogs DialogUtil keeps in statics belong to the last test's windows.
            for (String name : new String[] {"dialog", "loading"}) {
                java.lang.reflect.Field dialog = com.velrivik.base.utils.DialogUtil.class.getDeclaredField(name);
                dialog.setAccessible(true);
                dialog.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = current();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            callers.put(controller.get(), caller);
            live.add(controller);
            started.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass, real and looper time alike, opening each activity the app starts. */
    public void run(long millis) {
        for (long spent = 0; spent < millis; spent += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    external.add(next);
                    continue;
                }
                open(next);
            }
            // A finished activity goes away, as on a phone, and so does its window.
            for (int i = live.size() - 1; i >= 0; i--) {
                if (live.get(i).get().isFinishing()) {
                    deliverResult(live.get(i).get());
                    live.remove(i).pause().stop().destroy();
                }
            }
        }
    }

    /** Hands a finished activity's result to the activity that started it for a result. */
    private void deliverResult(Activity finished) {
        Activity caller = callers.remove(finished);
        if (caller == null || caller.isFinishing()) {
            return;
        }
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // Started without a request code: no result goes back.
        }
    }

    /** The newest activity that is not finishing, or null when the app has closed. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return null;
    }

    /** The visible texts of every window on screen: the activity, its dialogs and popups. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            collect(windows.getRootView(name), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the visible view showing exactly this text, in any window: the text, or the row around it that takes the tap. */
    public static void click(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = find(windows.getRootView(name), text);
            while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\" in " + visibleTexts());
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
}
