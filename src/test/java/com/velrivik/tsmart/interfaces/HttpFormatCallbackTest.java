/*
 * Checks how HttpFormatCallback turns answers into onSuccess or onFailure calls. The first test
 * feeds envelope texts straight to onFormatData: status 0 delivers typed data, other statuses fail
 * with their status and message, and text that does not fit the envelope or the type fails with
 * ERROR_DATA_FORMAT. The second test posts through HttpRequestManager to a local HTTP server and
 * to unreachable targets, then checks each failure code.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.manager.HttpRequestManager;
import com.velrivik.tsmart.cloud.entity.TBUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The answer envelope {status, message, timestamp, data} and the transport's failure codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpFormatCallbackTest {

    /** Records what reached the callback: "ok" with the data, or the failure code. */
    static class Recorder<T> extends HttpFormatCallback<T> {
        T data;
        /**
         * Stays null until a callback runs. Success stores 0 here, which is what post waits on.
         */
        Integer code;
        String message;

        @Override
        public void onSuccess(IHttpBaseTask task, T t) {
            data = t;
            code = 0;
        }

        @Override
        public void onFailure(IHttpBaseTask task, int code, String msg) {
            this.code = code;
            message = msg;
        }
    }

    @Test
    public void envelopeParsing() {
        // The empty braces make an anonymous subclass, so the type argument, here TBUser, stays in
        // its generic superclass at runtime where reflection can read it. Every recorder in this
        // class is built this way.
        Recorder<TBUser> user = new Recorder<TBUser>() {};
        user.onFormatData(null, "{\"status\":0,\"message\":\"ok\",\"timestamp\":42,"
                + "\"data\":{\"userId\":\"7\",\"appUserInfo\":{\"nickName\":\"Rita\"}}}");
        assertEquals(Integer.valueOf(0), user.code);
        assertEquals("Rita", user.data.getAppUserInfo().getNickName());
        // The envelope's timestamp, 42 here, is read from the callback itself, not from the
        // delivered data.
        assertEquals(42, user.getTimestamp());

        Recorder<List<TBUser>> list = new Recorder<List<TBUser>>() {};
        // A null data field for a list type arrives as an empty list. A missing field for
        // JsonObject still arrives as a non-null object.
        list.onFormatData(null, "{\"status\":0,\"data\":null}");
        assertEquals(Collections.emptyList(), list.data);
        Recorder<JsonObject> empty = new Recorder<JsonObject>() {};
        empty.onFormatData(null, "{\"status\":0}");
        assertNotNull(empty.data);

        Recorder<JsonObject> refused = new Recorder<JsonObject>() {};
        refused.onFormatData(null, "{\"status\":400,\"message\":\"code wrong\"}");
        assertEquals(Integer.valueOf(400), refused.code);
        assertEquals("code wrong", refused.message);

        Recorder<JsonObject> malformed = new Recorder<JsonObject>() {};
        malformed.onFormatData(null, "<html>gateway</html>");
        assertEquals(Integer.valueOf(HttpBaseParam.ERROR_DATA_FORMAT), malformed.code);
        Recorder<TBUser> wrongData = new Recorder<TBUser>() {};
        // A JSON array where a TBUser object is expected is a format error even though the status
        // is 0.
        wrongData.onFormatData(null, "{\"status\":0,\"data\":[1,2]}");
        assertEquals(Integer.valueOf(HttpBaseParam.ERROR_DATA_FORMAT), wrongData.code);
    }

    @Test
    public void transportFailureCodes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/busy", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.createContext("/text", exchange -> {
            byte[] body = "plain text".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        int closedPort;
        // Binding and closing a socket gives a port that was free a moment ago, so a post to it is
        // expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // A bodiless 503 comes back as the HTTP status itself, and plain text with 200 comes
            // back as a format error. The last two lines expect the codes for a refused connection
            // and an unparsable URL.
            assertEquals(503, post(base + "/busy"));
            assertEquals(HttpBaseParam.ERROR_DATA_FORMAT, post(base + "/text"));
            assertEquals(259, post("http://127.0.0.1:" + closedPort + "/user"));
            assertEquals(-2, post("not a url"));
        } finally {
            server.stop(0);
        }
    }

    private static int post(String url) throws InterruptedException {
        Recorder<JsonObject> recorder = new Recorder<JsonObject>() {};
        HttpRequestManager.instance().doJsonPost(new java.util.HashMap<>(), url, "{}", true, recorder);
        // Polls at most 100 rounds. Each round sleeps 50 ms, then idles the main looper for 50 ms
        // so that callbacks posted to it can run.
        for (int i = 0; i < 100 && recorder.code == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer from " + url, recorder.code != null);
        return recorder.code;
    }
}
