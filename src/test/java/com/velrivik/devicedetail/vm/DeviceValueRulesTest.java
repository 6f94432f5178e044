/*
 * Checks how thermostat data-point strings turn into entity values and back. HolidaySettingVM
 * encodes a holiday window, which TimeUtils and Thermostat623VM then decode, and the 623 and 711
 * view models scale raw temperature points. The static builder turns flat name/type/value triples
 * into a TBDevice point map, which each test passes to a view model's parseDeviceDetailInfo. Each
 * test then reads the ThermostatEntity that the call filled, so the entity must be set on the view
 * model before parsing.
 */
package com.velrivik.devicedetail.vm;

import com.velrivik.devicedetail.entity.ThermostatEntity;
import com.velrivik.devicedetail.utils.TimeUtils;
import com.velrivik.tsmart.cloud.entity.TBAttributeRec;
import com.velrivik.tsmart.cloud.entity.TBDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The holiday window and the temperature scales as the devices report them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceValueRulesTest {

    /**
     * Takes arguments in groups of three: point name, Integer type and String value. A count that
     * is not a multiple of three ends in an index error, and a wrong element type ends in a
     * ClassCastException.
     */
    static TBDevice device(String productId, Object... namesTypesValues) {
        TBDevice device = TBDevice.newTBDevice();
        device.setProductId(productId);
        // The LinkedHashMap keeps points in argument order, so the map's order matches the index
        // each point gets.
        Map<String, TBAttributeRec> points = new LinkedHashMap<>();
        for (int i = 0; i < namesTypesValues.length; i += 3) {
            TBAttributeRec rec = new TBAttributeRec();
            // Indexes are 1-based by position, so the third triple (i = 6) gets index 3.
            rec.setPointIndex(i / 3 + 1);
            rec.setType((Integer) namesTypesValues[i + 1]);
            rec.setValue((String) namesTypesValues[i + 2]);
            points.put((String) namesTypesValues[i], rec);
        }
        device.setPointDataMap(points);
        return device;
    }

    @Test
    public void theHolidayWindowEncodesAsItDecodesInTheDevicesZone() {
        // The window spans three days: end is start plus 259,200,000 ms.
        long start = 1_900_000_000_000L, end = start + 3 * 24 * 3600_000L;
        HolidaySettingVM vm = new HolidaySettingVM();
        vm.setMTBDevice(device("fbce1e847e1d4e02b200853173aa948b", "PARAM_ID_TH_HOLIDAY", 5, ""));
        ThermostatEntity entity = new ThermostatEntity();
        // Zone 2 is the same offset that the expected value below adds as 2 * 3600 seconds.
        entity.setTimeZone(2);
        vm.saveHolidayDate(start, end, entity);
        String data = entity.getHolidayData();
        // Flag 01, then start and end as seconds of the device's zone, least significant byte first.
        long zoned = start / 1000 + 2 * 3600;
        // Here start / 1000 is 1,900,000,000, and adding 7,200 gives zoned 1,900,007,200. The
        // masks and shifts take its four bytes from low to high, each written as two hex digits,
        // so the flag plus eight digits fill the first ten characters.
        assertEquals("01" + String.format("%02X%02X%02X%02X", zoned & 255, zoned >> 8 & 255, zoned >> 16 & 255, zoned >> 24 & 255),
                data.substring(0, 10));
        // Decoding in the same zone must undo the offset. Start is a whole number of seconds, so
        // the round trip returns the exact millisecond inputs.
        assertEquals(start, TimeUtils.INSTANCE.getStartTime(2, data));
        assertEquals(end, TimeUtils.INSTANCE.getEndTime(2, data));

        // The screen's view model reads the window back in the zone the device reports.
        Thermostat623VM reader = new Thermostat623VM();
        reader.setMEntity(new ThermostatEntity());
        // The device carries the encoded string plus a zone point of 2, and the reader's fresh
        // entity has no zone set, so the zone has to come from the device.
        reader.parseDeviceDetailInfo(device("fbce1e847e1d4e02b200853173aa948b",
                "PARAM_ID_TH_HOLIDAY", 5, data, "PARAM_ID_SYS_ZONE", 2, "2"));
        assertTrue(reader.getMEntity().isHolidayModeOn());
        assertEquals(String.valueOf(start), reader.getMEntity().getHolidayStartTime());
        assertEquals(String.valueOf(end), reader.getMEntity().getHolidayEndTime());
    }

    @Test
    public void temperaturesScaleFromTenthsAndHalfDegrees() {
        Thermostat623VM th623 = new Thermostat623VM();
        th623.setMEntity(new ThermostatEntity());
        th623.parseDeviceDetailInfo(device("fbce1e847e1d4e02b200853173aa948b",
                "PARAM_ID_TH_CUR_ROOM_TEMP", 2, "205", "PARAM_ID_TH_POWEROFF_FROZE_TEMP", 2, "-50"));
        // The 623 reports tenths: 205 becomes 20.5 and -50 becomes -5.0, keeping the sign and
        // showing one decimal even for a whole value.
        assertEquals("20.5", th623.getMEntity().getCurrentTemp());
        assertEquals("-5.0", th623.getMEntity().getFrostTemp());

        Thermostat711VM celsius = new Thermostat711VM();
        celsius.setMEntity(new ThermostatEntity());
        // With unit point 0, the 711 halves its values. The room temperature keeps its half (41
        // gives 20.5), while the targets come out whole (44 gives 22, 51 gives 25).
        celsius.parseDeviceDetailInfo(device("d0b2ff790f484d52ba32fb199c72136a", "PARAM_ID_TH_CUR_ROOM_TEMP", 2, "41",
                "PARAM_ID_TH_TRG_TEMP_HEAT", 2, "44", "PARAM_ID_TH_TRG_TEMP_COOL", 2, "51", "PARAM_ID_TH_TEMP_UNIT", 3, "0"));
        assertEquals("20.5", celsius.getMEntity().getCurrentTemp());
        assertEquals("22", celsius.getMEntity().getTargetHeatTemp());
        assertEquals("25", celsius.getMEntity().getTargetCoolTemp());

        Thermostat711VM fahrenheit = new Thermostat711VM();
        fahrenheit.setMEntity(new ThermostatEntity());
        // With unit point 1, the target passes through unscaled, so 72 stays 72.
        fahrenheit.parseDeviceDetailInfo(device("d0b2ff790f484d52ba32fb199c72136a",
                "PARAM_ID_TH_TRG_TEMP_HEAT", 2, "72", "PARAM_ID_TH_TEMP_UNIT", 3, "1"));
        assertEquals("72", fahrenheit.getMEntity().getTargetHeatTemp());
    }
}
