package com.velrivik.testsupport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
    private static AppDriver last;
    /** Activities under another one: paused and stopped until they are on top again. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /** Intents for other apps (album, camera, browser...), with the activity that sent them. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * A new phone. Robolectric makes a new Application for each test, but the SDK's session,
     * ARouter's context and DialogUtil's dialogs are static and outlive it: drop the session and
     * the dialogs, point ARouter at this app.
     */
    public AppDriver() {
        // The last test's phone is off: its screens go, so that its late answers reach no one.
        if (last != null) {
            for (ActivityController<? extends Activity> controller : last.live) {
                try {
                    (last.stopped.contains(controller.get()) ? controller : controller.pause().stop()).destroy();
                } catch (RuntimeException gone) {
                    // Already torn down with the last test's windows.
                }
            }
        }
        last = this;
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
            // A singleTask screen that is open already: the screens above it close, it gets the intent.
            if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (ActivityController<? extends Activity> open : live) {
                    if (open.get().getClass() == type && !open.get().isFinishing()) {
                        for (Activity above : started.subList(started.indexOf(open.get()) + 1, started.size())) {
                            above.finish();
                        }
                        open.newIntent(intent);
                        return open.get();
                    }
                }
            }
            // As on a phone: the screen below pauses, the new one comes up, then the one below stops.
            ActivityController<? extends Activity> below = stopped.contains(caller) ? null : controllerOf(caller);
            if (below != null) {
                stopped.add(caller);
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (below != null) {
                below.stop();
            }
            callers.put(controller.get(), caller);
            live.add(controller);
            started.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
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
            // The screen below comes back (restarted and resumed) before the finished one stops.
            for (int i = live.size() - 1; i >= 0; i--) {
                if (live.get(i).get().isFinishing()) {
                    Activity finished = live.get(i).get();
                    ActivityController<? extends Activity> controller = live.remove(i);
                    boolean wasStopped = stopped.remove(finished);
                    if (!wasStopped) {
                        controller.pause();
                    }
                    deliverResult(finished);
                    Activity top = current();
                    if (top != null && stopped.remove(top)) {
                        controllerOf(top).restart().resume();
                    }
                    (wasStopped ? controller : controller.stop()).destroy();
                }
            }
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : live) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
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
