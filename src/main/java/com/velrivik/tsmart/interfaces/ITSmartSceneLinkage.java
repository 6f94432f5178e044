package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;

/**
 * 场景联动接口
 */
public interface ITSmartSceneLinkage {

    /**
     * 添加联动条件
     *
     * @param familyId      家庭ID
     * @param uid           device the condition belongs to
     * @param linkageId     linkage, null for a new one
     * @param conditionType 1 time condition
     * @param triggerType   0 once the condition holds
     * @param pointName     data point compared, null for time conditions
     * @param inputValue    value compared (a cron for time conditions)
     * @param compare       comparison operator, null for time conditions
     * @param callback      the id of the new condition
     */
    HttpTask addLinkageCondition(String familyId, String uid, String linkageId, Integer conditionType,
                                 Integer triggerType, String pointName, String inputValue, String compare,
                                 HttpFormatCallback<String> callback);

    HttpTask editLinkageCondition(String familyId, String conditionId, Integer conditionType, Integer triggerType,
                                  String pointName, String inputValue, String compare,
                                  HttpFormatCallback<JsonObject> callback);
}
