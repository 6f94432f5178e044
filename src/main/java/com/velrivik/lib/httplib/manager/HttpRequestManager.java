/*
 * Turns GET and JSON POST calls into OkHttp requests on HttpClient's shared client and routes
 * every outcome through one delivery path. doGet and doJsonPost check the url and build the
 * request. enqueue sends it and maps transport failures, body read errors and non-2xx statuses to
 * codes. deliverFailure and deliver then run the callback either on the current thread or posted
 * to the main thread. Each delivery checks the task's cancel state again just before calling back
 * and marks the task finished first, so isRunning is false inside the callback.
 */
package com.velrivik.lib.httplib.manager;

import android.os.Handler;
import android.os.Looper;

import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.impl.HttpClient;
import com.velrivik.lib.httplib.http.impl.HttpTask;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests through HttpClient and hands the results to an HttpCallback.
 * A 2xx answer goes to onFormatData with the body text; anything else goes to onFailure with
 * HttpCallback.ERROR_TIMEOUT (260), ERROR_NET_EXCEPTION (259), ERROR_REQUEST_FAILED (-2) or the
 * http status. A cancelled task gets no callback.
 */
public class HttpRequestManager {
    /**
     * Used as the content type of every POST body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpRequestManager sInstance;
    private Handler mMainHandler;

    private HttpRequestManager() {
    }

    public static HttpRequestManager instance() {
        if (sInstance == null) {
            synchronized (HttpRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpRequestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * GET with the params as query parameters (null values are left out).
     *
     * @param onMainThread deliver the callback on the main thread, else on OkHttp's thread
     */
    public HttpTask doGet(Map<String, String> headers, String url, Map<String, Object> params,
                          boolean onMainThread, HttpCallback callback) {
        // A null or unparsable url, such as one without an http or https scheme, returns a task
        // that was never sent and reports ERROR_REQUEST_FAILED.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return failedTask(url, "bad url: " + url, onMainThread, callback);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // Values become text through String.valueOf, so params {"page": 1, "name":
                    // null} add only page=1 to the query.
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).headers(toHeaders(headers)).get().build();
        return enqueue(request, onMainThread, callback);
    }

    /**
     * POST with the json text as body.
     *
     * @param onMainThread deliver the callback on the main thread, else on OkHttp's thread
     */
    public HttpTask doJsonPost(Map<String, String> headers, String url, String json,
                               boolean onMainThread, HttpCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return failedTask(url, "bad url: " + url, onMainThread, callback);
        }
        // A null json is sent as the empty object "{}".
        RequestBody body = RequestBody.create(json == null ? "{}" : json, JSON);
        Request request = new Request.Builder().url(httpUrl).headers(toHeaders(headers)).post(body).build();
        return enqueue(request, onMainThread, callback);
    }

    private static Headers toHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // set replaces any value already stored under that name, and entries with a
                    // null key or value are dropped.
                    builder.set(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private HttpTask failedTask(String url, String msg, boolean onMainThread, HttpCallback callback) {
        return fail(url, HttpCallback.ERROR_REQUEST_FAILED, msg, onMainThread, callback);
    }

    /**
     * A request that fails before it is sent: the callback gets onFailure(code, msg) the same way
     * as for a sent one, after this returns (posted to the main thread when asked).
     */
    public HttpTask fail(String url, int code, String msg, boolean onMainThread, HttpCallback callback) {
        // The task has no Call, so it never reports running, and cancelAction only marks it
        // cancelled.
        HttpTask task = new HttpTask(null, url);
        // alwaysPost makes main-thread delivery a posted message even when the caller is already
        // on the main thread.
        deliverFailure(task, code, msg, onMainThread, callback, true);
        return task;
    }

    private HttpTask enqueue(Request request, final boolean onMainThread, final HttpCallback callback) {
        Call call = HttpClient.instance().getOkHttpClient().newCall(request);
        final HttpTask task = new HttpTask(call, request.url().toString());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also fails with an IOException; here it is only marked
                // finished, and no callback follows.
                if (task.isCanceled()) {
                    task.finish();
                    return;
                }
                int code;
                // Only a SocketTimeoutException, or an InterruptedIOException whose message is
                // exactly "timeout", counts as 260; any other IOException, such as a refused
                // connection, becomes 259.
                if (e instanceof SocketTimeoutException
                        || (e instanceof InterruptedIOException && "timeout".equals(e.getMessage()))) {
                    code = HttpCallback.ERROR_TIMEOUT;
                } else {
                    code = HttpCallback.ERROR_NET_EXCEPTION;
                }
                deliverFailure(task, code, String.valueOf(e.getMessage()), onMainThread, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                // The body is read fully and closed on OkHttp's thread, so the callback gets a
                // string rather than an open stream.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    if (task.isCanceled()) {
                        task.finish();
                        return;
                    }
                    // A body that breaks off while being read is reported as ERROR_REQUEST_FAILED,
                    // not as a network error.
                    deliverFailure(task, HttpCallback.ERROR_REQUEST_FAILED, String.valueOf(e.getMessage()), onMainThread, callback);
                    return;
                }
                // Any status outside 200-299 is a failure, with the http status itself as the
                // code.
                if (!response.isSuccessful()) {
                    // For example, a 404 with status message "Not Found" reaches onFailure(task,
                    // 404, "Not Found"); when the status message is empty, the body text is used
                    // instead.
                    String msg = response.message().isEmpty() ? body : response.message();
                    deliverFailure(task, response.code(), msg, onMainThread, callback);
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because a posted runnable can run after cancelAction
                        // has already been called.
                        if (task.isCanceled()) {
                            task.finish();
                            return;
                        }
                        task.finish();
                        if (callback != null) {
                            callback.onFormatData(task, body);
                        }
                    }
                }, onMainThread);
            }
        });
        return task;
    }

    private void deliverFailure(final HttpTask task, final int code, final String msg,
                                boolean onMainThread, final HttpCallback callback) {
        deliverFailure(task, code, msg, onMainThread, callback, false);
    }

    private void deliverFailure(final HttpTask task, final int code, final String msg,
                                boolean onMainThread, final HttpCallback callback, boolean alwaysPost) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (task.isCanceled()) {
                    task.finish();
                    return;
                }
                task.finish();
                if (callback != null) {
                    callback.onFailure(task, code, msg);
                }
            }
        }, onMainThread, alwaysPost);
    }

    private void deliver(Runnable runnable, boolean onMainThread) {
        deliver(runnable, onMainThread, false);
    }

    /**
     * @param alwaysPost on the main thread too, run later rather than at once
     */
    private void deliver(Runnable runnable, boolean onMainThread, boolean alwaysPost) {
        // Otherwise the runnable runs at once on the current thread, which for sent requests is
        // OkHttp's callback thread.
        if (onMainThread && (alwaysPost || Looper.myLooper() != Looper.getMainLooper())) {
            synchronized (this) {
                // The handler is created once, under the lock, the first time main-thread delivery
                // is needed.
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
