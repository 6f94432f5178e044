package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.tsmart.TBPushMessage;

import java.util.Map;

/**
 * 推送数据回调
 */
public interface PushDataCallback {
    /**
     * A pass-through message (not shown to the user).
     */
    void onMessage(Context context, TBPushMessage message);

    /**
     * A notice was shown in the notification bar.
     */
    void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    /**
     * A notice arrived while the app is in the foreground.
     */
    void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                     int openType, String openActivity, String openUrl);

    void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap);

    void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    void onNotificationRemoved(Context context, String messageId);
}
