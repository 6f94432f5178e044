/*
 * Stand-in for the thermostats and the boiler gateway (devices, which can't be had here):
 * simulated devices behind the MqttBroker stand-in, each link an Eclipse Paho client as a real
 * device's Wi-Fi module would be. One each of 602, 623, 615, 6110 and 711, and a gateway with one
 * bound thermostat (the two share the gateway's link and uid). Each holds the data points its
 * screen in the app reads, in the encodings the devicedetail code reads (temperatures in tenths
 * of a degree, the 711's in half degrees; program days and the holiday window as hex byte
 * strings), registers them with the cloud's Devices and reports, as AppMqtt defines the topics:
 * it applies each data-point command that arrives on its command topic to its state (with the
 * effects a thermostat has: manual mode takes the manual target, the 711 the target of its heat
 * or cool mode, a holiday window sets holiday mode from its start, the relay follows room against
 * target; a gateway forgets the bound
 * thermostat it is told to delete), publishes the resulting points on its data
 * topic, and reports its online state (retained) on its status topic, offline as its last will.
 * It takes the firmware upgrades the cloud orders (MoreRoutes) and reports their progress on its
 * firmware topic, then its new software version.
 */
package stub.mqtt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.tsmart.AppMqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntConsumer;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.Devices.Point;

public final class SimulatedDevices {
    /** Product ids as ProductIdUtil and ActivityUtil map them. */
    public static final String P602 = "3454cd3766a64364a02b2f0d9e23d72c", P623 = "fbce1e847e1d4e02b200853173aa948b",
            P615 = "bccd8044f6e348d3a78ed77c4d8dac4b", P6110 = "1a1b7b56f010418486a09693c57bfae9",
            P711 = "d0b2ff790f484d52ba32fb199c72136a", GATEWAY = "c134bef35bb248f5aaaa3e3b1e46f79b",
            /** A gateway-bound thermostat model, folded into the 623 group by ProductIdUtil. */
            BOUND = "b111155994844c84902f428961fdffd8";
    /** DataTypeEnum values. */
    static final int BOOL = 1, INT = 2, ENUM = 3, STRING = 4, BYTES = 5;
    static final int MODE_AUTO = 0, MODE_MANUAL = 1, MODE_HOLIDAY = 2, MODE_FROST = 4;

    private static final Map<String, SimulatedDevice> DEVICES = new LinkedHashMap<>();
    private static final List<Link> LINKS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong MSG_ID = new AtomicLong();
    /** How long each step of a firmware upgrade takes. */
    static final long FIRMWARE_STEP_MS = 400;
    /** Commands are applied off Paho's callback thread (a publish there could wait on itself). */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "simulated-devices");
        thread.setDaemon(true);
        return thread;
    });
    /** What a device does at a set time (a holiday window that begins). */
    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "simulated-devices-clock");
        thread.setDaemon(true);
        return thread;
    });

    private SimulatedDevices() {
    }

    /** One simulated device: its cloud record and its own state. */
    public static final class SimulatedDevice {
        public final Devices.Device record;
        final Map<String, Point> state = new LinkedHashMap<>();
        Link link;

        SimulatedDevice(Devices.Device record) {
            this.record = record;
        }

        /** The current value of a data point, as the device holds it. */
        public synchronized String value(String name) {
            Point point = state.get(name);
            return point == null ? null : point.value;
        }

        /** The device changes a point itself (a hand on its knob) and reports the result. */
        public void change(String name, String value) {
            Map<String, String> changed;
            synchronized (this) {
                if (!state.containsKey(name)) {
                    throw new CloudStandIn.Refused(CloudStandIn.STATUS_BAD_PARAM, record.productId + " has no point " + name);
                }
                changed = apply(Map.of(name, value));
            }
            link.report(this, changed);
        }

        public void setOnline(boolean online) {
            link.reportOnline(online);
        }

        /**
         * Takes the firmware upgrade the cloud ordered: reports its progress on its firmware topic
         * (0 accepted, -2 updating), then runs the new version, reports it as its software version
         * point and reports 100. The cloud hears each status as it is reported (toCloud).
         */
        public void upgrade(String version, IntConsumer toCloud) {
            Thread thread = new Thread(() -> {
                try {
                    for (int status : new int[]{0, -2}) {
                        toCloud.accept(status);
                        link.reportFirmware(this, status);
                        Thread.sleep(FIRMWARE_STEP_MS);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                Map<String, String> changed;
                synchronized (this) {
                    changed = apply(Map.of("PARAM_ID_SYS_SOFT_VER", version));
                }
                link.report(this, changed);
                toCloud.accept(100);
                link.reportFirmware(this, 100);
            }, "firmware-" + record.id);
            thread.setDaemon(true);
            thread.start();
        }

        /** Sets the points, then what follows from them; the names whose values changed, with them. */
        Map<String, String> apply(Map<String, String> values) {
            Map<String, String> changed = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                set(entry.getKey(), entry.getValue(), changed);
            }
            if (record.deviceType == Devices.THERMOSTAT) {
                int mode = number("PARAM_ID_TH_WORK_MODE");
                if (values.containsKey("PARAM_ID_TH_HOLIDAY")) {
                    // Holiday mode from the window's start on; a window still to come begins later.
                    String holiday = value("PARAM_ID_TH_HOLIDAY");
                    long wait = holiday.startsWith("00") ? 0 : holidayStart(holiday) - System.currentTimeMillis();
                    boolean on = !holiday.startsWith("00") && wait <= 0;
                    if (on != (mode == MODE_HOLIDAY)) {
                        mode = on ? MODE_HOLIDAY : MODE_AUTO;
                        set("PARAM_ID_TH_WORK_MODE", String.valueOf(mode), changed);
                    }
                    if (wait > 0) {
                        LATER.schedule(() -> {
                            if (holiday.equals(value("PARAM_ID_TH_HOLIDAY"))) {
                                change("PARAM_ID_TH_HOLIDAY", holiday);
                            }
                        }, wait, TimeUnit.MILLISECONDS);
                    }
                }
                if (!P711.equals(record.productId)) {
                    // Manual mode takes the manual target when it begins or that target changes;
                    // a room target set while in it stays.
                    boolean manual = values.containsKey("PARAM_ID_TH_WORK_MODE") || values.containsKey("PARAM_ID_TH_TRG_TEMP_MAN");
                    if (mode == MODE_MANUAL && manual && state.containsKey("PARAM_ID_TH_TRG_TEMP_MAN")) {
                        set("PARAM_ID_TH_TRG_ROOM_TEMP", value("PARAM_ID_TH_TRG_TEMP_MAN"), changed);
                    } else if (mode == MODE_FROST && state.containsKey("PARAM_ID_TH_ANTI_FROZE_TEMP")) {
                        set("PARAM_ID_TH_TRG_ROOM_TEMP", value("PARAM_ID_TH_ANTI_FROZE_TEMP"), changed);
                    } else if (mode == MODE_AUTO && "1".equals(value("PARAM_ID_TH_OVERRIDE_ENABLE"))) {
                        set("PARAM_ID_TH_TRG_ROOM_TEMP", value("PARAM_ID_TH_OVERRIDE_TEMP"), changed);
                    }
                    boolean heating = number("PARAM_ID_TH_CUR_ROOM_TEMP") < number("PARAM_ID_TH_TRG_ROOM_TEMP");
                    set("PARAM_ID_TH_RELAY_STATE", heating ? "2" : "1", changed);
                } else if (number("PARAM_ID_TH_HC_MODE") <= 1) {
                    // The 711 aims at the target of its mode: heat (0) or cool (1).
                    set("PARAM_ID_TH_TRG_ROOM_TEMP", value(number("PARAM_ID_TH_HC_MODE") == 0
                            ? "PARAM_ID_TH_TRG_TEMP_HEAT" : "PARAM_ID_TH_TRG_TEMP_COOL"), changed);
                }
            } else if ("1".equals(values.get("RESET_FAULT"))) {
                set("PARAM_ID_BOILER_FAULT_CODE", "0", changed);
                set("RESET_FAULT", "0", changed);
            } else if (values.containsKey("PARAM_ID_TH_DELETE_TH_ADDR")) {
                link.forget(values.get("PARAM_ID_TH_DELETE_TH_ADDR"));
            }
            return changed;
        }

        /** When the holiday window starts: seconds of the device's zone, least significant byte first. */
        private long holidayStart(String holiday) {
            long seconds = 0;
            for (int i = 4; i >= 1; i--) {
                seconds = seconds * 256 + Integer.parseInt(holiday.substring(i * 2, i * 2 + 2), 16);
            }
            return (seconds - number("PARAM_ID_SYS_ZONE") * 3600L) * 1000;
        }

        private void set(String name, String value, Map<String, String> changed) {
            Point point = state.get(name);
            if (point == null || value == null) {
                return;
            }
            String normal = normalize(point.type, value);
            if (!normal.equals(point.value)) {
                point.value = normal;
                changed.put(name, normal);
            }
        }

        private int number(String name) {
            String value = value(name);
            try {
                return value == null ? 0 : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A value as the device keeps it: whole numbers without ".0", booleans as 0/1. */
    static String normalize(int type, String value) {
        if (type == BOOL) {
            return "true".equalsIgnoreCase(value) || "1".equals(value) || "1.0".equals(value) ? "1" : "0";
        }
        if (type == INT || type == ENUM) {
            try {
                return String.valueOf((long) Double.parseDouble(value));
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    // ---------------------------------------------------------------- the set of devices

    /**
     * Makes the simulated devices, registers them with the cloud's Devices in the family and
     * brings them online on the running broker. Their cloud records, gateway first before its
     * bound thermostat.
     */
    public static List<Devices.Device> addTo(CloudStandIn cloud, String familyId) {
        MqttBroker broker = MqttBroker.running();
        if (broker == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "the MQTT broker stand-in is not running");
        }
        List<Devices.Device> added = new ArrayList<>();
        added.addAll(start(cloud, broker, familyId, thermostat(P602, "Radiator 602")));
        added.addAll(start(cloud, broker, familyId, thermostat(P623, "Thermostat 623")));
        added.addAll(start(cloud, broker, familyId, thermostat(P615, "Thermostat 615")));
        added.addAll(start(cloud, broker, familyId, thermostat(P6110, "Thermostat 6110")));
        added.addAll(start(cloud, broker, familyId, thermostat(P711, "Thermostat 711")));
        added.addAll(start(cloud, broker, familyId, gateway(), thermostat(BOUND, "Gateway thermostat")));
        return added;
    }

    /** The running simulated device with this cloud id. */
    public static synchronized SimulatedDevice device(String deviceId) {
        SimulatedDevice device = DEVICES.get(deviceId);
        if (device == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "no simulated device " + deviceId);
        }
        return device;
    }

    /** The data points (name -> index, type, first value) of a device of the product, or null if none is made. */
    public static Map<String, Point> points(String productId) {
        if (GATEWAY.equals(productId)) {
            return gateway().points;
        }
        for (String product : new String[]{P602, P623, P615, P6110, P711, BOUND}) {
            if (product.equals(productId)) {
                return thermostat(product, "").points;
            }
        }
        return null;
    }

    /** The model name a device of the product carries (none is a radiator: no "-" parts). */
    static String model(String productId) {
        switch (productId) {
            case P602:
                return "TRV602";
            case GATEWAY:
                return "OTG100";
            case BOUND:
                return "TH623B";
            case P623:
                return "TH623";
            case P615:
                return "TH615";
            case P6110:
                return "TH6110";
            default:
                return "TH711";
        }
    }

    static synchronized void stopAll() {
        for (Link link : LINKS) {
            link.close();
        }
        LINKS.clear();
        DEVICES.clear();
    }

    /** A definition: product, type, name and the points in index order. */
    private static final class Definition {
        final String productId;
        final int deviceType;
        final String name;
        final Map<String, Point> points = new LinkedHashMap<>();

        Definition(String productId, int deviceType, String name) {
            this.productId = productId;
            this.deviceType = deviceType;
            this.name = name;
        }

        Definition p(String name, int type, String value) {
            points.put(name, new Point(points.size() + 1, type, value));
            return this;
        }
    }

    private static List<Devices.Device> start(CloudStandIn cloud, MqttBroker broker, String familyId, Definition... definitions) {
        return start(cloud, broker, familyId, hex(6), hex(6), definitions);
    }

    /**
     * A device of the product that has just joined the home Wi-Fi (stub.ap.ApDevice): it comes
     * online under its uid and mac, in no family until the app binds it. Its cloud record.
     */
    public static Devices.Device comeOnline(CloudStandIn cloud, String uid, String mac, String productId, String name) {
        MqttBroker broker = MqttBroker.running();
        if (broker == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "the MQTT broker stand-in is not running");
        }
        Definition definition = GATEWAY.equals(productId) ? gateway() : thermostat(productId, name);
        return start(cloud, broker, null, uid, mac, definition).get(0);
    }

    /** The first definition's device gets the mac, the others (bound to it) their own. */
    private static List<Devices.Device> start(CloudStandIn cloud, MqttBroker broker, String familyId, String uid, String mac,
                                              Definition... definitions) {
        List<SimulatedDevice> members = new ArrayList<>();
        List<Devices.Device> records = new ArrayList<>();
        String gatewayId = null;
        for (Definition definition : definitions) {
            Devices.Device record = cloud.devices.add(uid, records.isEmpty() ? mac : hex(6), definition.productId,
                    definition.deviceType, gatewayId, definition.name);
            record.model = model(definition.productId);
            record.sn = "SN" + hex(5);
            SimulatedDevice device = new SimulatedDevice(record);
            synchronized (cloud.devices) {
                for (Map.Entry<String, Point> entry : definition.points.entrySet()) {
                    Point point = entry.getValue();
                    record.points.put(entry.getKey(), new Point(point.pointIndex, point.type, point.value));
                    device.state.put(entry.getKey(), new Point(point.pointIndex, point.type, point.value));
                }
            }
            if (definition.deviceType == Devices.GATEWAY) {
                gatewayId = record.id;
            }
            members.add(device);
            records.add(record);
        }
        if (familyId != null) {
            cloud.devices.bind(records.get(0), familyId, null);
        }
        Link link = new Link(broker, cloud, uid, members);
        synchronized (SimulatedDevices.class) {
            LINKS.add(link);
            for (SimulatedDevice device : members) {
                DEVICES.put(device.record.id, device);
            }
        }
        link.connect();
        return records;
    }

    private static String hex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- the link to the broker

    /** One device's (or a gateway's with its thermostats) MQTT connection. */
    static final class Link implements MqttCallback {
        final MqttBroker broker;
        final String uid;
        final List<SimulatedDevice> devices;
        final String productId;
        final CloudStandIn cloud;
        MqttClient client;

        Link(MqttBroker broker, CloudStandIn cloud, String uid, List<SimulatedDevice> devices) {
            this.broker = broker;
            this.cloud = cloud;
            this.uid = uid;
            // Copied on write: a command to the gateway can make it forget a thermostat.
            this.devices = new java.util.concurrent.CopyOnWriteArrayList<>(devices);
            this.productId = devices.get(0).record.productId;
            for (SimulatedDevice device : devices) {
                device.link = this;
            }
        }

        String topic(String suffix) {
            return String.format(AppMqtt.TOPIC_DEVICE, productId, uid, suffix);
        }

        /** Connects, trying again a moment later as a device does when the broker drops it. */
        void connect() {
            for (int attempt = 1; ; attempt++) {
                try {
                    tryConnect();
                    return;
                } catch (IllegalStateException e) {
                    if (attempt == 3) {
                        throw e;
                    }
                    CloudStandIn.log("device " + uid + " retries: " + e.getCause());
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException interrupted) {
                        throw e;
                    }
                }
            }
        }

        private void tryConnect() {
            try {
                client = new MqttClient(broker.uri(), "dev_" + uid, new MemoryPersistence());
                client.setCallback(this);
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                options.setUserName(MqttBroker.DEVICE_USER + uid);
                options.setPassword(broker.deviceSecret.toCharArray());
                options.setWill(topic(AppMqtt.SUFFIX_STATUS), statuses(false).getBytes(StandardCharsets.UTF_8), 1, true);
                client.connect(options);
                client.subscribe(String.format(AppMqtt.TOPIC_DEVICE, "+", uid, AppMqtt.SUFFIX_COMMAND), 1);
                reportOnline(true);
            } catch (MqttException e) {
                try {
                    client.close(true);
                } catch (MqttException ignored) {
                    // Closing what failed; nothing more to do.
                }
                throw new IllegalStateException("device " + uid + " could not reach the broker", e);
            }
        }

        /** The gateway forgets its bound thermostat of this mac: it goes off line and leaves its family. */
        void forget(String mac) {
            for (SimulatedDevice device : devices) {
                if (device != devices.get(0) && device.record.mac.equalsIgnoreCase(mac)) {
                    devices.remove(device);
                    cloud.devices.unbind(device.record);
                    cloud.devices.setOnline(device.record, false);
                    reportOnline(true);
                    return;
                }
            }
        }

        void close() {
            try {
                if (client.isConnected()) {
                    reportOnline(false);
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                CloudStandIn.log("device " + uid + ": " + e);
            }
        }

        String statuses(boolean online) {
            JsonArray list = new JsonArray();
            for (SimulatedDevice device : devices) {
                JsonObject status = new JsonObject();
                status.addProperty("deviceId", device.record.id);
                status.addProperty("uid", uid);
                status.addProperty("online", online);
                list.add(status);
            }
            return list.toString();
        }

        void reportOnline(boolean online) {
            publish(AppMqtt.SUFFIX_STATUS, statuses(online), true);
        }

        /** [{mac, uid, status}] on the firmware topic. */
        void reportFirmware(SimulatedDevice device, int status) {
            JsonObject result = new JsonObject();
            result.addProperty("mac", device.record.mac);
            result.addProperty("uid", uid);
            result.addProperty("status", status);
            JsonArray list = new JsonArray();
            list.add(result);
            publish(AppMqtt.SUFFIX_FIRMWARE, list.toString(), false);
        }

        /** {common:{uid, productId, msgId, timestamp}, data:[{mac, command:{name:{i,t,v}}}]} */
        void report(SimulatedDevice device, Map<String, String> changed) {
            if (changed.isEmpty()) {
                return;
            }
            JsonObject command = new JsonObject();
            synchronized (device) {
                for (String name : changed.keySet()) {
                    Point point = device.state.get(name);
                    JsonObject value = new JsonObject();
                    value.addProperty("i", point.pointIndex);
                    value.addProperty("t", point.type);
                    if (point.type == BOOL || point.type == INT || point.type == ENUM) {
                        value.addProperty("v", Long.parseLong(point.value));
                    } else {
                        value.addProperty("v", point.value);
                    }
                    command.add(name, value);
                }
            }
            JsonObject common = new JsonObject();
            common.addProperty("uid", uid);
            common.addProperty("productId", productId);
            common.addProperty("msgId", String.valueOf(MSG_ID.incrementAndGet()));
            common.addProperty("timestamp", System.currentTimeMillis());
            JsonObject rec = new JsonObject();
            rec.addProperty("mac", device.record.mac);
            rec.add("command", command);
            JsonArray data = new JsonArray();
            data.add(rec);
            JsonObject payload = new JsonObject();
            payload.add("common", common);
            payload.add("data", data);
            publish(AppMqtt.SUFFIX_DATA, payload.toString(), false);
        }

        private void publish(String suffix, String payload, boolean retained) {
            try {
                MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
                message.setQos(1);
                message.setRetained(retained);
                client.publish(topic(suffix), message);
            } catch (MqttException e) {
                CloudStandIn.log("device " + uid + " could not publish: " + e);
            }
        }

        /** A command: {common:{uid,...}, data:{mac, points:[{i,t,v}]}}, to the device of that mac. */
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            String text = new String(message.getPayload(), StandardCharsets.UTF_8);
            WORKER.execute(() -> {
                try {
                    JsonObject data = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data");
                    String mac = data.has("mac") && !data.get("mac").isJsonNull() ? data.get("mac").getAsString() : null;
                    for (SimulatedDevice device : devices) {
                        if (mac == null ? device == devices.get(0) : mac.equalsIgnoreCase(device.record.mac)) {
                            Map<String, String> changed;
                            synchronized (device) {
                                Map<String, String> values = new LinkedHashMap<>();
                                for (JsonElement item : data.getAsJsonArray("points")) {
                                    JsonObject point = item.getAsJsonObject();
                                    String name = device.record.nameOf(point.get("i").getAsInt());
                                    if (name != null && point.has("v") && !point.get("v").isJsonNull()) {
                                        values.put(name, point.get("v").getAsString());
                                    }
                                }
                                changed = device.apply(values);
                            }
                            report(device, changed);
                        }
                    }
                } catch (RuntimeException e) {
                    CloudStandIn.log("device " + uid + " got a bad command on " + topic + ": " + e);
                }
            });
        }

        @Override
        public void connectionLost(Throwable cause) {
            CloudStandIn.log("device " + uid + " lost the broker: " + cause);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    // ---------------------------------------------------------------- data points

    /** No holiday window: flag byte 00, start and end 0. */
    private static final String HOLIDAY_OFF = "000000000000000000";

    /** The program-day defaults of the devicedetail code, per product: weekdays, weekend. */
    private static String[] program(String productId) {
        switch (productId) {
            case P6110:
                return new String[]{"0218111111111111222222111111111111112222222222222211",
                        "0218111111111111111122221111111111112222222222222211"};
            case P615:
                return new String[]{"070c3F2A5024782A8C24AD2ADC20", "070c502A642A782A8C2AAD2AE620"};
            case P711:
                // Four named periods in half degrees Celsius, as the simulated 711 reports its unit.
                return new String[]{"071804003C2A320150203802B42A3203DC2236000000000000000000",
                        "07180400502A320164203802B42A3203DC2236000000000000000000"};
            default:
                return new String[]{"0512013F2A01502401782A018C2401AD2A01DC20", "051201502A01642A01782A018C2A01AD2A01E620"};
        }
    }

    static Definition thermostat(String productId, String name) {
        boolean th711 = P711.equals(productId);
        Definition d = new Definition(productId, Devices.THERMOSTAT, name)
                // 711 temperatures are in half degrees Celsius, the others in tenths.
                .p("PARAM_ID_TH_CUR_ROOM_TEMP", INT, th711 ? "41" : "205")
                .p("PARAM_ID_TH_TRG_ROOM_TEMP", INT, th711 ? "42" : "210")
                .p("PARAM_ID_TH_TRG_TEMP_MAN", INT, th711 ? "42" : "220")
                .p("PARAM_ID_TH_WORK_MODE", ENUM, "0")
                .p("PARAM_ID_TH_RELAY_STATE", ENUM, "2")
                .p("PARAM_ID_TH_WINDOW_OPEN_OPT", BOOL, "0")
                .p("PARAM_ID_TH_WINDOW_OPEN_STAT", BOOL, "0")
                .p("PARAM_ID_SYS_KEY_LOCK_STATUS", BOOL, "0")
                .p("PARAM_ID_SYS_BATTERY_STATUS", ENUM, "0")
                .p("PARAM_ID_TH_ANTI_FROZE_TEMP", INT, th711 ? "10" : "50")
                // Versions as byte-array points, as the thermostat screens read them.
                .p("PARAM_ID_SYS_SOFT_VER", BYTES, "1.0.0")
                .p("PARAM_ID_SYS_DEVICE_MODULE", BYTES, name);
        if (P602.equals(productId)) {
            // Its frost, boost and limit settings.
            return d.p("PARAM_ID_TH_POWEROFF_FROZE_TEMP", INT, "50")
                    .p("PARAM_ID_TH_BOOST_ENABLE", BOOL, "0")
                    .p("PARAM_ID_TH_BOOST_TEMP", INT, "250")
                    .p("PARAM_ID_TH_BOOST_TIME_CNT", INT, "1800")
                    .p("PARAM_ID_TH_TRG_TEMP_RANGE_UP", INT, "350")
                    .p("PARAM_ID_TH_TRG_TEMP_RANGE_DOWN", INT, "50");
        }
        String[] program = program(productId);
        // Days 1..5 are weekdays, 6 and 0 the weekend.
        for (int day = 0; day < 7; day++) {
            d.p("PARAM_ID_TH_ROOM_PROG_DAY_" + day, BYTES, day >= 1 && day <= 5 ? program[0] : program[1]);
        }
        d.p("PARAM_ID_TH_HOLIDAY", BYTES, HOLIDAY_OFF)
                .p("PARAM_ID_TH_OVERRIDE_ENABLE", BOOL, "0")
                .p("PARAM_ID_TH_OVERRIDE_TEMP", INT, th711 ? "40" : "200")
                .p("PARAM_ID_TH_POWEROFF_FROZE_TEMP", INT, th711 ? "10" : "50")
                .p("PARAM_ID_TH_BOOST_ENABLE", BOOL, "0")
                .p("PARAM_ID_TH_BOOST_TEMP", INT, th711 ? "50" : "250")
                .p("PARAM_ID_TH_BOOST_TIME_CNT", INT, "1800")
                .p("PARAM_ID_TH_TRG_TEMP_RANGE_UP", INT, th711 ? "70" : "350")
                .p("PARAM_ID_TH_TRG_TEMP_RANGE_DOWN", INT, th711 ? "10" : "50")
                .p("PARAM_ID_TH_CFT_TEMP", INT, th711 ? "42" : "210")
                .p("PARAM_ID_TH_ECO_TEMP", INT, th711 ? "34" : "170")
                .p("PARAM_ID_TH_CH_STATUS", ENUM, "0")
                .p("PARAM_ID_TH_CH_CALCULATE", ENUM, "0")
                .p("PARAM_ID_TH_CLIMATE_CURVE", INT, "15")
                .p("PARAM_ID_BOILER_CTRL_TYPE", ENUM, "0")
                .p("PARAM_ID_BOILER_OT_SLAVE_STATUS", INT, "0")
                .p("PARAM_ID_BOILER_OUTDOOR_TEMP", INT, "80")
                .p("PARAM_ID_BOILER_OTC_ENABLE", BOOL, "0")
                .p("PARAM_ID_SYS_ZONE", INT, "0")
                .p("PARAM_ID_SYS_DST_ENABLE", BOOL, "0");
        if (th711) {
            d.p("PARAM_ID_TH_TEMP_UNIT", ENUM, "0")
                    .p("PARAM_ID_TH_HC_MODE", ENUM, "0")
                    .p("PARAM_ID_TH_FAN_MODE", ENUM, "0")
                    .p("PARAM_ID_TH_SYSTEM_TYPE", ENUM, "0")
                    .p("PARAM_ID_TH_TRG_TEMP_HEAT", INT, "42")
                    .p("PARAM_ID_TH_TRG_TEMP_COOL", INT, "50")
                    .p("PARAM_ID_TH_ROOM_HUM", INT, "45")
                    .p("PARAM_ID_TH_TRG_HUM", INT, "50")
                    .p("PARAM_ID_TH_HUM_ENABLE", BOOL, "0")
                    .p("PARAM_ID_TH_HUM_SET", INT, "1")
                    .p("PARAM_ID_TH_HUM_LEFT", INT, "0")
                    .p("PARAM_ID_TH_HUM_ACC", INT, "5")
                    .p("PARAM_ID_TH_DEHUM_ENABLE", BOOL, "0")
                    .p("PARAM_ID_TH_DEHUM_SET", INT, "3")
                    .p("PARAM_ID_TH_DEHUM_LEFT", INT, "0")
                    .p("PARAM_ID_TH_DEHUM_ACC", INT, "5")
                    .p("PARAM_ID_TH_VF_SET", INT, "0")
                    .p("PARAM_ID_TH_VF_LEFT", INT, "0")
                    .p("PARAM_ID_SENSOR_TYPE", ENUM, "0");
        }
        return d;
    }

    static Definition gateway() {
        Definition d = new Definition(GATEWAY, Devices.GATEWAY, "Boiler gateway")
                .p("SYS_WORK_MODE", ENUM, "1")
                .p("PARAM_ID_BOILER_CH_CUR_TEMP", INT, "450")
                .p("PARAM_ID_BOILER_CH_TRG_TEMP", INT, "600")
                // The dials' ranges in whole degrees, as GatewayVM reads them.
                .p("PARAM_ID_BOILER_CH_SET_RANGE_UP", INT, "80")
                .p("PARAM_ID_BOILER_CH_SET_RANGE_DOWN", INT, "30")
                .p("PARAM_ID_BOILER_DHW_CUR_TEMP", INT, "480")
                .p("PARAM_ID_BOILER_DHW_TRG_TEMP", INT, "500")
                .p("PARAM_ID_BOILER_DHW_SET_RANGE_UP", INT, "65")
                .p("PARAM_ID_BOILER_DHW_SET_RANGE_DOWN", INT, "35")
                .p("PARAM_ID_BOILER_CH_MAX_SETPOINT", INT, "800")
                .p("PARAM_ID_BOILER_FAULT_CODE", INT, "0")
                .p("PARAM_ID_BOILER_OUTDOOR_TEMP", INT, "80")
                .p("PARAM_ID_BOILER_CTRL_TYPE", ENUM, "1")
                .p("PARAM_ID_BOILER_IS_ROOM_SENSOR_ENABLE", BOOL, "0")
                .p("PARAM_ID_BOILER_IS_OT_CONNECTED", BOOL, "0")
                .p("PARAM_ID_BOILER_RELAY_STATE", ENUM, "2")
                .p("PARAM_ID_BOILER_WATER_PRESSURE", INT, "15")
                .p("PARAM_ID_BOILER_CH_SET", INT, "0")
                .p("PARAM_ID_BOILER_WATER_RATE", INT, "0")
                .p("PARAM_ID_BOILER_FLAM_TIME", INT, "0")
                .p("PARAM_ID_BOILER_PWM_OUT", INT, "0")
                .p("PARAM_ID_BOILER_OTC_ENABLE", BOOL, "0")
                .p("PARAM_ID_BOILER_OT_SLAVE_STATUS", INT, "0")
                .p("PARAM_ID_SYS_DST_ENABLE", BOOL, "0")
                .p("PARAM_ID_BOILER_DHW_PRO_EN", BOOL, "0")
                .p("RESET_FAULT", BOOL, "0")
                // The mac of a bound thermostat to forget.
                .p("PARAM_ID_TH_DELETE_TH_ADDR", STRING, "")
                .p("PARAM_ID_SYS_WIFI_SIGNAL", INT, "3");
        // The hot-water program, days 1..5 weekdays: six periods of enable flag, time, on (01) or off (00).
        for (int day = 0; day < 7; day++) {
            d.p("PARAM_ID_BOILER_DHW_PRO_" + day, BYTES, day >= 1 && day <= 5
                    ? "0512013F01015000017801018C0001AD0101DC00" : "0512015001016400017801018C0001AD0101E600");
        }
        // Its software and hardware versions, as the device "more" screen reads them.
        d.p("PARAM_ID_SYS_SOFT_VER", STRING, "1.0.0")
                .p("PARAM_ID_SYS_DEVICE_MODULE", STRING, "Boiler gateway");
        return d;
    }
}
