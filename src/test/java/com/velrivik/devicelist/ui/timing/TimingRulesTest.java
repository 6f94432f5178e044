/*
 * CronUtil turns a time and a week of day entries into a cron expression, and reads a cron back
 * into a time, a day summary and day entries. The checks use built and parsed examples, including
 * the once-only form dated today or tomorrow. A TimerPhone from TimingJobTest fills a device with
 * ten timers to check the limit on adding.
 */
package com.velrivik.devicelist.ui.timing;

import android.content.Context;

import com.velrivik.base.bean.WeekEntity;
import com.velrivik.base.utils.CronUtil;
import com.velrivik.testsupport.AppDriver;
import com.velrivik.testsupport.Ui;
import com.velrivik.tsmart.devicelist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules timers rest on: cron expressions built and read (CronUtil), at most 10 timers. */
@RunWith(RobolectricTestRunner.class)
public class TimingRulesTest {
    /**
     * The application context lets getWeekCycle and cronToWeek load the day names and summaries
     * from resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cronIsBuiltFromTimeAndDays() {
        // All seven days selected gives the every-day form with "*" for day of month and "?" for
        // day of week.
        assertEquals("0 5 8 * * ? *", CronUtil.INSTANCE.getCronTime(8, 5, days(1, 2, 3, 4, 5, 6, 7)));
        // The order of the indexes passed makes no difference: days(4, 2) selects entries 2 and 4,
        // and the output lists them as 2,4.
        assertEquals("0 5 8 ? * 2,4 *", CronUtil.INSTANCE.getCronTime(8, 5, days(4, 2)));
        // No day: once, today if the time is still to come, else tomorrow (midnight always is).
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar.MONTH counts from 0, so 1 is added to get the month written into the cron.
        assertEquals("0 0 0 " + tomorrow.get(Calendar.DATE) + " " + (tomorrow.get(Calendar.MONTH) + 1) + " ? " + tomorrow.get(Calendar.YEAR),
                CronUtil.INSTANCE.getCronTime(0, 0, days()));
        Calendar now = Calendar.getInstance();
        // Before 23:00, 23:59 is still to come today. From 23:00 on the check is skipped rather
        // than race the clock.
        if (now.get(Calendar.HOUR_OF_DAY) < 23) {
            assertEquals("0 59 23 " + now.get(Calendar.DATE) + " " + (now.get(Calendar.MONTH) + 1) + " ? " + now.get(Calendar.YEAR),
                    CronUtil.INSTANCE.getCronTime(23, 59, days()));
        }
    }

    @Test
    public void cronIsReadBackIntoTimeAndDays() {
        String weekly = "0 5 8 ? * 2,4 *";
        assertEquals("08:05", CronUtil.INSTANCE.getTime(weekly));
        // An empty expression reads back as midnight.
        assertEquals("00:00", CronUtil.INSTANCE.getTime(""));
        assertEquals(8, CronUtil.INSTANCE.cronToHour(weekly));
        assertEquals(5, CronUtil.INSTANCE.cronToMinute(weekly));
        // The separator argument joins the day names, so "，" gives "Mon，Wed".
        assertEquals("Mon，Wed", CronUtil.INSTANCE.getWeekCycle(context, weekly, "，"));
        assertEquals("Every day", CronUtil.INSTANCE.getWeekCycle(context, "0 5 8 * * ? *", "，"));
        assertEquals("Working days", CronUtil.INSTANCE.getWeekCycle(context, "0 5 8 ? * 2,3,4,5,6 *", "，"));
        assertEquals("Weekends", CronUtil.INSTANCE.getWeekCycle(context, "0 5 8 ? * 1,7 *", "，"));
        // Day 12 of month 5 with a year reads as a one-off, written month first as 5/12.
        assertEquals("Once on 5/12", CronUtil.INSTANCE.getWeekCycle(context, "0 5 8 12 5 ? 2031", "，"));
        List<Integer> selected = new ArrayList<>();
        for (WeekEntity day : CronUtil.INSTANCE.cronToWeek(context, weekly, false, new ArrayList<>())) {
            if (day.isSelect()) {
                selected.add(day.getIndex());
            }
        }
        assertEquals(List.of(2, 4), selected);
        // Switching a timer on rebuilds its cron from what is read back: a weekly one stays as it was.
        assertEquals(weekly, CronUtil.INSTANCE.getCronTime(8, 5, CronUtil.INSTANCE.cronToWeek(context, weekly, false, new ArrayList<>())));
    }

    @Test
    public void aDeviceTakesAtMostTenTimers() {
        TimingJobTest.TimerPhone phone = new TimingJobTest.TimerPhone();
        for (int i = 0; i < 9; i++) {
            // Nine timers are made through the cloud, one per minute of 6 a.m.
            phone.addTimer("0 " + i + " 6 * * ? *");
        }
        TimingListActivity list = phone.openList();
        // With nine timers the add button still opens the editor, which is closed without saving.
        Ui.click(list, R.id.tv_add_timing2);
        phone.next(TimingActivity.class).finish();
        // The tenth timer is added in the cloud while the editor is open. back() resumes the list,
        // which reloads and counts ten.
        phone.addTimer("0 30 6 * * ? *");
        list = phone.back();
        assertEquals(10, list.getVm().listData.getValue().size());
        Ui.click(list, R.id.tv_add_timing2);
        phone.driver.run(500);
        // At ten, the add tap leaves the list on top and shows the limit message instead.
        assertEquals(TimingListActivity.class, phone.driver.current().getClass());
        assertTrue(AppDriver.visibleTexts().contains("Up to 10 timers can be added"));
    }

    private List<WeekEntity> days(int... indexes) {
        // An empty cron reads into day entries with none selected, which are numbered from 1;
        // index - 1 turns a day number into its list position.
        List<WeekEntity> days = CronUtil.INSTANCE.cronToWeek(context, "", false, new ArrayList<>());
        for (int index : indexes) {
            days.get(index - 1).setSelect(true);
        }
        return days;
    }
}
