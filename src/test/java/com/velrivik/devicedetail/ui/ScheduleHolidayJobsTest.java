/*
 * Drives the thermostat and gateway screens through DetailScreens and checks both the value the
 * simulated device ends up holding and what returns to the screen's view model. Each test builds a
 * fresh DetailScreens, so it starts with a new account and new simulated devices. Writes reach the
 * device and reports come back later, so every device and view model check is polled with until.
 */
package com.velrivik.devicedetail.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrivik.base.view.customswitch.TrackTextSwitch;
import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.utils.DataFactory;
import com.velrivik.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.mqtt.SimulatedDevices.SimulatedDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A 623's and a 711's program and a 623's holiday, set from the screens and held by the device. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleHolidayJobsTest {

    @Test
    public void todaysProgramIsCopiedToAnotherDay() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat623 th = s.open("Thermostat 623", ActivityThermostat623.class);
        SimulatedDevice device = s.device("Thermostat 623");
        Ui.click(th, R.id.v_chartView);
        ActivityTimingHeating schedule = s.next(ActivityTimingHeating.class);

        // Today (Monday 0 .. Sunday 6) onto a day of the other kind: weekday onto Sunday, weekend onto Monday.
        int today = DataFactory.getTodayIndex();
        // Day points count Sunday as 0 while getTodayIndex counts Monday as 0, hence the +1 mod 7:
        // Monday (0) reads DAY_1 and Sunday (6) reads DAY_0.
        String todays = device.value("PARAM_ID_TH_ROOM_PROG_DAY_" + (today + 1) % 7);
        Ui.click(schedule, R.id.btn_copy_for_program);
        s.tap(schedule.getString(today < 5 ? R.string.thermostat_sunday : R.string.thermostat_monday));
        s.tap(schedule.getString(R.string.common_text_confirm));
        String target = today < 5 ? "PARAM_ID_TH_ROOM_PROG_DAY_0" : "PARAM_ID_TH_ROOM_PROG_DAY_1";
        // The source string is read before the copy, so equality shows the target day now holds
        // today's exact value.
        assertTrue(s.until(() -> todays.equals(device.value(target))));
        // The device's report reaches the thermostat's screen.
        assertTrue(s.until(() -> todays.equals(th.getVm().getMEntity().getProgramWeekList()[today < 5 ? 6 : 0])));
        // An OpenTherm boiler's gateway: its hot-water program shows today's first period on, as the device holds it.
        s.device("Boiler gateway").change("PARAM_ID_BOILER_CTRL_TYPE", "2");
        ActivityGateway gateway = s.open("Boiler gateway", ActivityGateway.class);
        Ui.click(gateway, R.id.tv_right2);
        s.tap(gateway.getString(R.string.gateway_param));
        Ui.click(s.next(ActivityGatewayParams.class), R.id.tv_dhw_flow_program_value);
        View first = s.next(ActivityDHWProgram.class).findViewById(R.id.pmV2_N1);
        assertTrue(((TrackTextSwitch) first.findViewById(R.id.switch_temp_book_open)).isChecked());
    }

    @Test
    public void a711PeriodMovedToTheEveningComesBackFromTheDevice() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat711 th = s.open("Thermostat 711", ActivityThermostat711.class);
        SimulatedDevice device = s.device("Thermostat 711");
        int today = DataFactory.getTodayIndex();
        String point = "PARAM_ID_TH_ROOM_PROG_DAY_" + (today + 1) % 7;
        // The second period's time: hour * 10 + tens of minutes, after a count byte and the first period.
        int leaves = Integer.parseInt(device.value(point).substring(16, 18), 16);
        // Waits until the view model holds the device's string for today, so the schedule screen
        // opens on the device's values.
        assertTrue(s.until(() -> device.value(point).equals(th.getVm().getMEntity().getProgramWeekList()[today])));
        Ui.click(th, R.id.v_tv_schedule);
        ActivityTh711Schedule schedule = s.next(ActivityTh711Schedule.class);

        // The AM/PM wheel of the second period, one item on: the same time in the evening.
        View period = ((ViewGroup) schedule.findViewById(R.id.v_ll_option_list)).getChildAt(1);
        period.findViewById(R.id.v_cl_parent_item).performClick();
        s.driver.run(300);
        View amPm = period.findViewById(R.id.v_wv_time_am_pm);
        // Every event shares down time t. The moves rise one pixel per 50 ms, over a fifth of the
        // wheel's height, and the up event comes 5 s after the down.
        long t = SystemClock.uptimeMillis();
        amPm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int y = 1; y <= amPm.getHeight() / 5; y++) {
            amPm.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * y, MotionEvent.ACTION_MOVE, 10, 100 - y, 0));
        }
        amPm.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, 100 - amPm.getHeight() / 5, 0));
        // The wheel settles while its row draws it.
        View row = (View) amPm.getParent();
        // Twelve 50 ms steps give the wheel 600 ms of drawn frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 12; i++) {
            s.driver.run(50);
            row.draw(canvas);
        }
        Ui.click(schedule, R.id.v_tv_schedule_confirm);
        // Twelve hours adds 120 to the time, since time is hour * 10 + tens of minutes: 08:00 is
        // 80 and 20:00 is 200.
        assertTrue(s.until(() -> Integer.parseInt(device.value(point).substring(16, 18), 16) == leaves + 120));
        assertTrue(s.until(() -> device.value(point).equals(th.getVm().getMEntity().getProgramWeekList()[today])));
    }

    @Test
    public void aHolidayIsSetShownAndEnded() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat623 th = s.open("Thermostat 623", ActivityThermostat623.class);
        SimulatedDevice device = s.device("Thermostat 623");
        Ui.click(th, R.id.tv_right2);
        s.tap(th.getString(R.string.thermostat_holiday_period_set));
        ActivityHolidaySetting setting = s.next(ActivityHolidaySetting.class);

        Ui.click(setting, R.id.btn_holiday_setting_save);
        s.tap(setting.getString(R.string.common_text_confirm));
        // Saving is checked by the holiday point starting with 01 and work mode 2. Ending is
        // checked further down by 00 and 0.
        assertTrue(s.until(() -> device.value("PARAM_ID_TH_HOLIDAY").startsWith("01")
                && "2".equals(device.value("PARAM_ID_TH_WORK_MODE"))));
        // Holiday mode comes back from the device: the thermostat shows its window, not standby.
        assertTrue(s.until(() -> th.getVm().getMEntity().getWorkMode() == 2));
        // The app may already have moved on to the holiday mode screen, so either the holiday
        // window on the thermostat screen or that screen passes.
        assertTrue(DetailScreens.shown(th, R.id.v_cl_holiday_time) || s.driver.current() instanceof ActivityHolidayMode);
        assertTrue(!th.findViewById(R.id.v_layout_standby).isShown());

        // next waits for the holiday mode screen whichever way it was reached.
        ActivityHolidayMode holiday = s.next(ActivityHolidayMode.class);
        Ui.click(holiday, R.id.v_btn_holiday_mode_finish);
        s.tap(holiday.getString(R.string.common_text_confirm));
        assertTrue(s.until(() -> device.value("PARAM_ID_TH_HOLIDAY").startsWith("00")
                && "0".equals(device.value("PARAM_ID_TH_WORK_MODE"))));
        assertTrue(s.until(() -> th.getVm().getMEntity().getWorkMode() == 0));
        assertEquals(0, th.getVm().getMModeSelected());
    }
}
