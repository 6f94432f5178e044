package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.MessageEntity;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ITSmartMessage;

import java.util.Arrays;

/**
 * 云端消息: lists are GETs with pageNum/pageSize, changes are POSTs with a JSON body.
 */
public class TSmartMessage extends CloudApi implements ITSmartMessage {

    @Override
    public HttpTask deviceMessageList(String deviceId, int pageNum, int pageSize, Integer status,
                                      HttpPageDataCallback<MessageEntity> callback) {
        return get(HttpUrl.DEVICE_MESSAGE_LIST, params("deviceId", deviceId, "pageNum", pageNum,
                "pageSize", pageSize, "status", status), callback);
    }

    @Override
    public HttpTask familyMessageList(String familyId, int pageNum, int pageSize, Integer status,
                                      HttpPageDataCallback<MessageEntity> callback) {
        return get(HttpUrl.FAMILY_MESSAGE_LIST, params("familyId", familyId, "pageNum", pageNum,
                "pageSize", pageSize, "status", status), callback);
    }

    @Override
    public HttpTask systemMessageList(int pageNum, int pageSize, HttpPageDataCallback<MessageEntity> callback) {
        return get(HttpUrl.SYSTEM_MESSAGE_LIST, params("pageNum", pageNum, "pageSize", pageSize), callback);
    }

    @Override
    public HttpTask systemMessageUnReadList(int pageNum, int pageSize, HttpPageDataCallback<MessageEntity> callback) {
        return get(HttpUrl.SYSTEM_MESSAGE_UNREAD_LIST, params("pageNum", pageNum, "pageSize", pageSize), callback);
    }

    @Override
    public HttpTask deviceMessageDelete(String ids, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.DEVICE_MESSAGE_DELETE, params("ids", ids), callback);
    }

    @Override
    public HttpTask familyMessageDelete(String ids, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_MESSAGE_DELETE, params("ids", ids), callback);
    }

    /**
     * The ids go as a JSON array.
     */
    @Override
    public HttpTask systemMessageDelete(String[] ids, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.SYSTEM_MESSAGE_DELETE, params("ids", ids == null ? null : Arrays.asList(ids)), callback);
    }

    @Override
    public HttpTask deviceMessageAllReaded(String deviceId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.DEVICE_MESSAGE_ALL_READED, params("deviceId", deviceId), callback);
    }

    @Override
    public HttpTask familyMessageAllReaded(String familyId, HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.FAMILY_MESSAGE_ALL_READED, params("familyId", familyId), callback);
    }

    @Override
    public HttpTask systemMessageAllRead(HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.SYSTEM_MESSAGE_ALL_READ, null, callback);
    }
}
