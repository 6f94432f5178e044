package com.velrivik.lib.httplib.http.impl;

import com.velrivik.lib.httplib.http.IHttpBaseTask;

import okhttp3.Call;

/**
 * One OkHttp call.
 */
public class HttpTask implements IHttpBaseTask {
    private final Call mCall;
    private final String mUrl;
    private volatile boolean mRunning;
    private volatile boolean mCanceled;

    /**
     * @param call the call, null when the request could not even be built
     * @param url  the requested url
     */
    public HttpTask(Call call, String url) {
        mCall = call;
        mUrl = url;
        mRunning = call != null;
    }

    @Override
    public void cancelAction() {
        mRunning = false;
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning && !isCanceled();
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public boolean isCanceled() {
        return mCanceled || (mCall != null && mCall.isCanceled());
    }

    public void finish() {
        mRunning = false;
    }
}
