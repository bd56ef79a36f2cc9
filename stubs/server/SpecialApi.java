/*
 * Stand-in server: the endpoints of special management.
 * A record ("special") moves through the flow statuses the console screens switch on:
 * 10 draft -> 20 audit -> (30 further audit) -> 60 each action item's owner reports completion ->
 * 70 the reviewer names a verifier -> 100 the verifier passes (or rejects back to 60).
 * Its list status: 10 草稿, 20 未处理, 60 整改中, 70 已关闭, 80 已超时 (a target date passed while open).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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
        s.route("/base/getBaseStrackingTypeList", false, c -> Data.list(types));
        s.route("/business/specialTracking/save", false, c -> {
            JSONObject r = store(d, types, c);
            if ("1".equals(c.str("isBtnSub"))) {
                String to = Data.ref(c.body, "auditUser");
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
            String to = Data.ref(c.body, "auditUser");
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
                item.put("measuresPeople", Tasks.person(d, c.user.getString("id")));
                open(d, r, item, "60", "专项治理行动项待完成：", item.getJSONObject("userRectifihead").getString("id"), c.user);
            }
            return null;
        });
        s.route("/business/specialTracking/specifiedCorrectSave", false, c -> {
            JSONObject r = record(d, c.str("id"));
            JSONObject task = myTask(d, r, c);
            JSONObject ci = c.body.getJSONObject("correctiveInfo");
            JSONObject item = Tasks.step(r, ci == null ? null : ci.getString("id"));
            if (task == null || item == null) throw new ApiError("100001", "没有待处理的行动项");
            String code = task.getString("flowStatusCode");
            if ("60".equals(code)) {
                if (ci.get("plancompleteDate") != null) item.put("plancompleteDate", Data.day(ci.get("plancompleteDate")));
                item.put("feedbackDescr", ci.getString("feedbackDescr"));
                if (c.body.get("listFiles") != null) item.put("listFiles", SharedApi.listed(d, c.body.getJSONArray("listFiles")));
            }
            if (!"1".equals(c.str("isBtnSub"))) return null;
            String to = Data.ref(c.body, "auditUser");
            Tasks.done(task, c.user);
            if ("60".equals(code)) {
                if (item.getString("plancompleteDate") == null) throw new ApiError("100001", "请选择实际完成的日期");
                item.put("status", 1);
                item.put("statusName", "待验证");
                open(d, r, item, "70", "专项治理行动项待指定验证人：", r.getString("reviewerId"), c.user);
            } else if ("70".equals(code)) {
                if (to == null) throw new ApiError("100001", "请选择指定验证人");
                item.put("verifier", Tasks.person(d, to));
                // the verification task is added by the item's owner: the app names it by that adder
                open(d, r, item, "100", "专项治理行动项待验证：", to, item.getJSONObject("userRectifihead"));
            } else if ("100".equals(code)) {
                item.put("status", 2);
                item.put("statusName", "已完成");
                item.put("corrAuditDate", Data.day(System.currentTimeMillis()));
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
                JSONObject item = Tasks.step(r, task.getString("correctiveId"));
                Tasks.done(task, c.user);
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
            // copies: what is filled in below stays out of the stored record
            JSONObject r = record(d, c.str("id")).clone();
            JSONObject task = myTask(d, r, c);
            JSONObject item = task == null ? null : Tasks.step(r, task.getString("correctiveId"));
            if (item == null) {
                JSONObject ci = c.body.getJSONObject("correctiveInfo");
                String node = ci == null ? null : Data.ref(ci, "userRectifihead");
                for (JSONObject i : live(r)) {
                    if (node != null && node.equals(i.getJSONObject("userRectifihead").getString("id"))) item = i;
                }
            }
            if (item != null) {
                item = item.clone();
                item.put("taskprocess", task == null ? null : task.getString("id"));
                r.put("correctiveInfo", item);
                r.put("correctiveCode", item.getString("code"));
                r.put("auditUser", item.get("verifier"));
            }
            r.put("statusName", statusName(r));
            return r;
        });
        s.route("/business/specialTracking/list", false, c -> Data.page(filter(d, c), c));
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
            String header = "编号,名称,专项类型,责任部门,紧迫性,状态,发布日期,描述";
            List<Object[]> values = new ArrayList<>();
            for (JSONObject r : rows) {
                values.add(new Object[]{r.getString("code"), r.getString("name"), name(r, "strackingtype"),
                        name(r, "office"), severity(r), statusName(r), r.getString("happenDate"), r.getString("descr")});
            }
            if ("word".equals(c.str("type"))) return Records.word(d, c, "专项治理", "专项治理", header, values.get(0));
            return Records.excel(d, c, "专项治理", header, values);
        });
        s.route("/statistical/specialTrackingGraphStatistical", false, c -> chart(d, c));
        s.route("/statisticalExcel/exportExcelSpecialTracking", false, c -> Records.chart(d, c, "专项治理统计", chart(d, c)));
    }

    static JSONObject node(String id, String pId, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("pId", pId);
        o.put("name", name);
        return o;
    }

    static String lookup(JSONArray list, String id) {
        for (Object o : list) if (id != null && id.equals(((JSONObject) o).getString("id"))) return ((JSONObject) o).getString("name");
        return null;
    }

    static JSONObject record(Data d, String id) {
        return d.get(TABLE, id, "专项治理不存在");
    }

    /** Saves what a save, report or send-steps call carries into the record and returns it. */
    static JSONObject store(Data d, JSONArray types, Call c) {
        JSONObject b = c.body;
        String id = b.getString("id");
        JSONObject r = Data.blank(id) ? new JSONObject(true) : record(d, id);
        if (Data.blank(id)) {
            r.put("addById", c.user.getString("id"));
            r.put("addDate", System.currentTimeMillis());
        }
        if (b.getString("name") == null || b.getString("name").trim().isEmpty()) throw new ApiError("100001", "治理名称不能为空");
        String code = b.getString("code");
        r.put("code", Data.blank(code) ? (r.getString("code") == null ? d.serial("zx") : r.getString("code")) : code);
        for (String k : new String[]{"name", "happenAddress", "severity", "descr", "measuresTaken", "correctiveAdvice",
                "auditUserAdvice", "problemtype"}) {
            if (b.containsKey(k)) r.put(k, b.getString(k));
        }
        r.put("happenDate", Data.day(b.get("happenDate")));
        String office = Data.ref(b, "office"), address = Data.ref(b, "address");
        JSONObject dept = d.department(office), place = d.location(address);
        r.put("office", Data.named(office, dept == null ? null : dept.getString("name")));
        r.put("address", Data.named(address, place == null ? null : place.getString("name")));
        String type = Data.ref(b, "strackingtype");
        r.put("strackingtype", Data.named(type, lookup(types, type)));
        String audit = Data.ref(b, "auditUser");
        r.put("auditUser", audit == null ? null : Tasks.person(d, audit));
        if (b.get("listFiles") != null) r.put("listFiles", SharedApi.listed(d, b.getJSONArray("listFiles")));
        if (b.get("listCorrectiveInfo") != null) {
            JSONArray items = new JSONArray();
            int n = 0;
            for (Object o : b.getJSONArray("listCorrectiveInfo")) {
                JSONObject i = ((JSONObject) o).clone();
                if ("1".equals(i.getString("delFlag"))) continue;
                if (Data.blank(i.getString("id"))) i.put("id", d.newId());
                i.put("code", r.getString("code") + "CORR" + String.format("%03d", ++n));
                i.put("sqe", n);
                String head = Data.ref(i, "userRectifihead");
                if (head == null) throw new ApiError("100001", "请选择整改负责人");
                i.put("userRectifihead", Tasks.person(d, head));
                i.put("name", Tasks.person(d, head).getString("name"));
                i.put("targetcompleteDate", Data.day(i.get("targetcompleteDate")));
                JSONObject old = Tasks.step(r, i.getString("id"));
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
        for (Object o : Data.array(r, "listCorrectiveInfo")) out.add((JSONObject) o);
        return out;
    }

    /** A waiting task of one action item for one person, beside the record's other open tasks. */
    static void open(Data d, JSONObject r, JSONObject item, String code, String remarks, String to, JSONObject by) {
        Tasks.open(d, FLOW, r.getString("id"), "专项治理", code, remarks + item.getString("descr"), to, by)
                .put("correctiveId", item.getString("id"));
    }

    /**
     * The asker's waiting task on the record: the one named by task.taskProcess.id or the action
     * item's taskprocess, else the first of the flow status sent whose node (correctiveInfo's
     * userRectifihead) is its adder, at 60 its user, as the console hands them on.
     */
    static JSONObject myTask(Data d, JSONObject r, Call c) {
        JSONObject task = c.body.getJSONObject("task"), ci = c.body.getJSONObject("correctiveInfo");
        JSONObject tp = task == null ? null : task.getJSONObject("taskProcess");
        String tid = tp == null || tp.getString("id") == null ? (ci == null ? null : ci.getString("taskprocess")) : tp.getString("id");
        String code = tp == null ? null : tp.getString("flowStatusCode"), node = ci == null ? null : Data.ref(ci, "userRectifihead");
        for (JSONObject t : d.table("tasks")) {
            if (r.getString("id").equals(t.getString("mainId")) && "wait".equals(t.getString("state"))
                    && c.user.getString("id").equals(t.getString("userId"))
                    && (tid != null ? tid.equals(t.getString("id")) : (code == null || code.equals(t.getString("flowStatusCode")))
                        && (node == null || node.equals(t.getString("60".equals(code) ? "userId" : "addById"))))) {
                return t;
            }
        }
        return null;
    }

    static boolean overdue(JSONObject r) {
        int st = r.getIntValue("status");
        if (st != 20 && st != 60) return false;
        String today = Data.day(System.currentTimeMillis());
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

    /** The records the list and download filters (code, name, office, place, type, status, dates, severity) keep. */
    static List<JSONObject> filter(Data d, Call c) {
        JSONObject b = c.body;
        String code = b.getString("code"), name = b.getString("name"), severity = b.getString("severity");
        String office = Data.ref(b, "office"), address = Data.ref(b, "address");
        String type = Data.ref(b, "strackingtype");
        String from = b.getString("happenDate");
        String to = b.containsKey("happenEndDate") ? b.getString("happenEndDate") : b.getString("endDate");
        int status = b.getIntValue("status");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : d.table(TABLE)) {
            if (r.getIntValue("status") == 10 && !c.user.getString("id").equals(r.getString("addById"))) continue;
            if (!Data.like(r.getString("code"), code) || !Data.like(r.getString("name"), name)) continue;
            if (!Data.same(severity, r.getString("severity")) || !Data.same(office, Data.ref(r, "office"))
                    || !Data.same(address, Data.ref(r, "address")) || !Data.same(type, Data.ref(r, "strackingtype"))) continue;
            if (status == 80 ? !overdue(r) : status != 0 && (status != r.getIntValue("status") || overdue(r))) continue;
            String day = r.getString("happenDate");
            if (!Data.blank(from) && (day == null || day.compareTo(Data.day(from)) < 0)) continue;
            if (!Data.blank(to) && (day == null || day.compareTo(Data.day(to)) > 0)) continue;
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
        String office = Data.ref(c.body, "office");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject r : d.table(TABLE)) {
            String day = r.getString("happenDate");
            if (r.getIntValue("status") == 10) continue;
            if (!Data.blank(from) && (day == null || day.compareTo(Data.day(from)) < 0)) continue;
            if (!Data.blank(to) && (day == null || day.compareTo(Data.day(to)) > 0)) continue;
            if (!Data.same(office, Data.ref(r, "office"))) continue;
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
        return Data.chart(counts, "数量", "5".equals(kind) ? "bar" : "pie");
    }
}
