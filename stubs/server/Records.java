/*
 * Stand-in server: stored files (upload, download) and the records of the app's modules.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class Records {
    static void register(StandInServer s) {
        Data d = s.data;
        s.route("/file/uploadFile", false, c -> {
            if (c.files.isEmpty()) throw new ApiError("100001", "没有上传文件");
            Map.Entry<String, byte[]> f = c.files.entrySet().iterator().next();
            String id = d.newId();
            String name = c.fileNames.get(f.getKey());
            d.files.put(id + "/" + name, f.getValue());
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("fileUrl", "/files/" + id + "/" + name);
            o.put("fileName", name);
            o.put("realName", name);
            o.put("fileSize", String.valueOf(f.getValue().length));
            o.put("addDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.put("delFlag", "0");
            o.put("subDir", c.str("subDir"));
            return d.save("files", o);
        });
    }

    /** GET {base}/files/{id}/{name}: a stored file. */
    static Object download(Data d, Call c) throws Exception {
        String key = java.net.URLDecoder.decode(c.path.substring((StandInServer.CONTEXT + "/files/").length()), "UTF-8");
        byte[] bytes = d.files.get(key);
        if (bytes == null) throw new ApiError("404", "文件不存在");
        return new StandInServer.Raw(bytes, "application/octet-stream");
    }
}
