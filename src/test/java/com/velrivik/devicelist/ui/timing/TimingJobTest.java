/*
 * TimerPhone sets up a signed-in user whose simulated devices show on the home screen, then opens
 * the 623's timer list by its route. The test adds a timer through the editor's wheels, day cells
 * and dialogs, switches it off, edits it, and deletes it. After each step it checks the screen and
 * the timer list the cloud keeps. next() and back() wait for a given screen to be on top.
 * TimingRulesTest uses timers() and addTimer() too.
 */
package com.velrivik.devicelist.ui.timing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.base.view.wheel.WheelPicker;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Cloud;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.cloud.HttpUrl;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Store;
import stub.mqtt.SimulatedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A device's timers: add, list, switch off, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class TimingJobTest {

    @Test
    public void addSwitchEditAndDeleteATimer() {
        TimerPhone phone = new TimerPhone();
        TimingListActivity list = phone.openList();
        Ui.clickText(list, "Add timer");
        TimingActivity editor = phone.next(TimingActivity.class);
        // 07:30 on working days: the thermostat to auto mode, its manual target to 22.0 °C.
        ((WheelPicker) editor.findViewById(R.id.wp_hour)).setSelectedItemPosition(7);
        ((WheelPicker) editor.findViewById(R.id.wp_minute)).setSelectedItemPosition(30);
        for (String day : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
            View cell = Ui.findText(editor.getWindow().getDecorView(), day);
            // A cell is clicked when its selection equals being a weekend day: a selected Sunday
            // or Saturday is cleared and an unselected weekday is set. Monday to Friday end up
            // chosen whatever the editor starts with.
            if (cell.isSelected() == (day.equals("Sun") || day.equals("Sat"))) {
                cell.performClick();
            }
        }
        Ui.clickRow(editor, "Manual target");
        Dialog range = ShadowDialog.getLatestDialog();
        ((SeekBar) range.findViewById(R.id.seekBar)).setProgress(34);
        range.findViewById(R.id.tv_confirm).performClick();
        ((RecyclerView) editor.findViewById(R.id.rv_timing)).scrollToPosition(1);
        phone.driver.run(300);
        Ui.clickRow(editor, "Mode");
        // Confirms the mode dialog with the choice it shows first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // tv_right2 saves the timer and closes the editor.
        Ui.click(editor, R.id.tv_right2);
        list = phone.back();
        assertTrue(AppDriver.visibleTexts().containsAll(java.util.List.of("07:30", "Working days")));
        JsonObject timer = phone.timers().get(0).getAsJsonObject();
        // The cron fields are second, minute, hour, day of month, month, day of week and year.
        // Days of week 2 to 6 are Monday to Friday with 1 as Sunday, and "?" stands in the
        // day-of-month field because days of week are given.
        assertEquals("0 30 7 ? * 2,3,4,5,6 *", timer.get("cron").getAsString());
        // The value may be quoted or not, and 220 must come before 0. The command is the failure
        // message so a mismatch shows what was sent.
        assertTrue(timer.get("command").getAsString(), timer.get("command").getAsString().matches(".*\"v\":\"?220\"?.*\"v\":\"?0\"?.*"));

        // Off by its switch, then edited to 08:30 (which turns it on again), then deleted.
        View toggle = list.findViewById(R.id.tv_state);
        // The toggle is marked pressed before the click, as during a real tap.
        toggle.setPressed(true);
        toggle.performClick();
        phone.driver.run(1500);
        // Switching the timer off leaves enable at 1 in the cloud; the edit below, which turns it
        // on, leaves 0.
        assertEquals(1, phone.timers().get(0).getAsJsonObject().get("enable").getAsInt());
        Ui.clickRow(list, "07:30");
        editor = phone.next(TimingActivity.class);
        ((WheelPicker) editor.findViewById(R.id.wp_hour)).setSelectedItemPosition(8);
        Ui.click(editor, R.id.tv_right2);
        phone.back();
        timer = phone.timers().get(0).getAsJsonObject();
        assertEquals("0 30 8 ? * 2,3,4,5,6 *", timer.get("cron").getAsString());
        assertEquals(0, timer.get("enable").getAsInt());
        Ui.clickRow(list, "08:30");
        editor = phone.next(TimingActivity.class);
        Ui.clickText(editor, "Delete timer");
        phone.back();
        assertEquals(0, phone.timers().size());
        assertTrue(AppDriver.visibleTexts().contains("No timers yet"));
    }

    /** A signed-in user at home with the simulated devices, on the timers of the 623. */
    static final class TimerPhone {
        final CloudStandIn cloud = Cloud.start();
        final AppDriver driver = new AppDriver();
        final Devices.Device device;

        TimerPhone() {
            Store.Account user = Cloud.signIn(cloud, driver, Cloud.newAccount("timer"), "secret123");
            // The second simulated device is the 623 whose timers the tests use.
            device = SimulatedDevices.addTo(cloud, cloud.families.defaultFamily(user.userId).id).get(1);
            // The privacy agreement is set beforehand so that launching goes past it to the home
            // screen.
            SPHelper.setAgreePrivacy(true);
            driver.launch();
            // Waits at most 80 × 100 ms, 8 s, for the device's name to show.
            for (int i = 0; i < 80 && !AppDriver.visibleTexts().contains(device.name); i++) {
                driver.run(100);
            }
        }

        /** The timer list, started by its route as the app's router starts it. */
        TimingListActivity openList() {
            Bundle extras = new Bundle();
            extras.putString("deviceId", device.id);
            extras.putString("productId", device.productId);
            RouterRuler.getInstance().startActivity(driver.current(), RouterRuler.ROUTER_PATH_TIMING_LIST_ACTIVITY, extras, false);
            return next(TimingListActivity.class);
        }

        @SuppressWarnings("unchecked")
        <T extends Activity> T next(Class<T> screen) {
            // Polls up to 60 × 100 ms for the screen, then runs a further 1.5 s for it to load.
            // The assert fails if the screen never came.
            for (int i = 0; i < 60 && !screen.isInstance(driver.current()); i++) {
                driver.run(100);
            }
            driver.run(1500);
            assertEquals(screen, driver.current().getClass());
            return (T) driver.current();
        }

        /** Back on the list (resumed, so it reloads) when the editor closes. */
        TimingListActivity back() {
            // The extra run lets the resumed list finish reloading from the cloud.
            TimingListActivity list = next(TimingListActivity.class);
            driver.run(1500);
            return list;
        }

        /** The device's timers as the cloud keeps them. */
        JsonArray timers() {
            JsonObject body = new JsonObject();
            body.addProperty("deviceId", device.uid);
            // The list is asked for with the app's own signed-in token, so it matches what the app
            // can see.
            return Cloud.post(cloud, HttpUrl.FAMILY_DEVICE_TASK_LIST, body, TSmartApi.TSmartUser().getToken()).getAsJsonArray();
        }

        /** A timer the user made on another phone. */
        void addTimer(String cron) {
            JsonObject body = new JsonObject();
            body.addProperty("deviceId", device.uid);
            // The cron text is the timer's name, with no attributes and status 0, enough for the
            // list to count it.
            body.addProperty("name", cron);
            body.addProperty("attributeList", "[]");
            body.addProperty("status", 0);
            Cloud.post(cloud, HttpUrl.FAMILY_DEVICE_TASK_SAVE, body, TSmartApi.TSmartUser().getToken());
        }
    }
}
