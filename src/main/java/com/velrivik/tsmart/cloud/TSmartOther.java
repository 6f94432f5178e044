package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartOther;

/**
 * 其他云端业务
 */
public class TSmartOther extends CloudApi implements ITSmartOther {

    @Override
    public HttpTask appUserFeedback(int type, String deviceId, String contact, String content,
                                    HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.APP_USER_FEEDBACK, params("type", type, "deviceId", deviceId,
                "contact", contact, "content", content), callback);
    }

    /**
     * Holds nothing between calls.
     */
    @Override
    public void release() {
    }
}
