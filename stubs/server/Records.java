/*
 * Stand-in server: the stored files the modules generate (exports) and their download (SharedApi
 * takes the uploads).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class Records {
    /** GET {base}/files/{id}/{name}: a stored file. */
    static Object download(Data d, Call c) throws Exception {
        String key = java.net.URLDecoder.decode(c.path.substring((StandInServer.CONTEXT + "/files/").length()), "UTF-8");
        byte[] bytes = d.files.get(key);
        if (bytes == null) throw new ApiError("404", "文件不存在");
        return new StandInServer.Raw(bytes, "application/octet-stream");
    }

    /**
     * Keeps a generated file among the stored files and answers as DownloadInfoBean: its name (the
     * app adds the suffix), its bytes in Base64 and its address.
     */
    static JSONObject file(Data d, Call c, String name, byte[] bytes) throws Exception {
        String id = d.newId();
        d.files.put(id + "/" + name, bytes);
        JSONObject o = new JSONObject(true);
        o.put("fileName", name);
        o.put("fileByte", Base64.getEncoder().encodeToString(bytes));
        o.put("fileUrl", c.base() + "/files/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        return o;
    }

    /** The text in UTF-8 after a BOM, so that a spreadsheet program reads the Chinese text as UTF-8. */
    static byte[] bom(CharSequence text) {
        return ("\uFEFF" + text).getBytes(StandardCharsets.UTF_8);
    }

    /** A CSV field in quotes; nothing for null. */
    static String quoted(String s) {
        return s == null ? "" : "\"" + s.replace("\"", "\"\"") + "\"";
    }

    /** A one-series chart (Data.chart) as CSV: a row of name and count per slice or bar. */
    static String csv(JSONObject chart) {
        StringBuilder sb = new StringBuilder("名称,数量\n");
        for (Object o : chart.getJSONArray("series").getJSONObject(0).getJSONArray("data")) {
            JSONObject v = (JSONObject) o;
            sb.append(quoted(v.getString("name"))).append(',').append(v.getString("value")).append('\n');
        }
        return sb.toString();
    }
}
