/*
 * Stand-in server: the endpoints of special management (issue 7).
 * A record ("special") moves through the flow statuses the console screens switch on:
 * 10 draft -> 20 audit -> (30 further audit) -> 60 each action item's owner reports completion ->
 * 70 the reviewer names a verifier -> 100 the verifier passes (or rejects back to 60).
 * Its list status: 10 草稿, 20 未处理, 60 整改中, 70 已关闭, 80 已超时 (a target date passed while open).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class SpecialApi {
    static final String FLOW = "359586dab4694692b9bd96bc46c3547d";
    static final String TABLE = "special";
    static final String[] SEVERITY = {"非常紧迫", "紧迫", "一般"};
    static final String[] PROBLEM = {"生产工艺类", "电气类", "仪表类", "机械设备类", "消防类", "文件类", "其他类"};

    static void register(StandInServer s) {
        Data d = s.data;
        JSONArray types = new JSONArray();
        types.add(node("st0", null, "专项检查"));
        types.add(node("st1", "st0", "消防专项"));
        types.add(node("st2", "st0", "用电专项"));
        types.add(node("st3", "st0", "危化品专项"));
        s.route("/base/getBaseStrackingTypeList", false, c -> {
            JSONObject o = new JSONObject();
            o.put("list", types);
            return o;
        });
        s.route("/business/specialTracking/save", false, c -> {
            JSONObject r = store(d, types, c);
            if ("1".equals(c.str("isBtnSub"))) {
                String to = id(c.body.getJSONObject("auditUser"));
                if (to == null) throw new ApiError("100001", "请选择上报审核人");
                r.put("status", 20);
                r.put("rejectedRemarks", null);
                Tasks.assign(d, FLOW, r.getString("id"), "专项治理", "20", "专项治理待审核：" + r.getString("name"), to, c.user);
            } else {
                if (r.getInteger("status") == null) r.put("status", 10);
                if (r.getIntValue("status") == 10) {
                    Tasks.draft(d, FLOW, r.getString("id"), "专项治理", r.getString("code"), "10", c.user);
                }
            }
            return null;
        });
        s.route("/business/specialTracking/auditReport", false, c -> {
            JSONObject r = store(d, types, c);
            String to = id(c.body.getJSONObject("auditUser"));
            if (to == null) throw new ApiError("100001", "请选择上报的审核人");
            Tasks.assign(d, FLOW, r.getString("id"), "专项治理", "30", "专项治理待复审：" + r.getString("name"), to, c.user);
            return null;
        });
        s.route("/business/specialTracking/surveyAuditORSpecifiedCorrect", false, c -> {
            JSONObject r = store(d, types, c);
            List<JSONObject> items = live(r);
            if (items.isEmpty()) throw new ApiError("100001", "请新增整改人员");
            Tasks.close(d, r.getString("id"), c.user);
            r.put("status", 60);
            r.put("reviewerId", c.user.getString("id"));
            for (JSONObject item : items) {
                item.put("status", 0);
                item.put("statusName", "整改中");
                item.put("measuresPeople", person(d, c.user.getString("id")));
                open(d, r, item, "60", "专项治理行动项待完成：", item.getJSONObject("userRectifihead").getString("id"), c.user);
            }
            return null;
        });
        s.route("/business/specialTracking/specifiedCorrectSave", false, c -> {
            JSONObject r = record(d, c.str("id"));
            JSONObject task = myTask(d, r, c);
            JSONObject ci = c.body.getJSONObject("correctiveInfo");
            JSONObject item = item(r, ci == null ? null : ci.getString("id"));
            if (task == null || item == null) throw new ApiError("100001", "没有待处理的行动项");
            String code = task.getString("flowStatusCode");
            if ("60".equals(code)) {
                if (ci.get("plancompleteDate") != null) item.put("plancompleteDate", day(ci.get("plancompleteDate")));
                item.put("feedbackDescr", ci.getString("feedbackDescr"));
                if (c.body.get("listFiles") != null) item.put("listFiles", c.body.getJSONArray("listFiles"));
            }
            if (!"1".equals(c.str("isBtnSub"))) return null;
            String to = id(c.body.getJSONObject("auditUser"));
            done(d, task, c.user);
            if ("60".equals(code)) {
                if (item.getString("plancompleteDate") == null) throw new ApiError("100001", "请选择实际完成的日期");
                item.put("status", 1);
                item.put("statusName", "待验证");
                open(d, r, item, "70", "专项治理行动项待指定验证人：", r.getString("reviewerId"), c.user);
            } else if ("70".equals(code)) {
                if (to == null) throw new ApiError("100001", "请选择指定验证人");
                item.put("verifier", person(d, to));
                open(d, r, item, "100", "专项治理行动项待验证：", to, c.user);
            } else if ("100".equals(code)) {
                item.put("status", 2);
                item.put("statusName", "已完成");
                item.put("corrAuditDate", day(System.currentTimeMillis()));
                boolean all = true;
                for (JSONObject i : live(r)) all &= i.getIntValue("status") == 2;
                if (all) r.put("status", 70);
            }
            return null;
        });
        s.route("/business/specialTracking/rejected", false, c -> {
            JSONObject r = record(d, c.str("id"));
            JSONObject task = myTask(d, r, c);
            if (task == null) throw new ApiError("100001", "没有待处理的任务");
            String reason = c.str("rejectedRemarks");
            if ("100".equals(task.getString("flowStatusCode"))) {
                JSONObject item = item(r, task.getString("correctiveId"));
                done(d, task, c.user);
                item.put("status", 0);
                item.put("statusName", "整改中");
                item.put("corrAuditRemarks", reason);
                open(d, r, item, "60", "专项治理行动项被驳回：", item.getJSONObject("userRectifihead").getString("id"), c.user);
            } else {
                r.put("status", 10);
                r.put("rejectedRemarks", reason);
                Tasks.assign(d, FLOW, r.getString("id"), "专项治理", "10", "专项治理被驳回：" + r.getString("name"),
                        r.getString("addById"), c.user);
            }
            return null;
        });
        s.route("/business/specialTracking/details", false, c -> {
            // copies, so that no object stands twice in the answer (fastjson would write a "$ref" the app can't read)
            JSONObject r = JSON.parseObject(record(d, c.str("id")).toJSONString());
            JSONObject task = myTask(d, r, c);
            JSONObject item = task == null ? null : item(r, task.getString("correctiveId"));
            if (item == null) {
                JSONObject ci = c.body.getJSONObject("correctiveInfo");
                String node = ci == null ? null : id(ci.getJSONObject("userRectifihead"));
                for (JSONObject i : live(r)) {
                    if (node != null && node.equals(i.getJSONObject("userRectifihead").getString("id"))) item = i;
                }
            }
            if (item != null) {
                item = JSON.parseObject(item.toJSONString());
                item.put("taskprocess", task == null ? null : task.getString("id"));
                r.put("correctiveInfo", item);
                r.put("correctiveCode", item.getString("code"));
                r.put("auditUser", JSON.parseObject(JSON.toJSONString(item.get("verifier"))));
            }
            r.put("statusName", statusName(r));
            return r;
        });
        s.route("/business/specialTracking/list", false, c -> Data.page(filter(d, c), c.body.getInteger("pageNo"),
                c.body.getInteger("pageSize")));
        s.route("/business/specialTracking/delete", false, c -> {
            JSONObject r = record(d, c.str("id"));
            if (r.getIntValue("status") != 10) throw new ApiError("100001", "只能删除草稿");
            d.table(TABLE).remove(r);
            Tasks.dropDraft(d, r.getString("id"));
            Tasks.close(d, r.getString("id"), c.user);
            return null;
        });
        s.route("/business/specialTracking/downloadFiles", false, c -> {
            List<JSONObject> rows = new ArrayList<>();
            if (c.str("id") != null) rows.add(record(d, c.str("id")));
            else rows = filter(d, c);
            StringBuilder sb = new StringBuilder("编号,名称,专项类型,责任部门,紧迫性,状态,发布日期,描述\n");
            for (JSONObject r : rows) {
                sb.append(String.join(",", r.getString("code"), r.getString("name"), name(r, "strackingtype"),
                        name(r, "office"), severity(r), statusName(r), r.getString("happenDate"),
                        r.getString("descr"))).append('\n');
            }
            return file(d, s.baseUrl(), "专项治理", sb);
        });
        s.route("/statistical/specialTrackingGraphStatistical", false, c -> chart(d, c));
        s.route("/statisticalExcel/exportExcelSpecialTracking", false, c -> {
            JSONObject chart = chart(d, c);
            StringBuilder sb = new StringBuilder("名称,数量\n");
            JSONArray names = chart.getJSONObject("xAxis").getJSONArray("data");
            JSONArray values = chart.getJSONArray("series").getJSONObject(0).getJSONArray("data");
            for (int i = 0; i < names.size(); i++) {
                sb.append(names.getString(i)).append(',').append(values.getJSONObject(i).getString("value")).append('\n');
            }
            return file(d, s.baseUrl(), "专项治理统计", sb);
        });
    }

    static JSONObject node(String id, String pId, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("pId", pId);
        o.put("name", name);
        return o;
    }

    static String id(JSONObject o) {
        String v = o == null ? null : o.getString("id");
        return v == null || v.isEmpty() ? null : v;
    }

    static String day(Object v) {
        if (v == null) return null;
        if (v instanceof Number) return new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Number) v).longValue()));
        String s = v.toString();
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    static JSONObject person(Data d, String userId) {
        JSONObject u = d.user("id", userId);
        JSONObject o = new JSONObject(true);
        o.put("id", userId);
        o.put("name", u == null ? null : u.getString("name"));
        o.put("officeName", u == null ? null : u.getString("officeName"));
        return o;
    }

    static JSONObject named(String id, String name) {
        if (id == null) return null;
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    static String lookup(JSONArray list, String id) {
        for (Object o : list) if (id != null && id.equals(((JSONObject) o).getString("id"))) return ((JSONObject) o).getString("name");
        return null;
    }

    static JSONObject record(Data d, String id) {
        JSONObject r = d.find(TABLE, id);
        if (r == null) throw new ApiError("100001", "专项治理不存在");
        return r;
    }

    /** Saves what a save, report or send-steps call carries into the record and returns it. */
    static JSONObject store(Data d, JSONArray types, Call c) {
        JSONObject b = c.body;
        String id = b.getString("id");
        JSONObject r = id == null || id.isEmpty() ? new JSONObject(true) : record(d, id);
        if (id == null || id.isEmpty()) {
            r.put("addById", c.user.getString("id"));
            r.put("addDate", System.currentTimeMillis());
        }
        if (b.getString("name") == null || b.getString("name").trim().isEmpty()) throw new ApiError("100001", "治理名称不能为空");
        String code = b.getString("code");
        r.put("code", code == null || code.isEmpty() ? (r.getString("code") == null ? d.serial("zx") : r.getString("code")) : code);
        for (String k : new String[]{"name", "happenAddress", "severity", "descr", "measuresTaken", "correctiveAdvice",
                "auditUserAdvice", "problemtype"}) {
            if (b.containsKey(k)) r.put(k, b.getString(k));
        }
        r.put("happenDate", day(b.get("happenDate")));
        String office = id(b.getJSONObject("office"));
        JSONObject dept = d.department(office);
        r.put("office", named(office, dept == null ? null : dept.getString("name")));
        String address = id(b.getJSONObject("address"));
        r.put("address", named(address, lookup(d.seed.getJSONArray("locations"), address)));
        String type = id(b.getJSONObject("strackingtype"));
        r.put("strackingtype", named(type, lookup(types, type)));
        String audit = id(b.getJSONObject("auditUser"));
        r.put("auditUser", audit == null ? null : person(d, audit));
        if (b.get("listFiles") != null) r.put("listFiles", b.getJSONArray("listFiles"));
        if (b.get("listCorrectiveInfo") != null) {
            JSONArray items = new JSONArray();
            int n = 0;
            for (Object o : b.getJSONArray("listCorrectiveInfo")) {
                JSONObject i = (JSONObject) ((JSONObject) o).clone();
                if ("1".equals(i.getString("delFlag"))) continue;
                if (i.getString("id") == null || i.getString("id").isEmpty()) i.put("id", d.newId());
                i.put("code", r.getString("code") + "CORR" + String.format("%03d", ++n));
                i.put("sqe", n);
                String head = id(i.getJSONObject("userRectifihead"));
                if (head == null) throw new ApiError("100001", "请选择整改负责人");
                i.put("userRectifihead", person(d, head));
                i.put("name", person(d, head).getString("name"));
                i.put("targetcompleteDate", day(i.get("targetcompleteDate")));
                JSONObject old = item(r, i.getString("id"));
                if (old != null) {
                    for (String k : new String[]{"plancompleteDate", "feedbackDescr", "status", "statusName", "verifier", "listFiles"}) {
                        if (!i.containsKey(k) || i.get(k) == null) i.put(k, old.get(k));
                    }
                }
                items.add(i);
            }
            r.put("listCorrectiveInfo", items);
        }
        if (r.getString("id") == null) r.put("status", 10);
        return d.save(TABLE, r);
    }

    static List<JSONObject> live(JSONObject r) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray items = r.getJSONArray("listCorrectiveInfo");
        if (items != null) for (Object o : items) out.add((JSONObject) o);
        return out;
    }

    static JSONObject item(JSONObject r, String itemId) {
        for (JSONObject i : live(r)) if (itemId != null && itemId.equals(i.getString("id"))) return i;
        return null;
    }

    /** A waiting task of one action item for one person, beside the record's other open tasks. */
    static void open(Data d, JSONObject r, JSONObject item, String code, String remarks, String to, JSONObject by) {
        JSONObject t = new JSONObject(true);
        t.put("mainId", r.getString("id"));
        t.put("taskName", "专项治理");
        t.put("flowId", FLOW);
        t.put("userId", to);
        t.put("addById", by.getString("id"));
        t.put("flowStatusCode", code);
        t.put("flowStatusRemarks", remarks + item.getString("descr"));
        t.put("state", "wait");
        t.put("addDate", System.currentTimeMillis());
        t.put("correctiveId", item.getString("id"));
        d.save("tasks", t);
    }

    static void done(Data d, JSONObject task, JSONObject by) {
        task.put("state", "done");
        task.put("handledById", by.getString("id"));
        task.put("handledDate", System.currentTimeMillis());
    }

    /** The asker's waiting task on the record: the one named by task.taskProcess.id, else the first. */
    static JSONObject myTask(Data d, JSONObject r, Call c) {
        JSONObject task = c.body.getJSONObject("task");
        JSONObject tp = task == null ? null : task.getJSONObject("taskProcess");
        String tid = tp == null ? null : tp.getString("id");
        for (JSONObject t : d.table("tasks")) {
            if (r.getString("id").equals(t.getString("mainId")) && "wait".equals(t.getString("state"))
                    && c.user.getString("id").equals(t.getString("userId"))
                    && (tid == null || tid.equals(t.getString("id")))) {
                return t;
            }
        }
        return null;
    }

    static boolean overdue(JSONObject r) {
        int st = r.getIntValue("status");
        if (st != 20 && st != 60) return false;
        String today = day(System.currentTimeMillis());
        for (JSONObject i : live(r)) {
            String t = i.getString("targetcompleteDate");
            if (t != null && t.compareTo(today) < 0 && i.getIntValue("status") != 2) return true;
        }
        return false;
    }

    static String statusName(JSONObject r) {
        if (overdue(r)) return "已超时";
        switch (r.getIntValue("status")) {
            case 10: return "草稿";
            case 20: return "未处理";
            case 60: return "整改中";
            case 70: return "已关闭";
            default: return "";
        }
    }

    static String severity(JSONObject r) {
        try {
            return SEVERITY[Integer.parseInt(r.getString("severity"))];
        } catch (Exception e) {
            return "";
        }
    }

    static String name(JSONObject r, String key) {
        JSONObject o = r.getJSONObject(key);
        return o == null || o.getString("name") == null ? "" : o.getString("name");
    }

    static boolean has(String v) {
        return v != null && !v.isEmpty();
    }

    /** The records the list and download filters (code, name, office, place, type, status, dates, severity) keep. */
    static List<JSONObject> filter(Data d, Call c) {
        JSONObject b = c.body;
        String code = b.getString("code"), name = b.getString("name"), severity = b.getString("severity");
        String office = id(b.getJSONObject("office")), address = id(b.getJSONObject("address"));
        String type = id(b.getJSONObject("strackingtype"));
        String from = b.getString("happenDate");
        String to = b.containsKey("happenEndDate") ? b.getString("happenEndDate") : b.getString("endDate");
        int status = b.getIntValue("status");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : d.table(TABLE)) {
            if (r.getIntValue("status") == 10 && !c.user.getString("id").equals(r.getString("addById"))) continue;
            if (has(code) && !String.valueOf(r.getString("code")).contains(code)) continue;
            if (has(name) && !String.valueOf(r.getString("name")).contains(name)) continue;
            if (has(severity) && !severity.equals(r.getString("severity"))) continue;
            if (office != null && !office.equals(id(r.getJSONObject("office")))) continue;
            if (address != null && !address.equals(id(r.getJSONObject("address")))) continue;
            if (type != null && !type.equals(id(r.getJSONObject("strackingtype")))) continue;
            if (status == 80 ? !overdue(r) : status != 0 && (status != r.getIntValue("status") || overdue(r))) continue;
            String day = r.getString("happenDate");
            if (has(from) && (day == null || day.compareTo(day(from)) < 0)) continue;
            if (has(to) && (day == null || day.compareTo(day(to)) > 0)) continue;
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"id", "code", "name", "severity", "status", "happenDate", "descr",
                    "office", "strackingtype"}) row.put(k, r.get(k));
            if (overdue(r)) row.put("status", 80);
            row.put("statusName", statusName(r));
            out.add(row);
        }
        out.sort((x, y) -> String.valueOf(y.getString("code")).compareTo(String.valueOf(x.getString("code"))));
        return out;
    }

    /** Counts of the submitted records in the date range, by status (1), problem type (2), office (5) or type (6). */
    static JSONObject chart(Data d, Call c) {
        String kind = c.str("chartTypeSel");
        String from = c.str("happenDate"), to = c.str("endDate");
        String office = id(c.body.getJSONObject("office"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject r : d.table(TABLE)) {
            String day = r.getString("happenDate");
            if (r.getIntValue("status") == 10) continue;
            if (has(from) && (day == null || day.compareTo(day(from)) < 0)) continue;
            if (has(to) && (day == null || day.compareTo(day(to)) > 0)) continue;
            if (office != null && !office.equals(id(r.getJSONObject("office")))) continue;
            String key;
            if ("2".equals(kind)) {
                try {
                    key = PROBLEM[Integer.parseInt(r.getString("problemtype"))];
                } catch (Exception e) {
                    key = "其他类";
                }
            } else if ("5".equals(kind)) {
                key = name(r, "office");
            } else if ("6".equals(kind)) {
                key = name(r, "strackingtype");
            } else {
                key = statusName(r);
            }
            counts.merge(key, 1, Integer::sum);
        }
        JSONArray names = new JSONArray(), values = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            names.add(e.getKey());
            JSONObject v = new JSONObject(true);
            v.put("name", e.getKey());
            v.put("value", String.valueOf(e.getValue()));
            values.add(v);
        }
        JSONObject o = new JSONObject(true);
        JSONObject legend = new JSONObject();
        legend.put("data", names);
        o.put("legend", legend);
        JSONObject series = new JSONObject(true);
        series.put("name", "数量");
        series.put("type", "5".equals(kind) ? "bar" : "pie");
        series.put("data", values);
        o.put("series", StandInServer.list(series));
        JSONObject x = new JSONObject(true);
        x.put("type", "category");
        x.put("data", names);
        o.put("xAxis", x);
        return o;
    }

    /** A CSV of the rows: its bytes in Base64 (the app adds the suffix to the name), also kept for download. */
    static JSONObject file(Data d, String base, String fileName, StringBuilder text) {
        String id = d.newId();
        byte[] bytes = ("\uFEFF" + text).getBytes(StandardCharsets.UTF_8);
        d.files.put(id + "/" + fileName, bytes);
        JSONObject o = new JSONObject(true);
        o.put("fileName", fileName);
        o.put("fileByte", Base64.getEncoder().encodeToString(bytes));
        o.put("fileUrl", base + "/files/" + id + "/" + fileName);
        return o;
    }
}
