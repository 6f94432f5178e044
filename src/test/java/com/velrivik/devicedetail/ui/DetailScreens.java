package com.velrivik.devicedetail.ui;

import android.app.Activity;
import android.view.View;

import com.velrivik.base.utils.SPHelper;
import com.velrivik.devicedetail.utils.ActivityUtil;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

/** A signed-in user at home with the simulated devices, opening their screens as a user would. */
final class DetailScreens {
    final CloudStandIn cloud = Cloud.start();
    final AppDriver driver = new AppDriver();
    final Store.Account user;
    final List<Devices.Device> devices;

    DetailScreens() {
        user = Cloud.signIn(cloud, driver, Cloud.newAccount("detail"), "secret123");
        devices = SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id);
        SPHelper.setAgreePrivacy(true);
        driver.launch();
        if (!until(() -> AppDriver.visibleTexts().contains("Thermostat 623"))) {
            throw new AssertionError("home shows no devices: " + AppDriver.visibleTexts());
        }
    }

    /** The simulated device of the cloud record with this name. */
    SimulatedDevices.SimulatedDevice device(String name) {
        for (Devices.Device record : devices) {
            if (record.name.equals(name)) {
                return SimulatedDevices.device(record.id);
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** Taps the device's cell on home (as the cell does, for one scrolled out of sight); its screen. */
    <T extends Activity> T open(String name, Class<T> screen) {
        if (AppDriver.visibleTexts().contains(name)) {
            Ui.clickRow(driver.current(), name);
        } else {
            Devices.Device record = device(name).record;
            ActivityUtil.INSTANCE.startDeviceDetailActivity(driver.current(), record.productId, record.id);
        }
        return next(screen);
    }

    /** Lets time pass until the screen of the class is the current one. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> screen) {
        if (!until(() -> screen.isInstance(driver.current()))) {
            throw new AssertionError("not on " + screen.getSimpleName() + " but " + driver.current() + ": " + AppDriver.visibleTexts());
        }
        driver.run(1500);
        return (T) driver.current();
    }

    /** Lets time pass until the condition holds (at most about 8 s). */
    boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            driver.run(100);
        }
        return condition.getAsBoolean();
    }

    /** Taps the nearest clickable view around the text, in the newest window showing it (a popup, a dialog). */
    void tap(String text) {
        driver.run(400);
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int w = names.length - 1; w >= 0; w--) {
            View view = find(windows.getRootView(names[w]), text);
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap shows \"" + text + "\" in " + AppDriver.visibleTexts());
    }

    /** Clicks the view with the id in the newest window (a dialog). */
    void clickInDialog(int id) {
        driver.run(400);
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        windows.getRootView(names[names.length - 1]).findViewById(id).performClick();
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
