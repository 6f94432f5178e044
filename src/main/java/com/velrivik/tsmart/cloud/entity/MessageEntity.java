/*
 * Holds one message as a Serializable bean: its title, body fields, type, read flag, optional
 * device and family links, time and link target.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A system, family or device message.
 */
public class MessageEntity implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * content and text are separate fields, and nothing in this class derives one from the other.
     */
    private String text;
    /**
     * The type is a string, not an enum, so unknown values pass through unchanged.
     */
    private String msgType;
    /**
     * The field is named isRead while its accessors are isRead() and setRead(). Bean introspection
     * therefore sees a property called read, while field-based mappers see isRead.
     */
    private boolean isRead;
    private String deviceId;
    private String familyId;
    /**
     * Time is plain text; nothing here parses or orders it.
     */
    private String time;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
