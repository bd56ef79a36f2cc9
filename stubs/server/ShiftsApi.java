/*
 * Stand-in server: the endpoints of shift handover and occupational health.
 * A handover is kept as the app sends it: a save leaves it a draft (status 0) in the saver's
 * temporary data, a submit (1) waits on the handing-over leader, the handover (2) on the receiving
 * leader, who confirms it (3) or rejects it back to a draft with the reason. The occupational
 * health records (measurements, posts, surveillance files) are base data seeded here; their lists
 * page and search them, and the exception statistics are counted from the stored check results.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class ShiftsApi {
    static final String FLOW = "f72fd04ed26e46dba304d8b332539d88";
    static final String TABLE = "shiftChanges";

    static void register(StandInServer s) {
        Data d = s.data;
        seed(d);
        s.route("/business/shiftChange/createCode", false, c -> d.serial("jjb"));
        s.route("/business/shiftChange/terrList", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : d.seed.getJSONArray("departments")) {
                JSONObject dep = (JSONObject) o;
                if (!"0".equals(dep.getString("parentId"))) out.add(option(dep.getString("id"), dep.getString("name")));
            }
            return out;
        });
        s.route("/business/shiftChange/shiftList", false, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject sh : d.table("shifts")) out.add(option(sh.getString("id"), sh.getString("name")));
            return out;
        });
        s.route("/business/shiftChange/deviceList", false, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject dv : d.table("shiftDevices")) out.add(option(dv.getString("id"), dv.getString("name")));
            return out;
        });
        s.route("/business/shiftChange/shiftUserList", false, c -> {
            JSONObject shift = d.find("shifts", c.str("shift"));
            if (shift == null) throw new ApiError("100001", "班组不存在");
            JSONArray out = new JSONArray();
            for (JSONObject u : d.users) {
                if (!"c1".equals(u.getString("companyId"))) continue;
                JSONObject m = new JSONObject(true);
                m.put("id", u.getString("id"));
                m.put("name", u.getString("name"));
                m.put("type", shift.getJSONArray("leaders").contains(u.getString("id")) ? "2" : "1");
                out.add(m);
            }
            return out;
        });
        s.route("/business/shiftChange/save", false, c -> save(d, c));
        s.route("/business/shiftChange/list", false, c -> {
            String from = c.str("startTime"), to = c.str("endTime");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : d.table(TABLE)) {
                if ("0".equals(r.getString("status")) && !Tasks.uid(c).equals(r.getString("addById"))) continue;
                String day = r.getString("changeTime").substring(0, 10);
                if (!Data.blank(from) && day.compareTo(Data.day(from)) < 0) continue;
                if (!Data.blank(to) && day.compareTo(Data.day(to)) > 0) continue;
                if (!Data.same(c.str("terr"), r.getString("terr")) || !Data.same(c.str("shift"), r.getString("shift"))
                        || !Data.same(c.str("toShift"), r.getString("toShift"))) continue;
                rows.add(0, r);
            }
            return Data.page(rows, c);
        });
        s.route("/business/shiftChange/form", false, c -> {
            JSONObject r = d.get(TABLE, c.str("id"), "交接班记录不存在");
            JSONObject o = r.clone();
            String uid = Tasks.uid(c), status = r.getString("status");
            boolean can = "0".equals(status) ? uid.equals(r.getString("addById"))
                    : "1".equals(status) ? uid.equals(r.getString("fromLeader")) || uid.equals(r.getString("addById"))
                    : "2".equals(status) && uid.equals(r.getString("toLeader"));
            o.put("canEdit", can ? 1 : 0);
            return o;
        });

        s.route("/phaseii/healthDetection/list", false, c -> search(d.table("healthDetections"), "name", c));
        s.route("/phaseii/healthDetection/details", false, c -> {
            JSONObject r = found(d, "healthDetections", c).clone();
            if (r.containsKey("files")) r.put("files", served(c, r.getJSONObject("files")));
            return r;
        });
        s.route("/phaseii/healthPosition/list", false, c -> search(d.table("healthPositions"), "name", c));
        s.route("/phaseii/healthPosition/details", false, c -> found(d, "healthPositions", c));
        s.route("/phaseii/healthUserSurveillanceArchives/list", false, c -> search(d.table("healthArchives"), "userName", c));
        s.route("/phaseii/healthUserSurveillanceArchives/details", false, c -> found(d, "healthArchives", c));
        s.route("/phaseii/healthUserSurveillanceArchives/details/files", false, c -> {
            for (JSONObject a : d.table("healthArchives")) {
                for (Object o : a.getJSONArray("listDetails")) {
                    JSONObject det = (JSONObject) o;
                    if (det.getString("id").equals(c.str("id"))) {
                        JSONObject r = new JSONObject(true);
                        r.put("id", det.getString("id"));
                        r.put("name", det.getJSONObject("disease").getString("name"));
                        r.put("checkDate", Data.day(det.getLongValue("checkDate")));
                        r.put("nextCheckDate", Data.day(det.getLongValue("nextCheckDate")));
                        r.put("checkResult", det.getString("checkResult"));
                        JSONArray files = new JSONArray();
                        for (Object f : det.getJSONArray("listFiles")) files.add(served(c, (JSONObject) f));
                        r.put("listFiles", files);
                        return r;
                    }
                }
            }
            throw new ApiError("100001", "检查记录不存在");
        });
        s.route("/phaseii/healthDisease/list", false, c -> Data.page(d.table("healthDiseases"), 1, 1000));
        s.route("/phaseii/health/statistical", false, c -> {
            String item = c.str("id");
            Map<String, Integer> counts = new LinkedHashMap<>();
            JSONArray users = new JSONArray();
            for (JSONObject a : d.table("healthArchives")) {
                boolean abnormal = false;
                for (Object o : a.getJSONArray("listDetails")) {
                    JSONObject det = (JSONObject) o;
                    if (!Data.same(item, det.getJSONObject("disease").getString("id"))) continue;
                    boolean bad = "2".equals(det.getString("checkResult"));
                    counts.merge(bad ? "有异常" : "无异常", 1, Integer::sum);
                    abnormal |= bad;
                }
                if (abnormal) users.add(a);
            }
            JSONObject r = new JSONObject(true);
            r.put("option", Data.chart(counts, "检测结果", "pie"));
            r.put("listUser", users);
            return r;
        });
    }

    /** Save (isSubmit 0) or move the handover to the status the app sends. */
    static Object save(Data d, Call c) {
        JSONObject b = c.body, by = c.user;
        String status = b.getString("status");
        JSONObject old = Data.blank(b.getString("id")) ? null : d.find(TABLE, b.getString("id"));
        if (old == null && !Data.blank(b.getString("id"))) throw new ApiError("100001", "交接班记录不存在");
        JSONObject r = b.clone();
        r.remove("isSubmit");
        boolean reject = "2".equals(old == null ? null : old.getString("status")) && b.getIntValue("isReject") == 1;
        if (reject) {
            status = "0";
        } else {
            r.put("isReject", 0);
        }
        r.put("status", status);
        if (old == null) {
            r.put("addById", by.getString("id"));
            r.put("changeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        r.put("terrName", name(d.department(b.getString("terr"))));
        r.put("shiftName", name(d.find("shifts", b.getString("shift"))));
        r.put("toShiftName", name(d.find("shifts", b.getString("toShift"))));
        r.put("fromLeaderName", name(d.user("id", b.getString("fromLeader"))));
        r.put("toLeaderName", name(d.user("id", b.getString("toLeader"))));
        r.put("fromLeaderUserId", b.getString("fromLeader"));
        r.put("toLeaderUserId", b.getString("toLeader"));
        r.put("selectedUsers", people(d, b.getString("shiftUsers")));
        r.put("notcomeUsersList", people(d, b.getString("notcomeUsers")));
        JSONObject saved = d.save(TABLE, r);
        String id = saved.getString("id"), owner = saved.getString("addById");
        if ("0".equals(status) && !reject) {
            Tasks.close(d, id, by);
            Tasks.draft(d, FLOW, id, "交接班", "jjb", "0", by);
        } else if (reject) {
            Tasks.assign(d, FLOW, id, "交接班", "0", "驳回：" + saved.getString("remarks"), owner, by);
        } else if ("1".equals(status)) {
            Tasks.assign(d, FLOW, id, "交接班", "1", "待交班", saved.getString("fromLeader"), by);
        } else if ("2".equals(status)) {
            Tasks.assign(d, FLOW, id, "交接班", "2", "待接班确认", saved.getString("toLeader"), by);
        } else {
            Tasks.assign(d, FLOW, id, "交接班", "3", "已接班", null, by);
        }
        return null;
    }

    static JSONObject search(List<JSONObject> rows, String key, Call c) {
        String q = c.str(key);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) if (Data.blank(q) || r.getString(key).contains(q)) out.add(r);
        return Data.page(out, c);
    }

    static JSONObject found(Data d, String table, Call c) {
        return d.get(table, c.str("id"), "记录不存在");
    }

    /** A stored file as the app opens it: fileUrl is the folder's full address, realName its name. */
    static JSONObject served(Call c, JSONObject file) {
        JSONObject f = file.clone();
        f.put("fileUrl", c.base() + f.getString("fileUrl"));
        return f;
    }

    static JSONArray people(Data d, String ids) {
        JSONArray out = new JSONArray();
        if (Data.blank(ids)) return out;
        for (String id : ids.split(",")) {
            JSONObject u = d.user("id", id.trim());
            if (u != null) out.add(Data.named(u.getString("id"), u.getString("name")));
        }
        return out;
    }

    static JSONObject option(String value, String label) {
        JSONObject o = new JSONObject(true);
        o.put("value", value);
        o.put("label", label);
        return o;
    }

    static String name(JSONObject o) {
        return o == null ? null : o.getString("name");
    }

    static long date(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    /** Base data: shifts and their leaders, handover devices, and the occupational health records. */
    static void seed(Data d) {
        String[][] shifts = {{"s1", "甲班", "u1"}, {"s2", "乙班", "u2"}, {"s3", "丙班", "u3"}};
        for (String[] sh : shifts) {
            JSONObject o = Data.named(sh[0], sh[1]);
            o.put("leaders", StandInServer.list(sh[2]));
            d.save("shifts", o);
        }
        for (String[] dv : new String[][]{{"t1", "对讲机"}, {"t2", "防毒面具"}, {"t3", "气体检测仪"}}) {
            d.save("shiftDevices", Data.named(dv[0], dv[1]));
        }
        String[][] diseases = {{"hd1", "听力检查"}, {"hd2", "肺功能检查"}, {"hd3", "血常规"}};
        for (String[] di : diseases) d.save("healthDiseases", Data.named(di[0], di[1]));

        JSONObject report = Data.named("hf1", "噪声检测报告.txt");
        d.files.put("hf1/噪声检测报告.txt", "一号厂区噪声 86dB(A)，超过 85dB(A) 限值".getBytes(StandardCharsets.UTF_8));
        report.put("fileUrl", "/files/hf1/");
        report.put("realName", "噪声检测报告.txt");
        report.put("fileName", "噪声检测报告.txt");
        report.remove("name");
        String[][] detections = {{"hi1", "一号厂区噪声检测", "一号厂区", "2026-11-02", "压缩机房噪声", "压缩机房", "加装隔声罩"},
                {"hi2", "罐区苯系物检测", "罐区", "2026-11-20", "苯、甲苯浓度", "", ""}};
        for (String[] x : detections) {
            JSONObject o = Data.named(x[0], x[1]);
            o.put("address", x[2]);
            o.put("detectionDate", date(x[3]));
            o.put("content", x[4]);
            o.put("noConformItem", x[5]);
            o.put("rectificationSituation", x[6]);
            if ("hi1".equals(x[0])) o.put("files", report);
            d.save("healthDetections", o);
        }

        String[][] posts = {{"hp1", "压缩机操作工", "噪声", "听力检查", "听力检查", "听力检查", "1", "年"},
                {"hp2", "罐区巡检工", "苯", "血常规", "血常规、肺功能检查", "血常规", "6", "月"}};
        for (String[] p : posts) {
            JSONObject o = Data.named(p[0], p[1]);
            JSONObject item = Data.named(p[0] + "-1", p[2]);
            item.put("diseasePre", p[3]);
            item.put("diseaseIng", p[4]);
            item.put("diseaseAfter", p[5]);
            item.put("cycle", p[6]);
            item.put("cycleUnit", p[7]);
            o.put("listPositionCheckItemApp", StandInServer.list(item));
            d.save("healthPositions", o);
        }

        JSONObject record = new JSONObject(true);
        record.put("id", "hf2");
        record.put("fileName", "听力复查病历.txt");
        record.put("realName", "听力复查病历.txt");
        record.put("fileUrl", "/files/hf2/");
        byte[] text = "双耳高频听阈提高，建议调岗复查".getBytes(StandardCharsets.UTF_8);
        record.put("fileSize", String.valueOf(text.length));
        d.files.put("hf2/听力复查病历.txt", text);
        String[][] archives = {{"ha1", "u1", "hp1", "d1"}, {"ha2", "u2", "hp2", "d1"}, {"ha3", "u3", "hp1", "d2"}};
        String[][] results = {{"hd1", "2", "hd3", "1"}, {"hd3", "1", "hd2", "1"}, {"hd1", "2", "hd2", "2"}};
        for (int i = 0; i < archives.length; i++) {
            String[] a = archives[i];
            JSONObject o = new JSONObject(true);
            o.put("id", a[0]);
            o.put("userName", d.user("id", a[1]).getString("name"));
            JSONObject post = d.find("healthPositions", a[2]);
            o.put("healthPosition", Data.named(post.getString("id"), post.getString("name")));
            o.put("office", Data.named(a[3], d.department(a[3]).getString("name")));
            JSONArray details = new JSONArray();
            for (int k = 0; k < 4; k += 2) {
                JSONObject det = new JSONObject(true);
                det.put("id", a[0] + "-" + k);
                det.put("disease", Data.named(results[i][k], name(d.find("healthDiseases", results[i][k]))));
                det.put("checkResult", results[i][k + 1]);
                det.put("checkDate", date("2026-10-1" + i));
                det.put("nextCheckDate", date("2027-10-1" + i));
                det.put("listFiles", "ha1".equals(a[0]) && k == 0 ? StandInServer.list(record) : new JSONArray());
                details.add(det);
            }
            o.put("listDetails", details);
            d.save("healthArchives", o);
        }
    }
}
