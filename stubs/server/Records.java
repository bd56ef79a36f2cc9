/*
 * Stand-in server: the download of stored files (SharedApi takes the uploads).
 */
package server;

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
}
