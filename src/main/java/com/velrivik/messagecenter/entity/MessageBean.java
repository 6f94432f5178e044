/*
 * Plain data holder for one message-list row. The message fields and the list's selection flags
 * sit side by side, and all of them are read and written through getters and setters.
 */
package com.velrivik.messagecenter.entity;

/**
 * One row of a message list: the message itself plus the list's selection state.
 */
public class MessageBean {
    private String id;
    private String title;
    private String text;
    /** HTML body of a system message. */
    private String content;
    private String url;
    /** "yyyy-MM-dd HH:mm:ss" as the message list sorts it. */
    private String time;
    private boolean isRead;
    /** 1000 system, 1001 family, 1002 device fault. */
    private int messageType;
    /**
     * canSelect and select are list state rather than message data. Their accessors use the get
     * prefix instead of is.
     */
    private boolean canSelect;
    private boolean select;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    /**
     * The time is kept as text, so ordering relies on the fixed "yyyy-MM-dd HH:mm:ss" form, where
     * string order matches time order.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The field keeps its is prefix, while the accessors follow the isRead/setRead boolean naming.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean getCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
