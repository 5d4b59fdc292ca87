// Stand-in for the park's HTTP server: transport, routing, the in-memory store and the files it serves.
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One HTTP server on 127.0.0.1. Every table lives in one JSONObject seeded from the seed file
 * stubs/parkserver/seed.json; "{base}" in that file becomes
 * this server's address. The areas (Accounts, Notices, Forum, Assist, Events, Property, Park)
 * register their routes here.
 */
public class ParkServer {
    static final int PAGE = 10;

    interface Route {
        Object answer(Req r) throws Exception;
    }

    /** One request: the part of the path after a prefix route, query and body fields, and the uploaded file. */
    static class Req {
        String method, rest = "";
        final Map<String, String> params = new HashMap<>();
        String fileName;
        byte[] file;

        /** The field, or null when absent or sent as a bare name. */
        String p(String name) {
            return params.get(name);
        }

        /** The field, or "" when absent or null. */
        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    final String base;
    final JSONObject db;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private int uploads;

    /** Listens on the port of system property park.port (default 28086). */
    public static ParkServer start() throws IOException {
        return new ParkServer(Integer.getInteger("park.port", 28086));
    }

    private ParkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get("stubs/parkserver/seed.json")),
                StandardCharsets.UTF_8);
        try {
            db = new JSONObject(seed.replace("{base}", base));
            JSONArray images = db.getJSONArray("images");
            for (int i = 0; i < images.length(); i++)
                files.put(images.getString(i), png(96, 64, images.getString(i).hashCode() & 0xffffff));
            files.put("files/" + db.getJSONObject("version").getString("apkName"), apk());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        for (String prefix : new String[]{"handy/", "lt/", "assist/", "calvinia/", "event/", "touxiang/"})
            route(prefix + "uploads/*", r -> files.get("uploads/" + r.rest));
        route("files/*", r -> files.get("files/" + r.rest));
        Accounts.register(this);
        Notices.register(this);
        Forum.register(this);
        Assist.register(this);
        Events.register(this);
        Property.register(this);
        Park.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live rows of a table (users, notices, topics, repairs, uploads, sms, ...). */
    public synchronized JSONArray rows(String table) {
        JSONArray a = db.optJSONArray(table);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(table, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The last SMS text sent to this phone number, or null. */
    public synchronized String lastSms(String tel) {
        List<JSONObject> sent = where("sms", "tel", tel);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).optString("text");
    }

    /** A kept file by its relative path, e.g. "uploads/up1.jpg". */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** Registers a path (after the first "/"); a path ending in "*" matches every path it starts. */
    void route(String path, Route route) {
        if (path.endsWith("*")) prefixes.put(path.substring(0, path.length() - 1), route);
        else routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Req r = new Req();
            r.method = ex.getRequestMethod();
            form(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data"))
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            else
                form(new String(body, StandardCharsets.UTF_8), r.params);
            Route route = routes.get(path);
            if (route == null) {
                String best = null;
                for (String prefix : prefixes.keySet())
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
                if (best != null) {
                    route = prefixes.get(best);
                    r.rest = path.substring(best.length());
                }
            }
            synchronized (this) {
                out = route == null ? null : route.answer(r);
            }
            if (out == null) {
                code = 404;
                out = "Not found: /" + path;
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e);
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
            if (type == null) type = "application/octet-stream";
        } else {
            bytes = out.toString().getBytes(StandardCharsets.UTF_8);
            type = out instanceof JSONObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** application/x-www-form-urlencoded fields; a bare name without '=' is a null value. */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts become fields, a part with a filename becomes the file. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher file = FILENAME.matcher(head), name = NAME.matcher(head);
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = data;
            } else if (name.find()) {
                r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** An upload route: keeps the file under uploads/ and answers {path, thumb_path} (a voice has no thumbnail). */
    Route upload(String ext) {
        return r -> {
            if (r.file == null) return new JSONObject().put("status", false).put("message", "no file");
            String e = ext;
            if (e == null) {
                int dot = r.fileName == null ? -1 : r.fileName.lastIndexOf('.');
                e = dot < 0 ? ".jpg" : r.fileName.substring(dot);
            }
            String path = "uploads/up" + (++uploads) + e;
            files.put(path, r.file);
            JSONObject answer = new JSONObject().put("path", path);
            if (ext == null) {
                String thumb = "uploads/up" + uploads + "_thu" + e;
                files.put(thumb, r.file);
                answer.put("thumb_path", thumb);
            }
            rows("uploads").put(new JSONObject(answer.toString()).put("fileName", r.fileName).put("size", r.file.length));
            return answer;
        };
    }

    // ---- store helpers ----

    List<JSONObject> all(String table) {
        JSONArray a = rows(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : all(table)) if (row.optString(key).equals(value)) list.add(row);
        return list;
    }

    JSONObject find(String table, String key, String value) {
        List<JSONObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    JSONObject byId(String table, String id) {
        return id == null ? null : find(table, "id", id);
    }

    JSONObject user(String id) {
        return byId("users", id);
    }

    /** Adds the user's real name under realNameKey, and nickName. */
    JSONObject names(JSONObject o, String realNameKey, String userId) {
        JSONObject u = user(userId);
        set(o, realNameKey, u == null ? "" : u.optString("realName"));
        return set(o, "nickName", u == null ? "" : u.optString("nickName"));
    }

    /** Adds a row with the next free numeric id. */
    JSONObject insert(String table, JSONObject row) throws JSONException {
        int max = 0;
        for (JSONObject r : all(table)) max = Math.max(max, num(r.optString("id")));
        row.put("id", String.valueOf(max + 1));
        rows(table).put(row);
        return row;
    }

    void delete(String table, JSONObject row) {
        JSONArray a = rows(table);
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == row) a.remove(i);
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sorts by numeric id, newest first when desc. */
    static List<JSONObject> sortById(List<JSONObject> list, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparingInt(o -> num(o.optString("id")));
        list.sort(desc ? c.reversed() : c);
        return list;
    }

    /** One page of PAGE rows starting at offset row ("" or absent = 0). */
    static JSONArray page(List<JSONObject> list, String row, Function<JSONObject, JSONObject> out) {
        JSONArray a = new JSONArray();
        for (int i = num(row == null ? "" : row); i < list.size() && a.length() < PAGE; i++) a.put(out.apply(list.get(i)));
        return a;
    }

    static JSONArray map(List<JSONObject> list, Function<JSONObject, JSONObject> out) {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) a.put(out.apply(o));
        return a;
    }

    /** A copy with just these keys; a missing key is "". */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        try {
            for (String k : keys) o.put(k, row.has(k) ? row.get(k) : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Puts value, a null becoming JSON null. */
    static JSONObject set(JSONObject row, String key, Object value) {
        try {
            return row.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The update file: a small zip standing in for the app package. */
    private byte[] apk() throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(db.getJSONObject("version").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
