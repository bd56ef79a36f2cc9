/*
 * Stand-in server: the endpoints of messages and the personal center.
 * Messages need none (pushes are the push service's broadcast). The personal data change is kept
 * on the user and comes back through getUser; the track service asks how often to report and
 * uploads the user's positions, the newest of each user is everyone's location.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.StandInServer.ApiError;

class PersonalApi {
    static void register(StandInServer s) {
        Data d = s.data;
        s.route("/user/updateUserInfo", false, c -> {
            if (!c.user.getString("id").equals(c.str("id"))) throw new ApiError("100001", "只能修改本人信息");
            for (String key : new String[]{"phone", "email", "mobile"}) {
                if (c.body.containsKey(key)) c.user.put(key, c.str(key));
            }
            return null;
        });
        s.route("/anon/lbs/getLbsConfig", true, c -> {
            JSONObject o = new JSONObject(true);
            o.put("time", Long.getLong("jobsafety.server.trackSeconds", 60).toString());
            return o;
        });
        s.route("/anon/lbs/uploadLbs", true, c -> {
            JSONObject u = d.user("id", c.headers.get("uid"));
            if (u == null) throw new ApiError("100001", "用户不存在");
            if (c.str("lat") == null || c.str("lng") == null) throw new ApiError("100001", "没有位置");
            JSONObject p = new JSONObject(true);
            p.put("userId", u.getString("id"));
            p.put("lat", c.str("lat"));
            p.put("lng", c.str("lng"));
            p.put("addDate", System.currentTimeMillis());
            d.save("lbs", p);
            return null;
        });
        s.route("/base/lbs/getOfiiceLbsList", false, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject u : d.users) {
                JSONObject last = null;
                for (JSONObject p : d.table("lbs")) if (u.getString("id").equals(p.getString("userId"))) last = p;
                if (last == null) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", last.getString("id"));
                o.put("user", Data.named(u.getString("id"), u.getString("name")));
                o.put("lat", last.getString("lat"));
                o.put("lng", last.getString("lng"));
                out.add(o);
            }
            return out;
        });
    }
}
