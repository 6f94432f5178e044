/*
 * Declares the cloud calls for device, family and system messages: paged listing through
 * HttpPageDataCallback, deleting, and marking all as read through HttpFormatCallback. Each call
 * hands back the HttpTask of its request.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.MessageEntity;

/**
 * 云端消息接口
 */
public interface ITSmartMessage {

    /**
     * @param status null for all, 0 unread, 1 read
     */
    HttpTask deviceMessageList(String deviceId, int pageNum, int pageSize, Integer status,
                               HttpPageDataCallback<MessageEntity> callback);

    /**
     * @param familyId null for the messages of every family of the user
     */
    HttpTask familyMessageList(String familyId, int pageNum, int pageSize, Integer status,
                               HttpPageDataCallback<MessageEntity> callback);

    HttpTask systemMessageList(int pageNum, int pageSize, HttpPageDataCallback<MessageEntity> callback);

    /**
     * Unread system messages only; systemMessageList itself has no status filter.
     */
    HttpTask systemMessageUnReadList(int pageNum, int pageSize, HttpPageDataCallback<MessageEntity> callback);

    /**
     * @param ids message ids joined by commas
     */
    HttpTask deviceMessageDelete(String ids, HttpFormatCallback<JsonObject> callback);

    HttpTask familyMessageDelete(String ids, HttpFormatCallback<JsonObject> callback);

    /**
     * Takes the ids as an array, unlike the device and family deletes, which take one comma-joined
     * string.
     */
    HttpTask systemMessageDelete(String[] ids, HttpFormatCallback<JsonObject> callback);

    HttpTask deviceMessageAllReaded(String deviceId, HttpFormatCallback<JsonObject> callback);

    HttpTask familyMessageAllReaded(String familyId, HttpFormatCallback<JsonObject> callback);

    /**
     * Marks every system message read; it takes no id, unlike the device and family forms.
     */
    HttpTask systemMessageAllRead(HttpFormatCallback<JsonObject> callback);
}
