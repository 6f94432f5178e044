/*
 * Holds one share message as a Serializable bean: a numeric id, text, status, share type and
 * creation time.
 */
package com.velrivik.tsmart.cloud.entity;

import java.io.Serializable;

/**
 * A share message.
 */
public class MessageInfo implements Serializable {
    /**
     * An int id, so it reads 0 when absent and differs in type from the string ids of the other
     * entities here.
     */
    private int id;
    private String content;
    private int status;
    private int shareType;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
