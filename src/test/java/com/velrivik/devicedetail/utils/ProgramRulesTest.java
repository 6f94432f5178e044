/*
 * Checks how program days are parsed from hex strings and encoded back, per product. ProgramParser
 * decodes single periods and whole days. Each view model's private getSendDataPoints is reached by
 * reflection and given a before and an after period list. Only changed days are expected back.
 * Each encode test builds a TBDevice whose seven day points have consecutive point indexes, so the
 * index of a returned attribute tells which day was sent.
 */
package com.velrivik.devicedetail.utils;

import com.velrivik.base.view.chart.ProgramChartData;
import com.velrivik.devicedetail.entity.Period6110Entity;
import com.velrivik.devicedetail.entity.PeriodEntity;
import com.velrivik.devicedetail.entity.ProgramDay6110Entity;
import com.velrivik.devicedetail.entity.Th711PeriodEntity;
import com.velrivik.devicedetail.entity.ThermostatEntity;
import com.velrivik.devicedetail.vm.DHWProgramVM;
import com.velrivik.devicedetail.vm.Th711ScheduleVM;
import com.velrivik.devicedetail.vm.TimingHeating6110VM;
import com.velrivik.devicedetail.vm.TimingHeatingVM;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.cloud.entity.TBAttributeRec;
import com.velrivik.tsmart.cloud.entity.TBDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Program days as the devices hold them: hex periods (time = hour * 10 + tens of minutes). */
@RunWith(RobolectricTestRunner.class)
public class ProgramRulesTest {
    static final String P623 = "fbce1e847e1d4e02b200853173aa948b", P615 = "bccd8044f6e348d3a78ed77c4d8dac4b",
            P6110 = "1a1b7b56f010418486a09693c57bfae9", P711 = "d0b2ff790f484d52ba32fb199c72136a",
            GATEWAY = "c134bef35bb248f5aaaa3e3b1e46f79b";
    /** 06:00 21°, 10:00 18°, 10:20 22°, 10:30 21°, 14:00 18°, 22:00 16° (623 periods carry an enable byte). */
    static final String DAY_623 = "0512013C2A01642401662C01672A018C2401DC20";

    @Test
    public void periodsDecodePerProduct() {
        // 623 periods are three bytes: enable 01, time 0x3F = 63 (06:30), and temperature 0x2B =
        // 43 half degrees, returned as 215 tenths.
        PeriodEntity p623 = ProgramParser.INSTANCE.convertHexToEntity("013F2B", P623);
        assertTrue(p623.isEnable());
        assertEquals(63, p623.getTime());
        assertEquals(215, p623.getTemperature());
        // The 615 has no enable byte: 0xAD = 173 (17:30) and 0x24 = 36 half degrees, returned as
        // 180 tenths.
        PeriodEntity p615 = ProgramParser.INSTANCE.convertHexToEntity("AD24", P615);
        assertEquals(173, p615.getTime());
        assertEquals(180, p615.getTemperature());
        PeriodEntity gateway = ProgramParser.INSTANCE.convertHexToEntity("003F01", GATEWAY);
        assertFalse(gateway.isEnable());
        assertTrue(gateway.isSwitchOn());

        // In Celsius the half-degree bytes are halved by integer division: 0x2B = 43 gives 21 and
        // 0x44 = 68 gives 34. With the Fahrenheit flag the raw 43 is kept.
        Th711PeriodEntity celsius = ProgramParser.INSTANCE.convertHexTo711Entity("01502B44", false, null, P711);
        assertEquals("Leave", celsius.getPmName());
        assertEquals(80, celsius.getTime());
        assertEquals(21, celsius.getHeatTemp());
        assertEquals(34, celsius.getCoolTemp());
        assertEquals(43, ProgramParser.INSTANCE.convertHexTo711Entity("01502B44", true, null, P711).getHeatTemp());

        List<ProgramDay6110Entity> days = ProgramParser.INSTANCE.convertHexToDayEntity(
                new String[]{"0218111111111111222222111111111111112222222222222211"});
        // After the two leading bytes, the 6110 day has one byte per hour. Hour 5 still falls in
        // the 11 run and hour 6 is the first 22, named 06.
        assertEquals(1, days.get(0).getPeriodList().get(5).getTempType());
        assertEquals(2, days.get(0).getPeriodList().get(6).getTempType());
        assertEquals("06", days.get(0).getPeriodList().get(6).getPName());
    }

    @Test
    public void theRunningPeriodAndTheChartReadTensOfMinutes() {
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        long day = 24 * 3600_000L;
        // A zone in which it is now 10:25:30.
        int offset = (int) ((now / day * day + (10 * 60 + 25) * 60_000L + 30_000L) - now);
        TimeZone.setDefault(new SimpleTimeZone(offset, "at 10:25"));
        // The default zone is global to the JVM, so finally restores it even when an assertion
        // fails.
        try {
            String[] week = new String[7];
            java.util.Arrays.fill(week, DAY_623);
            // 10:25 lies in the period that ends at 10:30 (index 3), not past 10:03.
            assertEquals(3, ProgramParser.INSTANCE.getCurrentRangeFor623(false, week, P623));

            // The chart's steps go in ten-minute units: 36 covers midnight to 06:00, 2 covers
            // 10:00 to 10:20, and the 12 after 22:00 closes the day, for a total of 144.
            ProgramChartData chart = ProgramParser.INSTANCE.getChartDataFor623(week, P623);
            List<String> widths = new ArrayList<>();
            for (ProgramChartData.StepInfo step : chart.getStepInfo()) {
                widths.add(step.getX() + "@" + step.getY());
            }
            // In ten-minute units: midnight-06:00 at yesterday's 16°, then each period to the next.
            assertEquals(List.of("36@16.0", "24@21.0", "2@18.0", "1@22.0", "21@21.0", "48@18.0", "12@16.0"), widths);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** A device of the product whose seven days are the points of the prefix (0..6). */
    static TBDevice week(String productId, String prefix) {
        TBDevice device = TBDevice.newTBDevice();
        device.setProductId(productId);
        Map<String, TBAttributeRec> points = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            TBAttributeRec rec = new TBAttributeRec();
            // Point indexes 30 to 36 match days 0 to 6, so a sent index of 31 means day 1.
            rec.setPointIndex(30 + i);
            rec.setType(5);
            points.put(prefix + i, rec);
        }
        device.setPointDataMap(points);
        return device;
    }

    @SuppressWarnings("unchecked")
    static List<TBAttribute> encode(Object vm, String[] week, Object before, Object after, TBDevice device) throws Exception {
        // The encoder is private, so it is looked up by its exact parameter types and opened with
        // setAccessible. A changed signature throws NoSuchMethodException.
        Method encode = vm.getClass().getDeclaredMethod("getSendDataPoints", String[].class, ArrayList.class, ArrayList.class, TBDevice.class);
        encode.setAccessible(true);
        return (List<TBAttribute>) encode.invoke(vm, week, before, after, device);
    }

    @Test
    public void the711The6110AndHotWaterDaysEncodeAsTheyDecode() throws Exception {
        // 711: count, then named periods (name, time, heat and cool in half degrees), zeros up to six.
        Th711ScheduleVM th711 = new Th711ScheduleVM();
        TBDevice device711 = week(P711, "PARAM_ID_TH_ROOM_PROG_DAY_");
        th711.setMTBDevice(device711);
        ThermostatEntity entity = new ThermostatEntity();
        entity.setFahrenheit(false);
        String[] week = new String[7];
        java.util.Arrays.fill(week, "071803003C2A3201C8203803DC2236" + "0".repeat(26));
        entity.setProgramWeekList(week);
        th711.setMEntity(entity);
        ArrayList<ArrayList<Th711PeriodEntity>> after = th711.getPeriodsList();
        assertEquals(200, after.get(0).get(1).getTime());
        assertEquals(16, after.get(0).get(1).getHeatTemp());
        // Monday loses its evening period.
        after.get(0).remove(1);
        List<TBAttribute> sent = encode(th711, week, th711.getPeriodsList(), after, device711);
        // Only Monday changed, so a single attribute comes back, at index 31 (day point 1).
        assertEquals(1, sent.size());
        assertEquals(31, sent.get(0).getI());
        // Removing a period drops the count byte from 03 to 02 and adds eight zeros, so the day
        // keeps its 56 characters.
        assertEquals("071802003C2A3203DC2236" + "0".repeat(34), sent.get(0).getAsString());

        // 6110: a byte an hour, "11" eco and "22" comfort.
        TimingHeating6110VM th6110 = new TimingHeating6110VM();
        String[] hours = new String[7];
        java.util.Arrays.fill(hours, "0218111111111111222222111111111111112222222222222211");
        ArrayList<List<Period6110Entity>> comfort = th6110.getPeriodsList(hours);
        // Sunday is list index 6 but point index 30, since Sunday is day point 0. Its first hour
        // turns from 11 to 22.
        comfort.get(6).get(0).setTempType(2);
        sent = encode(th6110, hours, th6110.getPeriodsList(hours), comfort, week(P6110, "PARAM_ID_TH_ROOM_PROG_DAY_"));
        assertEquals(30, sent.get(0).getI());
        assertEquals("021822" + hours[6].substring(6), sent.get(0).getAsString());

        // Hot water: each period's enable flag, end time and on/off switch.
        DHWProgramVM dhw = new DHWProgramVM();
        TBDevice gateway = week(GATEWAY, "PARAM_ID_BOILER_DHW_PRO_");
        dhw.setMTBDevice(gateway);
        String[] days = new String[7];
        java.util.Arrays.fill(days, "0512013F00015001017800018C0101AD0001DC00");
        ArrayList<List<PeriodEntity>> edited = dhw.getPeriodsList(days);
        assertTrue(edited.get(2).get(1).isSwitchOn());
        // Time 73 (07:30) is 0x49, so the first period's bytes change from 013F00 to 014901.
        edited.get(2).get(0).setTime(73);
        edited.get(2).get(0).setSwitchOn(true);
        sent = encode(dhw, days, dhw.getPeriodsList(days), edited, gateway);
        assertEquals(33, sent.get(0).getI());
        assertEquals("0512014901015001017800018C0101AD0001DC00", sent.get(0).getAsString());
    }

    @Test
    public void aSavedDayEncodesAsItDecodes() throws Exception {
        TimingHeatingVM vm = new TimingHeatingVM();
        TBDevice device = TBDevice.newTBDevice();
        device.setProductId(P623);
        Map<String, TBAttributeRec> points = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            TBAttributeRec rec = new TBAttributeRec();
            rec.setPointIndex(20 + i);
            rec.setType(5);
            points.put("PARAM_ID_TH_ROOM_PROG_DAY_" + i, rec);
        }
        device.setPointDataMap(points);
        vm.setMTBDevice(device);
        String[] week = new String[7];
        java.util.Arrays.fill(week, DAY_623);

        ArrayList<List<PeriodEntity>> before = vm.getPeriodsList(week);
        ArrayList<List<PeriodEntity>> after = vm.getPeriodsList(week);
        assertEquals(103, after.get(2).get(3).getTime());
        // Wednesday's fourth period: 10:40 at 22.5°, switched off.
        after.get(2).get(3).setTime(104);
        after.get(2).get(3).setTemperature(225);
        after.get(2).get(3).setEnable(false);

        Method encode = TimingHeatingVM.class.getDeclaredMethod("getSendDataPoints", String[].class, ArrayList.class, ArrayList.class, TBDevice.class);
        encode.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<TBAttribute> sent = (List<TBAttribute>) encode.invoke(vm, week, before, after, device);
        assertEquals(1, sent.size());
        // Wednesday is list index 2 and point 23 = 20 + 3, because point 0 is Sunday.
        assertEquals(23, sent.get(0).getI());
        String wednesday = sent.get(0).getAsString();
        // Only the fourth period changes, from 01672A to 00682D: enable 00, time 0x68 = 104, and
        // 0x2D = 45 half degrees for 225 tenths.
        assertEquals("0512013C2A01642401662C00682D018C2401DC20", wednesday);

        // Decoding the sent string again must return the edited values, which closes the round
        // trip.
        week[2] = wednesday;
        PeriodEntity back = vm.getPeriodsList(week).get(2).get(3);
        assertEquals(104, back.getTime());
        assertEquals(225, back.getTemperature());
        assertFalse(back.isEnable());
    }
}
