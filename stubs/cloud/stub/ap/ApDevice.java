/*
 * Stand-in for a thermostat or gateway in AP (network setup) mode (a device, which can't be had
 * here): it listens on 127.0.0.1:10086, as a device's own access point does on its .1 address,
 * and speaks the app's local protocol (com.velrivik.tsmart.tcp.LocalProtocol, one JSON object a
 * line): getDeviceInfo tells its uid, mac and product; setWifi takes the home Wi-Fi credentials
 * and the cloud hosts, answers result 0, closes its access point and comes online in the cloud
 * stand-in under its uid as a simulated device of its product (stub.mqtt.SimulatedDevices), not
 * bound to any family until the app binds it.
 */
package stub.ap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.tsmart.tcp.LocalProtocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import stub.cloud.CloudStandIn;
import stub.cloud.Devices;
import stub.cloud.SetupRoutes;
import stub.mqtt.SimulatedDevices;

public class ApDevice {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long the device takes to join the home Wi-Fi and reach the cloud after setWifi. */
    private static final long JOIN_MS = 1000;

    public final String uid = hex(6);
    public final String mac = hex(6);
    public final String productId;
    private final CloudStandIn cloud;
    private final ServerSocket server;
    /** The home Wi-Fi the app gave, once it has. */
    public volatile String ssid, password;
    /** The device's cloud record once it has come online. */
    public volatile Devices.Device record;

    private ApDevice(CloudStandIn cloud, String productId, int port) throws IOException {
        this.cloud = cloud;
        this.productId = productId;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(this::accept, "ap-device-" + uid);
        accept.setDaemon(true);
        accept.start();
    }

    /** A device of the product in AP mode on 127.0.0.1:10086. */
    public static ApDevice start(CloudStandIn cloud, String productId) throws IOException {
        return new ApDevice(cloud, productId, LocalProtocol.DEFAULT_PORT);
    }

    /** The access point goes away (setup done, or the device is switched off). */
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            CloudStandIn.log("ap device " + uid + ": " + e);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread talk = new Thread(() -> talk(socket), "ap-device-talk");
                talk.setDaemon(true);
                talk.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void talk(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonObject answer = answer(JsonParser.parseString(line).getAsJsonObject());
                out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (ssid != null && answer.get(LocalProtocol.KEY_RESULT).getAsInt() == LocalProtocol.RESULT_OK
                        && LocalProtocol.CMD_SETUP_NET.equals(answer.get(LocalProtocol.KEY_CMD).getAsString())) {
                    joinHomeWifi();
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            CloudStandIn.log("ap device " + uid + ": " + e);
        }
    }

    /** The answer to one request: {id, type, cmd, result, data}. */
    JsonObject answer(JsonObject request) {
        JsonObject answer = new JsonObject();
        answer.add(LocalProtocol.KEY_ID, request.get(LocalProtocol.KEY_ID));
        answer.add(LocalProtocol.KEY_TYPE, request.get(LocalProtocol.KEY_TYPE));
        String cmd = request.has(LocalProtocol.KEY_CMD) ? request.get(LocalProtocol.KEY_CMD).getAsString() : "";
        answer.addProperty(LocalProtocol.KEY_CMD, cmd);
        JsonElement given = request.get(LocalProtocol.KEY_DATA);
        JsonObject data = given != null && given.isJsonObject() ? given.getAsJsonObject() : new JsonObject();
        JsonObject out = new JsonObject();
        int result = LocalProtocol.RESULT_OK;
        if (LocalProtocol.CMD_DEVICE_INFO.equals(cmd)) {
            out.addProperty("uid", uid);
            out.addProperty("mac", mac);
            out.addProperty("productId", productId);
            out.addProperty("name", "Device " + uid);
            out.addProperty("version", "1.0.0");
        } else if (LocalProtocol.CMD_SETUP_NET.equals(cmd)) {
            String wanted = text(data, "ssid");
            if (wanted == null || wanted.isEmpty()) {
                result = LocalProtocol.RESULT_FAIL;
                answer.addProperty(LocalProtocol.KEY_MSG, "ssid is required");
            } else {
                password = text(data, "password");
                ssid = wanted;
            }
        } else {
            result = LocalProtocol.RESULT_FAIL;
            answer.addProperty(LocalProtocol.KEY_MSG, "unknown command " + cmd);
        }
        answer.addProperty(LocalProtocol.KEY_RESULT, result);
        answer.add(LocalProtocol.KEY_DATA, out);
        return answer;
    }

    /** Leaves AP mode, joins the home Wi-Fi and comes online in the cloud, a moment later. */
    private void joinHomeWifi() {
        close();
        CloudStandIn.log("ap device " + uid + " joins " + ssid);
        Thread join = new Thread(() -> {
            try {
                Thread.sleep(JOIN_MS);
            } catch (InterruptedException e) {
                return;
            }
            record = SimulatedDevices.comeOnline(cloud, uid, mac, productId, SetupRoutes.productName(productId));
        }, "ap-device-join");
        join.setDaemon(true);
        join.start();
    }

    private static String text(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String hex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return text.toString();
    }
}
