/*
 * Builds the headers and body for cloud requests and hands them to HttpRequestManager. GET calls
 * add a JSON Content-Type and pass their parameters as a map. POST calls serialize the parameter
 * with Gson and add Content-Type plus an Accept-Language taken from the app language. The
 * three-argument doJsonPostWithObject overloads also attach the current user's token as the
 * authorization header, while doJsonPost does not. Every POST path ends in the generic
 * four-argument overload.
 */
package com.velrivik.tsmart.cloud;

import com.google.gson.Gson;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.lib.httplib.manager.HttpRequestManager;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.utils.AppLanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * api基类
 */
public abstract class BaseApi {
    protected Gson mGson = new Gson();

    /**
     * get请求
     *
     * @param url      请求地址
     * @param param    请求参数
     * @param callback 回调
     */
    public HttpTask doGet(String url, Map<String, Object> param, HttpCallback callback) {
        return doGetWithHead(url, null, param, callback);
    }

    /**
     * A caller's head map is changed in place, so it must be mutable; a null one becomes a fresh
     * empty map.
     */
    public HttpTask doGetWithHead(String url, Map<String, String> head, Map<String, Object> param, HttpCallback callback) {
        if (null == param) {
            param = new HashMap<>(0);
        }

        if (null == head) {
            head = new HashMap<>(0);
        }
        head.put("Content-Type", "application/json");
        return HttpRequestManager.instance().doGet(head, url, param, true, callback);
    }

    /**
     * post请求
     *
     * @param url      请求地址
     * @param param    请求参数
     * @param callback 回调
     */
    public HttpTask doJsonPost(String url, Map<String, Object> param, HttpCallback callback) {
        if (null == param) {
            param = new HashMap<>(0);
        }
        // With a null head this resolves to the generic four-argument overload, so no
        // authorization header is added on this path.
        return doJsonPostWithObject(url, null, param, callback);
    }

    public HttpTask doJsonPostWithObject(String url, Map<String, Object> param, HttpCallback callback) {
        if (null == param) {
            param = new HashMap<>(0);
        }
        Map<String, String> head = new HashMap<>(0);
        // The token is added only when TSmartUser() returns an instance; otherwise the request
        // goes out without that header.
        if (null != TSmartApi.TSmartUser()) {
            head.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        }
        return doJsonPostWithObject(url, head, param, callback);
    }

    public HttpTask doJsonPostWithObject(String url, Object param, HttpCallback callback) {
        if (null == param) {
            // A null body is replaced by an empty map, so Gson writes {} rather than null.
            param = new HashMap<>(0);
        }
        Map<String, String> head = new HashMap<>(0);
        if (null != TSmartApi.TSmartUser()) {
            head.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        }
        return doJsonPostWithObject(url, head, param, callback);
    }


    public <T> HttpTask doJsonPostWithObject(String url, Map<String, String> head, T param, HttpCallback callback) {
        if (null == head) {
            head = new HashMap<>(0);
        }
        head.put("Content-Type", "application/json");
        head.put("Accept-Language", AppLanguageUtils.getAppLanguage().toString());
        // A null param that reaches this overload directly is written by Gson as the text null.
        String json = mGson.toJson(param);
        return HttpRequestManager.instance().doJsonPost(head, url, json, true, callback);
    }
}
