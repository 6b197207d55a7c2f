// Stand-in for the platform's backend server, which can't be had: a plain JDK HTTP server on 127.0.0.1
// that answers the app's form POSTs in its envelope {"c","m","r","havemore"}, with state kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    /** One path's work: reads the posted fields, changes the state, returns the reply. */
    public interface Handler {
        Reply handle(Req req);
    }

    public static class Req {
        public final String path;
        public final Map<String, String> f;
        /** the logged-in aunt or company that the posted accesstoken names, or null */
        public JsonObject user;
        public String userType;

        Req(String path, Map<String, String> f) {
            this.path = path;
            this.f = f;
        }

        public String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static class Reply {
        public String c;
        public String m;
        public JsonElement r;
        public int havemore;

        public Reply(String c, String m, JsonElement r) {
            this.c = c;
            this.m = m;
            this.r = r;
        }
    }

    public static Reply ok(JsonElement r) {
        return new Reply("1", "", r);
    }

    public static Reply ok() {
        return new Reply("1", "", new JsonObject());
    }

    public static Reply fail(String code, String message) {
        return new Reply(code, message, null);
    }

    /** r as {key: value} */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    public static final Gson GSON = new Gson();
    private static final String[] PREFIXES = {"auntapi/company/", "auntapi/", "api/"};
    /** WeChat's own OAuth paths: GET with query fields, unsigned, answered with WeChat's JSON itself */
    private static final String WECHAT = "sns/";

    public final JsonObject db;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** paths that anyone may call; every other path needs a valid accesstoken */
    private final List<String> open = new ArrayList<>();
    /** every request in the order it came: path and fields */
    public final List<Req> requests = new ArrayList<>();
    /** uploaded files by key */
    public final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;

    public Backend() {
        db = new JsonObject();
        reset();
        StartPaths.register(this);
        AccountPaths.register(this);
        WorkPaths.register(this);
        MoneyPaths.register(this);
        GrowthPaths.register(this);
        ProfilePaths.register(this);
        CompanyPaths.register(this);
        OtherPaths.register(this);
    }

    /** the data files beside this class: each area seeds its own tables; arrays of one name are joined */
    private static final String[] SEEDS = {"seed.json", "accounts.json", "work.json", "money.json", "growth.json",
            "profile.json", "company.json", "other.json"};

    /** Back to the seeded state: the data files beside this class. */
    public synchronized void reset() {
        for (String key : new ArrayList<>(db.keySet())) {
            db.remove(key);
        }
        for (String name : SEEDS) {
            InputStream in = Backend.class.getResourceAsStream(name);
            if (in == null) {
                continue;
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (db.has(e.getKey()) && e.getValue().isJsonArray()) {
                    db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        requests.clear();
        files.clear();
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public void onOpen(String path, Handler handler) {
        handlers.put(path, handler);
        open.add(path);
    }

    /** Starts on 127.0.0.1 at the port given (0: a free one) and points the app at it. */
    public Backend start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.start();
        System.setProperty("auntserver.api", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        System.clearProperty("auntserver.api");
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String answer;
        if (path.startsWith("files/")) {
            Upload.send(this, ex, path.substring("files/".length()));
            return;
        } else if (type != null && type.startsWith("multipart/form-data")) {
            answer = Upload.take(this, body, type);
        } else {
            for (String prefix : PREFIXES) {
                if (path.startsWith(prefix)) {
                    path = path.substring(prefix.length());
                    break;
                }
            }
            Map<String, String> fields = parseForm(new String(body, StandardCharsets.UTF_8));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                fields.putAll(parseForm(query));
            }
            Req req = new Req(path, fields);
            Reply reply;
            synchronized (this) {
                requests.add(req);
                reply = answer(req);
            }
            if (path.startsWith(WECHAT)) {
                answer = reply.r.toString();
            } else {
                answer = envelope(reply);
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String envelope(Reply reply) {
        JsonObject env = new JsonObject();
        env.addProperty("c", reply.c);
        env.addProperty("m", reply.m);
        if (reply.r != null) {
            env.addProperty("r", reply.r.toString());
        }
        env.addProperty("havemore", reply.havemore);
        return env.toString();
    }

    Reply answer(Req req) {
        Handler handler = handlers.get(req.path);
        if (handler == null) {
            return fail("404", "no such path: " + req.path);
        }
        if (!req.path.startsWith(WECHAT) && !Signing.verify(req.f)) {
            return fail("103", "签名错误");
        }
        String token = req.get("accesstoken");
        if (!token.isEmpty()) {
            req.user = findBy("aunts", "accesstoken", token);
            req.userType = "0";
            if (req.user == null) {
                req.user = findBy("companies", "accesstoken", token);
                req.userType = "1";
            }
        }
        if (req.user == null && !open.contains(req.path)) {
            return fail("105", "登录已过期，请重新登录");
        }
        return handler.handle(req);
    }

    // ---- state helpers ----

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject findBy(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> all(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    /** the next id of a table: one more than the largest "id" field (named idKey) in it */
    public int nextId(String table, String idKey) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey)) {
                max = Math.max(max, o.get(idKey).getAsInt());
            }
        }
        return max + 1;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** the posted fields named in the request, or none: the last request to that path */
    public synchronized Req last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** the paths of the last n requests, for a test that waited in vain */
    public synchronized List<String> lastPaths(int n) {
        List<String> paths = new ArrayList<>();
        for (int i = Math.max(0, requests.size() - n); i < requests.size(); i++) {
            paths.add(requests.get(i).path);
        }
        return paths;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return f;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                f.put(k, v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return f;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
