/*
 * Part of the cloud stand-in (see CloudStandIn): what the cloud's product service knows of the
 * data points of the simulated products (stub.mqtt.SimulatedDevices) beyond their values: which a
 * user may set and put in a timer (readType 0, taskSwitch 1), with the name shown for them
 * (pointAttribute), and their range (minValue, maxValue, step) or their enum entries
 * ({pointIdx, entryName, entryValue, sort}). Every other point is one the device only reports
 * (readType 2, taskSwitch 0). Values are as the devices keep them: tenths of a degree (the 711
 * in half degrees), the work mode 0 auto, 1 manual, 4 frost.
 */
package stub.cloud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.Devices.Device;

public final class ProductPoints {
    private static final String P711 = "d0b2ff790f484d52ba32fb199c72136a";

    private ProductPoints() {
    }

    /**
     * Adds what the product says of the device's point to its description (the keys of the app's
     * DataPointEntity), and the point's enum entries to enums.
     */
    public static void describe(Device device, String name, int pointIndex, Map<String, Object> point, List<Map<String, Object>> enums) {
        boolean thermostat = device.deviceType == Devices.THERMOSTAT;
        boolean th711 = P711.equals(device.productId);
        point.put("readType", 2);
        point.put("taskSwitch", 0);
        if (thermostat && name.equals("PARAM_ID_TH_WORK_MODE")) {
            settable(point, "Mode");
            entry(enums, pointIndex, "Auto", "0", 1);
            entry(enums, pointIndex, "Manual", "1", 2);
            entry(enums, pointIndex, "Frost", "4", 3);
        } else if (thermostat && name.equals("PARAM_ID_TH_TRG_TEMP_MAN")) {
            settable(point, "Manual target");
            range(point, th711 ? 10 : 50, th711 ? 70 : 350, th711 ? "1" : "5");
        } else if (!thermostat && name.equals("PARAM_ID_BOILER_CH_TRG_TEMP")) {
            settable(point, "Heating target");
            range(point, 300, 800, "10");
        }
    }

    private static void settable(Map<String, Object> point, String attribute) {
        point.put("readType", 0);
        point.put("taskSwitch", 1);
        point.put("pointAttribute", attribute);
    }

    private static void range(Map<String, Object> point, int min, int max, String step) {
        point.put("minValue", min);
        point.put("maxValue", max);
        point.put("step", step);
    }

    private static void entry(List<Map<String, Object>> enums, int pointIndex, String name, String value, int sort) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("pointIdx", pointIndex);
        entry.put("entryName", name);
        entry.put("entryValue", value);
        entry.put("sort", sort);
        enums.add(entry);
    }
}
