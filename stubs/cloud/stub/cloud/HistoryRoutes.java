/*
 * Part of the cloud stand-in (see CloudStandIn): the device history the cloud keeps, standing in
 * for its statistics service. It records what each device reports over time (Devices.report: the
 * first report of a device records its whole state as then seen, later ones the changed points)
 * and answers the history paths the app calls on its sub-domain for one day (date yyyy-MM-dd):
 * room temperature (/currentTemper), target (/targetTemper) as [{date, temper, temperF}] and the
 * relay (/openStatus) as [{date, type: 1 on, 0 off}], dates as yyyy-MM-dd HH:mm:ss. The caller
 * must be a member of the device's family.
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.Devices.Device;
import stub.cloud.Devices.Point;

public final class HistoryRoutes {
    /** One reported value of a point. */
    static final class Reading {
        final long time;
        final String name;
        final String value;

        Reading(long time, String name, String value) {
            this.time = time;
            this.name = name;
            this.value = value;
        }
    }

    private static final String P711 = "d0b2ff790f484d52ba32fb199c72136a";
    private final Map<String, List<Reading>> readings = new HashMap<>();

    private HistoryRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        HistoryRoutes history = new HistoryRoutes();
        cloud.devices.onReport = history::record;
        cloud.route(path(HttpUrl.HISTORY_STATISTIC_GET_CURRENT_TEMP), r -> history.temperatures(cloud, r, "PARAM_ID_TH_CUR_ROOM_TEMP"));
        cloud.route(path(HttpUrl.HISTORY_STATISTIC_GET_TARGET_TEMP), r -> history.temperatures(cloud, r, "PARAM_ID_TH_TRG_ROOM_TEMP"));
        cloud.route(path(HttpUrl.HISTORY_STATISTIC_GET_OPEN_STATUS), r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            Device device = DeviceRoutes.member(cloud, r);
            for (Reading reading : history.of(device, r.required("date"))) {
                if (reading.name.equals("PARAM_ID_TH_RELAY_STATE") || reading.name.equals("PARAM_ID_BOILER_RELAY_STATE")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("date", format(reading.time));
                    row.put("type", "2".equals(reading.value) ? 1 : 0);
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    /** The path below the service: the app asks its sub-domain for /device/... */
    private static String path(String url) {
        return url.substring(url.indexOf('/', 1));
    }

    synchronized void record(Device device, Map<String, String> values) {
        long now = System.currentTimeMillis();
        List<Reading> list = readings.get(device.id);
        if (list == null) {
            list = new ArrayList<>();
            readings.put(device.id, list);
            for (Map.Entry<String, Point> point : device.points.entrySet()) {
                list.add(new Reading(now, point.getKey(), point.getValue().value));
            }
        }
        for (Map.Entry<String, String> value : values.entrySet()) {
            list.add(new Reading(now, value.getKey(), value.getValue()));
        }
    }

    private synchronized List<Reading> of(Device device, String date) {
        List<Reading> day = new ArrayList<>();
        for (Reading reading : readings.getOrDefault(device.id, new ArrayList<>())) {
            if (format(reading.time).startsWith(date)) {
                day.add(reading);
            }
        }
        return day;
    }

    private List<Map<String, Object>> temperatures(CloudStandIn cloud, CloudStandIn.Request r, String name) {
        Device device = DeviceRoutes.member(cloud, r);
        // The 711 reports half degrees, the others tenths.
        float scale = P711.equals(device.productId) ? 2f : 10f;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Reading reading : of(device, r.required("date"))) {
            if (reading.name.equals(name)) {
                float celsius = Float.parseFloat(reading.value) / scale;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("date", format(reading.time));
                row.put("temper", celsius);
                row.put("temperF", celsius * 9 / 5 + 32);
                rows.add(row);
            }
        }
        return rows;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
