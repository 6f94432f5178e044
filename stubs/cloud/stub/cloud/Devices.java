/*
 * Part of the cloud stand-in (see CloudStandIn): the devices the cloud keeps, standing in for its
 * device service. Each device has its cloud id, the uid of the link it reports through (its own,
 * or its gateway's for a bound thermostat), its mac, product, type (0 gateway, 1 thermostat),
 * name, family and room, online state and its data points (name -> index, type, value as text),
 * as last reported by the device over MQTT (stub.mqtt.MqttBroker records the reports here).
 * DeviceRoutes maps the app's paths onto the public methods. All methods are synchronized on
 * this object.
 */
package stub.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stub.cloud.CloudStandIn.Refused;

public class Devices {
    public static final int GATEWAY = 0, THERMOSTAT = 1;

    /** One data point as the app's TBAttributeRec reads it. */
    public static class Point {
        public final int pointIndex;
        public final int type;
        public String value;

        public Point(int pointIndex, int type, String value) {
            this.pointIndex = pointIndex;
            this.type = type;
            this.value = value;
        }
    }

    public static class Device {
        public final String id;
        public final String uid;
        public final String mac;
        public final String productId;
        public final int deviceType;
        /** The cloud id of the gateway a bound thermostat is reached through, else null. */
        public final String gatewayId;
        public String name;
        public String familyId;
        public String roomId;
        public boolean online;
        public String version = "1.0.0";
        /** The model and serial number the device carries (TBDevice's model and SN). */
        public String model, sn;
        public final Map<String, Point> points = new LinkedHashMap<>();

        Device(String id, String uid, String mac, String productId, int deviceType, String gatewayId, String name) {
            this.id = id;
            this.uid = uid;
            this.mac = mac;
            this.productId = productId;
            this.deviceType = deviceType;
            this.gatewayId = gatewayId;
            this.name = name;
        }

        /** The name of the point with this index, or null. */
        public String nameOf(int index) {
            for (Map.Entry<String, Point> entry : points.entrySet()) {
                if (entry.getValue().pointIndex == index) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    private final AtomicLong lastId = new AtomicLong(80000);
    private final Map<String, Device> devices = new LinkedHashMap<>();

    /** A new device, in no family yet. */
    public synchronized Device add(String uid, String mac, String productId, int deviceType, String gatewayId, String name) {
        Device device = new Device(String.valueOf(lastId.incrementAndGet()), uid, mac, productId, deviceType, gatewayId, name);
        devices.put(device.id, device);
        return device;
    }

    public synchronized Device device(String deviceId) {
        Device device = deviceId == null ? null : devices.get(deviceId);
        if (device == null) {
            throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no device " + deviceId);
        }
        return device;
    }

    /** The device reporting through this uid with this mac, or null. */
    public synchronized Device find(String uid, String mac) {
        for (Device device : devices.values()) {
            if (device.uid.equalsIgnoreCase(uid) && (mac == null || device.mac.equalsIgnoreCase(mac))) {
                return device;
            }
        }
        return null;
    }

    /** The devices of a family; with a room, those in it (inRoom true or null) or outside it (false). */
    public synchronized List<Device> inFamily(String familyId, String roomId, Boolean inRoom) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (familyId.equals(device.familyId)
                    && (roomId == null || (inRoom == null || inRoom) == roomId.equals(device.roomId))) {
                list.add(device);
            }
        }
        return list;
    }

    /** The device joins the family (and room); a gateway takes its bound thermostats along. */
    public synchronized void bind(Device device, String familyId, String roomId) {
        for (Device each : withBound(device)) {
            each.familyId = familyId;
            each.roomId = roomId;
        }
    }

    /** The device leaves its family; a gateway takes its bound thermostats along. */
    public synchronized void unbind(Device device) {
        bind(device, null, null);
    }

    private List<Device> withBound(Device device) {
        List<Device> list = new ArrayList<>();
        list.add(device);
        for (Device each : devices.values()) {
            if (device.id.equals(each.gatewayId)) {
                list.add(each);
            }
        }
        return list;
    }

    /** A device of the family, else refused. */
    public synchronized Device ofFamily(String familyId, String deviceIdOrUid) {
        for (Device device : devices.values()) {
            if (device.familyId != null && device.familyId.equals(familyId)
                    && (device.id.equals(deviceIdOrUid) || (device.gatewayId == null && device.uid.equalsIgnoreCase(deviceIdOrUid)))) {
                return device;
            }
        }
        throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no device " + deviceIdOrUid + " in family " + familyId);
    }

    /** Told of each report (HistoryRoutes records them), or null. */
    public java.util.function.BiConsumer<Device, Map<String, String>> onReport;

    /** Records what a device reported: the named points' new values. */
    public synchronized void report(Device device, Map<String, String> values) {
        if (onReport != null) {
            onReport.accept(device, values);
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Point point = device.points.get(entry.getKey());
            if (point != null) {
                point.value = entry.getValue();
            }
        }
    }

    public synchronized void setOnline(Device device, boolean online) {
        device.online = online;
    }

    /** Devices leave a room that goes away. */
    public synchronized void roomDropped(String roomId) {
        for (Device device : devices.values()) {
            if (roomId.equals(device.roomId)) {
                device.roomId = null;
            }
        }
    }

    /** Devices leave a family that goes away. */
    public synchronized void familyDropped(String familyId) {
        for (Device device : devices.values()) {
            if (familyId.equals(device.familyId)) {
                device.familyId = null;
                device.roomId = null;
            }
        }
    }
}
