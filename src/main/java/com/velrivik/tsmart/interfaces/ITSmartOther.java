package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;

/**
 * 其他云端业务接口
 */
public interface ITSmartOther {

    /**
     * 意见反馈
     *
     * @param type     kind of problem
     * @param deviceId device concerned, may be empty
     * @param contact  how to reach the user
     * @param content  text of the feedback
     */
    HttpTask appUserFeedback(int type, String deviceId, String contact, String content,
                             HttpFormatCallback<JsonObject> callback);

    void release();
}
