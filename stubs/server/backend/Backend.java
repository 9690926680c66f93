// stubs/server: the backend replacement. The real server can't be had; this plain Java server
// (com.sun.net.httpserver) serves the paths the app calls, on port 8080, from an in-memory store.
package backend;

import com.alibaba.fastjson.JSON;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Backend {

    /** One request: form, query and multipart fields in params, uploaded files in files. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A handler answers a Map or List (sent as JSON), a String, or byte[] (sent as a file). */
    public interface Api {
        Object handle(Req req) throws Exception;
    }

    private static final Map<String, Api> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Users by phone: each a map of its fields (password, nickname, email, ...). */
    public static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();

    private Backend() {
    }

    /** A path ending in '/' matches every path under it; a null api drops the path. Answers the one replaced. */
    public static Api route(String path, Api api) {
        return api == null ? ROUTES.remove(path) : ROUTES.put(path, api);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("backend.port", 8080);
        // listens where the hosts file puts the app's host names
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), port), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        AccountApi.register();
        NewsApi.register();
        OrderApi.register();
        MeApi.register();
        ForumApi.register();
        ResumeApi.register();
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend replacement listening on 8080");
    }

    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "true");
        m.put("errorMsg", "");
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "false");
        m.put("errorMsg", msg);
        return m;
    }

    private static Api find(String path) {
        Api api = ROUTES.get(path);
        String p = path;
        while (api == null && p.lastIndexOf('/') > 0) {
            p = p.substring(0, p.lastIndexOf('/'));
            api = ROUTES.get(p + "/");
        }
        return api;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex.getRequestURI().getPath());
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
            }
            Api api = find(req.path);
            if (api == null) {
                send(ex, 404, "text/plain", ("no such path " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = api.handle(req);
            if (out instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) out);
            } else if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // bytes were read as ISO-8859-1, so decode the %-escapes as UTF-8
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(
                    new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                req.files.put(name, data);
                req.params.put(name + ".filename", file);
            } else if (name != null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A file of stubs/data (or of the folder the property backend.data names). */
    static String data(String name) throws IOException {
        return java.nio.file.Files.readString(java.nio.file.Path.of(System.getProperty("backend.data", "stubs/data"), name));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
