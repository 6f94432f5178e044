package com.velrivik.tsmart.cloud;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartSceneLinkage;

/**
 * 场景联动: conditions of linkages, posted as JSON.
 */
public class TSmartSceneLinkage extends CloudApi implements ITSmartSceneLinkage {

    @Override
    public HttpTask addLinkageCondition(String familyId, String uid, String linkageId, Integer conditionType,
                                        Integer triggerType, String pointName, String inputValue, String compare,
                                        HttpFormatCallback<String> callback) {
        return post(HttpUrl.SCENE_LINKAGE_ADD_LINKAGE_CONDITION, params("familyId", familyId, "uid", uid,
                "linkageId", linkageId, "conditionType", conditionType, "triggerType", triggerType,
                "pointName", pointName, "inputValue", inputValue, "compare", compare), callback);
    }

    @Override
    public HttpTask editLinkageCondition(String familyId, String conditionId, Integer conditionType, Integer triggerType,
                                         String pointName, String inputValue, String compare,
                                         HttpFormatCallback<JsonObject> callback) {
        return post(HttpUrl.SCENE_LINKAGE_EDIT_LINKAGE_CONDITION, params("familyId", familyId, "conditionId", conditionId,
                "conditionType", conditionType, "triggerType", triggerType, "pointName", pointName,
                "inputValue", inputValue, "compare", compare), callback);
    }
}
