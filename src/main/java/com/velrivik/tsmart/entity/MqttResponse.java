/*
 * Generic wrapper for an MQTT device report: a Common header shared by every report, plus a
 * payload whose type T the caller chooses. The payload is stored and returned as set, with no
 * checking of its type.
 */
package com.velrivik.tsmart.entity;

/**
 * A device report received over MQTT: {common: {uid, productId, msgId, timestamp}, data: T}.
 */
public class MqttResponse<T> {
    private Common common;
    private T data;

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer MqttResponse instance.
     */
    public static class Common {
        private String uid;
        private String productId;
        private String msgId;
        /**
         * A long with no unit conversion here; a timestamp that was never set reads as 0.
         */
        private long timestamp;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
