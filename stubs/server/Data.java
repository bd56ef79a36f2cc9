/*
 * Stand-in server's memory: users, departments and the menu seeded from server/seed.json, the
 * issued sign keys and tokens, SMS codes, serial codes, stored files and every record the app sends;
 * and the small helpers the modules share to filter the records and shape their answers.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

public class Data {
    public final JSONObject seed;
    public final List<JSONObject> users = new CopyOnWriteArrayList<>();
    public final Set<String> signKeys = ConcurrentHashMap.newKeySet();
    /** token -> session {userId, token, refreshToken, expires, refreshExpires} */
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** table name -> records, each a JSON object with an "id" */
    public final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, AtomicInteger> serials = new ConcurrentHashMap<>();
    /** Lifetimes in seconds (settings jobsafety.server.tokenSeconds / refreshSeconds). */
    public long tokenSeconds = Long.getLong("jobsafety.server.tokenSeconds", 7200);
    public long refreshSeconds = Long.getLong("jobsafety.server.refreshSeconds", 30 * 24 * 3600);

    public Data() {
        seed = JSON.parseObject(resource("seed.json"));
        resetUsers();
        // files the seed names (the home banner's picture and article, the update's package)
        for (String name : new String[]{"banner1.png", "news1.html", "jobsafety-1.1.apk"}) {
            try (InputStream in = Data.class.getResourceAsStream("/server/files/" + name)) {
                files.put(name, StandInServer.readAll(in));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts the users back as seeded (a changed password, a new photo ...). */
    public void resetUsers() {
        users.clear();
        for (Object u : JSON.parseObject(resource("seed.json")).getJSONArray("users")) users.add((JSONObject) u);
    }

    static String resource(String name) {
        try (InputStream in = Data.class.getResourceAsStream("/server/" + name)) {
            return new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("missing server resource " + name, e);
        }
    }

    private String tablesAsSeeded;
    private Map<String, byte[]> filesAsSeeded;

    /** Remembers the records and files as the modules seeded them (called once all are registered). */
    void snapshot() {
        tablesAsSeeded = JSON.toJSONString(tables, SerializerFeature.DisableCircularReferenceDetect);
        filesAsSeeded = new java.util.HashMap<>(files);
    }

    /** Back to the state right after start: seeded users, records and files (sign keys and sessions stay). */
    public void reset() {
        resetUsers();
        tables.clear();
        JSONObject seeded = JSON.parseObject(tablesAsSeeded);
        for (String name : seeded.keySet()) {
            for (Object row : seeded.getJSONArray(name)) table(name).add((JSONObject) row);
        }
        files.clear();
        files.putAll(filesAsSeeded);
        smsCodes.clear();
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A serial code per type, e.g. type "sg" on 2026-12-17 gives SG20261217001, SG20261217002 ... */
    public String serial(String type) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int n = serials.computeIfAbsent(type + day, k -> new AtomicInteger()).incrementAndGet();
        return (type == null ? "" : type.toUpperCase()) + day + String.format("%03d", n);
    }

    public JSONObject user(String key, String value) {
        for (JSONObject u : users) {
            if (value != null && value.equals(u.getString(key))) return u;
        }
        return null;
    }

    public JSONObject department(String id) {
        for (Object d : seed.getJSONArray("departments")) {
            if (((JSONObject) d).getString("id").equals(id)) return (JSONObject) d;
        }
        return null;
    }

    public JSONObject location(String id) {
        for (Object l : seed.getJSONArray("locations")) {
            if (((JSONObject) l).getString("id").equals(id)) return (JSONObject) l;
        }
        return null;
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Stores a copy of the record under a new id, or replaces the stored one with the same id. */
    public JSONObject save(String table, JSONObject record) {
        JSONObject copy = record.clone();
        String id = copy.getString("id");
        List<JSONObject> rows = table(table);
        if (id != null && !id.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                if (id.equals(rows.get(i).getString("id"))) {
                    JSONObject merged = rows.get(i).clone();
                    merged.putAll(copy);
                    rows.set(i, merged);
                    return merged;
                }
            }
        } else {
            copy.put("id", newId());
        }
        rows.add(copy);
        return copy;
    }

    public JSONObject find(String table, String id) {
        for (JSONObject r : table(table)) {
            if (id != null && id.equals(r.getString("id"))) return r;
        }
        return null;
    }

    /** The stored record, or an error answer with {@code message}. */
    public JSONObject get(String table, String id, String message) {
        JSONObject r = find(table, id);
        if (r == null) throw new ApiError("100001", message);
        return r;
    }

    /** One page of rows (pageNo from 1); the list and the total come back as the app's list beans expect. */
    public static JSONObject page(List<JSONObject> rows, Integer pageNo, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? 10 : pageSize;
        int no = pageNo == null || pageNo <= 0 ? 1 : pageNo;
        List<JSONObject> part = new ArrayList<>();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) part.add(rows.get(i));
        JSONObject o = new JSONObject(true);
        o.put("count", rows.size());
        o.put("pageNo", no);
        o.put("pageSize", size);
        o.put("list", new JSONArray(new ArrayList<>(part)));
        return o;
    }

    /** The page that the params pageNo and pageSize ask for. */
    static JSONObject page(List<JSONObject> rows, Call c) {
        return page(rows, c.body.getInteger("pageNo"), c.body.getInteger("pageSize"));
    }

    /** {list: rows} */
    static JSONObject list(Collection<?> rows) {
        JSONObject o = new JSONObject();
        o.put("list", new JSONArray(new ArrayList<>(rows)));
        return o;
    }

    /** {id, name} of a reference; null without an id. */
    static JSONObject named(String id, String name) {
        if (id == null) return null;
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    /** The id of the reference {@code o[key]}, null when missing or empty. */
    static String ref(JSONObject o, String key) {
        JSONObject r = o.getJSONObject(key);
        String id = r == null ? null : r.getString("id");
        return blank(id) ? null : id;
    }

    /** {@code o[key]}, an empty array when missing. */
    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    /** A text filter: none given, or {@code value} holds it. */
    static boolean like(String value, String part) {
        return blank(part) || (value != null && value.contains(part));
    }

    /** A choice filter: none given, or {@code value} is it. */
    static boolean same(String wanted, String value) {
        return blank(wanted) || wanted.equals(value);
    }

    /** A date the app sends (milliseconds or text) as yyyy-MM-dd; a shorter text stays as it is. */
    static String day(Object v) {
        if (v == null) return null;
        if (v instanceof Number) return new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Number) v).longValue()));
        String s = v.toString();
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    /** A chart of one series of name -> count: the legend and the x axis name the keys, the values are text. */
    static JSONObject chart(Map<String, Integer> counts, String name, String type) {
        JSONArray names = new JSONArray(new ArrayList<>(counts.keySet())), values = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject v = new JSONObject(true);
            v.put("name", e.getKey());
            v.put("value", String.valueOf(e.getValue()));
            values.add(v);
        }
        JSONObject o = new JSONObject(true), legend = new JSONObject(), x = new JSONObject(true);
        legend.put("data", names);
        o.put("legend", legend);
        o.put("series", new JSONArray(StandInServer.list(series(name, type, values))));
        x.put("type", "category");
        x.put("data", names);
        o.put("xAxis", x);
        return o;
    }

    static JSONObject series(String name, String type, JSONArray data) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("type", type);
        o.put("data", data);
        return o;
    }
}
