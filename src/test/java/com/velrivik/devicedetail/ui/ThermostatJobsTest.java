package com.velrivik.devicedetail.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrivik.base.view.customswitch.TrackTextSwitch;
import com.velrivik.devicedetail.R;
import com.velrivik.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.mqtt.SimulatedDevices.SimulatedDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The thermostats' own screens against the simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatJobsTest {

    @Test
    public void radiator602GoesToStandbyAndLocksItsKeys() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat602 screen = s.open("Radiator 602", ActivityThermostat602.class);
        SimulatedDevice device = s.device("Radiator 602");
        String[] tabs = screen.getResources().getStringArray(R.array.thermostat602_tab_titles);

        Ui.clickRow(screen, tabs[1]);
        Ui.click(screen, R.id.v_switch_key_lock);
        assertTrue(s.until(() -> "4".equals(device.value("PARAM_ID_TH_WORK_MODE"))
                && "1".equals(device.value("PARAM_ID_SYS_KEY_LOCK_STATUS"))));
        // The device's report comes back to the screen.
        assertTrue(s.until(() -> screen.getVm().getMEntity().getWorkMode() == 4 && screen.getVm().getMEntity().getKeyLockStatus()));
        assertTrue(DetailScreens.shown(screen, R.id.v_layout_standby));
        assertTrue(((TrackTextSwitch) screen.findViewById(R.id.v_switch_key_lock)).isChecked());
    }

    @Test
    public void thermostat623TakesManualAndShowsTheDevicesTarget() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat623 screen = s.open("Thermostat 623", ActivityThermostat623.class);
        SimulatedDevice device = s.device("Thermostat 623");
        String[] tabs = screen.getResources().getStringArray(R.array.thermostat623_tab_titles);

        Ui.clickRow(screen, tabs[1]);
        assertTrue(s.until(() -> "1".equals(device.value("PARAM_ID_TH_WORK_MODE"))));
        // The device now aims at its manual target and says so.
        assertEquals("220", device.value("PARAM_ID_TH_TRG_ROOM_TEMP"));
        assertTrue(s.until(() -> "22.0".equals(screen.getVm().getMEntity().getTargetTemp())));
        assertEquals(1, screen.getVm().getMModeSelected());
        // A touch at the top of the dial (its knob radius 40 px in from the edge) sets the middle of
        // its range, 20 °; the device keeps it.
        View dial = screen.findViewById(R.id.v_circleView);
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = dial.getWidth() / 2f, y = dial.getHeight() / 2f - (dial.getWidth() / 2f - 40);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(s.until(() -> "200".equals(device.value("PARAM_ID_TH_TRG_ROOM_TEMP"))
                && "20.0".equals(screen.getVm().getMEntity().getTargetTemp())));

        // The 6110 opens the same screen with its hourly program.
        screen.finish();
        s.driver.run(500);
        ActivityThermostat623 th6110 = s.open("Thermostat 6110", ActivityThermostat623.class);
        assertTrue(s.until(() -> th6110.getVm().getMEntity().getProgramWeekList()[0].startsWith("0218")));
    }

    @Test
    public void thermostat711HeatsToANewTargetAndSetsItsHumidity() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat711 screen = s.open("Thermostat 711", ActivityThermostat711.class);
        SimulatedDevice device = s.device("Thermostat 711");
        assertTrue(s.until(() -> "21".equals(screen.getVm().getMEntity().getTargetHeatTemp())));

        screen.findViewById(R.id.v_layout_adjust_for_heat_or_cool).findViewById(R.id.v_iv_increase).performClick();
        // The device holds half degrees: 22 °C.
        assertTrue(s.until(() -> "44".equals(device.value("PARAM_ID_TH_TRG_TEMP_HEAT"))));
        assertTrue(s.until(() -> "22".equals(screen.getVm().getMEntity().getTargetHeatTemp())));
        // The device aims at it too, so the label keeps it.
        s.driver.run(500);
        assertEquals("Heat to 22°", ((TextView) screen.findViewById(R.id.v_layout_adjust_for_heat_or_cool)
                .findViewById(R.id.v_tv_adjust)).getText().toString());

        // More: the humidity target goes up a step (the room's humidity is the device's own reading).
        Ui.click(screen, R.id.tv_right2);
        ActivityTh711More more = s.next(ActivityTh711More.class);
        Ui.click(more, R.id.v_tv_more_humidity);
        s.clickInDialog(R.id.v_iv_increase);
        s.clickInDialog(R.id.v_tv_btn_right);
        assertTrue(s.until(() -> "55".equals(device.value("PARAM_ID_TH_TRG_HUM"))));
        assertEquals("45", device.value("PARAM_ID_TH_ROOM_HUM"));
        Ui.click(more, R.id.v_tv_more_reminders);
        s.next(ActivityTh711Reminders.class);
    }
}
