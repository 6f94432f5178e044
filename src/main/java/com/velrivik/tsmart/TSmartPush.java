/*
 * Turns JSON notices from the MQTT push topic into app callbacks and system notifications through
 * one shared singleton. setPushDataCallback stores the callback and starts the AppMqtt link, and
 * onPush then parses each payload. A notice typed "message" becomes a TBPushMessage for onMessage;
 * any other notice is posted as a notification whose tap and delete broadcasts carry the notice
 * JSON. A receiver, registered once per context, parses that JSON back and reports the tap or the
 * removal. Calling init is optional, because context() falls back to AppTool.getApplication().
 */
package com.velrivik.tsmart;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.tsmart.interfaces.PushDataCallback;
import com.velrivik.tsmart.tcp.AppTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Push notices of the logged-in user. They arrive on the MQTT push topic of {@link AppMqtt} as
 * <pre>
 * {"type": "notification" | "message", "messageId": "...", "title": "...", "summary": "...",
 *  "extra": {"id": "...", "msgType": "0", "time": "yyyy/MM/dd HH:mm", "productId": "...", "url": "..."}}
 * </pre>
 * A notification is shown in the notification bar (channel {@link #getChannelId()}) and handed to
 * {@link PushDataCallback#onNotification}; tapping it calls onNotificationOpened, dismissing it
 * onNotificationRemoved. A message goes to {@link PushDataCallback#onMessage} only.
 */
public class TSmartPush {
    private static final String TAG = "TSmartPush";
    public static final String CHANNEL_ID = "tsmart_push";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MESSAGE = "message";
    /**
     * The package name is put in front of these suffixes so each app gets its own actions;
     * onNotificationAction matches them with endsWith.
     */
    private static final String ACTION_OPENED = ".tsmart.push.OPENED";
    private static final String ACTION_REMOVED = ".tsmart.push.REMOVED";
    private static final String EXTRA_NOTICE = "notice";

    /**
     * Volatile so the double-checked locking in instance() never hands out a half-built object.
     */
    private static volatile TSmartPush sInstance;

    /**
     * Holds the application context from init, so no activity is kept alive; when it is null,
     * context() falls back.
     */
    private Context mContext;
    /**
     * Read only when the channel is first created, so a later setChannelName does not rename a
     * channel that already exists.
     */
    private String mChannelName = "Push";
    private PushDataCallback mPushDataCallback;
    /** The context the notice receiver is registered with (one per running app). */
    private Context mReceiverContext;

    public static TSmartPush instance() {
        if (sInstance == null) {
            synchronized (TSmartPush.class) {
                if (sInstance == null) {
                    sInstance = new TSmartPush();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // A null argument clears the stored context, which makes context() use
        // AppTool.getApplication().
        mContext = context == null ? null : context.getApplicationContext();
    }

    private Context context() {
        // May still return null; getChannelId and showNotification check for this, but onPush
        // passes it to the callbacks as it is.
        return mContext != null ? mContext : AppTool.getApplication();
    }

    /**
     * Name of the notification channel as the user sees it in the system settings.
     */
    public void setChannelName(String channelName) {
        // A null or empty name is ignored, so the default "Push" stays.
        if (!TextUtils.isEmpty(channelName)) {
            mChannelName = channelName;
        }
    }

    /**
     * Activity that shows notices while the app is open. Notices reach the app through
     * {@link PushDataCallback} only, so the name is not kept.
     */
    public void setPopWindow(String activityClassName) {
    }

    /**
     * Also starts the MQTT link, so that the notices of the logged-in user arrive.
     */
    public void setPushDataCallback(PushDataCallback callback) {
        // Stored before connecting, so notices that arrive as soon as the link is up already find
        // the callback.
        mPushDataCallback = callback;
        AppMqtt.instance().connect();
    }

    public String getChannelId() {
        Context context = context();
        // Notification channels exist only from API 26, so below that only the id is returned. The
        // channel is created once, with high importance.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mChannelName,
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return CHANNEL_ID;
    }

    /**
     * A notice as received on the push topic.
     */
    public void onPush(String payload) {
        JsonObject notice;
        try {
            // Malformed JSON, and JSON that is not an object, both throw a RuntimeException here,
            // so the notice is logged and dropped.
            notice = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            Log.d(TAG, "bad notice: " + payload);
            return;
        }
        Context context = context();
        String title = text(notice, "title");
        // Falls back to "content" only when "summary" is absent; {"summary": null} gives null.
        String summary = notice.has("summary") ? text(notice, "summary") : text(notice, "content");
        Map<String, String> extra = extra(notice);
        // Read once, so a concurrent setPushDataCallback cannot change the callback between the
        // check and the call.
        PushDataCallback callback = mPushDataCallback;
        // Anything but "message", a missing "type" included, is handled as a notification.
        if (TYPE_MESSAGE.equals(text(notice, "type"))) {
            TBPushMessage message = new TBPushMessage();
            message.setMessageId(text(notice, "messageId"));
            message.setTitle(title);
            message.setContent(summary);
            message.setTime(extra.get("time"));
            message.setExtra(extra);
            if (callback != null) {
                callback.onMessage(context, message);
            }
            return;
        }
        // Posted even when no callback is set, and before the callback runs.
        showNotification(context, notice, title, summary);
        if (callback != null) {
            callback.onNotification(context, title, summary, extra);
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        // Missing keys and JSON null give null, primitives give their string (the number 0 gives
        // "0"), and objects or arrays give their JSON text.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> extra(JsonObject notice) {
        // Never null: a missing or non-object "extra" gives an empty map.
        Map<String, String> map = new HashMap<>();
        JsonElement extra = notice.get("extra");
        if (extra != null && extra.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : extra.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                map.put(entry.getKey(), v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return map;
    }

    private void showNotification(Context context, JsonObject notice, String title, String summary) {
        // Without a context or a NotificationManager nothing is shown, but onPush still calls
        // onNotification.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Registered before the notification is posted, so a tap on it always reaches a receiver.
        registerReceiver(context);
        // The low 31 bits of the current time keep the id non-negative; the id, and id + 1, also
        // serve as the request codes of the two PendingIntents.
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        // FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The whole notice travels as JSON in the intent, so the receiver can rebuild the callback
        // arguments without stored state; setPackage keeps the broadcast inside the app.
        Intent opened = new Intent(context.getPackageName() + ACTION_OPENED).setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTICE, notice.toString());
        Intent removed = new Intent(context.getPackageName() + ACTION_REMOVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTICE, notice.toString());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, getChannelId()) : new Notification.Builder(context);
        builder.setContentTitle(title)
                .setContentText(summary)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id + 1, removed, flags));
        manager.notify(id, builder.build());
    }

    private synchronized void registerReceiver(Context context) {
        // Compared by reference: repeated notices with the same application context register only
        // once. The method is synchronized, so parallel notices cannot register twice.
        if (mReceiverContext == context) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ACTION_OPENED);
        filter.addAction(context.getPackageName() + ACTION_REMOVED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onNotificationAction(c, intent);
            }
        };
        // RECEIVER_NOT_EXPORTED, available from API 33, stops other apps from sending these
        // actions to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        mReceiverContext = context;
    }

    private void onNotificationAction(Context context, Intent intent) {
        PushDataCallback callback = mPushDataCallback;
        String text = intent.getStringExtra(EXTRA_NOTICE);
        // Taps and dismissals are ignored while no callback is set.
        if (callback == null || text == null || intent.getAction() == null) {
            return;
        }
        // The text was written by notice.toString(), so it parses back into the same object.
        JsonObject notice = JsonParser.parseString(text).getAsJsonObject();
        if (intent.getAction().endsWith(ACTION_OPENED)) {
            String summary = notice.has("summary") ? text(notice, "summary") : text(notice, "content");
            callback.onNotificationOpened(context, text(notice, "title"), summary, extra(notice));
        } else {
            // Any action other than the opened action counts as a removal.
            callback.onNotificationRemoved(context, text(notice, "messageId"));
        }
    }
}
