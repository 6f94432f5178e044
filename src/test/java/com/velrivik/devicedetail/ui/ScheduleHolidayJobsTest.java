package com.velrivik.devicedetail.ui;

import com.velrivik.devicedetail.R;
import com.velrivik.devicedetail.utils.DataFactory;
import com.velrivik.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.mqtt.SimulatedDevices.SimulatedDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 29 and 30: a 623's program and holiday, set from the screens and held by the device. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleHolidayJobsTest {

    @Test
    public void job29_todaysProgramIsCopiedToAnotherDay() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat623 th = s.open("Thermostat 623", ActivityThermostat623.class);
        SimulatedDevice device = s.device("Thermostat 623");
        Ui.click(th, R.id.v_chartView);
        ActivityTimingHeating schedule = s.next(ActivityTimingHeating.class);

        // Today (Monday 0 .. Sunday 6) onto a day of the other kind: weekday onto Sunday, weekend onto Monday.
        int today = DataFactory.getTodayIndex();
        String todays = device.value("PARAM_ID_TH_ROOM_PROG_DAY_" + (today + 1) % 7);
        Ui.click(schedule, R.id.btn_copy_for_program);
        s.tap(schedule.getString(today < 5 ? R.string.thermostat_sunday : R.string.thermostat_monday));
        s.tap(schedule.getString(R.string.common_text_confirm));
        String target = today < 5 ? "PARAM_ID_TH_ROOM_PROG_DAY_0" : "PARAM_ID_TH_ROOM_PROG_DAY_1";
        assertTrue(s.until(() -> todays.equals(device.value(target))));
        // The device's report reaches the thermostat's screen.
        assertTrue(s.until(() -> todays.equals(th.getVm().getMEntity().getProgramWeekList()[today < 5 ? 6 : 0])));
    }

    @Test
    public void job30_aHolidayIsSetShownAndEnded() {
        DetailScreens s = new DetailScreens();
        ActivityThermostat623 th = s.open("Thermostat 623", ActivityThermostat623.class);
        SimulatedDevice device = s.device("Thermostat 623");
        Ui.click(th, R.id.tv_right2);
        s.tap(th.getString(R.string.thermostat_holiday_period_set));
        ActivityHolidaySetting setting = s.next(ActivityHolidaySetting.class);

        Ui.click(setting, R.id.btn_holiday_setting_save);
        s.tap(setting.getString(R.string.common_text_confirm));
        assertTrue(s.until(() -> device.value("PARAM_ID_TH_HOLIDAY").startsWith("01")
                && "2".equals(device.value("PARAM_ID_TH_WORK_MODE"))));
        // Holiday mode comes back from the device: the thermostat shows its window, not standby.
        assertTrue(s.until(() -> th.getVm().getMEntity().getWorkMode() == 2));
        assertTrue(DetailScreens.shown(th, R.id.v_cl_holiday_time) || s.driver.current() instanceof ActivityHolidayMode);
        assertTrue(!th.findViewById(R.id.v_layout_standby).isShown());

        ActivityHolidayMode holiday = s.next(ActivityHolidayMode.class);
        Ui.click(holiday, R.id.v_btn_holiday_mode_finish);
        s.tap(holiday.getString(R.string.common_text_confirm));
        assertTrue(s.until(() -> device.value("PARAM_ID_TH_HOLIDAY").startsWith("00")
                && "0".equals(device.value("PARAM_ID_TH_WORK_MODE"))));
        assertTrue(s.until(() -> th.getVm().getMEntity().getWorkMode() == 0));
        assertEquals(0, th.getVm().getMModeSelected());
    }
}
