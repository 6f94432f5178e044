package com.velrivik.lib.httplib.http;

/**
 * A running http request, handed back to every callback.
 */
public interface IHttpBaseTask {

    /**
     * Cancels the request; no callback follows a cancel.
     */
    void cancelAction();

    /**
     * @return true while the request is queued or executing
     */
    boolean isRunning();

    /**
     * @return the full url of the request
     */
    String getUrl();
}
