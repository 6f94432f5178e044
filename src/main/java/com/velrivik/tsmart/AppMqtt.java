/*
 * Keeps a single MQTT client for the app and routes all broker traffic through it. Connects,
 * subscribes, publishes and closes all run on one single-threaded executor, so mClient,
 * mServerUri, mConnectedUserId and the failure memo are written on that thread only. Incoming
 * messages and every callback are posted to the main thread. Subscriptions are remembered in
 * mSubscriptions and replayed by resubscribe after each connect, which also moves the push topic
 * to the current user. Data and status reports update the matching devices from the device service
 * and from mDevices before the registered callbacks hear about them.
 */
package com.velrivik.tsmart;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.mqtt.MqttCommand;
import com.velrivik.lib.mqtt.MqttConnectCallback;
import com.velrivik.tsmart.cloud.entity.TBAttributeRec;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.entity.DeviceOnlineStatus;
import com.velrivik.tsmart.entity.FirmwareUpdateResult;
import com.velrivik.tsmart.entity.MqttDataRec;
import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.interfaces.DeviceAttributeUpdateCallback;
import com.velrivik.tsmart.interfaces.FirmwareUpdateResultCallback;
import com.velrivik.tsmart.interfaces.IBaseMqttLight;
import com.velrivik.tsmart.interfaces.ITBDevice;
import com.velrivik.tsmart.interfaces.ITBUser;
import com.velrivik.tsmart.interfaces.ITSmartDevice;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.MqttSendCommonCallback;
import com.velrivik.tsmart.interfaces.NoticesPushCallback;
import com.velrivik.tsmart.interfaces.OnlineStatusCallback;
import com.velrivik.tsmart.interfaces.PassDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's MQTT link to the cloud broker at {@link TSmartEnvironment#getMqttHostPort()} (Eclipse
 * Paho). It connects on first use, keeps its subscriptions across reconnects and hands every
 * report to the callbacks on the main thread.
 * <p>
 * Topics and payloads (UTF-8 JSON), all defined here:
 * <pre>
 * tsmart/device/{productId}/{uid}/data      device to app  {common:{uid,productId,msgId,timestamp}, data:[{mac, command:{name:{i,t,v}}}]}
 * tsmart/device/{productId}/{uid}/command   app to device  {common:{uid,productId,msgId,timestamp}, data:{mac, points:[{i,t,v}]}} (byte arrays as hex text)
 * tsmart/device/{productId}/{uid}/status    device to app  [{deviceId, uid, online}]
 * tsmart/device/{productId}/{uid}/firmware  device to app  [{mac, uid, status}]   (status 0/-2 updating, 100 done, -1 failed)
 * tsmart/device/{productId}/{uid}/pipe      device to app  any text, handed on as it is
 * tsmart/push/{userId}                      cloud to app   a push notice, see {@link TSmartPush}
 * </pre>
 * The username is the user id and the password the access token of the logged-in user.
 */
public class AppMqtt implements IBaseMqttLight {
    private static final String TAG = "AppMqtt";

    public static final String TOPIC_DEVICE = "tsmart/device/%s/%s/%s";
    public static final String SUFFIX_DATA = "data";
    public static final String SUFFIX_COMMAND = "command";
    public static final String SUFFIX_STATUS = "status";
    public static final String SUFFIX_FIRMWARE = "firmware";
    public static final String SUFFIX_PIPE = "pipe";
    public static final String TOPIC_PUSH = "tsmart/push/%s";
    public static final String SCHEME = "ssl://";
    public static final int DEFAULT_PORT = 8883;
    public static final int KEEP_ALIVE_SECONDS = 30;
    public static final int CONNECT_TIMEOUT_SECONDS = 10;
    public static final long RETRY_AFTER_MS = 5000;

    /**
     * Created lazily by instance() with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile AppMqtt sInstance;

    private final Gson mGson = new Gson();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One daemon thread serialises all network work. A blocking connect therefore queues later
     * subscribes and publishes instead of racing them, and the thread does not keep the process
     * alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "app-mqtt");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Starts at 1 and goes up by one for each sendDataPoint. The value becomes both the
     * MqttCommand id and the payload's msgId.
     */
    private final AtomicInteger mNextCommandId = new AtomicInteger(1);
    /**
     * Topic filter to qos, subscribed again after every (re)connect.
     */
    private final Map<String, Integer> mSubscriptions = new ConcurrentHashMap<>();
    /**
     * Devices handed to subscribeDeviceDataTopic, told of their own updates.
     */
    private final Map<String, ITBDevice> mDevices = new ConcurrentHashMap<>();

    private MqttClient mClient;
    private String mServerUri;
    /**
     * The user the link was made for: a login or logout makes a new link (and push topic).
     */
    private String mConnectedUserId;
    /**
     * A broker that just refused or did not answer is not tried again with the same login for
     * RETRY_AFTER_MS, so queued subscriptions do not each wait for a connect timeout; a new login
     * tries at once.
     */
    private String mFailedUri;
    private long mFailedAt;
    private DeviceAttributeUpdateCallback mDeviceAttributeUpdateCallback;
    private OnlineStatusCallback mOnlineStatusCallback;
    private FirmwareUpdateResultCallback mFirmwareUpdateResultCallback;
    private PassDataCallback mPassDataCallback;
    private NoticesPushCallback mNoticesPushCallback;
    private MqttConnectCallback mConnectCallback;

    public static AppMqtt instance() {
        if (sInstance == null) {
            synchronized (AppMqtt.class) {
                if (sInstance == null) {
                    sInstance = new AppMqtt();
                }
            }
        }
        return sInstance;
    }

    /**
     * Connects now (in the background) instead of on first use.
     */
    public void connect() {
        // Returns at once; the outcome reaches the connect callback later.
        mExecutor.execute(this::ensureConnected);
    }

    public boolean isConnected() {
        // The field is read into a local once, so a concurrent closeClient that sets it to null
        // cannot cause a NullPointerException between the two checks.
        MqttClient client = mClient;
        return client != null && client.isConnected();
    }

    /**
     * Runs on the executor. A changed broker address (TSmartEnvironment.setMqttHostPort) makes a
     * new client.
     */
    private boolean ensureConnected() {
        // A null uri means no broker is configured; nothing is attempted and nothing is reported.
        String uri = serverUri();
        if (uri == null) {
            return false;
        }
        String userId = userId();
        // The live client is reused only when both the broker address and the logged-in user
        // match. Any change, including a login or logout, falls through to a fresh connection.
        if (mClient != null && mClient.isConnected() && uri.equals(mServerUri)
                && TextUtils.equals(userId, mConnectedUserId)) {
            return true;
        }
        ITSmartUser user = TSmartApi.TSmartUser();
        // The key for this attempt joins the address, user and token with spaces. A new token
        // after a refused login makes a new key, so that login is tried again at once.
        String attempt = uri + " " + userId + " " + (user == null ? null : user.getToken());
        // Within RETRY_AFTER_MS of a failure with the same key, for example 3000 ms after it, this
        // returns false without touching the network. At 5000 ms or later it tries again.
        if (attempt.equals(mFailedUri) && System.currentTimeMillis() - mFailedAt < RETRY_AFTER_MS) {
            return false;
        }
        // Disconnects and forgets the old client before the new one is built.
        closeClient();
        try {
            // Each connection gets a fresh random client id. MemoryPersistence keeps in-flight
            // message state in memory only.
            MqttClient client = new MqttClient(uri, "app_" + UUID.randomUUID().toString().replace("-", ""), new MemoryPersistence());
            client.setCallback(new Callback());
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session means the broker keeps no subscriptions for this client. Automatic
            // reconnect restores the link but not the subscriptions, which is why resubscribe
            // replays them after each connect.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
            options.setConnectionTimeout(CONNECT_TIMEOUT_SECONDS);
            if (!TextUtils.isEmpty(userId)) {
                options.setUserName(userId);
            }
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                options.setPassword(user.getToken().toCharArray());
            }
            // The client is stored before connect so that, on failure, the closeClient in the
            // catch releases this client too. connect blocks until the link is up or fails, within
            // CONNECT_TIMEOUT_SECONDS.
            mClient = client;
            mServerUri = uri;
            mConnectedUserId = userId;
            client.connect(options);
            // A success clears the failure memo, so a later drop is retried without delay.
            mFailedUri = null;
            return true;
        } catch (MqttException | IllegalArgumentException e) {
            Log.d(TAG, "connect " + uri + " failed: " + e);
            mFailedUri = attempt;
            mFailedAt = System.currentTimeMillis();
            // The callback is read once into a local because release may null the field before the
            // posted task runs.
            final MqttConnectCallback callback = mConnectCallback;
            if (callback != null) {
                mMainHandler.post(() -> callback.onConnectFailed(String.valueOf(e.getMessage())));
            }
            closeClient();
            return false;
        }
    }

    /**
     * A host set without port (getMqttHostPort then ends in "null") gets DEFAULT_PORT, and an
     * address without scheme is reached over TLS.
     */
    private static String serverUri() {
        String hostPort = TSmartEnvironment.getMqttHostPort();
        // A value starting with "null" means no host was set, and the method then gives null.
        if (TextUtils.isEmpty(hostPort) || hostPort.startsWith("null")) {
            return null;
        }
        if (hostPort.endsWith("null")) {
            hostPort = hostPort.substring(0, hostPort.length() - 4) + ":" + DEFAULT_PORT;
        }
        return hostPort.contains("://") ? hostPort : SCHEME + hostPort;
    }

    private static String userId() {
        ITSmartUser user = TSmartApi.TSmartUser();
        ITBUser loginUser = user == null ? null : user.loginUser();
        // Null when there is no user service or nobody is logged in. The connection is then made
        // without a username.
        return loginUser == null ? null : loginUser.getUserId();
    }

    private void closeClient() {
        MqttClient client = mClient;
        // The fields are cleared before disconnecting, so the state reads as closed even if
        // disconnect throws.
        mClient = null;
        mServerUri = null;
        mConnectedUserId = null;
        if (client != null) {
            try {
                if (client.isConnected()) {
                    // A graceful disconnect is tried first. If it throws, disconnectForcibly drops
                    // the link without waiting. close runs either way to free the client.
                    client.disconnect();
                }
            } catch (MqttException e) {
                Log.d(TAG, "close: " + e);
                try {
                    client.disconnectForcibly();
                } catch (MqttException ignored) {
                }
            }
            try {
                client.close();
            } catch (MqttException e) {
                Log.d(TAG, "close: " + e);
            }
        }
    }

    private void subscribe(String topic, int qos) {
        // The topic is recorded before connecting, so a topic whose subscribe fails now is still
        // replayed on the next connect. Subscribing the same filter again only updates its qos.
        mSubscriptions.put(topic, qos);
        mExecutor.execute(() -> {
            if (ensureConnected()) {
                try {
                    // Uses mClient, which ensureConnected has just set on this same executor
                    // thread.
                    mClient.subscribe(topic, qos);
                } catch (MqttException e) {
                    Log.d(TAG, "subscribe " + topic + ": " + e);
                }
            }
        });
    }

    private void resubscribe() {
        MqttClient client = mClient;
        if (client == null) {
            return;
        }
        // With an empty user id this gives "tsmart/push/", the prefix every push topic shares.
        String push = String.format(TOPIC_PUSH, "");
        // Push topics of any earlier user are removed and the current user's topic is added at qos
        // 1, so after a login switch only the new user's notices are subscribed. ConcurrentHashMap
        // allows removal while its key set is being iterated.
        for (String topic : mSubscriptions.keySet()) {
            if (topic.startsWith(push)) {
                mSubscriptions.remove(topic);
            }
        }
        if (!TextUtils.isEmpty(mConnectedUserId)) {
            mSubscriptions.put(String.format(TOPIC_PUSH, mConnectedUserId), 1);
        }
        for (Map.Entry<String, Integer> entry : mSubscriptions.entrySet()) {
            try {
                client.subscribe(entry.getKey(), entry.getValue());
            } catch (MqttException e) {
                Log.d(TAG, "subscribe " + entry.getKey() + ": " + e);
            }
        }
    }

    @Override
    public void release() {
        // Forgets all topics, devices and callbacks at once. The client itself is closed on the
        // executor, after any work already queued there.
        mSubscriptions.clear();
        mDevices.clear();
        mDeviceAttributeUpdateCallback = null;
        mOnlineStatusCallback = null;
        mFirmwareUpdateResultCallback = null;
        mPassDataCallback = null;
        mNoticesPushCallback = null;
        mConnectCallback = null;
        mExecutor.execute(this::closeClient);
    }

    @Override
    public void subscribeDeviceDataTopic(ITBDevice device, int qos) {
        if (device == null) {
            return;
        }
        if (!TextUtils.isEmpty(device.getDeviceId())) {
            // Kept by device id so that later data and status reports update this object even when
            // the device service does not list it. A device without an id is not kept but is still
            // subscribed.
            mDevices.put(device.getDeviceId(), device);
        }
        subscribeDeviceDataTopic(device.getProductId(), device.getDeviceUid(), qos);
    }

    /**
     * Subscribes to every topic of the device (data, status, firmware, pipe).
     */
    @Override
    public void subscribeDeviceDataTopic(String productId, String deviceUid, int qos) {
        if (TextUtils.isEmpty(deviceUid)) {
            return;
        }
        // The single-level wildcard "+" covers every suffix. For example, productId p1 and uid u1
        // give "tsmart/device/p1/u1/+".
        subscribe(String.format(TOPIC_DEVICE, productId, deviceUid, "+"), qos);
    }

    /**
     * Publishes the data points to the device's command topic; the callback hears whether the
     * broker took them.
     */
    @Override
    public void sendDataPoint(ITBDevice device, List<TBAttribute> list, MqttSendCommonCallback callback) {
        if (device == null || list == null) {
            return;
        }
        // The id is taken before the work is queued, so ids follow call order.
        int id = mNextCommandId.getAndIncrement();
        String topic = String.format(TOPIC_DEVICE, device.getProductId(), device.getDeviceUid(), SUFFIX_COMMAND);
        JsonObject common = new JsonObject();
        common.addProperty("uid", device.getDeviceUid());
        common.addProperty("productId", device.getProductId());
        common.addProperty("msgId", String.valueOf(id));
        common.addProperty("timestamp", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("mac", device.getExtAddr());
        data.add("points", points(list));
        JsonObject payload = new JsonObject();
        payload.add("common", common);
        payload.add("data", data);
        // Published at qos 1 whatever qos the device was subscribed with.
        final MqttCommand command = new MqttCommand(id, topic, payload.toString(), 1, device.getDeviceUid());
        mExecutor.execute(() -> {
            String error = null;
            // A failed or throttled connect reaches the callback as "not connected" with code -1.
            if (ensureConnected()) {
                try {
                    MqttMessage message = new MqttMessage(command.getPayload().getBytes(StandardCharsets.UTF_8));
                    message.setQos(command.getQos());
                    mClient.publish(command.getTopic(), message);
                } catch (MqttException e) {
                    error = String.valueOf(e.getMessage());
                }
            } else {
                error = "not connected";
            }
            if (callback != null) {
                final String failure = error;
                // Both outcomes are posted to the main thread. Success means publish returned
                // without an exception.
                mMainHandler.post(() -> {
                    if (failure == null) {
                        callback.onSendComplete(command);
                    } else {
                        callback.onSendFailure(command, -1, failure);
                    }
                });
            }
        });
    }

    /**
     * {i, t, v} for each point: numbers, booleans and text as they are, byte arrays as hex text
     * (the form devices report them in).
     */
    private static JsonArray points(List<TBAttribute> list) {
        JsonArray points = new JsonArray();
        for (TBAttribute attribute : list) {
            JsonObject point = new JsonObject();
            point.addProperty("i", attribute.getI());
            point.addProperty("t", attribute.getT());
            // getV turns whole Doubles into Integer or Long, so a value read as 1.0 is sent as 1.
            Object v = attribute.getV();
            if (v instanceof Number) {
                point.addProperty("v", (Number) v);
            } else if (v instanceof Boolean) {
                point.addProperty("v", (Boolean) v);
            } else if (v != null) {
                point.addProperty("v", attribute.getAsString());
            }
            points.add(point);
        }
        return points;
    }

    @Override
    public void setDeviceAttributeUpdateCallback(DeviceAttributeUpdateCallback callback) {
        mDeviceAttributeUpdateCallback = callback;
    }

    @Override
    public void setOnlineStatusCallback(OnlineStatusCallback callback) {
        mOnlineStatusCallback = callback;
    }

    @Override
    public void setFirmwareUpdateResultCallback(FirmwareUpdateResultCallback callback) {
        mFirmwareUpdateResultCallback = callback;
    }

    @Override
    public void setPassDataCallback(PassDataCallback callback) {
        mPassDataCallback = callback;
    }

    /**
     * Also connects, so that notices of the logged-in user arrive.
     */
    @Override
    public void setNoticesPushCallback(NoticesPushCallback callback) {
        mNoticesPushCallback = callback;
        connect();
    }

    @Override
    public void setConnectCallback(MqttConnectCallback mqttConnectCallback) {
        mConnectCallback = mqttConnectCallback;
    }

    private class Callback implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // Resubscribing is queued on the executor rather than run on Paho's thread, so it is
            // serialised with connects and publishes. This happens on the first connect and on
            // every automatic reconnect.
            mExecutor.execute(AppMqtt.this::resubscribe);
            final MqttConnectCallback callback = mConnectCallback;
            if (callback != null) {
                mMainHandler.post(() -> callback.onConnected(reconnect));
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            final MqttConnectCallback callback = mConnectCallback;
            if (callback != null) {
                // Paho's automatic reconnect follows a lost connection, and connectComplete then
                // replays the subscriptions.
                mMainHandler.post(() -> callback.onConnectionLost(String.valueOf(cause)));
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload is decoded here on Paho's thread. Parsing and dispatch happen on the
            // main thread, where a malformed payload is logged and dropped.
            final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            mMainHandler.post(() -> {
                try {
                    dispatch(topic, payload);
                } catch (RuntimeException e) {
                    Log.d(TAG, "bad message on " + topic + ": " + e);
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    private void dispatch(String topic, String payload) {
        // Push payloads go to the notice callback, if one is set, and to TSmartPush, which
        // receives them even without a callback.
        if (topic.startsWith(String.format(TOPIC_PUSH, ""))) {
            if (mNoticesPushCallback != null) {
                mNoticesPushCallback.onNoticesPush(payload);
            }
            TSmartPush.instance().onPush(payload);
            return;
        }
        // A device topic splits into five parts: "tsmart/device/p1/u1/status" gives uid u1 in part
        // 3 and the suffix in part 4. Other shapes are ignored. Command messages, which the "+"
        // subscription also delivers, fall to default.
        String[] parts = topic.split("/");
        if (parts.length != 5) {
            return;
        }
        String uid = parts[3];
        switch (parts[4]) {
            case SUFFIX_DATA:
                onData(payload);
                break;
            case SUFFIX_STATUS:
                onStatus(uid, payload);
                break;
            case SUFFIX_FIRMWARE:
                if (mFirmwareUpdateResultCallback != null) {
                    // asArray wraps a single firmware object, so the callback receives a list
                    // either way.
                    Type type = new TypeToken<List<FirmwareUpdateResult>>() {
                    }.getType();
                    mFirmwareUpdateResultCallback.onFirmwareUpdateResult(mGson.fromJson(asArray(payload), type));
                }
                break;
            case SUFFIX_PIPE:
                if (mPassDataCallback != null) {
                    mPassDataCallback.onPassData(uid, payload);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A single object is taken as a list of one.
     */
    private static String asArray(String payload) {
        String s = payload.trim();
        // For example "{...}" becomes "[{...}]", while "[...]" is kept as it is.
        return s.startsWith("[") ? s : "[" + s + "]";
    }

    /**
     * Applies the report to every known device it names (kept devices of the device service and
     * subscribed ones), then hands it to the attribute callback.
     */
    private void onData(String payload) {
        Type type = new TypeToken<MqttResponse<List<MqttDataRec>>>() {
        }.getType();
        MqttResponse<List<MqttDataRec>> response = mGson.fromJson(payload, type);
        // Reports lacking common or data are dropped without reaching the callback.
        if (response == null || response.getCommon() == null || response.getData() == null) {
            return;
        }
        String uid = response.getCommon().getUid();
        // An identity map, so one object present in both the device service list and mDevices is
        // updated once, while equal but separate objects are each updated.
        Map<ITBDevice, Boolean> devices = new IdentityHashMap<>();
        ITSmartDevice deviceService = TSmartApi.TSmartDevice();
        if (deviceService != null) {
            for (TBDevice device : deviceService.getDeviceList()) {
                devices.put(device, true);
            }
        }
        for (ITBDevice device : mDevices.values()) {
            devices.put(device, true);
        }
        for (MqttDataRec rec : response.getData()) {
            if (rec == null || rec.getCommand() == null || rec.getCommand().isEmpty()) {
                continue;
            }
            for (ITBDevice device : devices.keySet()) {
                // A device matches when the report's uid is its own or its gateway's and the mac
                // matches its ext address. This lets one gateway report carry points for several
                // sub-devices.
                if (reportedBy(device, uid) && sameMac(device.getExtAddr(), rec.getMac())) {
                    // A TBDevice that has no point map is given an empty one before it is notified
                    // of the points.
                    if (device instanceof TBDevice && ((TBDevice) device).getPointDataMap() == null) {
                        ((TBDevice) device).setPointDataMap(new LinkedHashMap<String, TBAttributeRec>());
                    }
                    // Each device is handed its own copy of the command map, so adding or removing
                    // entries in one device's map does not touch another's or the response passed
                    // to the callback.
                    device.notifyDataPointUpdate(new LinkedHashMap<>(rec.getCommand()));
                }
            }
        }
        if (mDeviceAttributeUpdateCallback != null) {
            mDeviceAttributeUpdateCallback.onDeviceAttributeUpdate(response);
        }
    }

    private static boolean reportedBy(ITBDevice device, String uid) {
        if (uid == null) {
            return false;
        }
        if (uid.equalsIgnoreCase(device.getDeviceUid())) {
            return true;
        }
        return device instanceof TBDevice && ((TBDevice) device).getGateway() != null
                && uid.equalsIgnoreCase(((TBDevice) device).getGateway().getUid());
    }

    private static boolean sameMac(String extAddr, String mac) {
        if (TextUtils.isEmpty(extAddr) || TextUtils.isEmpty(mac)) {
            // Two empty addresses count as a match, such as a device with no ext address and a
            // record with no mac. One empty and one set do not match.
            return TextUtils.isEmpty(extAddr) && TextUtils.isEmpty(mac);
        }
        // Case-insensitive, so "AA:BB" equals "aa:bb".
        return extAddr.equalsIgnoreCase(mac);
    }

    /**
     * Marks the devices online or offline, then hands the list to the status callback.
     */
    private void onStatus(String uid, String payload) {
        JsonArray array = JsonParser.parseString(asArray(payload)).getAsJsonArray();
        List<DeviceOnlineStatus> statuses = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            DeviceOnlineStatus status = mGson.fromJson(array.get(i), DeviceOnlineStatus.class);
            // Entries without their own uid take the uid from the topic.
            if (status.getUid() == null) {
                status.setUid(uid);
            }
            statuses.add(status);
        }
        ITSmartDevice deviceService = TSmartApi.TSmartDevice();
        Set<ITBDevice> devices = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        if (deviceService != null) {
            devices.addAll(deviceService.getDeviceList());
        }
        devices.addAll(mDevices.values());
        for (DeviceOnlineStatus status : statuses) {
            for (ITBDevice device : devices) {
                // A status that has a deviceId is matched on deviceId alone. Only a status without
                // one falls back to uid, which then updates every device with that uid.
                if (status.getDeviceId() != null ? status.getDeviceId().equalsIgnoreCase(device.getDeviceId())
                        : status.getUid().equalsIgnoreCase(device.getDeviceUid())) {
                    device.setOnline(status.isOnline());
                }
            }
        }
        if (mOnlineStatusCallback != null) {
            mOnlineStatusCallback.onOnlineStatus(statuses);
        }
    }
}
