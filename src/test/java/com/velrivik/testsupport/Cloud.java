package com.velrivik.testsupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.base.constant.Constant;
import com.velrivik.base.utils.SPHelper;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stub.cloud.CloudStandIn;
import stub.cloud.Store;
import stub.mqtt.MqttBroker;

/**
 * Starts the cloud stand-in (stubs/cloud) and points the app at it, after the app has
 * initialised (Robolectric creates MyApp before a test method runs). Used by the tests and by
 * the start command (AppStart).
 */
public final class Cloud {
    private Cloud() {
    }

    public static CloudStandIn start() {
        try {
            CloudStandIn cloud = CloudStandIn.start(Integer.getInteger("cloud.port", 0));
            TSmartEnvironment.setHttpUserHost(cloud.url(CloudStandIn.USER));
            TSmartEnvironment.setHttpDeviceHost(cloud.url(CloudStandIn.DEVICE));
            TSmartEnvironment.setHttpDomainHost(cloud.url(CloudStandIn.DOMAIN));
            // The history (and gateway time zone) host, which the app keeps as its sub-domain setting.
            SPHelper.put(Constant.SP_KEY_FOR_SUB_DOMAIN, cloud.url(""));
            // The MQTT broker with the simulated devices (stubs/cloud/stub/mqtt): -Dmqtt.port, else any free port.
            // It speaks plain MQTT on this machine, so its address names the tcp scheme.
            String[] broker = MqttBroker.start(cloud, Integer.getInteger("mqtt.port", 0)).hostPort().split(":");
            TSmartEnvironment.setMqttHost("tcp://" + broker[0]);
            TSmartEnvironment.setMqttPort(broker[1]);
            return cloud;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new account in the stand-in's store, logged in through the app's SDK as the login
     * screen does it (the session lands in the app's storage).
     */
    public static Store.Account signIn(CloudStandIn cloud, AppDriver driver, String account, String password) {
        Store.Account user = cloud.store.create(account, password, "1");
        TSmartApi.TSmartUser().appLogin(account, password, null);
        for (int i = 0; i < 40 && !TSmartApi.TSmartUser().hasLogin(); i++) {
            driver.run(50);
        }
        if (!TSmartApi.TSmartUser().hasLogin()) {
            throw new AssertionError("login of " + account + " failed");
        }
        return user;
    }

    /** A fresh account name (an email) for one test. */
    public static String newAccount(String prefix) {
        return prefix + System.nanoTime() + "@example.com";
    }

    /** The newest code the stand-in issued to the account for the type, read from /stub/codes. */
    public static String code(CloudStandIn cloud, String account, int type) {
        JsonElement data = call("GET", cloud.url("/stub/codes?account=" + URLEncoder.encode(account, StandardCharsets.UTF_8)), null, null);
        String code = null;
        for (JsonElement item : (JsonArray) data) {
            if (item.getAsJsonObject().get("type").getAsInt() == type) {
                code = item.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** Posts a JSON body to a path of the user service as another phone would; the answer's data. */
    public static JsonElement post(CloudStandIn cloud, String path, JsonObject body, String token) {
        return call("POST", cloud.url(CloudStandIn.USER) + path, body, token);
    }

    /** What an address the stand-in handed out (a page, an image) answers, as a browser or image loader gets it. */
    public static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(url, e);
        }
    }

    private static JsonElement call(String method, String url, JsonObject body, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (envelope.get("status").getAsInt() != 0) {
                    throw new AssertionError(url + " refused: " + envelope);
                }
                return envelope.get("data");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
