/*
 * Parses one paged HTTP JSON response and passes either a typed list with its total, or an error
 * code, to subclass hooks. onFormatData reads status, timestamp and data.rows. It converts rows
 * with Gson into the element type that the concrete subclass declares, then calls onSuccess or
 * onFailure. Those two forward to the empty onSuccessResult and onFailureResult hooks.
 */
package com.velrivik.tsmart.interfaces;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.cloud.ListOfSomething;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpPageDataCallback<T> implements HttpCallback {
    private List<T> responseData = new ArrayList<>();
    private long timestamp;
    private Gson gson = new Gson();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * This method's own T shadows the class T; the element type comes only from cls.
     */
    public <T> List<T> getGsonList(String jsonArray, Class<T> cls) {
        return gson.fromJson(jsonArray, new ListOfSomething<>(cls));
    }

    @Override
    public void onFormatData(IHttpBaseTask task, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A response with no status defaults to -1, which takes the failure branch.
            int code = jsonObject.optInt("status", -1);
            String dataObject = jsonObject.optString("data");
            // The timestamp is stored before status is checked, so failed responses update it too.
            timestamp = jsonObject.optLong("timestamp");
            if (code == HttpBaseParam.STATUS_SUCCESS) {
                int total = 0;
                // A missing data field, or the literal text "null", gives total 0 and an empty
                // list.
                if (!TextUtils.isEmpty(dataObject) && !("null").equals(dataObject)) {
                    total = jsonObject.getJSONObject("data").optInt("total");
                    String dataArray = jsonObject.getJSONObject("data").optString("rows");
                    if (!TextUtils.isEmpty(dataArray) && !TextUtils.isEmpty(dataObject) && !("null").equals(dataObject)) {
                        // 列表元素类型取自子类声明的泛型参数
                        Type type = this.getClass().getGenericSuperclass();
                        // The cast needs a subclass whose superclass is declared with a concrete
                        // type argument, such as new HttpPageDataCallback<TBDevice>() {}.
                        ParameterizedType pt = (ParameterizedType) type;
                        responseData = getGsonList(dataArray, (Class<T>) pt.getActualTypeArguments()[0]);
                    }
                } else {
                    responseData = new ArrayList<>();
                }
                onSuccess(task, total, responseData);

            } else if (code == 46) {
                // Status 46 is reported as success with total 0 and an empty list.
                onSuccess(task, 0, new ArrayList<>());
            } else {
                int errorCode = code;
                // Every other status goes through the session check before failure is reported.
                HttpFormatCallback.checkSessionStatus(code, jsonObject.optString("message"));
                if(errorCode == 200303 || errorCode == 200124){
                    // For example, status 200303 reaches onFailure with code 1 and the server's
                    // message.
                    errorCode = 1;
                }

                onFailure(task, errorCode, jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported as ERROR_DATA_FORMAT, with the exception text as the
            // message.
            onFailure(task, HttpBaseParam.ERROR_DATA_FORMAT, e.toString());
        }
    }

    /**
     * Declared only here, so Kotlin subclasses may pick their own nullability; the default hands
     * the page to onSuccessResult, so an override that calls super keeps its base class's work.
     */
    public void onSuccess(IHttpBaseTask task, int count, List<T> responseData) {
        onSuccessResult(task, count, responseData);
    }

    @Override
    public void onFailure(IHttpBaseTask task, int code, String msg) {
        onFailureResult(task, code, msg);
    }

    /**
     * Empty by default; subclasses override these hooks to receive results.
     */
    protected void onSuccessResult(IHttpBaseTask task, int count, List<T> responseData) {
    }

    protected void onFailureResult(IHttpBaseTask task, int code, String msg) {
    }
}
