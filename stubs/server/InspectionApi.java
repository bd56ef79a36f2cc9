/*
 * Stand-in server: the endpoints of inspection. Base data seeded here: the inspection
 * types (type/interval per area), the shifts and their members, and the devices ("inspect_equips")
 * with their check items and the NFC tag each is bound to. The app binds a tag to a device, reports
 * the tags it reads, uploads the readings of each device ("inspect_logs") and closes a round
 * ("inspect_rounds"); the completion check compares the devices of the started types with the
 * readings the user sent since his last completed round.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class InspectionApi {

    static void register(StandInServer s) {
        Data d = s.data;
        long now = System.currentTimeMillis();
        d.save("inspect_types", type("1", "设备", "1", "白", "t1", "泵房"));
        d.save("inspect_types", type("2", "安全", "2", "夜", "t2", "配电室"));
        d.save("inspect_shifts", shift("s1", "白班", "u1,u2"));
        d.save("inspect_shifts", shift("s2", "夜班", "u1,u3"));
        d.save("inspect_equips", equip("e1", "1号泵", "04A1B2C3", "1", "1", "t1", "泵房", now,
                item("i1", "出口压力", "0.2-0.6", "MPa"), item("i2", "运行声音", null, "正常,异常")));
        d.save("inspect_equips", equip("e2", "2号泵", "04A1B2C4", "1", "1", "t1", "泵房", now,
                item("i3", "轴承温度", "0-80", "℃")));
        d.save("inspect_equips", equip("e3", "配电柜", null, "2", "2", "t2", "配电室", now,
                item("i4", "柜门状态", null, "关闭,打开")));

        s.route("/business/qsafetyTbInspect/bind", false, c -> {
            String name = c.str("equip"), tag = c.str("nfcTag");
            if (tag == null || tag.isEmpty()) throw new ApiError("100001", "没有读到标签");
            JSONObject e = null;
            for (JSONObject x : d.table("inspect_equips")) {
                if (x.getString("id").equals(name) || x.getString("name").equals(name)) e = x;
            }
            if (e == null) throw new ApiError("100001", "设备不存在：" + name);
            for (JSONObject x : d.table("inspect_equips")) {
                if (tag.equals(x.getString("nfcTag")) && x != e) {
                    throw new ApiError("100002", "该标签已绑定设备：" + x.getString("name"));
                }
            }
            e.put("nfcTag", tag);
            e.put("updateDate", System.currentTimeMillis());
            return null;
        });
        s.route("/business/qsafetyTbInspect/getInspectItems", false, c -> {
            JSONArray items = new JSONArray();
            for (JSONObject e : tagged(d, c.str("nfcTag"))) items.addAll(e.getJSONArray("itemList"));
            return items;
        });
        s.route("/business/qsafetyTbInspect2/sendNfc", false, c -> {
            tagged(d, c.str("nfcTag"));
            JSONObject v = new JSONObject(true);
            v.put("nfcTag", c.str("nfcTag"));
            v.put("userId", Tasks.uid(c));
            v.put("addDate", System.currentTimeMillis());
            d.save("inspect_visits", v);
            return null;
        });
        s.route("/business/qsafetyTbInspect2/inspectList", false, c -> {
            if (shiftsOf(d, Tasks.uid(c)).isEmpty()) throw new ApiError("100001", "您还不是巡检人员，不能巡检");
            JSONObject o = new JSONObject();
            o.put("inspectList", new ArrayList<>(d.table("inspect_types")));
            return o;
        });
        s.route("/business/qsafetyTbInspect2/shiftList", false, c -> {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            String current = hour >= 8 && hour < 20 ? "s1" : "s2";
            JSONArray list = new JSONArray();
            for (JSONObject sh : d.table("inspect_shifts")) {
                JSONObject o = Data.named(sh.getString("id"), sh.getString("name"));
                o.put("ext", current.equals(sh.getString("id")) ? "1" : "0");
                list.add(o);
            }
            JSONObject o = new JSONObject();
            o.put("shiftList", list);
            return o;
        });
        s.route("/business/qsafetyTbInspect2/shiftUserList", false, c -> {
            JSONObject sh = d.get("inspect_shifts", c.str("id"), "班次不存在");
            JSONArray list = new JSONArray();
            for (String id : sh.getString("userIds").split(",")) {
                JSONObject u = d.user("id", id);
                list.add(Data.named(id, u == null ? id : u.getString("name")));
            }
            JSONObject o = new JSONObject();
            o.put("userList", list);
            return o;
        });
        s.route("/business/qsafetyTbInspect2/inspectEquipList", false, c -> {
            // The app replaces its whole store with the answer, so a change since updateTime
            // brings every device of the types asked for; no change brings none.
            long since = c.body.getLongValue("updateTime");
            JSONArray types = c.body.getJSONArray("inspectList");
            List<JSONObject> equips = new ArrayList<>();
            boolean changed = false;
            for (JSONObject e : d.table("inspect_equips")) {
                if (types != null && !types.isEmpty() && !ofTypes(e, types)) continue;
                equips.add(e);
                changed |= e.getLongValue("updateDate") > since;
            }
            JSONObject o = new JSONObject();
            o.put("equipList", changed ? equips : new ArrayList<>());
            return o;
        });
        s.route("/business/qsafetyTbInspect2/saveInspectLogs", false, c -> {
            JSONArray equips = c.body.getJSONArray("equipList");
            if (equips == null || equips.isEmpty()) throw new ApiError("100001", "没有巡检数据");
            for (Object o : equips) {
                JSONObject e = (JSONObject) o;
                if (d.find("inspect_equips", e.getString("id")) == null) {
                    throw new ApiError("100001", "设备不存在：" + e.getString("name"));
                }
            }
            for (Object o : equips) {
                JSONObject log = ((JSONObject) o).clone();
                log.put("equipId", log.remove("id"));
                log.put("userId", Tasks.uid(c));
                log.put("insepector", c.str("insepector"));
                log.put("remark", c.str("remark"));
                log.put("addDate", System.currentTimeMillis());
                d.save("inspect_logs", log);
            }
            return null;
        });
        s.route("/business/qsafetyTbInspect2/checkInspectCompleted", false, c -> {
            List<String> missing = new ArrayList<>();
            for (JSONObject e : unchecked(d, c)) missing.add(e.getString("name"));
            return missing.isEmpty() ? null : "以下设备还未巡检：" + String.join("、", missing) + "，是否继续提交？";
        });
        s.route("/business/qsafetyTbInspect2/inspectCompleted", false, c -> {
            JSONObject round = new JSONObject(true);
            round.put("userId", Tasks.uid(c));
            round.put("insepector", c.str("insepector"));
            round.put("inspectRemark", c.str("inspectRemark"));
            round.put("inspectList", c.body.getJSONArray("inspectList"));
            List<String> missing = new ArrayList<>();
            for (JSONObject e : unchecked(d, c)) missing.add(e.getString("id"));
            round.put("uncheckedEquipIds", missing);
            round.put("addDate", System.currentTimeMillis());
            d.save("inspect_rounds", round);
            return null;
        });
    }

    /** The devices of the started types that the user sent no reading for in this round. */
    static List<JSONObject> unchecked(Data d, Call c) {
        JSONArray types = c.body.getJSONArray("inspectList");
        String skip = c.str("noCheckEmpIds");
        List<String> notRunning = skip == null ? new ArrayList<>() : Arrays.asList(skip.split(","));
        long since = 0;
        for (JSONObject r : d.table("inspect_rounds")) {
            if (Tasks.uid(c).equals(r.getString("userId"))) since = Math.max(since, r.getLongValue("addDate"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : d.table("inspect_equips")) {
            if (types == null || !ofTypes(e, types) || notRunning.contains(e.getString("id"))) continue;
            boolean done = false;
            for (JSONObject log : d.table("inspect_logs")) {
                done |= e.getString("id").equals(log.getString("equipId")) && Tasks.uid(c).equals(log.getString("userId"))
                        && log.getLongValue("addDate") > since;
            }
            if (!done) out.add(e);
        }
        return out;
    }

    static boolean ofTypes(JSONObject e, JSONArray types) {
        for (Object o : types) {
            JSONObject t = (JSONObject) o;
            if (e.getString("type").equals(t.getString("type")) && e.getString("interval").equals(t.getString("interval"))) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> tagged(Data d, String tag) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : d.table("inspect_equips")) if (tag != null && tag.equals(e.getString("nfcTag"))) out.add(e);
        if (out.isEmpty()) throw new ApiError("100001", "该标签未绑定设备");
        return out;
    }

    static List<JSONObject> shiftsOf(Data d, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sh : d.table("inspect_shifts")) {
            if (Arrays.asList(sh.getString("userIds").split(",")).contains(userId)) out.add(sh);
        }
        return out;
    }

    static JSONObject type(String type, String typeName, String interval, String intervalName, String terr, String terrName) {
        JSONObject o = new JSONObject(true);
        o.put("id", type + "-" + interval);
        o.put("type", type);
        o.put("typeName", typeName);
        o.put("interval", interval);
        o.put("intervalName", intervalName);
        o.put("terrEquip", terr);
        o.put("terrEquipName", terrName);
        return o;
    }

    static JSONObject shift(String id, String name, String userIds) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        o.put("userIds", userIds);
        return o;
    }

    static JSONObject item(String id, String name, String range, String unit) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        o.put("range", range);
        o.put("unit", unit);
        return o;
    }

    static JSONObject equip(String id, String name, String tag, String type, String interval, String terr, String terrName,
                            long updateDate, JSONObject... items) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        o.put("nfcTag", tag);
        o.put("qrCode", tag);
        o.put("type", type);
        o.put("interval", interval);
        o.put("terrEquip", terr);
        o.put("terrEquipName", terrName);
        o.put("inspectId", "p" + type + interval);
        for (JSONObject i : items) i.put("inspectId", "p" + type + interval);
        o.put("itemList", new JSONArray(new ArrayList<>(Arrays.asList((Object[]) items))));
        o.put("updateDate", updateDate);
        return o;
    }
}
