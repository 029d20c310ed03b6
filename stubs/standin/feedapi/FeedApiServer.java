// Stand-in for the feed app's API server, its H5 pages and its upload storage: an HTTP server on this machine over FeedStore.
package standin.feedapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, on 127.0.0.1:port:
 * <ul>
 * <li>/fanshuapp/api?f=name&amp;... (GET) and /fanshuapp/api/write (POST, fields as request headers): the app API</li>
 * <li>/fanshuxiaozu/&lt;path&gt;: the full-URL paths (profile/*, match/*, room/*, ...)</li>
 * <li>/h5app/..., /h5xiaozu/...: the web pages (a plain page each; /h5app/post/ID.html shows a post)</li>
 * <li>POST / (multipart token, key, file): the upload storage; /files/KEY serves a stored file</li>
 * </ul>
 * Answers are {"error":10000,"message":"ok","data":...}; 10008 when a call needs a user and its s names no session.
 */
public final class FeedApiServer {

    /**
     * Runs one loopback HttpServer on daemon threads and routes each request by path: stored
     * files, H5 pages, the upload form at POST /, or else an API call named by f or by the path
     * under /fanshuxiaozu/, whose POST fields come from headers re-read from ISO-8859-1 as UTF-8.
     * Every read or write of the store happens while holding the store's lock, and each API call
     * first runs store.addVoiceUsers. An ApiError becomes its code and message with null data, any
     * other throwable a 500 text answer, and the exchange is closed in every case. start sets the
     * files base and turns the seed's avatar and cover keys into file URLs before serving. Uploads
     * need a token from newUploadToken and take the file's hash as key when none is given; page
     * counts from 1, treating page below 1 as 1.
     */
    static final int OK = 10000;
    static final int SESSION_EXPIRED = 10008;
    static final int FAILED = 10001;

    private final HttpServer server;
    private final ExecutorService executor;
    final FeedStore store = new FeedStore();
    private final FeedRoutes routes;

    private FeedApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "feed-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        routes = new FeedRoutes(this);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Throwable e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static FeedApiServer start(int port) throws IOException {
        FeedApiServer s = new FeedApiServer(port);
        s.store.filesBase = s.base() + "/files/";
        for (FeedStore.User u : s.store.users.values()) {     // the seed's users got their picture's key before the address
            u.avatar = s.fileUrl(u.avatar);
        }
        for (FeedStore.Topic t : s.store.topics.values()) {   // and the topics theirs
            t.cover = s.fileUrl(t.cover);
        }
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    String base() {
        return "http://127.0.0.1:" + getPort();
    }

    /** URL of a stored upload key; full URLs pass through. */
    String fileUrl(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key == null ? "" : key;
        }
        return base() + "/files/" + key;
    }

    // ------------------------------------------------------------------ HTTP

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/files/")) {
            serveFile(ex, decode(path.substring("/files/".length())));
            return;
        }
        if (path.startsWith("/h5app/") || path.startsWith("/h5xiaozu/")) {
            byte[] page;
            synchronized (store) {
                page = routes.page(path.substring(path.indexOf('/', 1)), query(ex)).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("feed stand-in: page " + path);
            send(ex, 200, "text/html; charset=utf-8", page);
            return;
        }
        if ("POST".equals(method) && (path.equals("/") || path.isEmpty())) {
            upload(ex);
            return;
        }
        Map<String, String> params = query(ex);
        String name;
        if (path.equals("/fanshuapp/api")) {
            name = params.get("f");
        } else if (path.equals("/fanshuapp/api/write")) {
            params.putAll(headerParams(ex.getRequestHeaders()));
            name = params.get("f");
        } else if (path.startsWith("/fanshuxiaozu/")) {
            if ("POST".equals(method)) {
                params.putAll(headerParams(ex.getRequestHeaders()));
            }
            name = path.substring("/fanshuxiaozu/".length());
        } else {
            name = null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", OK);
        out.addProperty("message", "ok");
        if (name == null || name.isEmpty()) {
            fail(out, FAILED, "unknown path " + path);
        } else {
            synchronized (store) {
                try {
                    store.addVoiceUsers();
                    routes.handle(name, new Req(name, params), out);
                } catch (ApiError e) {
                    fail(out, e.code, e.getMessage());
                }
            }
        }
        System.out.println("feed stand-in: " + method + " " + name + " -> " + out.get("error"));
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(JsonObject out, int code, String message) {
        out.addProperty("error", code);
        out.addProperty("message", message);
        out.add("data", JsonNull.INSTANCE);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The query string; the app sends GET values unencoded, so a value that does not decode is kept as sent. */
    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return m;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    /** POST fields travel as request headers; the JDK reads them as ISO-8859-1, the app wrote UTF-8. */
    private static Map<String, String> headerParams(Headers headers) {
        Map<String, String> m = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() == null || e.getValue().isEmpty()) {
                continue;
            }
            String v = e.getValue().get(0);
            m.put(e.getKey().toLowerCase(Locale.US), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ storage

    private void serveFile(HttpExchange ex, String key) throws IOException {
        FeedStore.Stored f;
        synchronized (store) {
            f = store.files.get(key);
        }
        if (f == null) {
            send(ex, 404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q != null && q.startsWith("imageInfo")) {
            JsonObject info = FeedImages.info(f.data);
            send(ex, info == null ? 400 : 200, "application/json",
                    (info == null ? "{\"error\":\"not an image\"}" : info.toString()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.contentType, f.data);
    }

    /** The storage's form upload: multipart fields token, key and file; answers {"hash","key"}. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Map<String, String> partTypes = new HashMap<String, String>();
        FeedImages.multipart(type, body, parts, partTypes);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.getResponseHeaders().set("X-Log", "standin");
        JsonObject out = new JsonObject();
        int status;
        synchronized (store) {
            if (!store.uploadTokens.containsKey(token)) {
                status = 401;
                out.addProperty("error", "bad token");
            } else if (file == null) {
                status = 400;
                out.addProperty("error", "file is empty");
            } else {
                String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
                if (key.isEmpty()) {
                    key = FeedImages.hash(file);
                }
                String ct = partTypes.get("file");
                store.files.put(key, new FeedStore.Stored(file, ct == null ? "application/octet-stream" : ct));
                System.out.println("feed stand-in: stored " + key + " (" + file.length + " bytes)");
                status = 200;
                out.addProperty("hash", FeedImages.hash(file));
                out.addProperty("key", key);
            }
        }
        send(ex, status, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** An upload token in the storage's form: access key, signature, base64 policy naming the bucket. */
    String newUploadToken(long userId) {
        String policy = "{\"scope\":\"feed\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + store.token(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        store.uploadTokens.put(token, String.valueOf(userId));
        return token;
    }

    // ------------------------------------------------------------------ request

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final class Req {
        final String name;
        final Map<String, String> params;

        Req(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        long lng(String k) {
            try {
                return Long.parseLong(str(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int integer(String k, int def) {
            try {
                return Integer.parseInt(str(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(str(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The user the session s names, or null. */
        FeedStore.User viewer() {
            return store.userBySession(str("s"));
        }

        FeedStore.User requireUser() throws ApiError {
            FeedStore.User u = viewer();
            if (u == null) {
                throw new ApiError(SESSION_EXPIRED, "please sign in");
            }
            return u;
        }

        List<String> list(String k) {
            List<String> l = new ArrayList<String>();
            JsonElement json = str(k).trim().startsWith("[") ? parse(str(k)) : null;
            if (json != null && json.isJsonArray()) {
                for (JsonElement x : json.getAsJsonArray()) {
                    l.add(x.getAsString());
                }
                return l;
            }
            for (String x : str(k).split(",")) {
                if (!x.trim().isEmpty()) {
                    l.add(x.trim());
                }
            }
            return l;
        }
    }

    static JsonArray jsonArray(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) {
            a.add(s);
        }
        return a;
    }

    static JsonElement parse(String json) {
        try {
            return new JsonParser().parse(json);
        } catch (Exception e) {
            return null;
        }
    }

    static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * count);
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + count));
    }
}
