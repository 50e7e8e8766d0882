// Stand-in for the app's servers (store, ads, remote config): one small HTTP server on 127.0.0.1 that each area's handler joins by path prefix; it runs inside the test JVM.
package com.lorvidor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Requests go to the handler registered under the longest matching path prefix. Data files live under
 * stubs/server (or the folder named by the system property lorvidor.stubdata); static files are served from
 * its static/ folder by path. What the app reports is kept in memory by kind (records).
 */
public class StubServer {

    public final File dataDir;
    private final HttpServer server;
    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    public final StoreHandler store;
    public final AdHandler ads;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::dispatch);
        // one line per area
        store = new StoreHandler(this);
        register("/api/", store);
        register("/apk/", store);
        ads = new AdHandler(this);
        register("/ads/", ads);
        register("/static/", exchange -> serveStatic(exchange, exchange.getRequestURI().getPath().substring(1)));
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static StubServer start() {
        try {
            StubServer stub = new StubServer(findDataDir());
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static File findDataDir() {
        String dir = System.getProperty("lorvidor.stubdata");
        if (dir != null) {
            return new File(dir);
        }
        for (File base = new File(System.getProperty("user.dir")).getAbsoluteFile(); base != null; base = base.getParentFile()) {
            File candidate = new File(base, "stubs/server");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server not found");
    }

    public void register(String prefix, HttpHandler handler) {
        handlers.put(prefix, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * http://127.0.0.1:port, the value for the lorvidor.server setting.
     */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void record(String kind, JSONObject entry) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    /**
     * What the app has sent of that kind so far (e.g. "report", "reportChange").
     */
    public synchronized List<JSONObject> records(String kind) {
        return Collections.unmodifiableList(new ArrayList<>(records.getOrDefault(kind, Collections.emptyList())));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String best = null;
        for (String prefix : handlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        try {
            if (best == null) {
                send(exchange, 404, "text/plain", "no handler".getBytes(StandardCharsets.UTF_8));
            } else {
                handlers.get(best).handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Serves dataDir/relPath (e.g. "static/wifi/x.json"), or 404.
     */
    public void serveStatic(HttpExchange exchange, String relPath) throws IOException {
        File file = new File(dataDir, relPath).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        sendRange(exchange, type, Files.readAllBytes(file.toPath()));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Whole body, or the part a "Range: bytes=a-b" header asks for (206), as download clients resume with.
     */
    public static void sendRange(HttpExchange exchange, String type, byte[] body) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            send(exchange, 200, type, body);
            return;
        }
        String[] parts = range.substring(6).split("-", -1);
        long from = parts[0].isEmpty() ? body.length - Long.parseLong(parts[1]) : Long.parseLong(parts[0]);
        long to = parts[0].isEmpty() || parts[1].isEmpty() ? body.length - 1 : Math.min(Long.parseLong(parts[1]), body.length - 1);
        if (from < 0 || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(exchange, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(body, (int) from, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        send(exchange, 206, type, part);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * The query parameters of a request, decoded.
     */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
