/*
 * Stand-in for the app's server (config/Urls, a host of the maker's that can't be had here).
 * A small working replacement on the JDK's com.sun.net.httpserver and fastjson: it answers the
 * endpoints the app calls, checks the signature headers that BaseModel sends and the tokens it
 * issues, and keeps what the app sends in memory (seeded from server/seed.json).
 * Start standalone: java -cp ... server.StandInServer [port]   (default 8900, on 127.0.0.1)
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The path under which Urls builds every address (BASE_URL + "/client"). */
    public static final String CONTEXT = "/qsafetyapp";
    static final String CLIENT = CONTEXT + "/client";
    static final String OK = "000000";
    static final String TOKEN_EXPIRED = "100097";

    /** One handled request. */
    public static class Call {
        public String path;
        public JSONObject body = new JSONObject();
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        public Map<String, String> fileNames = new HashMap<>();
        public JSONObject user;

        public String str(String key) {
            String v = body.getString(key);
            return v == null ? query.get(key) : v;
        }

        /** The address the app reached this server under, e.g. http://127.0.0.1:8900/qsafetyapp */
        public String base() {
            return "http://" + headers.get("host") + CONTEXT;
        }
    }

    /** An answer other than success: its retCode and message reach the app's bean. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A route whose handler writes the raw answer itself (downloads). */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final HttpServer http;
    public final Data data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Route> under = new HashMap<>();

    public StandInServer(int port) throws IOException {
        data = new Data();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        Auth.register(this);
        Tasks.register(this);
        AccidentApi.register(this);
        SpecialApi.register(this);
        SiteSafetyApi.register(this);
        CardsApi.register(this);
        HazardApi.register(this);
        OshaApi.register(this);
        ReviewApi.register(this);
        InspectionApi.register(this);
        RepairApi.register(this);
        SystemApi.register(this);
        ShiftsApi.register(this);
        PersonalApi.register(this);
        SharedApi.register(this);
        BoardApi.register(this);
        data.snapshot();
    }

    /** Adds a route under /client; open routes need no token (they still check a signature that is sent). */
    public void route(String path, boolean openRoute, Route route) {
        routes.put(CLIENT + path, route);
        open.put(CLIENT + path, openRoute);
    }

    /** Adds a route for the paths under /client + prefix, each ending in a record's id; they need a token. */
    public void routeUnder(String prefix, Route route) {
        under.put(CLIENT + prefix, route);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app takes as its base (system property jobsafety.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8900).start();
        System.out.println("stand-in server on " + server.baseUrl());
        System.out.println("app settings: -Djobsafety.baseUrl=" + server.baseUrl()
                + " -Djobsafety.loginPublicKey=" + Data.resource("login_public_key.txt").trim());
    }

    private void handle(HttpExchange ex) throws IOException {
        Call call = new Call();
        String answer;
        int status = 200;
        try {
            call.path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(raw, type, call);
            } else {
                call.body = parseBody(new String(raw, StandardCharsets.UTF_8).trim());
            }
            Route route = routes.get(call.path);
            boolean isOpen = Boolean.TRUE.equals(open.get(call.path));
            for (Map.Entry<String, Route> u : under.entrySet()) {
                if (route == null && call.path.startsWith(u.getKey())) route = u.getValue();
            }
            if (route == null) {
                if (call.path.startsWith(CONTEXT + "/files/")) {
                    route = c -> Records.download(data, c);
                    isOpen = true;
                } else {
                    throw new ApiError("404", "no such endpoint: " + call.path);
                }
            }
            Auth.checkSignature(this, call);
            if (!isOpen) {
                Auth.checkToken(this, call);
            }
            Object result = route.handle(call);
            if (result instanceof Raw) {
                Raw r = (Raw) result;
                ex.getResponseHeaders().set("Content-Type", r.type);
                ex.sendResponseHeaders(200, r.bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(r.bytes);
                }
                return;
            }
            answer = answer(OK, "成功", result);
        } catch (ApiError e) {
            // a missing endpoint or file is HTTP 404, so that a download of it fails
            if ("404".equals(e.code)) status = 404;
            answer = answer(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = answer("500", String.valueOf(e), null);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(String code, String message, Object result) {
        JSONObject o = new JSONObject(true);
        o.put("retCode", code);
        o.put("message", message);
        if (result != null) o.put("result", result);
        // a record shown twice in one answer is written out twice, not as a "$ref" the app can't read
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** Bodies come as JSON, or as JSON in Base64 (JsonEncodeUtil). */
    static JSONObject parseBody(String text) {
        if (text.isEmpty()) return new JSONObject();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8).trim();
        }
        Object parsed = JSON.parse(text);
        if (parsed instanceof JSONObject) return (JSONObject) parsed;
        JSONObject wrap = new JSONObject();
        wrap.put("list", (JSONArray) parsed);
        return wrap;
    }

    static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Lower-case hex MD5, as the app's EncodeUtil.Md5Encode gives it. */
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object i : items) l.add(i);
        return l;
    }
}
