// Stands in for the app's backend web API ("index.php?s=Mobile/controller/action"):
// a small HTTP server on loopback (the JDK's com.sun.net.httpserver) over the in-memory Store.
// Routing: the "s" query parameter (or the plain path), leading "Mobile/" stripped, controller/action
// case-insensitive, further /key/value pairs are parameters; query, path pairs and form body
// (urlencoded or multipart) are merged. Replies are the JSON envelope {ret, msg, data, newCompleteMission}.
// Files: uploads are kept in memory and served under /files/<key>; /img/<name>.png is a generated picture.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {

    /** One route's work. */
    interface H {
        Object run(Req q) throws Exception;
    }

    static class Route {
        final H h;
        final boolean auth;

        Route(H h, boolean auth) {
            this.h = h;
            this.auth = auth;
        }
    }

    /** A raw (non-JSON) reply. */
    static class Raw {
        final byte[] body;
        final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** An uploaded multipart file. */
    static class Part {
        String filename, type;
        byte[] data;
    }

    /** One request: merged parameters, uploaded files, the signed-in user and the URL root. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();
        Store.User me;
        String root;

        String s(String k) {
            String v = p.get(k);
            if (v == null) return "";
            v = v.trim();
            return v.equals("null") || v.equals("undefined") ? "" : v;
        }

        String s(String k, String def) {
            String v = s(k);
            return v.isEmpty() ? def : v;
        }

        /** First non-empty of several parameter names. */
        String any(String... keys) {
            for (String k : keys) if (!s(k).isEmpty()) return s(k);
            return "";
        }

        int i(String k, int def) {
            return Store.toInt(s(k), def);
        }

        long l(String k, long def) {
            try {
                return s(k).isEmpty() ? def : (long) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return s(k).isEmpty() ? def : Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store = new Store();
    final Map<String, Route> routes = new HashMap<String, Route>();
    private final HttpServer http;
    private final ExecutorService pool;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        Api.register(this);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static Server start(int port) {
        try {
            Server s = new Server(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Server s = start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + s.port() + "/index.php?s=Mobile/");
    }

    void on(String path, boolean auth, H h) {
        routes.put(path.toLowerCase(), new Route(h, auth));
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            reply = dispatch(ex);
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Store.env(-1, "服务器错误: " + t, null);
        }
        byte[] body;
        String type;
        if (reply instanceof Raw) {
            body = ((Raw) reply).body;
            type = ((Raw) reply).type;
        } else {
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String rawPath = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        Req q = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.root = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);

        if (rawPath.startsWith("/files/")) {
            synchronized (store) {
                return store.file(dec(rawPath.substring(7)));
            }
        }
        if (rawPath.startsWith("/img/")) {
            return new Raw(Png.picture(dec(rawPath.substring(5))), "image/png");
        }

        List<String> segs = new ArrayList<String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = dec(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                if (k.equals("s")) {
                    // Split before decoding so an encoded "/" inside a value stays in the value;
                    // a fully encoded s ("Mobile%2Fuser%2Flogin") is decoded first.
                    if (v.indexOf('/') < 0) v = v.replace("%2F", "/").replace("%2f", "/");
                    for (String seg : v.split("/")) if (!seg.isEmpty()) segs.add(dec(seg));
                } else {
                    q.p.put(k, dec(v));
                }
            }
        }
        if (segs.isEmpty()) {
            for (String seg : rawPath.split("/")) {
                if (!seg.isEmpty() && !seg.equalsIgnoreCase("index.php")) segs.add(dec(seg));
            }
        }
        // "Mobile" (the app's API) and "home" (its web pages) name the module, not the route.
        if (!segs.isEmpty() && (segs.get(0).equalsIgnoreCase("Mobile") || segs.get(0).equalsIgnoreCase("home"))) segs.remove(0);

        readBody(ex, q);

        Route route = null;
        int pairsFrom = 0;
        if (segs.size() >= 2) {
            route = routes.get((segs.get(0) + "/" + segs.get(1)).toLowerCase());
            pairsFrom = 2;
        }
        if (route == null && !segs.isEmpty()) {
            route = routes.get(segs.get(0).toLowerCase());
            pairsFrom = 1;
        }
        if (route == null) {
            return Store.env(-404, "接口不存在: " + String.join("/", segs), null);
        }
        for (int i = pairsFrom; i + 1 < segs.size(); i += 2) {
            q.p.put(segs.get(i), segs.get(i + 1));
        }

        synchronized (store) {
            store.root = q.root;
            store.tick();
            String uid = q.s("uid");
            String token = q.s("token");
            if (!token.isEmpty()) {
                Store.User u = uid.isEmpty() ? store.byToken(token) : store.users.get(Store.toInt(uid, -1));
                if (u == null || !token.equals(u.token) || u.tokenExpires < Store.now()) {
                    return Store.env(-1000, "登录已失效，请重新登录", null);
                }
                q.me = u;
            } else if (route.auth) {
                return Store.env(-1000, "请先登录", null);
            }
            Object out = route.h.run(q);
            if (out instanceof Map && q.me != null && ((Map<?, ?>) out).containsKey("newCompleteMission")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> env = (Map<String, Object>) out;
                env.put("newCompleteMission", store.newMissionDone(q.me) ? 1 : 0);
            }
            return out;
        }
    }

    private static void readBody(HttpExchange ex, Req q) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.toLowerCase().startsWith("multipart/form-data")) {
            int b = ct.indexOf("boundary=");
            if (b < 0) return;
            String boundary = ct.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) boundary = boundary.substring(0, semi);
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), q);
        } else if (ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.p.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        } else {
            // A raw body is an upload of one file (name from the "name" parameter).
            Part part = new Part();
            part.filename = q.s("name", "file");
            part.type = ct.isEmpty() ? "application/octet-stream" : ct;
            part.data = body;
            q.files.put("file", part);
        }
    }

    private static void parseMultipart(byte[] body, byte[] delim, Req q) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                Part part = new Part();
                part.filename = filename;
                part.data = data;
                part.type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) part.type = line.substring(13).trim();
                }
                q.files.put(name == null ? "file" : name, part);
            } else if (name != null) {
                q.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String low = head.toLowerCase();
        int i = -1;
        while ((i = low.indexOf(key + "=\"", i + 1)) >= 0) {
            if (i == 0 || !Character.isLetter(low.charAt(i - 1))) {
                int s = i + key.length() + 2;
                int e = head.indexOf('"', s);
                return e < 0 ? null : head.substring(s, e);
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
