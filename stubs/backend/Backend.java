// Stand-in for the app's own backend (not in the first commit): a small HTTP server on the JDK's
// com.sun.net.httpserver with its data in memory. It answers Api.BIZ + path + "/" + action with
// the JSON that the app's screens read: code 200 on success, 401 for an unknown token.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {
    public static final int PORT = 18080;

    /** One request: its form or query fields, uploaded files, and the user its token names. */
    public static class Req {
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject user;

        public String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** Takes a file PUT to a path (the storage upload) and gives the HTTP status. */
    interface Put {
        int put(String path, com.sun.net.httpserver.Headers headers, byte[] body);
    }

    Put put;
    private final Map<String, java.util.function.Function<Req, String>> pages = new HashMap<>();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> open = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    final String base;

    /** Tables of rows, each row a JSON object with a string "id". */
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend listening on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Account.register(this);
        Account.registerMain(this);
        Stats.register(this);
        Messages.register(this);
        Clock.register(this);
        Payments.register(this);
        School.register(this);
        Company.register(this);
        Calls.register(this);
        Clients.register(this);
        ClientSettings.register(this);
        Tasks.register(this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone, as the console shows it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    void openRoute(String path, Handler h) {
        open.put(path, h);
    }

    /** A path that answers an HTML page, with no token needed (a web view asks for it). */
    void page(String path, java.util.function.Function<Req, String> h) {
        pages.put(path, h);
    }

    // ---- data ----

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", String.valueOf(nextId++));
        if (!row.has("create_time")) row.addProperty("create_time", now());
        table(table).add(row);
        return row;
    }

    /** The company row of a user. */
    JsonObject company(JsonObject user) {
        return find("company", "id", str(user, "company_id"));
    }

    /** A new row of the user and the user's company. */
    static JsonObject newRow(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(user, "id"));
        o.addProperty("company_id", str(user, "company_id"));
        return o;
    }

    /** A copy of the given fields of a row. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(from, k));
        return o;
    }

    JsonObject find(String table, String key, String value) {
        for (JsonObject o : table(table)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (value != null && value.equals(str(o, key))) out.add(o);
        return out;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String newToken(JsonObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, str(user, "id"));
        return t;
    }

    String newCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the SMS code sent to a phone. */
    boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    String saveUpload(String name, byte[] data) {
        return hold(UUID.randomUUID().toString().replace("-", "") + "_" + name.replaceAll("[^A-Za-z0-9._]", ""), data);
    }

    /** Serves the data under files/key, as uploads are, and gives its address. */
    String hold(String key, byte[] data) {
        uploads.put(key, data);
        return base + "files/" + key;
    }

    /** A placeholder file of stubs/files, that the stand-in holds from its start. */
    static byte[] placeholder(String file) {
        try (InputStream in = Backend.class.getResourceAsStream("files/" + file)) {
            return readAll(in);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---- answers ----

    static JsonObject ok(String msg, Object data, Gson gson) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    JsonObject ok(String msg, Object data) {
        return ok(msg, data, gson);
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    /** The rows of page "page" (from 1) of "pagesize" rows (20 unless given). */
    static List<JsonObject> paged(List<JsonObject> rows, Req r) {
        int size = Math.max(1, num(r.get("pagesize"), 20)), from = (Math.max(1, num(r.get("page"), 1)) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (put != null && "PUT".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                status = put.put(path, ex.getRequestHeaders(), body);
            }
            out = new byte[0];
        } else if (path.startsWith("files/") && uploads.containsKey(path.substring(6))) {
            out = uploads.get(path.substring(6));
            type = java.net.URLConnection.guessContentTypeFromName(path);
            if (type == null) type = "application/octet-stream";
        } else if (pages.containsKey(path)) {
            Req r = parse(ex);
            synchronized (this) {
                out = pages.get(path).apply(r).getBytes(StandardCharsets.UTF_8);
            }
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("files/")) {
            status = 404;
            out = new byte[0];
        } else {
            JsonObject answer;
            try {
                Req r = parse(ex);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String uid = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
                r.user = uid == null ? null : find("user", "id", uid);
                Handler h = open.get(path);
                if (h == null && (h = routes.get(path)) != null && r.user == null) h = q -> fail(401, "登录已过期，请重新登录");
                if (h == null) {
                    System.out.println("backend: no route for " + path);
                    status = 404;
                    answer = fail(404, "接口不存在");
                } else {
                    synchronized (this) {
                        answer = h.handle(r);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = fail(500, "服务器错误");
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(body, "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                r.files.put(name, bytes);
                r.p.put(name + ".filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
