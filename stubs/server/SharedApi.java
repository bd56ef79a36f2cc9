/*
 * Stand-in server: the endpoints of shared screens: attachments, images, file browse.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.StandInServer.ApiError;

class SharedApi {
    static void register(StandInServer s) {
        Data d = s.data;
        // The upload: the app opens a fresh upload's fileUrl as it stands (download,
        // preview, online browse), so the answer carries the file's absolute address and no
        // realName; the kept record holds the address's folder and the realName that the app
        // joins when a module's record lists the file again (fileUrl + realName).
        s.route("/file/uploadFile", false, c -> {
            if (c.files.isEmpty()) throw new ApiError("100001", "没有上传文件");
            Map.Entry<String, byte[]> f = c.files.entrySet().iterator().next();
            String id = d.newId();
            String name = c.fileNames.get(f.getKey());
            d.files.put(id + "/" + name, f.getValue());
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("fileUrl", c.base() + "/files/" + id + "/");
            o.put("fileName", name);
            o.put("realName", name);
            o.put("fileSize", String.valueOf(f.getValue().length));
            o.put("addDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.put("delFlag", "0");
            o.put("subDir", c.str("subDir"));
            o.put("addBy", c.user.getString("id"));
            JSONObject answer = d.save("files", o).clone();
            answer.put("fileUrl", o.getString("fileUrl") + name);
            answer.remove("realName");
            return answer;
        });
    }

    /**
     * The files a module's save lists, each as the upload keeps it (its folder's fileUrl and its
     * realName); those the app sends deleted (delFlag "1") are dropped.
     */
    static JSONArray listed(Data d, JSONArray sent) {
        JSONArray out = new JSONArray();
        for (Object o : sent) {
            JSONObject f = (JSONObject) o, kept = d.find("files", f.getString("id"));
            if (!"1".equals(f.getString("delFlag"))) out.add(kept == null ? f : kept);
        }
        return out;
    }
}
