/*
 * Serializable holder for one pass-through push message; onPush in TSmartPush fills its fields
 * from a notice of type "message" and passes it to PushDataCallback.onMessage.
 */
package com.velrivik.tsmart;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A pass-through push message (not shown in the notification bar).
 */
public class TBPushMessage implements Serializable {
    private String messageId;
    private String title;
    private String content;
    private String time;
    /**
     * Starts as an empty map, but setExtra stores whatever it is given, so a null passed there
     * makes getExtra return null.
     */
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
