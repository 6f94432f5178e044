/*
 * Builds and holds the app's single OkHttpClient. init and setWriteTimeout store settings and
 * rebuild the client, and getOkHttpClient builds it lazily if neither has run. Each rebuild starts
 * from the current client's builder, so its connection pool, dispatcher and interceptor carry
 * over. The hostname check accepts either the platform verifier's answer or a certificate that is
 * valid for a listed parent domain. The domain list is read at verify time, so hosts added after a
 * build apply to later handshakes.
 */
package com.velrivik.lib.httplib.http.impl;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient all requests go through.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final long DEFAULT_TIMEOUT = 15L;
    /**
     * volatile, so the double-checked creation in instance() hands other threads a fully built
     * object.
     */
    private static volatile HttpClient sInstance;

    private Application mApplication;
    private boolean mOpenLog;
    private SSLContext mSslContext;
    /**
     * Connect and read timeouts stay at DEFAULT_TIMEOUT; only the write timeout can be changed.
     */
    private long mWriteTimeout = DEFAULT_TIMEOUT;
    /**
     * Domains whose certificate is accepted for any of their sub-hosts.
     */
    private final List<String> mVerifyHosts = new CopyOnWriteArrayList<>();
    private OkHttpClient mOkHttpClient;

    private HttpClient() {
    }

    public static HttpClient instance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param application Application
     * @param openLog     log each request and response
     * @param sslContext  TLS context for https, null for the platform default
     */
    public HttpClient init(Application application, boolean openLog, SSLContext sslContext) {
        mApplication = application;
        mOpenLog = openLog;
        mSslContext = sslContext;
        build();
        return this;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * @param seconds write timeout in seconds
     */
    public HttpClient setWriteTimeout(long seconds) {
        mWriteTimeout = seconds;
        build();
        return this;
    }

    public HttpClient addVerifyHosts(String host) {
        // Hosts are stored lower-cased, so "A.B" and "a.b" count as one entry; null and empty
        // hosts are ignored.
        if (host != null && !host.isEmpty() && !mVerifyHosts.contains(host.toLowerCase(Locale.US))) {
            mVerifyHosts.add(host.toLowerCase(Locale.US));
        }
        return this;
    }

    public boolean isOpenLog() {
        return mOpenLog;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // Without an earlier init, the client is built with logging off, no SSL context and
            // the default timeouts.
            build();
        }
        return mOkHttpClient;
    }

    /**
     * Cancels every request and drops the pooled connections.
     */
    public synchronized void release() {
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient.connectionPool().evictAll();
            mOkHttpClient = null;
        }
        // The domain list is cleared too, so after release the hosts must be added again, and the
        // next getOkHttpClient starts from a fresh builder.
        mVerifyHosts.clear();
    }

    private synchronized void build() {
        OkHttpClient.Builder builder = mOkHttpClient != null ? mOkHttpClient.newBuilder() : new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(mWriteTimeout, TimeUnit.SECONDS);
        // The custom context is applied only together with the platform's default trust manager;
        // if none is found, the builder keeps OkHttp's own TLS setup.
        if (mSslContext != null) {
            X509TrustManager trustManager = defaultTrustManager();
            if (trustManager != null) {
                builder.sslSocketFactory(mSslContext.getSocketFactory(), trustManager);
            }
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
                if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                    return true;
                }
                String host = hostname.toLowerCase(Locale.US);
                for (String verifyHost : mVerifyHosts) {
                    // A host matches a listed domain d when it is d or ends with ".d", and the
                    // certificate must still verify for d itself: a.b.c passes for b.c, but xb.c
                    // does not.
                    if ((host.equals(verifyHost) || host.endsWith("." + verifyHost))
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHost, session)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A rebuilt builder already carries the interceptor from the first build, so it is added
        // only when no client exists, which keeps a single copy.
        if (mOkHttpClient == null) {
            builder.addInterceptor(new LogInterceptor());
        }
        mOkHttpClient = builder.build();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            for (TrustManager manager : managers) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            Log.e(TAG, "no X509TrustManager in " + Arrays.toString(managers));
        } catch (Exception e) {
            Log.e(TAG, "default trust manager", e);
        }
        return null;
    }

    /**
     * Logs method, url, status and time when logging is on.
     */
    private class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // mOpenLog is read on each request, so a later init switches logging without a new
            // interceptor.
            if (!mOpenLog) {
                return chain.proceed(request);
            }
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            try {
                Response response = chain.proceed(request);
                Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                return response;
            } catch (IOException e) {
                Log.d(TAG, "<-- FAILED " + request.url() + ": " + e);
                throw e;
            }
        }
    }
}
