/*
 * Part of the cloud stand-in (see CloudStandIn): the paths of a device's "more" screens and of a
 * product's data points.
 *
 * Firmware: the cloud holds the newest firmware of each product (LATEST). A device whose version
 * is older is offered an upgrade task, in the shape of the app's FirmwareUpdateVersion:
 * [{deviceId, updateStatus, firmwareUpdateTask:{id, name, startVersion, targetVersion, remark,
 * status}, firmwareUpdatePackage:{id, name, version, url, size}}]; a device up to date gets [].
 * updateStatus is the task's state: OFFERED until the app starts it, then what the device
 * reports while it upgrades (0 accepted, -2 updating, -1 failed: offered again); at 100 the device
 * runs the target version and the task is done. Starting it orders the simulated device
 * (stub.mqtt.SimulatedDevices) to upgrade, which reports its progress on its firmware topic.
 *
 * Repair points: a table of repair points by region (the regions of Store), listed by province,
 * city and area ids (an empty id: any), pages of pageSize from page 1 (page 0 is page 1 too).
 *
 * Data points of a product (the dynamic device screen): every point a device of the product has
 * (stub.mqtt.SimulatedDevices), as the app's DataPointEntity reads it, without values, described
 * by ProductPoints (as DeviceRoutes does a device's), each with its enum entries.
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stub.cloud.Devices.Device;
import stub.cloud.Devices.Point;
import stub.mqtt.SimulatedDevices;

public final class MoreRoutes {
    /** The newest firmware version of every product. */
    public static final String LATEST = "1.1.0";
    /** updateStatus of a task the app has not started. */
    public static final int OFFERED = 1;
    public static final int ACCEPTED = 0, UPDATING = -2, DONE = 100;

    /** An upgrade task of one device. */
    static final class Task {
        final String id;
        final String startVersion;
        int status = OFFERED;

        Task(String id, String startVersion) {
            this.id = id;
            this.startVersion = startVersion;
        }
    }

    private final AtomicLong lastId = new AtomicLong(700);
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<Map<String, Object>> repairPoints = new ArrayList<>();

    private MoreRoutes() {
        repairPoint(11, 1101, 110101, "Xihu heating service", "12 Wensan Road", "0571-88001234");
        repairPoint(11, 1101, 110102, "Binjiang boiler care", "88 Jianghan Road", "0571-86005678");
        repairPoint(11, 1102, 110201, "Haishu thermostat repair", "5 Zhongshan West Road", "0574-87003456");
        repairPoint(12, 1201, 120101, "Nanshan heating repair", "200 Keyuan Road", "0755-26007890");
    }

    private void repairPoint(int province, int city, int area, String name, String address, String phone) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("id", String.valueOf(repairPoints.size() + 1));
        point.put("repairName", name);
        point.put("address", address);
        point.put("phone", phone);
        point.put("province", String.valueOf(province));
        point.put("city", String.valueOf(city));
        point.put("area", String.valueOf(area));
        repairPoints.add(point);
    }

    public static void register(CloudStandIn cloud) {
        MoreRoutes m = new MoreRoutes();
        cloud.route(HttpUrl.CHECK_FIRMWARE_VERSION, r -> {
            Device device = DeviceRoutes.member(cloud, r);
            List<Map<String, Object>> list = new ArrayList<>();
            Task task = m.offer(device);
            if (task != null) {
                list.add(json(task, device));
            }
            return list;
        });
        cloud.route(HttpUrl.FIRMWARE_UPDATE, r -> {
            Device device = DeviceRoutes.member(cloud, r);
            Task task;
            synchronized (m) {
                task = m.tasks.get(device.id);
                if (task == null || !task.id.equals(r.text("upgradeFirmwareId"))) {
                    throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "no upgrade " + r.text("upgradeFirmwareId") + " for device " + device.id);
                }
                if (task.status == ACCEPTED || task.status == UPDATING) {
                    throw new CloudStandIn.Refused(Families.STATUS_CONFLICT, "device " + device.id + " is upgrading");
                }
                if (!device.online) {
                    throw new CloudStandIn.Refused(Families.STATUS_CONFLICT, "device " + device.id + " is offline");
                }
                task.status = ACCEPTED;
            }
            Task started = task;
            SimulatedDevices.device(device.id).upgrade(LATEST, status -> m.progress(cloud.devices, device, started, status));
            return json(task, device);
        });
        cloud.route(HttpUrl.GET_REPAIR_POINT, r -> {
            cloud.store.caller(r);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> point : m.repairPoints) {
                if (in(point, "province", r) && in(point, "city", r) && in(point, "area", r)) {
                    found.add(point);
                }
            }
            int size = Math.max(1, r.number("pageSize", 10));
            int from = (Math.max(1, r.number("page", 1)) - 1) * size;
            Map<String, Object> page = CloudStandIn.page(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            page.put("total", found.size());
            return page;
        });
        cloud.route(HttpUrl.PRODUCT_APP_ALL_POINT_LIST, r -> {
            cloud.store.caller(r);
            String productId = r.required("productId");
            Map<String, Point> points = SimulatedDevices.points(productId);
            if (points == null) {
                throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "no product " + productId);
            }
            // A device of the product as ProductPoints tells them apart: gateway or thermostat.
            Device product = new Device(null, null, null, productId,
                    SimulatedDevices.GATEWAY.equals(productId) ? Devices.GATEWAY : Devices.THERMOSTAT, null, null);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Point> entry : points.entrySet()) {
                Map<String, Object> point = new LinkedHashMap<>();
                List<Map<String, Object>> enums = new ArrayList<>();
                point.put("productId", productId);
                point.put("pointName", entry.getKey());
                point.put("pointIndex", entry.getValue().pointIndex);
                point.put("dataType", entry.getValue().type);
                ProductPoints.describe(product, entry.getKey(), entry.getValue().pointIndex, point, enums);
                point.put("dataPointEnums", enums);
                rows.add(point);
            }
            return CloudStandIn.page(rows);
        });
    }

    /** The device's upgrade task (a new one if it has none and is behind LATEST), or null when up to date. */
    private synchronized Task offer(Device device) {
        Task task = tasks.get(device.id);
        if (task == null && !LATEST.equals(device.version)) {
            task = new Task(String.valueOf(lastId.incrementAndGet()), device.version);
            tasks.put(device.id, task);
        }
        return task;
    }

    /** What the device reports of its upgrade: at 100 it runs the target version; a failed task is offered again. */
    private synchronized void progress(Devices devices, Device device, Task task, int status) {
        if (tasks.get(device.id) != task) {
            return;
        }
        if (status == DONE) {
            tasks.remove(device.id);
            synchronized (devices) {
                device.version = LATEST;
            }
        } else {
            task.status = status;
        }
        CloudStandIn.log("firmware of device " + device.id + ": " + status);
    }

    private static Map<String, Object> json(Task task, Device device) {
        Map<String, Object> upgrade = new LinkedHashMap<>();
        upgrade.put("id", task.id);
        upgrade.put("name", "Firmware " + LATEST);
        upgrade.put("startVersion", task.startVersion);
        upgrade.put("targetVersion", LATEST);
        upgrade.put("remark", "Firmware " + LATEST + " for " + device.name + ": steadier connection to the cloud.");
        upgrade.put("status", task.status);
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("id", device.productId + "-" + LATEST);
        pack.put("name", "V" + LATEST);
        pack.put("version", LATEST);
        pack.put("url", "/firmware/" + device.productId + "/" + LATEST + ".bin");
        pack.put("size", 262144);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("deviceId", device.id);
        json.put("updateStatus", task.status);
        json.put("firmwareUpdateTask", upgrade);
        json.put("firmwareUpdatePackage", pack);
        return json;
    }

    /** Whether the repair point lies in the request's region of this level (none given: any). */
    private static boolean in(Map<String, Object> point, String level, CloudStandIn.Request r) {
        String id = r.text(level);
        return id == null || id.isEmpty() || id.equals(point.get(level));
    }
}
