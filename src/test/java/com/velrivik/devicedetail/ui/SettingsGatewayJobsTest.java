/*
 * Tests the frost temperature and gateway settings screens, sharing spin, which turns a
 * WheelPicker with synthetic touch events. spin drags until the wheel reports the wanted position.
 * It keeps dragging until the wheel leaves that item, then steps back about half that distance so
 * the finger rests near the item's middle. Finally it releases and draws the parent while time
 * runs.
 */
package com.velrivik.devicedetail.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velrivik.base.view.customswitch.TrackTextSwitch;
import com.velrivik.base.view.wheel.WheelPicker;
import com.velrivik.devicedetail.R;
import com.velrivik.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.Devices;
import stub.mqtt.SimulatedDevices.SimulatedDevice;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The gateway's settings and a thermostat's frost setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsGatewayJobsTest {

    /** Drags the wheel with a finger until the item is in the middle, then lets go. */
    static void spin(DetailScreens s, WheelPicker wheel, int position) {
        long t = SystemClock.uptimeMillis();
        float y = 200;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A higher target position is reached by moving the finger up (y decreasing), a lower one
        // by moving it down.
        int step = position > wheel.getCurrentItemPosition() ? -1 : 1;
        // Slowly, and held still before letting go, so the wheel does not fling on.
        long at = t;
        // Stops once the wheel reports the target, or after 5000 one-pixel moves, each stamped 100
        // ms after the last.
        for (int i = 0; i < 5000 && wheel.getCurrentItemPosition() != position; i++) {
            y += step;
            at += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // On to the next item's edge and back half way: the item sits in the middle.
        int k = 0;
        for (; k < 400 && wheel.getCurrentItemPosition() == position; k++) {
            y += step;
            at += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        if (wheel.getCurrentItemPosition() != position) {
            // k counts the pixels moved while the target was still current, so stepping back k / 2
            // + 1 returns to about its middle: with k 20 the finger goes back 11 pixels. If the
            // target was still current after 400 moves, y stays put.
            y -= step * (k / 2 + 1);
        }
        // A last move a second later at the same y holds the finger still before the up event 10
        // ms on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, at + 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, at + 1010, MotionEvent.ACTION_UP, 10, y, 0));
        // The wheel settles while the screen draws it.
        android.view.View parent = (android.view.View) wheel.getParent();
        // Math.max(1, ...) keeps the bitmap size positive, since a zero width or height would make
        // createBitmap throw.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 12; i++) {
            s.driver.run(50);
            parent.draw(canvas);
        }
    }

    @Test
    public void frostProtectionIsSetOnTheDevice() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat623 th = s.open("Thermostat 623", ActivityThermostat623.class);
        SimulatedDevice device = s.device("Thermostat 623");
        Ui.click(th, R.id.tv_right2);
        s.tap(th.getString(R.string.thermostat_antifreeze_set));
        ActivityFrostSetting frost = s.next(ActivityFrostSetting.class);

        // 5.0 ° on the device; the wheels go to 8.5 °.
        spin(s, frost.findViewById(R.id.wl_frost_temp_left), 3);
        // After positions 3 and 1, the device must hold 85 (tenths of a degree) and the entity the
        // text 8.5.
        spin(s, frost.findViewById(R.id.wl_frost_temp_right), 1);
        Ui.click(frost, R.id.btn_frost_temp_save);
        assertTrue(s.until(() -> "85".equals(device.value("PARAM_ID_TH_POWEROFF_FROZE_TEMP"))));
        assertTrue(s.until(() -> "8.5".equals(th.getVm().getMEntity().getFrostTemp())));
    }

    @Test
    public void theGatewayIsRenamedKeepsDstAndIsUnbound() {
        DetailScreens s = new DetailScreens();
        ActivityGateway gateway = s.open("Boiler gateway", ActivityGateway.class);
        SimulatedDevice device = s.device("Boiler gateway");
        Devices.Device record = device.record;
        // The dials run in whole degrees: hot water up to 65 °.
        assertTrue(s.until(() -> gateway.getVm().getMEntity().getBoilerDHWMaxTemp() == 65));
        // The subtitle names the switched boiler once.
        String online = gateway.getString(R.string.gateway_current_devices) + gateway.getString(R.string.gateway_switch_type)
                + gateway.getString(R.string.gateway_wall_hung_boiler);
        // The whole subtitle is compared with the three strings joined in order, so a repeated
        // part fails.
        assertTrue(s.until(() -> online.contentEquals(((TextView) gateway.findViewById(R.id.tv_sub_title)).getText())));
        Ui.click(gateway, R.id.tv_right2);
        s.tap(gateway.getString(R.string.gateway_setting));
        ActivityGatewaySetting settings = s.next(ActivityGatewaySetting.class);

        Ui.click(settings, R.id.v_tv_device_name_value);
        Ui.typeInDialog("Boiler room");
        s.tap(settings.getString(R.string.common_text_confirm));
        // The name must reach both the cloud device record and the settings row.
        assertTrue(s.until(() -> "Boiler room".equals(record.name)
                && "Boiler room".contentEquals(((android.widget.TextView) settings.findViewById(R.id.v_tv_device_name_value)).getText())));

        Ui.click(settings, R.id.v_switch_auto_synchronize);
        assertTrue(s.until(() -> "1".equals(device.value("PARAM_ID_SYS_DST_ENABLE"))));
        assertTrue(((TrackTextSwitch) settings.findViewById(R.id.v_switch_auto_synchronize)).isChecked());

        Ui.click(settings, R.id.v_btn_unbind_device);
        s.tap(settings.getString(R.string.common_text_confirm));
        // Unbinding clears the gateway's familyId. The last line checks that the device named
        // Gateway thermostat loses its family as well.
        assertTrue(s.until(() -> record.familyId == null));
        assertNull(s.cloud.devices.device(s.device("Gateway thermostat").record.id).familyId);
    }
}
