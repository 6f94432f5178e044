/*
 * Stand-in for the IoT cloud (a server that commands other machines, which can't be had here).
 * A plain HTTP server on the loopback interface that answers the paths the app calls from an
 * in-memory store, in the envelope the app's callbacks parse: {status, message, timestamp, data},
 * status 0 = success. It lets the app's code run; it is not the maker's service.
 *
 * Start from the command line (after `mvn test-compile`): see README.md. Inside a test:
 * com.velrivik.testsupport.Cloud.start() starts it (port 0: any free port) and points the app at it.
 */
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStandIn {
    /** The service names the app's hosts end with: http://127.0.0.1:port/user etc. */
    public static final String USER = "/user", DEVICE = "/device", DOMAIN = "/domain";

    /** What a route answers with when the request is refused: status and message. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An answer that is no envelope but a page or an image, as a web view or an image loader reads it. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One route: the answer's data for a request (null for none), or a Raw answer. */
    public interface Route {
        Object answer(Request request);
    }

    /** A request: its path below the service, JSON body or query, and the caller's token. */
    public static class Request {
        public final String path;
        public final JsonObject body;
        public final String token;
        final Map<String, String> headers;

        Request(String path, JsonObject body, String token, Map<String, String> headers) {
            this.path = path;
            this.body = body;
            this.token = token;
            this.headers = headers;
        }

        public String text(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public String required(String name) {
            String value = text(name);
            if (value == null || value.isEmpty()) {
                throw new Refused(STATUS_BAD_PARAM, name + " is required");
            }
            return value;
        }

        public int number(String name, int otherwise) {
            String value = text(name);
            try {
                return value == null ? otherwise : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    public static final int STATUS_BAD_PARAM = 400;
    public static final int STATUS_NOT_LOGGED_IN = 401;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_SERVER_ERROR = 500;

    private static CloudStandIn running;
    public final Gson gson = new Gson();
    public final Store store = new Store();
    public final Messages messages = new Messages();
    public final Families families = new Families();
    public final Devices devices = new Devices();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port); one runs per JVM. */
    public static synchronized CloudStandIn start(int port) throws IOException {
        if (running == null) {
            CloudStandIn cloud = new CloudStandIn();
            cloud.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            cloud.server.createContext("/", cloud::handle);
            cloud.server.start();
            UserRoutes.register(cloud);
            MessageRoutes.register(cloud);
            FamilyRoutes.register(cloud);
            DeviceRoutes.register(cloud);
            SetupRoutes.register(cloud);
            HistoryRoutes.register(cloud);
            TimerRoutes.register(cloud);
            ShareRoutes.register(cloud);
            ScanRoutes.register(cloud);
            MoreRoutes.register(cloud);
            running = cloud;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address of a service, e.g. url(USER). */
    public String url(String service) {
        return "http://127.0.0.1:" + port() + service;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Logs what the stand-in does (verification codes among it) on standard output. */
    public static void log(String text) {
        System.out.println("[cloud] " + text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String full = exchange.getRequestURI().getPath();
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        JsonObject body = new JsonObject();
        String text = read(exchange.getRequestBody());
        if (!text.isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                body.addProperty(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        // The first segment names the service (/user, /device, /domain); routes go by the rest.
        String path = full.indexOf('/', 1) > 0 ? full.substring(full.indexOf('/', 1)) : full;
        if (full.startsWith("/stub/")) {
            path = full;
        }
        Route route = routes.get(path);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("timestamp", System.currentTimeMillis());
        if (route == null) {
            log("no route for " + full);
            envelope.addProperty("status", STATUS_NOT_FOUND);
            envelope.addProperty("message", "unknown path " + path);
        } else {
            try {
                Object data = route.answer(new Request(path, body, headers.get("authorization"), headers));
                if (data instanceof Raw) {
                    send(exchange, ((Raw) data).type, ((Raw) data).bytes);
                    return;
                }
                envelope.addProperty("status", 0);
                envelope.addProperty("message", "success");
                envelope.add("data", gson.toJsonTree(data));
            } catch (Refused refused) {
                envelope.addProperty("status", refused.status);
                envelope.addProperty("message", refused.getMessage());
            } catch (RuntimeException e) {
                // A route that fails still answers, as a server does, rather than dropping the connection.
                log("route " + path + " failed: " + e);
                envelope.addProperty("status", STATUS_SERVER_ERROR);
                envelope.addProperty("message", e.toString());
            }
        }
        send(exchange, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] answer) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** A paged answer as HttpPageDataCallback parses it: {total, rows}. */
    public static Map<String, Object> page(List<?> rows) {
        Map<String, Object> data = new HashMap<>();
        data.put("total", rows.size());
        data.put("rows", rows);
        return data;
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        log("listening on " + cloud.url("") + " (user " + cloud.url(USER) + ", device " + cloud.url(DEVICE)
                + ", domain " + cloud.url(DOMAIN) + "); codes: GET " + cloud.url("/stub/codes?account=..."));
        Thread.currentThread().join();
    }
}
