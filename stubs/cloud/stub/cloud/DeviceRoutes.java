/*
 * Part of the cloud stand-in (see CloudStandIn): the device paths the app's TSmartDevice calls to
 * list and show devices (family device list, by room, detail, data points), rename, unbind and
 * move them between rooms, answered from Devices in the shape of the app's TBDevice:
 * {id, gatewayUid, extAddr, productId, deviceType, deviceName, roomId, roomName, online, version,
 * gateway, pointDataMap:{name:{pointIndex, type, value}}}. The caller must be a member of the
 * device's family.
 *
 * Loopback endpoints of the stand-in itself (tests and the start command):
 *   /stub/devices/add?account=...[&familyId=...]  the simulated devices (stub.mqtt.SimulatedDevices)
 *       join the account's family (default: its default family) and go online on the broker
 *   /stub/devices/report?deviceId=...&name=...&value=...  a device changes a data point itself
 *       (as a hand on its knob would) and reports it
 *   /stub/devices/online?deviceId=...&online=true|false  a device goes on or off line
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.Devices.Device;
import stub.cloud.Devices.Point;
import stub.cloud.Store.Account;
import stub.mqtt.SimulatedDevices;

public final class DeviceRoutes {
    private DeviceRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        Store store = cloud.store;
        Families families = cloud.families;
        Devices devices = cloud.devices;
        families.deviceCount = (familyId, roomId) -> devices.inFamily(familyId, roomId, null).size();
        families.onRoomDropped = devices::roomDropped;
        families.onFamilyDropped = devices::familyDropped;

        cloud.route(HttpUrl.FAMILY_DEVICE_LIST, r -> {
            String familyId = r.required("familyId");
            families.familyOf(store.caller(r).userId, familyId);
            String inRoom = r.text("inRoom");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Device device : devices.inFamily(familyId, r.text("roomId"), inRoom == null ? null : Boolean.valueOf(inRoom))) {
                rows.add(json(devices, families, device));
            }
            return CloudStandIn.page(rows);
        });
        cloud.route(HttpUrl.DEVICE_ALL, r -> {
            Account a = store.caller(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Families.Family family : families.familiesOf(a.userId)) {
                for (Device device : devices.inFamily(family.id, null, null)) {
                    rows.add(json(devices, families, device));
                }
            }
            return CloudStandIn.page(rows);
        });
        cloud.route(HttpUrl.DEVICE_INFO, r -> json(devices, families, member(store, families, devices, r)));
        cloud.route(HttpUrl.DEVICE_DATA_POINT_DETAIL, r -> {
            Device device = member(store, families, devices, r);
            Map<String, Object> pointMap = new LinkedHashMap<>();
            List<Map<String, Object>> enums = new ArrayList<>();
            synchronized (devices) {
                for (Map.Entry<String, Point> entry : device.points.entrySet()) {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("productId", device.productId);
                    point.put("pointName", entry.getKey());
                    point.put("pointIndex", entry.getValue().pointIndex);
                    point.put("dataType", entry.getValue().type);
                    point.put("dataValue", entry.getValue().value);
                    ProductPoints.describe(device, entry.getKey(), entry.getValue().pointIndex, point, enums);
                    pointMap.put(entry.getKey(), point);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pointMap", pointMap);
            data.put("dataPointEnums", enums);
            return data;
        });
        cloud.route(HttpUrl.MODIFY_DEVICE_NAME, r -> {
            Device device = managedDevice(store, families, devices, r, r.required("deviceId"));
            synchronized (devices) {
                device.name = r.required("deviceName");
            }
            return null;
        });
        // deviceId and deviceUid both come; a gateway leaves with its bound thermostats.
        cloud.route(HttpUrl.DEVICE_UNBIND, r -> {
            String id = r.text("deviceId") != null ? r.text("deviceId") : r.required("deviceUid");
            devices.unbind(managedDevice(store, families, devices, r, id));
            return null;
        });
        cloud.route(HttpUrl.GATEWAY_UNBIND_DEVICE, r -> {
            devices.unbind(managedDevice(store, families, devices, r, r.required("deviceId")));
            return null;
        });
        cloud.route(HttpUrl.FAMILY_ROOM_DEVICE_ADD, r -> moveToRoom(store, families, devices, r, r.required("roomId")));
        cloud.route(HttpUrl.FAMILY_ROOM_DEVICE_REMOVE, r -> moveToRoom(store, families, devices, r, null));

        cloud.route("/stub/devices/add", r -> {
            Account a = store.find(r.required("account"));
            if (a == null) {
                throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "no account " + r.text("account"));
            }
            String familyId = r.text("familyId") != null ? r.text("familyId") : families.defaultFamily(a.userId).id;
            families.familyOf(a.userId, familyId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Device device : SimulatedDevices.addTo(cloud, familyId)) {
                rows.add(json(devices, families, device));
            }
            return rows;
        });
        cloud.route("/stub/devices/report", r -> {
            SimulatedDevices.device(r.required("deviceId")).change(r.required("name"), r.required("value"));
            return null;
        });
        cloud.route("/stub/devices/online", r -> {
            SimulatedDevices.device(r.required("deviceId")).setOnline(Boolean.parseBoolean(r.required("online")));
            return null;
        });
    }

    /** Whether the token is a live session of the user (the broker's login check). */
    public static boolean isSession(CloudStandIn cloud, String userId, String token) {
        try {
            return cloud.store.caller(new CloudStandIn.Request("", new com.google.gson.JsonObject(), token, new LinkedHashMap<>()))
                    .userId.equals(userId);
        } catch (CloudStandIn.Refused refused) {
            return false;
        }
    }

    /** Whether the user is a member of the family of a device reporting through this uid. */
    public static boolean mayUse(CloudStandIn cloud, String userId, String uid) {
        Device device = cloud.devices.find(uid, null);
        if (userId == null || device == null || device.familyId == null) {
            return false;
        }
        try {
            cloud.families.familyOf(userId, device.familyId);
            return true;
        } catch (CloudStandIn.Refused refused) {
            return false;
        }
    }

    /** The device of the request's deviceId, if the caller is a member of its family. */
    static Device member(CloudStandIn cloud, CloudStandIn.Request r) {
        return member(cloud.store, cloud.families, cloud.devices, r);
    }

    private static Device member(Store store, Families families, Devices devices, CloudStandIn.Request r) {
        Device device = devices.device(r.required("deviceId"));
        if (device.familyId == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "device " + device.id + " is not bound");
        }
        families.familyOf(store.caller(r).userId, device.familyId);
        return device;
    }

    /** The device (id or uid) of the request's family, if the caller manages the family. */
    private static Device managedDevice(Store store, Families families, Devices devices, CloudStandIn.Request r, String id) {
        String familyId = r.required("familyId");
        families.managed(store.caller(r).userId, familyId);
        return devices.ofFamily(familyId, id);
    }

    private static Object moveToRoom(Store store, Families families, Devices devices, CloudStandIn.Request r, String roomId) {
        String familyId = r.required("familyId");
        families.managed(store.caller(r).userId, familyId);
        if (roomId != null && !families.room(roomId).familyId.equals(familyId)) {
            throw new CloudStandIn.Refused(Families.STATUS_FORBIDDEN, "room " + roomId + " is not in family " + familyId);
        }
        List<Device> moved = new ArrayList<>();
        for (String id : r.required("deviceId").split(",")) {
            moved.add(devices.ofFamily(familyId, id.trim()));
        }
        synchronized (devices) {
            for (Device device : moved) {
                device.roomId = roomId;
            }
        }
        return null;
    }

    /** The device as the app's TBDevice reads it. */
    static Map<String, Object> json(Devices devices, Families families, Device device) {
        // The room's name is looked up outside the devices' lock (Families asks Devices for counts).
        String roomId = device.roomId;
        String roomName = null;
        if (roomId != null) {
            try {
                roomName = families.room(roomId).name;
            } catch (CloudStandIn.Refused gone) {
                // The room went away meanwhile: none.
            }
        }
        synchronized (devices) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", device.id);
            json.put("gatewayUid", device.uid);
            json.put("extAddr", device.mac);
            json.put("productId", device.productId);
            json.put("deviceType", device.deviceType);
            json.put("deviceName", device.name);
            json.put("roomId", roomId);
            json.put("roomName", roomName);
            json.put("online", device.online ? 1 : 0);
            json.put("version", device.version);
            json.put("model", device.model);
            json.put("SN", device.sn);
            if (device.gatewayId != null) {
                Device gateway = devices.device(device.gatewayId);
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("id", gateway.id);
                link.put("uid", gateway.uid);
                link.put("mac", gateway.mac);
                link.put("productId", gateway.productId);
                link.put("online", gateway.online ? 1 : 0);
                json.put("gateway", link);
            }
            Map<String, Object> points = new LinkedHashMap<>();
            for (Map.Entry<String, Point> entry : device.points.entrySet()) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("pointIndex", entry.getValue().pointIndex);
                point.put("type", entry.getValue().type);
                point.put("value", entry.getValue().value);
                points.put(entry.getKey(), point);
            }
            json.put("pointDataMap", points);
            return json;
        }
    }
}
