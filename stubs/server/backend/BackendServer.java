/*
 * Stand-in for the delivery business server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver and fastjson) that answers the calls of SApi ("/api/s/...")
 * and Api ("/api/...") in their envelope {"code":0,"result":...}, from records it keeps in memory,
 * loaded from a JSON seed file. Each area's routes live in a *Routes class registered below.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    public static final String DEFAULT_SEED = "backend/seed.json";

    /** One request, as a route sees it. */
    public static class Call {
        public String method;
        public List<String> args = new ArrayList<>();
        public Map<String, String> query = new HashMap<>();
        public JSONObject body = new JSONObject();
        public String token;

        public String arg(int index) {
            return index < args.size() ? args.get(index) : null;
        }
    }

    /** Thrown by a route: answers {"code":code,"error":message}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(String message) {
            this(2, message);
        }

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        public static Fail overdue() {
            return new Fail(1, "token overdue");
        }
    }

    public interface Route {
        Object handle(Call call);
    }

    /** Everything the stand-in holds: seed tables by name, plus what the app writes. */
    public final JSONObject db;
    public final List<String> log = new ArrayList<>();
    /** Stored files by key (uploads, and the seed's base64 "files"), served at "/<key>". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Answers the requests to "/" that are not GETs (the photo uploads); set by a routes class. */
    public HttpHandler upload;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer http;

    public BackendServer(JSONObject seed) {
        db = seed;
        JSONObject seedFiles = seed.getJSONObject("files");
        if (seedFiles != null) {
            for (String key : seedFiles.keySet()) {
                files.put(key, Base64.getDecoder().decode(seedFiles.getString(key)));
            }
        }
        UsersRoutes.register(this);
        StaffOrdersRoutes.register(this);
        OrdersRoutes.register(this);
        ManifestRoutes.register(this);
        BreakageRoutes.register(this);
        ProfileRoutes.register(this);
        ShopRoutes.register(this);
        EmployeeRoutes.register(this);
        AccountRoutes.register(this);
        ChatRoutes.register(this);
    }

    /** Loads the seed from the classpath (or a file path), starts, and points the app at it. */
    public static BackendServer start(String seed) throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(seed);
        if (in == null) {
            in = new FileInputStream(seed);
        }
        BackendServer server = new BackendServer(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/api/", server::serve);
        server.http.createContext("/", server::serveFile);
        server.http.start();
        System.setProperty("delivery.scheme", "http");
        System.setProperty("delivery.authority", server.authority());
        System.setProperty("delivery.image", "http://" + server.authority());
        System.setProperty("delivery.upload", "http://" + server.authority());
        return server;
    }

    public String authority() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public HttpServer http() {
        return http;
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String name, Route route) {
        routes.put(name, route);
    }

    public JSONArray table(String name) {
        JSONArray table = db.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            db.put(name, table);
        }
        return table;
    }

    /** The first record of a table whose key equals the value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject record = (JSONObject) o;
            if (String.valueOf(record.get(key)).equals(String.valueOf(value))) {
                return record;
            }
        }
        return null;
    }

    public List<JSONObject> findAll(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject record = (JSONObject) o;
            if (value == null || String.valueOf(record.get(key)).equals(String.valueOf(value))) {
                found.add(record);
            }
        }
        return found;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String openSession(JSONObject user) {
        String token = "t" + newId();
        sessions.put(token, user);
        return token;
    }

    public void expireSessions() {
        sessions.clear();
    }

    /** The user of the call's session; an unknown or expired token answers the overdue code. */
    public JSONObject user(Call call) {
        JSONObject user = call.token == null ? null : sessions.get(call.token);
        if (user == null) {
            throw Fail.overdue();
        }
        return user;
    }

    /** The old API's business error: a result map that NetworkUtil.checkError reports. */
    public static JSONObject error(String message) {
        JSONObject error = new JSONObject();
        error.put("Error", message);
        return error;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        path = path.startsWith("/api/s/") ? path.substring(7) : path.substring(5);
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(URLDecoder.decode(s, "UTF-8"));
            }
        }
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (body.trim().startsWith("{")) {
            call.body = JSON.parseObject(body);
        }
        String auth = exchange.getRequestHeaders().getFirst("authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            call.token = auth.substring(7);
        }

        JSONObject reply = new JSONObject();
        Route route = null;
        for (int n = segments.size(); n > 0 && route == null; n--) {
            route = routes.get(String.join("/", segments.subList(0, n)));
            if (route != null) {
                call.args.addAll(segments.subList(n, segments.size()));
            }
        }
        synchronized (this) {
            log.add(call.method + " " + String.join("/", segments) + " " + body);
            try {
                if (route == null) {
                    throw new Fail("no such call: " + path);
                }
                reply.put("code", 0);
                reply.put("result", route.handle(call));
            } catch (Fail fail) {
                reply.put("code", fail.code);
                reply.put("error", fail.getMessage());
            }
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) && upload != null) {
            upload.handle(exchange);
            return;
        }
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring(1));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
