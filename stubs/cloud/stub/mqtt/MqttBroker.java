/*
 * Stand-in for the cloud's MQTT broker (a server, which can't be had here): a Moquette broker on
 * 127.0.0.1 that the app (AppMqtt) and the simulated devices (SimulatedDevices) connect to, with
 * the topics AppMqtt defines. The app logs in with its user id and access token, checked against
 * the cloud stand-in's sessions; a simulated device logs in as "device:<uid>" with the broker's
 * own device secret. A user reads the topics of the devices in its families and its own push
 * topic, and writes their command topics; a device reads and writes the topics of its uid.
 * What devices report on their data and status topics is recorded in the cloud's Devices, as the
 * cloud would. Nothing is persisted.
 */
package stub.mqtt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.tsmart.AppMqtt;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import stub.cloud.CloudStandIn;
import stub.cloud.DeviceRoutes;
import stub.cloud.Devices;

public final class MqttBroker {
    public static final String DEVICE_USER = "device:";

    private static MqttBroker running;
    private final Server server = new Server();
    private final CloudStandIn cloud;
    private final int port;
    /** The topic filters each user has subscribed to. */
    private final Map<String, java.util.Set<String>> subscriptions = new java.util.concurrent.ConcurrentHashMap<>();
    /** The password of the simulated devices' logins, made anew for each broker. */
    final String deviceSecret = UUID.randomUUID().toString();

    private MqttBroker(CloudStandIn cloud, int port) {
        this.cloud = cloud;
        this.port = port;
    }

    /** Starts the broker on 127.0.0.1 (port 0: any free port); one runs per JVM. */
    public static synchronized MqttBroker start(CloudStandIn cloud, int port) throws IOException {
        if (running == null) {
            if (port == 0) {
                try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    port = socket.getLocalPort();
                }
            }
            MqttBroker broker = new MqttBroker(cloud, port);
            Properties properties = new Properties();
            properties.setProperty("host", "127.0.0.1");
            properties.setProperty("port", String.valueOf(port));
            properties.setProperty("websocket_port", "disabled");
            properties.setProperty("allow_anonymous", "false");
            properties.setProperty("persistence_enabled", "false");
            properties.setProperty("telemetry_enabled", "false");
            broker.server.startServer(new MemoryConfig(properties), Collections.singletonList(broker.new Recorder()),
                    null, broker.new Logins(), broker.new Access());
            running = broker;
            CloudStandIn.log("MQTT broker on 127.0.0.1:" + broker.port);
        }
        return running;
    }

    public static synchronized MqttBroker running() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            SimulatedDevices.stopAll();
            running.server.stopServer();
            running = null;
        }
    }

    /** What TSmartEnvironment.setMqttHostPort takes. */
    public String hostPort() {
        return "127.0.0.1:" + port;
    }

    public String uri() {
        return "tcp://" + hostPort();
    }

    /** Whether the user has subscribed to the topics of a device link (its uid), as the app does for each listed device. */
    public boolean listens(String userId, String uid) {
        for (String filter : subscriptions.getOrDefault(userId, Collections.emptySet())) {
            String[] parts = filter.split("/");
            if (parts.length == 5 && parts[3].equalsIgnoreCase(uid)) {
                return true;
            }
        }
        return false;
    }

    /** Publishes as the cloud itself (e.g. a push notice on tsmart/push/{userId}). */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "cloud");
    }

    private class Logins implements IAuthenticator {
        @Override
        public boolean checkValid(String clientId, String username, byte[] password) {
            if (username == null || password == null) {
                return false;
            }
            String secret = new String(password, StandardCharsets.UTF_8);
            if (username.startsWith(DEVICE_USER)) {
                return deviceSecret.equals(secret);
            }
            return DeviceRoutes.isSession(cloud, username, secret);
        }
    }

    private class Access implements IAuthorizatorPolicy {
        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            String[] parts = topic.toString().split("/");
            if (user != null && user.startsWith(DEVICE_USER)) {
                return parts.length == 5 && parts[3].equalsIgnoreCase(user.substring(DEVICE_USER.length()));
            }
            return parts.length == 5 && AppMqtt.SUFFIX_COMMAND.equals(parts[4]) && DeviceRoutes.mayUse(cloud, user, parts[3]);
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            String[] parts = topic.toString().split("/");
            if (user != null && user.startsWith(DEVICE_USER)) {
                return parts.length == 5 && parts[3].equalsIgnoreCase(user.substring(DEVICE_USER.length()));
            }
            if (topic.toString().equals(String.format(AppMqtt.TOPIC_PUSH, user))) {
                return true;
            }
            return parts.length == 5 && DeviceRoutes.mayUse(cloud, user, parts[3]);
        }
    }

    /** Records the devices' reports in the cloud's Devices. */
    private class Recorder extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "cloud-recorder";
        }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            String[] parts = message.getTopicName().split("/");
            if (parts.length != 5 || message.getUsername() == null || !message.getUsername().startsWith(DEVICE_USER)) {
                return;
            }
            try {
                String payload = message.getPayload().toString(StandardCharsets.UTF_8);
                if (AppMqtt.SUFFIX_DATA.equals(parts[4])) {
                    recordData(parts[3], JsonParser.parseString(payload).getAsJsonObject());
                } else if (AppMqtt.SUFFIX_STATUS.equals(parts[4])) {
                    recordStatus(JsonParser.parseString(payload).getAsJsonArray());
                }
            } catch (RuntimeException e) {
                CloudStandIn.log("bad report on " + message.getTopicName() + ": " + e);
            }
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage message) {
            if (message.getUsername() != null) {
                subscriptions.computeIfAbsent(message.getUsername(), user -> java.util.concurrent.ConcurrentHashMap.newKeySet())
                        .add(message.getTopicFilter());
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            CloudStandIn.log("broker: " + error);
        }
    }

    private void recordData(String uid, JsonObject report) {
        Devices devices = cloud.devices;
        for (JsonElement item : report.getAsJsonArray("data")) {
            JsonObject rec = item.getAsJsonObject();
            Devices.Device device = devices.find(uid, rec.get("mac").getAsString());
            if (device == null) {
                continue;
            }
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> point : rec.getAsJsonObject("command").entrySet()) {
                values.put(point.getKey(), point.getValue().getAsJsonObject().get("v").getAsString());
            }
            cloud.messages.deviceReport(cloud, device, values);
            devices.report(device, values);
        }
    }

    private void recordStatus(JsonArray statuses) {
        for (JsonElement item : statuses) {
            JsonObject status = item.getAsJsonObject();
            Devices.Device device = cloud.devices.device(status.get("deviceId").getAsString());
            cloud.devices.setOnline(device, status.get("online").getAsBoolean());
        }
    }
}
