package com.velrivik.lib.httplib.base;

import com.velrivik.lib.httplib.http.IHttpBaseTask;

/**
 * Result of an http request. Exactly one of the two methods is called per request.
 */
public interface HttpCallback {
    /**
     * 网络异常
     */
    int ERROR_NET_EXCEPTION = 259;
    /**
     * 请求超时
     */
    int ERROR_TIMEOUT = 260;
    /**
     * 请求失败
     */
    int ERROR_REQUEST_FAILED = -2;

    /**
     * Called with the response body of a successful (2xx) request.
     *
     * @param task the request
     * @param data the body as text
     */
    void onFormatData(IHttpBaseTask task, String data);

    /**
     * Called when the request could not be done or the server answered with a non-2xx status.
     *
     * @param task the request
     * @param code ERROR_NET_EXCEPTION, ERROR_TIMEOUT, ERROR_REQUEST_FAILED or the http status
     * @param msg  description of the failure
     */
    void onFailure(IHttpBaseTask task, int code, String msg);
}
