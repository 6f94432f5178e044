/*
 * Keeps one TCP Connection per device address, each with a reader thread that splits incoming
 * lines into pipe reports and answers, and a one-thread writer for outgoing lines. Each request
 * becomes a LocalCommand, held in its connection's pending map under an id from one shared counter
 * until its answer, a ten-second timeout, a write failure or the connection's close settles it. A
 * device counts as connected only after it answers getDeviceInfo, and a dropped connection is
 * reported through the status callbacks. Two Wi-Fi scans, one run by the device and one by the
 * phone, fill one cached list.
 */
package com.velrivik.tsmart.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.interfaces.CommandCallback;
import com.velrivik.tsmart.interfaces.DeviceLocalConnectCallback;
import com.velrivik.tsmart.interfaces.ICommand;
import com.velrivik.tsmart.interfaces.ICommandReceive;
import com.velrivik.tsmart.interfaces.ITSmartLocalManager;
import com.velrivik.tsmart.interfaces.PipeDataCallback;
import com.velrivik.tsmart.interfaces.ScanWifiListCallback;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.tcp.entity.ApWifiInfo;
import com.velrivik.tsmart.tcp.entity.TBLocalDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talks to devices on the local network with {@link LocalProtocol}, and scans the Wi-Fi networks
 * around the phone. Every callback runs on the main thread.
 */
public class TSmartLocalManager implements ITSmartLocalManager {
    private static final String TAG = "TSmartLocalManager";
    /**
     * How long a phone scan may take before the results at hand are handed on.
     */
    private static final long PHONE_SCAN_WAIT_MS = 3000;

    /**
     * Callbacks, command timeouts and the phone-scan timer all run through this handler on the
     * main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every connection, so ids are unique across devices; they start at 1, while
     * placeholder commands for unconnected devices use 0.
     */
    private final AtomicInteger mNextId = new AtomicInteger(1);
    /**
     * Keyed by key(device), so a second connect to the same address replaces the first; an entry
     * can stay here after its socket has closed.
     */
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so walking it on the main thread is not disturbed by adds or removes made
     * meanwhile.
     */
    private final List<PipeDataCallback> mPipeDataCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Latest result of whichever scan finished last, device or phone.
     */
    private final List<ApWifiInfo> mWifiInfos = new CopyOnWriteArrayList<>();
    private Context mContext;
    private DeviceLocalConnectCallback mConnectCallback;
    private ScanWifiListCallback mScanWifiListCallback;
    /**
     * The last device scan started, kept so stopScanWifi can drop its answer.
     */
    private LocalCommand mDeviceScan;
    /**
     * Receiver and timer of the current phone scan; both are set only between startScanWifiList2
     * and its first delivery or a stopScanWifi2.
     */
    private BroadcastReceiver mScanReceiver;
    private Runnable mScanTimeout;

    @Override
    public void init(Context context) {
        // Only the application context is kept, so the manager never holds on to a shorter-lived
        // Context such as an Activity.
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Falls back to the running Application when init was not called or got null; may still return
     * null outside an app.
     */
    private Context context() {
        if (mContext == null) {
            mContext = AppTool.getApplication();
        }
        return mContext;
    }

    @Override
    public void connectLocalDevice(String localIp, int port, DeviceLocalConnectCallback connectCallback) {
        // A port of zero or less means LocalProtocol.DEFAULT_PORT. The caller sees this new
        // TBLocalDevice only through the status callbacks.
        final TBLocalDevice device = new TBLocalDevice(localIp, port > 0 ? port : LocalProtocol.DEFAULT_PORT);
        device.setState(TBLocalDevice.STATE_CONNECTING);
        // Keeps the blocking connect off the calling thread, which may be the main thread, where
        // Android forbids network calls.
        new Thread(() -> {
            // An earlier connection to the same address is closed first; its pending commands fail
            // with RESULT_NOT_CONNECTED, and taking it out of the map keeps its reader's lost()
            // from reporting it.
            Connection old = mConnections.remove(key(device));
            if (old != null) {
                old.close();
            }
            Connection connection = new Connection(device);
            try {
                connection.open();
            } catch (IOException e) {
                Log.d(TAG, "connect " + key(device) + " failed: " + e);
                // A device that cannot be reached within CONNECT_TIMEOUT_MS is reported as
                // disconnected, and nothing is added to the map.
                device.setState(TBLocalDevice.STATE_DISCONNECTED);
                notifyStatus(device, connectCallback);
                return;
            }
            // Registered before the info request, so other calls can already reach the device
            // through connectionOf while the answer is outstanding.
            mConnections.put(key(device), connection);
            // The device counts as connected only once it answers getDeviceInfo with result 0 and
            // a data object; this callback runs on the main thread.
            connection.send(LocalProtocol.TYPE_DEVICE_INFO, new JSONObject(), msg -> {
                JSONObject data = msg.getData().optJSONObject(LocalProtocol.KEY_DATA);
                if (msg.getResult() == LocalProtocol.RESULT_OK && data != null) {
                    device.setUid(data.optString("uid", null));
                    device.setMac(data.optString("mac", null));
                    device.setProductId(data.optString("productId", null));
                    device.setName(data.optString("name", null));
                    device.setVersion(data.optString("version", null));
                    device.setState(TBLocalDevice.STATE_CONNECTED);
                } else {
                    // A failed answer, a RESULT_TIMEOUT after ten seconds or a dropped link all
                    // close the socket; the entry stays in the map, but connectionOf treats it as
                    // absent.
                    connection.close();
                }
                // Reported once either way; the device's state tells CONNECTED from DISCONNECTED.
                notifyStatus(device, connectCallback);
            });
        }, "local-connect").start();
    }

    /**
     * Posts one status to the per-call callback and to the global one from setConnectCallback; a
     * listener given both ways is called once.
     */
    private void notifyStatus(TBLocalDevice device, DeviceLocalConnectCallback callback) {
        mMainHandler.post(() -> {
            if (callback != null) {
                callback.onStatusChanged(device);
            }
            if (mConnectCallback != null && mConnectCallback != callback) {
                mConnectCallback.onStatusChanged(device);
            }
        });
    }

    @Override
    public void setConnectCallback(DeviceLocalConnectCallback connectCallback) {
        mConnectCallback = connectCallback;
    }

    @Override
    public void disconnectDevice(TBLocalDevice device) {
        if (device == null) {
            return;
        }
        // Removed before closing, so the reader's lost() does not find this connection in the map
        // and sends no status for a disconnect the caller asked for.
        Connection connection = mConnections.remove(key(device));
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public TBLocalDevice getDeviceByUid(String deviceUid) {
        // Linear search over every mapped connection, open or not, matching uid
        // case-insensitively; a null deviceUid gives null.
        for (Connection connection : mConnections.values()) {
            if (deviceUid != null && deviceUid.equalsIgnoreCase(connection.device.getUid())) {
                return connection.device;
            }
        }
        return null;
    }

    private Connection connectionOf(TBLocalDevice device) {
        Connection connection = device == null ? null : mConnections.get(key(device));
        // Closed or never-opened connections count as absent, so sends to them are answered with
        // RESULT_NOT_CONNECTED.
        return connection != null && connection.isOpen() ? connection : null;
    }

    /**
     * Map key of a device, its ip and port joined by a colon; two TBLocalDevice objects for one
     * address share a key.
     */
    private static String key(TBLocalDevice device) {
        return device.getIp() + ":" + device.getPort();
    }

    @Override
    public void startSetupNet(TBLocalDevice device, ApWifiInfo wifiInfo, CommandCallback callback, Map<String, Object> extra) {
        JSONObject data = new JSONObject();
        try {
            // Extra entries go in first, so the ssid, bssid, password and host keys written after
            // them win on a name clash. A null value removes its key, as org.json's put does, so
            // an absent host or ssid is simply left out.
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            if (wifiInfo != null) {
                data.put("ssid", wifiInfo.getSsid());
                data.put("bssid", wifiInfo.getBssid());
                // A missing password is sent as an empty string rather than left out.
                data.put("password", wifiInfo.getPwd() == null ? "" : wifiInfo.getPwd());
            }
            // Cloud hosts are read from TSmartEnvironment at call time, so they follow whatever
            // environment is set when the call is made.
            data.put("mqttHost", TSmartEnvironment.getMqttHostPort());
            data.put("userHost", TSmartEnvironment.getUserURL());
            data.put("deviceHost", TSmartEnvironment.getDeviceURL());
        } catch (JSONException e) {
            Log.d(TAG, "startSetupNet: " + e);
        }
        // After a JSONException above, whatever data was built before it is still sent.
        send(device, LocalProtocol.TYPE_SETUP_NET, data, callback);
    }

    @Override
    public ICommand sendLocalCommand(TBLocalDevice device, Map<String, Object> cmd, int commandType, CommandCallback callback) {
        // The map is copied into a JSONObject; null means an empty data object.
        return sendLocalCommand(device, cmd == null ? new JSONObject() : new JSONObject(cmd), commandType, callback);
    }

    @Override
    public ICommand sendLocalCommand(TBLocalDevice device, JSONObject jsonObject, int commandType, CommandCallback callback) {
        // An unknown commandType keeps its number in "type" but goes out with cmd "custom", as
        // cmdName maps it.
        return send(device, commandType, jsonObject == null ? new JSONObject() : jsonObject, callback);
    }

    @Override
    public void sendDataPoint(TBLocalDevice device, List<TBAttribute> list, boolean needCheckPayload, CommandCallback callback) {
        sendPoints(device, list, needCheckPayload, false, callback);
    }

    @Override
    public void sendBase64DataPoint(TBLocalDevice device, List<TBAttribute> list, boolean needCheckPayload, CommandCallback callback) {
        sendPoints(device, list, needCheckPayload, true, callback);
    }

    /**
     * With needCheckPayload, an empty list or a point without value is answered as failed and
     * nothing is sent. In the base64 form every value travels as the base64 of its text.
     */
    private void sendPoints(TBLocalDevice device, List<TBAttribute> list, boolean needCheckPayload, boolean base64,
                            CommandCallback callback) {
        JSONArray points = new JSONArray();
        // A null or empty list starts out invalid, and each null value or JSON error below also
        // marks it invalid. Points are still collected, so without needCheckPayload everything is
        // sent as is.
        boolean valid = list != null && !list.isEmpty();
        if (list != null) {
            for (TBAttribute attribute : list) {
                Object v = attribute.getV();
                valid &= v != null;
                JSONObject point = new JSONObject();
                try {
                    point.put("i", attribute.getI());
                    point.put("t", attribute.getT());
                    // For example, if getAsString gives "on", the point carries "b24="; the text
                    // becomes bytes in the platform's default charset.
                    if (base64) {
                        point.put("v", Base64.encodeToString(attribute.getAsString().getBytes(), Base64.NO_WRAP));
                    } else {
                        // Numbers and booleans stay JSON numbers and booleans; any other value is
                        // sent as its text.
                        point.put("v", v instanceof Number || v instanceof Boolean ? v : attribute.getAsString());
                    }
                } catch (JSONException e) {
                    valid = false;
                }
                points.put(point);
            }
        }
        if (needCheckPayload && !valid) {
            // The failure is posted like a device answer, with result -1 and no id, and nothing
            // reaches the device.
            answer(callback, LocalProtocol.TYPE_DATA_POINT, LocalProtocol.RESULT_FAIL, "invalid payload");
            return;
        }
        // Sent as {points: [...], base64: true or false}, so the device knows how to read each v.
        JSONObject data = new JSONObject();
        try {
            data.put("points", points);
            data.put("base64", base64);
        } catch (JSONException e) {
            Log.d(TAG, "sendPoints: " + e);
        }
        send(device, LocalProtocol.TYPE_DATA_POINT, data, callback);
    }

    /**
     * Every path returns a LocalCommand: the connection's real one or, when the device has no open
     * connection, a placeholder with id 0 that is answered at once with RESULT_NOT_CONNECTED.
     */
    private ICommand send(TBLocalDevice device, int type, JSONObject data, CommandCallback callback) {
        Connection connection = connectionOf(device);
        if (connection == null) {
            answer(callback, type, LocalProtocol.RESULT_NOT_CONNECTED, "device not connected");
            return new LocalCommand(0, type, null, null);
        }
        return connection.send(type, data, callback);
    }

    /**
     * Builds a reply shaped like a device answer (type, cmd, result and msg, but no id or data)
     * and posts it, so callers handle local failures the same way as device answers. A null
     * callback gets nothing.
     */
    private void answer(CommandCallback callback, int type, int result, String msg) {
        if (callback == null) {
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put(LocalProtocol.KEY_TYPE, type);
            answer.put(LocalProtocol.KEY_CMD, LocalProtocol.cmdName(type));
            answer.put(LocalProtocol.KEY_RESULT, result);
            answer.put(LocalProtocol.KEY_MSG, msg);
        } catch (JSONException e) {
            Log.d(TAG, "answer: " + e);
        }
        mMainHandler.post(() -> callback.onProgressMessage(new LocalCommandReceive(answer)));
    }

    /**
     * The networks the device itself sees.
     */
    @Override
    public void startScanWifiList(TBLocalDevice device, ScanWifiListCallback callback) {
        // Only one device scan is followed at a time; the answer of an earlier one is dropped.
        stopScanWifi();
        // The fallback callback is read now, so a later setScanWifiListCallback does not change
        // where this scan reports.
        final ScanWifiListCallback cb = callback != null ? callback : mScanWifiListCallback;
        mDeviceScan = (LocalCommand) send(device, LocalProtocol.TYPE_SCAN_WIFI, new JSONObject(), msg -> {
            if (cb == null) {
                return;
            }
            // Device errors, timeouts and missing connections all end here; msg is "" when the
            // reply carries none.
            if (msg.getResult() != LocalProtocol.RESULT_OK) {
                cb.scanWifiFailed(msg.getResult(), msg.getData().optString(LocalProtocol.KEY_MSG));
                return;
            }
            JSONObject data = msg.getData().optJSONObject(LocalProtocol.KEY_DATA);
            JSONArray array = data == null ? null : data.optJSONArray("list");
            List<ApWifiInfo> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                // Entries that are not objects are skipped; a missing ssid or bssid stays null,
                // rssi defaults to 0 and capabilities to "".
                ApWifiInfo info = new ApWifiInfo(o.optString("bssid", null), o.optString("ssid", null), null);
                info.setRssi(o.optInt("rssi"));
                info.setCapabilities(o.optString("capabilities", ""));
                list.add(info);
            }
            // The cache is replaced and the callback gets its own copy, so changing that list
            // leaves the cache alone.
            setWifiInfos(list);
            cb.scanWifiResult(new ArrayList<>(list));
        });
    }

    /**
     * The networks the phone sees: a Wi-Fi scan is started and the results are handed on when the
     * scan reports, or after {@link #PHONE_SCAN_WAIT_MS} with what the phone has by then.
     */
    @Override
    public void startScanWifiList2(ScanWifiListCallback callback) {
        // Any earlier phone scan's receiver and timer are removed first, so only this scan
        // delivers.
        stopScanWifi2();
        final ScanWifiListCallback cb = callback != null ? callback : mScanWifiListCallback;
        Context context = context();
        WifiManager wifiManager = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Context or no Wi-Fi service the scan fails at once with RESULT_FAIL; the failure
        // is still posted, so it arrives on the main thread like every other callback.
        if (wifiManager == null) {
            if (cb != null) {
                mMainHandler.post(() -> cb.scanWifiFailed(LocalProtocol.RESULT_FAIL, "no wifi service"));
            }
            return;
        }
        // Wi-Fi that is switched off also fails at once, rather than handing on an old list.
        if (!wifiManager.isWifiEnabled()) {
            if (cb != null) {
                mMainHandler.post(() -> cb.scanWifiFailed(LocalProtocol.RESULT_FAIL, "wifi is disabled"));
            }
            return;
        }
        final Context app = context.getApplicationContext();
        // The receiver and the timer both call deliverPhoneScan on the main thread, and whichever
        // comes first removes the other through stopScanWifi2.
        mScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                deliverPhoneScan(wifiManager, cb);
            }
        };
        app.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mScanTimeout = () -> deliverPhoneScan(wifiManager, cb);
        mMainHandler.postDelayed(mScanTimeout, PHONE_SCAN_WAIT_MS);
        // If startScan throws a SecurityException it is only logged; the timer still hands on the
        // results the phone already holds.
        try {
            wifiManager.startScan();
        } catch (SecurityException e) {
            Log.d(TAG, "startScan: " + e);
        }
    }

    private void deliverPhoneScan(WifiManager wifiManager, ScanWifiListCallback cb) {
        // Clears the receiver and the timer first, so the other trigger of this scan is removed
        // before results go out.
        stopScanWifi2();
        List<ApWifiInfo> list = new ArrayList<>();
        try {
            // getScanResults can throw SecurityException when permissions are missing; the scan
            // then fails with the exception's message and the cache is left unchanged.
            List<ScanResult> results = wifiManager.getScanResults();
            // A null result list counts as empty, so the cache is cleared and an empty list is
            // delivered. Frequency is filled only here; the device scan does not report it.
            if (results != null) {
                for (ScanResult result : results) {
                    ApWifiInfo info = new ApWifiInfo(result.BSSID, result.SSID, null);
                    info.setRssi(result.level);
                    info.setCapabilities(result.capabilities);
                    info.setFrequency(result.frequency);
                    list.add(info);
                }
            }
        } catch (SecurityException e) {
            if (cb != null) {
                cb.scanWifiFailed(LocalProtocol.RESULT_FAIL, e.getMessage());
            }
            return;
        }
        setWifiInfos(list);
        if (cb != null) {
            cb.scanWifiResult(new ArrayList<>(list));
        }
    }

    /**
     * Clear then add, so getWifiInfos returns the newest scan, whichever kind it was.
     */
    private void setWifiInfos(List<ApWifiInfo> list) {
        mWifiInfos.clear();
        mWifiInfos.addAll(list);
    }

    @Override
    public void setScanWifiListCallback(ScanWifiListCallback scanWifiListCallback) {
        mScanWifiListCallback = scanWifiListCallback;
    }

    @Override
    public List<ApWifiInfo> getWifiInfos() {
        return new ArrayList<>(mWifiInfos);
    }

    @Override
    public void clearWifiInfos() {
        mWifiInfos.clear();
    }

    @Override
    public void stopScanWifi() {
        // Drops the pending answer locally only; no message tells the device to stop scanning.
        if (mDeviceScan != null) {
            mDeviceScan.cancel();
            mDeviceScan = null;
        }
    }

    @Override
    public void stopScanWifi2() {
        if (mScanTimeout != null) {
            mMainHandler.removeCallbacks(mScanTimeout);
            mScanTimeout = null;
        }
        if (mScanReceiver != null) {
            Context context = context();
            // An IllegalArgumentException for a receiver that is not registered is logged and
            // ignored; the field is cleared either way.
            try {
                if (context != null) {
                    context.getApplicationContext().unregisterReceiver(mScanReceiver);
                }
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "unregister: " + e);
            }
            mScanReceiver = null;
        }
    }

    @Override
    public void addPipeDataCallback(PipeDataCallback pipeDataCallback) {
        // Null and duplicate callbacks are ignored, so each one is called once per pipe report.
        if (pipeDataCallback != null && !mPipeDataCallbacks.contains(pipeDataCallback)) {
            mPipeDataCallbacks.add(pipeDataCallback);
        }
    }

    @Override
    public void removePipeDataCallback(PipeDataCallback pipeDataCallback) {
        mPipeDataCallbacks.remove(pipeDataCallback);
    }

    @Override
    public void release() {
        // Stops both scans and closes every connection; close fails each pending command, so their
        // callbacks still get a "connection closed" answer after release.
        stopScanWifi();
        stopScanWifi2();
        for (Connection connection : mConnections.values()) {
            connection.close();
        }
        // With the map cleared, the readers' later lost() calls report no status.
        mConnections.clear();
        mPipeDataCallbacks.clear();
        mWifiInfos.clear();
        mConnectCallback = null;
        mScanWifiListCallback = null;
    }

    /**
     * One socket to one device: send queues each line on the writer, the reader thread matches
     * answers by id against pending, and close ends both.
     */
    private class Connection {
        final TBLocalDevice device;
        /**
         * Commands sent and not yet answered, failed, timed out or cancelled, by id.
         */
        final Map<Integer, LocalCommand> pending = new ConcurrentHashMap<>();
        /**
         * One writer thread keeps lines in send order and off the caller's thread.
         */
        private final ExecutorService writer = Executors.newSingleThreadExecutor();
        private Socket socket;
        private OutputStream out;

        Connection(TBLocalDevice device) {
            this.device = device;
        }

        void open() throws IOException {
            socket = new Socket();
            // Blocks up to CONNECT_TIMEOUT_MS; the reader starts only after a successful connect.
            socket.connect(new InetSocketAddress(device.getIp(), device.getPort()), LocalProtocol.CONNECT_TIMEOUT_MS);
            out = socket.getOutputStream();
            Thread reader = new Thread(this::read, "local-read-" + device.getIp());
            reader.setDaemon(true);
            reader.start();
        }

        boolean isOpen() {
            // isConnected stays true after close, so isClosed is checked as well.
            return socket != null && socket.isConnected() && !socket.isClosed();
        }

        /**
         * Ends on end of stream or on an IOException, such as the one close() causes by closing
         * the socket; either way lost() follows.
         */
        private void read() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), LocalProtocol.CHARSET));
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are trimmed and blank ones skipped; every other line must be one whole
                    // JSON object.
                    if (!TextUtils.isEmpty(line.trim())) {
                        onLine(line.trim());
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "read " + device.getIp() + ": " + e);
            }
            lost();
        }

        private void onLine(String line) {
            JSONObject message;
            try {
                message = new JSONObject(line);
            } catch (JSONException e) {
                // A line that is not JSON is logged and dropped; the connection stays up.
                Log.d(TAG, "bad line: " + line);
                return;
            }
            // A message without id, or any "pipe" message even with an id, goes to the pipe
            // callbacks and never settles a command.
            if (!message.has(LocalProtocol.KEY_ID) || LocalProtocol.CMD_PIPE.equals(message.optString(LocalProtocol.KEY_CMD))) {
                // The callbacks get the data field as text, or the whole line when it has none;
                // for {"cmd":"pipe","data":{"a":1}} that is {"a":1}, and "data":null gives "null".
                String data = message.opt(LocalProtocol.KEY_DATA) == null ? line : String.valueOf(message.opt(LocalProtocol.KEY_DATA));
                mMainHandler.post(() -> {
                    for (PipeDataCallback callback : mPipeDataCallbacks) {
                        callback.onPipeData(device, data);
                    }
                });
                return;
            }
            // An answer settles the command with its id whatever its result; an id that is unknown
            // or already settled is dropped.
            LocalCommand command = pending.remove(message.optInt(LocalProtocol.KEY_ID));
            if (command != null) {
                command.deliver(new LocalCommandReceive(message));
            }
        }

        ICommand send(int type, JSONObject data, CommandCallback callback) {
            int id = mNextId.getAndIncrement();
            JSONObject message = new JSONObject();
            try {
                message.put(LocalProtocol.KEY_ID, id);
                message.put(LocalProtocol.KEY_TYPE, type);
                message.put(LocalProtocol.KEY_CMD, LocalProtocol.cmdName(type));
                message.put(LocalProtocol.KEY_DATA, data);
            } catch (JSONException e) {
                Log.d(TAG, "send: " + e);
            }
            LocalCommand command = new LocalCommand(id, type, callback, this);
            // The command is registered and its timeout started before the write is queued, so a
            // quick answer cannot arrive before it can be matched.
            pending.put(id, command);
            mMainHandler.postDelayed(command.timeout, LocalProtocol.ANSWER_TIMEOUT_MS);
            byte[] bytes;
            try {
                bytes = (message + "\n").getBytes(LocalProtocol.CHARSET);
            } catch (IOException e) {
                bytes = (message + "\n").getBytes();
            }
            final byte[] line = bytes;
            try {
                writer.execute(() -> {
                    try {
                        synchronized (Connection.this) {
                            out.write(line);
                            out.flush();
                        }
                    } catch (IOException | RuntimeException e) {
                        Log.d(TAG, "write " + device.getIp() + ": " + e);
                        // A write failure fails this command with RESULT_NOT_CONNECTED and drops
                        // the connection, which fails every other pending command too.
                        command.fail(LocalProtocol.RESULT_NOT_CONNECTED, "write failed");
                        lost();
                    }
                });
            } catch (RejectedExecutionException e) {
                // After close the writer is shut down and rejects new work, so a send on a closed
                // connection fails at once.
                command.fail(LocalProtocol.RESULT_NOT_CONNECTED, "write failed");
            }
            return command;
        }

        private void lost() {
            // The state is read before close() sets it to disconnected. Status is reported only if
            // the device was connected and the map still held this connection, so a connection
            // that was replaced, explicitly disconnected or released reports nothing.
            boolean wasConnected = device.isConnect();
            close();
            if (wasConnected && mConnections.remove(key(device)) == this) {
                notifyStatus(device, null);
            }
        }

        void close() {
            device.setState(TBLocalDevice.STATE_DISCONNECTED);
            writer.shutdown();
            try {
                // Closing the socket makes the reader's blocked readLine throw, which ends the
                // reader thread.
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
            // fail also removes from pending while this loop runs, which ConcurrentHashMap allows.
            for (LocalCommand command : pending.values()) {
                command.fail(LocalProtocol.RESULT_NOT_CONNECTED, "connection closed");
            }
            pending.clear();
        }
    }

    /**
     * One request in flight. Its callback is taken and cleared by whichever of deliver, fail or
     * cancel runs first, so the later ones find null and report nothing.
     */
    private class LocalCommand implements ICommand {
        private final int id;
        private final int type;
        private final Connection connection;
        private volatile CommandCallback callback;
        /**
         * Posted by Connection.send for ANSWER_TIMEOUT_MS; every way of settling the command
         * removes it.
         */
        final Runnable timeout = () -> fail(LocalProtocol.RESULT_TIMEOUT, "timeout");

        LocalCommand(int id, int type, CommandCallback callback, Connection connection) {
            this.id = id;
            this.type = type;
            this.callback = callback;
            this.connection = connection;
        }

        void deliver(ICommandReceive receive) {
            // No removal from pending is needed here: onLine has already taken the command out.
            mMainHandler.removeCallbacks(timeout);
            CommandCallback cb = callback;
            callback = null;
            if (cb != null) {
                mMainHandler.post(() -> cb.onProgressMessage(receive));
            }
        }

        void fail(int result, String msg) {
            mMainHandler.removeCallbacks(timeout);
            if (connection != null) {
                // Taken out of pending so a late answer with this id is dropped; placeholders have
                // no connection.
                connection.pending.remove(id);
            }
            CommandCallback cb = callback;
            callback = null;
            if (cb != null) {
                // Reported as a synthetic answer with the given result, for example RESULT_TIMEOUT
                // (-2) with msg "timeout".
                answer(cb, type, result, msg);
            }
        }

        @Override
        public int getCommandId() {
            return id;
        }

        @Override
        public int getCommandType() {
            return type;
        }

        @Override
        public void cancel() {
            // Cancelling only forgets the callback and the timeout; the request already sent is
            // not recalled.
            callback = null;
            mMainHandler.removeCallbacks(timeout);
            if (connection != null) {
                connection.pending.remove(id);
            }
        }
    }

    /**
     * getData returns the full message rather than its data field, so callers read the "data" key
     * from it.
     */
    private static class LocalCommandReceive implements ICommandReceive {
        private final JSONObject data;

        LocalCommandReceive(JSONObject data) {
            this.data = data;
        }

        @Override
        public int getResult() {
            // A reply without result counts as RESULT_FAIL, and one without type counts as
            // TYPE_CUSTOM.
            return data.optInt(LocalProtocol.KEY_RESULT, LocalProtocol.RESULT_FAIL);
        }

        @Override
        public int getCommandType() {
            return data.optInt(LocalProtocol.KEY_TYPE, LocalProtocol.TYPE_CUSTOM);
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
