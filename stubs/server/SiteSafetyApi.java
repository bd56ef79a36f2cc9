/*
 * Stand-in server: the endpoints of observation cards, hazard investigation, hidden dangers.
 * Hidden dangers (table "hiddenDanger"): a save keeps a draft (status 10), a submit sends it to the
 * named auditor (flow status 20, then 30 for each further review), the reviewer assigns corrective
 * steps (one task per owner, 60), an owner reports completion (a verify task for the reviewer, 70),
 * the verifier closes the step or sends it back. Delays (table "hiddenDangerDelay") go to the
 * step's reviewer and, once approved, move the step's target date (the delay keeps the one before).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class SiteSafetyApi {
    static final String RISK_FLOW = "0df501c5833c4f358542b8a105e90489";
    static final String DELAY_FLOW = "f72fd04ed26e46dba304d8b350219d66";
    static final String T = "hiddenDanger";
    static final String DELAYS = "hiddenDangerDelay";
    static final String[] SEVERITY = {"重大隐患", "中级隐患", "一般隐患"};

    static void register(StandInServer s) {
        Data d = s.data;
        seedTypes(d);

        s.route("/base/getBaseHTroubleTypeList", false, c -> {
            String parent = c.str("parentId");
            int level = c.body.getIntValue("type");
            JSONArray out = new JSONArray();
            for (JSONObject t : d.table("hTroubleTypes")) {
                if (level == t.getIntValue("level") && (parent == null || parent.equals(t.getString("parentId")))) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", t.get("id"));
                    o.put("pId", "0");
                    o.put("name", t.get("name"));
                    out.add(o);
                }
            }
            return Data.list(out);
        });
        s.route("/business/hiddenDanger/save", false, c -> {
            JSONObject r = store(d, c);
            if ("1".equals(c.str("isBtnSub"))) {
                String to = need(c, "请选择上报审核人");
                r.put("status", "20");
                r.put("isRejected", "0");
                log(r, "10", c.user);
                Tasks.assign(d, RISK_FLOW, r.getString("id"), "隐患管理", "20", "待初审", to, c.user);
            } else if (r.getString("status") == null || "10".equals(r.getString("status"))) {
                r.put("status", "10");
                Tasks.draft(d, RISK_FLOW, r.getString("id"), "隐患管理", r.getString("code"), "10", c.user);
            }
            return null;
        });
        s.route("/business/hiddenDanger/auditReport", false, c -> review(d, c, "20"));
        s.route("/business/hiddenDanger/auditReportAgain", false, c -> review(d, c, "30"));
        s.route("/business/hiddenDanger/rejected", false, c -> {
            JSONObject r = record(d, c.str("id"));
            r.put("status", "10");
            r.put("isRejected", "1");
            Tasks.assign(d, RISK_FLOW, r.getString("id"), "隐患管理", "10", "驳回重新登记",
                    r.getJSONObject("createBy").getString("id"), c.user);
            return null;
        });
        s.route("/business/hiddenDanger/surveyAuditORSpecifiedCorrect", false, c -> {
            JSONObject r = store(d, c);
            JSONArray steps = new JSONArray();
            int n = 0;
            for (Object o : Data.array(c.body, "listCorrectiveInfo")) {
                JSONObject in = (JSONObject) o;
                if ("1".equals(in.getString("delFlag"))) continue;
                JSONObject step = Tasks.step(r, in.getString("id"));
                if (step == null) step = new JSONObject(true);
                step.put("id", Data.blank(in.getString("id")) ? d.newId() : in.getString("id"));
                step.put("code", r.getString("code") + "-" + (++n));
                step.put("descr", in.getString("descr"));
                step.put("targetcompleteDate", Data.day(in.get("targetcompleteDate")));
                String owner = in.getJSONObject("userRectifihead") == null ? null : in.getJSONObject("userRectifihead").getString("id");
                if (owner == null) throw new ApiError("100001", "请选择整改负责人");
                step.put("userRectifihead", Tasks.person(d, owner));
                step.put("measuresPeople", Tasks.person(d, c.user.getString("id")));
                if (step.getString("status") == null) step.put("status", "10");
                steps.add(step);
            }
            r.put("listCorrectiveInfo", steps);
            if ("1".equals(c.str("isBtnSub"))) {
                if (steps.isEmpty()) throw new ApiError("100001", "请新增整改人员");
                r.put("status", "60");
                r.put("finalAuditUserName", c.user.getString("name"));
                log(r, "30", c.user);
                Tasks.close(d, r.getString("id"), c.user);
                for (Object o : steps) {
                    JSONObject step = (JSONObject) o;
                    step.put("status", "60");
                    Tasks.open(d, RISK_FLOW, r.getString("id"), "隐患管理", "60", "待整改", step.getJSONObject("userRectifihead").getString("id"), c.user);
                }
            }
            return null;
        });
        s.route("/business/hiddenDanger/specifiedCorrectSave", false, c -> {
            JSONObject r = record(d, c.str("id"));
            JSONObject info = c.body.getJSONObject("hiddenDangerMeasureInfo");
            JSONObject step = Tasks.step(r, info == null ? null : info.getString("id"));
            if (step == null) throw new ApiError("100001", "整改措施不存在");
            step.put("feedbackDescr", info.getString("feedbackDescr"));
            step.put("plancompleteDate", Data.day(info.get("plancompleteDate")));
            for (String k : new String[]{"listBeforeFiles", "listAfterFiles", "listFiles"}) {
                if (c.body.get(k) != null) r.put(k, SharedApi.listed(d, c.body.getJSONArray(k)));
            }
            if ("1".equals(c.str("isBtnSub"))) {
                if (step.getString("plancompleteDate") == null) throw new ApiError("100001", "请选择实际完成的日期");
                step.put("status", "70");
                closeTask(d, taskId(c), c.user);
                Tasks.open(d, RISK_FLOW, r.getString("id"), "隐患管理", "70", "待验证",
                        step.getJSONObject("measuresPeople").getString("id"), c.user);
            }
            return null;
        });
        s.route("/business/hiddenDanger/specifiedCorrectAudit", false, c -> {
            JSONObject r = record(d, c.str("id"));
            JSONObject info = c.body.getJSONObject("hiddenDangerMeasureInfo");
            JSONObject step = Tasks.step(r, info == null ? null : info.getString("id"));
            if (step == null) throw new ApiError("100001", "整改措施不存在");
            step.put("isSuccess", info.getString("isSuccess"));
            step.put("corrAuditDate", info.get("corrAuditDate"));
            step.put("corrAuditRemarks", info.getString("corrAuditRemarks"));
            if (c.body.get("listFiles") != null) r.put("listFiles", SharedApi.listed(d, c.body.getJSONArray("listFiles")));
            if (!"1".equals(c.str("isBtnSub"))) return null;
            if (info.get("corrAuditDate") == null) throw new ApiError("100001", "请选择验证日期");
            closeTask(d, taskId(c), c.user);
            if ("0".equals(info.getString("isSuccess"))) {
                step.put("status", "80");
                boolean all = true;
                for (Object o : Data.array(r, "listCorrectiveInfo")) all &= "80".equals(((JSONObject) o).getString("status"));
                if (all) r.put("status", "70");
            } else {
                step.put("status", "60");
                Tasks.open(d, RISK_FLOW, r.getString("id"), "隐患管理", "60", "验证未通过,重新整改",
                        step.getJSONObject("userRectifihead").getString("id"), c.user);
            }
            return null;
        });
        s.route("/business/hiddenDanger/details", false, c -> detail(d, c));
        s.route("/business/hiddenDanger/list", false, c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : filter(d, c)) {
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"id", "code", "name", "severity"}) o.put(k, r.get(k));
                o.put("status", r.getIntValue("status"));
                o.put("statusName", statusName(r.getString("status")));
                rows.add(o);
            }
            return Data.page(rows, c);
        });
        s.route("/business/hiddenDanger/delete", false, c -> {
            JSONObject r = record(d, c.str("id"));
            d.table(T).remove(r);
            Tasks.dropDraft(d, r.getString("id"));
            return null;
        });
        s.route("/business/hiddenDanger/downloadFiles", false, c -> {
            String id = c.str("id");
            List<JSONObject> rows = Data.blank(id) ? filter(d, c) : Collections.singletonList(record(d, id));
            if ("word".equals(c.str("type"))) {
                JSONObject r = rows.get(0);
                return Records.word(d, c, "隐患报告", "隐患报告", "编号,名称,严重等级,部门班组,发现地点,发现日期,隐患描述,采取的措施,整改措施建议",
                        new Object[]{r.getString("code"), r.getString("name"), severity(r), name(r, "office"), name(r, "address"),
                                r.getString("happenDate"), r.getString("descr"), r.getString("measuresTaken"), r.getString("correctiveAdvice")});
            }
            List<Object[]> values = new ArrayList<>();
            for (JSONObject r : rows) {
                values.add(new Object[]{r.getString("code"), r.getString("name"), severity(r), name(r, "office"),
                        r.getString("happenDate"), statusName(r.getString("status"))});
            }
            return Records.excel(d, c, "隐患报告列表", "隐患编号,隐患名称,严重等级,部门班组,发现日期,状态", values);
        });
        s.route("/statistical/hiddenDangerGraphStatistical", false, c -> chart(d, c));
        s.route("/statisticalExcel/exportExcelHiddenDanger", false, c -> Records.chart(d, c, "隐患统计", chart(d, c)));

        // delays of a corrective step
        s.route("/business/hiddenDangerDelay/delayForm", false, c -> {
            JSONObject r = record(d, c.str("id"));
            JSONObject task = d.find("tasks", taskId(c));
            JSONObject step = task == null ? null : stepOf(r, task.getString("userId"));
            JSONObject o = new JSONObject(true);
            o.put("hiddendanger", danger(r, step));
            o.put("status", "10");
            return o;
        });
        s.route("/business/hiddenDangerDelay/save", false, c -> {
            JSONObject hd = c.body.getJSONObject("hiddendanger");
            String id = c.str("id");
            JSONObject delay = Data.blank(id) ? null : d.find(DELAYS, id);
            if (delay == null) {
                JSONObject r = record(d, hd == null ? null : hd.getString("id"));
                String applicant = c.body.getJSONObject("createBy") == null ? null : c.body.getJSONObject("createBy").getString("id");
                JSONObject step = stepOf(r, applicant == null ? c.user.getString("id") : applicant);
                delay = new JSONObject(true);
                delay.put("riskId", r.getString("id"));
                delay.put("stepId", step == null ? null : step.getString("id"));
                delay.put("createBy", Tasks.person(d, c.user.getString("id")));
                delay.put("name", r.getString("name"));
                delay.put("status", "10");
                delay = d.save(DELAYS, delay);
            }
            if (!"1".equals(c.str("isBtnSub")) || delay.getString("audituserId") == null) {
                delay.put("audituserId", c.str("audituserId"));
            }
            if (c.str("delayDate") != null) delay.put("delayDate", c.str("delayDate"));
            if (c.str("reason") != null) delay.put("reason", c.str("reason"));
            delay.put("audituserAdvice", c.str("audituserAdvice"));
            String delayId = delay.getString("id");
            boolean waiting = "30".equals(delay.getString("status"));
            if (!"1".equals(c.str("isBtnSub"))) {
                if (!waiting) Tasks.draft(d, DELAY_FLOW, delayId, "隐患延期申请", delay.getString("name"), "10", c.user);
                return null;
            }
            if (!waiting) { // the applicant submits
                if (delay.getString("delayDate") == null) throw new ApiError("100001", "请选择延期日期");
                if (delay.getString("audituserId") == null) throw new ApiError("100001", "请选择审核人");
                delay.put("status", "30");
                delay.put("isRejected", "10");
                Tasks.assign(d, DELAY_FLOW, delayId, "隐患延期申请", "10", "待审核", delay.getString("audituserId"), c.user);
            } else if ("20".equals(c.str("isRejected"))) { // the auditor rejects
                delay.put("status", "20");
                delay.put("isRejected", "20");
                Tasks.close(d, delayId, c.user);
            } else { // the auditor approves: the step's target date moves
                delay.put("status", "40");
                JSONObject r = d.find(T, delay.getString("riskId"));
                JSONObject step = r == null ? null : Tasks.step(r, delay.getString("stepId"));
                if (step != null) {
                    delay.put("targetcompleteDate", step.getString("targetcompleteDate")); // 原完成日期
                    step.put("targetcompleteDate", delay.getString("delayDate"));
                }
                Tasks.close(d, delayId, c.user);
            }
            return null;
        });
        s.route("/business/hiddenDangerDelay/form", false, c -> delayView(d, d.get(DELAYS, c.str("id"), "延期申请不存在")));
        s.route("/business/hiddenDangerDelay/list", false, c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject delay : d.table(DELAYS)) {
                if (!"10".equals(delay.getString("status"))) rows.add(delayView(d, delay));
            }
            return Data.page(rows, c);
        });
        s.route("/business/hiddenDangerDelay/delete", false, c -> {
            JSONObject delay = d.get(DELAYS, c.str("id"), "延期申请不存在");
            d.table(DELAYS).remove(delay);
            Tasks.dropDraft(d, delay.getString("id"));
            return null;
        });
    }

    /** Three levels of hidden-danger categories. */
    static void seedTypes(Data d) {
        String[][] types = {
                {"ht1", null, "1", "设备设施"}, {"ht2", null, "1", "作业行为"},
                {"ht11", "ht1", "2", "电气设备"}, {"ht12", "ht1", "2", "压力容器"}, {"ht21", "ht2", "2", "高处作业"},
                {"ht111", "ht11", "3", "线路老化"}, {"ht112", "ht11", "3", "接地不良"}, {"ht121", "ht12", "3", "安全阀失效"},
                {"ht211", "ht21", "3", "未系安全带"}};
        for (String[] t : types) {
            JSONObject o = new JSONObject(true);
            o.put("id", t[0]);
            o.put("parentId", t[1]);
            o.put("level", Integer.parseInt(t[2]));
            o.put("name", t[3]);
            d.save("hTroubleTypes", o);
        }
    }

    /** Stores what a report/review/assign request sends, as the detail bean reads it. */
    static JSONObject store(Data d, Call c) {
        JSONObject b = c.body;
        String id = b.getString("id");
        JSONObject r = Data.blank(id) ? null : record(d, id);
        if (Data.blank(b.getString("name"))) throw new ApiError("100001", "隐患名称不能为空");
        JSONObject o = new JSONObject(true);
        if (r != null) o.put("id", r.getString("id"));
        for (String k : new String[]{"code", "name", "happenAddress", "severity", "descr", "measuresTaken",
                "correctiveAdvice", "auditUserAdvice"}) {
            o.put(k, b.getString(k));
        }
        o.put("happenDate", Data.day(b.get("happenDate")));
        o.put("office", named(d, "office", Data.ref(b, "office")));
        o.put("address", named(d, "address", Data.ref(b, "address")));
        o.put("baseHTroubleType", named(d, "type", Data.ref(b, "baseHTroubleType")));
        o.put("baseHTroubleType2", named(d, "type", Data.ref(b, "baseHTroubleType2")));
        o.put("baseHTroubleType3", named(d, "type", Data.ref(b, "baseHTroubleType3")));
        o.put("auditUser", Data.ref(b, "auditUser") == null ? null : Tasks.person(d, Data.ref(b, "auditUser")));
        for (String k : new String[]{"listFiles", "listBeforeFiles", "listAfterFiles"}) {
            if (b.get(k) != null) o.put(k, SharedApi.listed(d, b.getJSONArray(k)));
        }
        if (r == null) {
            o.put("createBy", Tasks.person(d, c.user.getString("id")));
            o.put("companyId", c.user.getString("companyId"));
            o.put("createDate", System.currentTimeMillis());
            o.put("taskProcessList", new JSONArray());
        }
        return d.save(T, o);
    }

    /** A first (20) or further (30) review: a submit sends the report to the next auditor. */
    static Object review(Data d, Call c, String stage) {
        JSONObject r = store(d, c);
        if ("1".equals(c.str("isBtnSub"))) {
            String to = need(c, "请选择上报的审核人");
            r.put("status", "20");
            log(r, stage, c.user);
            Tasks.assign(d, RISK_FLOW, r.getString("id"), "隐患管理", "30", "待复审", to, c.user);
        }
        return null;
    }

    static String need(Call c, String message) {
        String to = Data.ref(c.body, "auditUser");
        if (to == null) throw new ApiError("100001", message);
        return to;
    }

    static JSONObject detail(Data d, Call c) {
        JSONObject r = record(d, c.str("id"));
        JSONObject o = r.clone();
        JSONObject ci = c.body.getJSONObject("correctiveInfo");
        String owner = ci == null || ci.getJSONObject("userRectifihead") == null ? null : ci.getJSONObject("userRectifihead").getString("id");
        // with no owner named (the read-only pages), the report's latest corrective step
        JSONArray all = Data.array(r, "listCorrectiveInfo");
        JSONObject step = owner != null ? stepOf(r, owner) : all.isEmpty() ? null : all.getJSONObject(all.size() - 1);
        if (step != null) {
            o.put("correctiveInfo", step);
            o.put("correctiveCode", step.getString("code"));
        }
        String taskId = taskId(c);
        if (taskId != null) o.put("taskProcessId", taskId);
        JSONArray steps = new JSONArray();
        for (Object s : Data.array(r, "listCorrectiveInfo")) {
            JSONObject x = ((JSONObject) s).clone();
            x.put("statusName", stepStatus(x.getString("status")));
            steps.add(x);
        }
        o.put("listCorrectiveInfo", steps);
        JSONObject flow = new JSONObject(true);
        flow.put("id", RISK_FLOW);
        o.put("flow", flow);
        return o;
    }

    static List<JSONObject> filter(Data d, Call c) {
        JSONObject b = c.body;
        List<JSONObject> out = new ArrayList<>();
        int status = b.getIntValue("status");
        for (JSONObject r : d.table(T)) {
            if ("10".equals(r.getString("status")) && !c.user.getString("id").equals(r.getJSONObject("createBy").getString("id"))) continue;
            if (!Data.like(r.getString("code"), b.getString("code")) || !Data.like(r.getString("name"), b.getString("name"))) continue;
            if (!Data.same(Data.ref(b, "office"), Data.ref(r, "office")) || !Data.same(Data.ref(b, "address"), Data.ref(r, "address"))
                    || !Data.same(Data.ref(b, "baseHTroubleType"), Data.ref(r, "baseHTroubleType"))) continue;
            if (status != 0 && status != r.getIntValue("status")) continue;
            if (!Data.same(b.getString("severity"), r.getString("severity"))) continue;
            String day = r.getString("happenDate");
            if (!Data.blank(b.getString("happenDate")) && (day == null || day.compareTo(b.getString("happenDate")) < 0)) continue;
            if (!Data.blank(b.getString("endDate")) && (day == null || day.compareTo(b.getString("endDate")) > 0)) continue;
            out.add(r);
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
        return out;
    }

    /** Chart types: 1 rectification status, 3 hidden dangers per department, 4 per category. */
    static JSONObject chart(Data d, Call c) {
        String type = c.str("chartTypeSel");
        if (Data.blank(type)) throw new ApiError("100001", "请选择图表类型");
        Map<String, Integer> counts = new LinkedHashMap<>();
        String from = c.str("happenDate"), to = c.str("endDate"), office = Data.ref(c.body, "office");
        for (JSONObject r : d.table(T)) {
            String day = r.getString("happenDate");
            if ("10".equals(r.getString("status"))) continue;
            if (!Data.blank(from) && (day == null || day.compareTo(from) < 0)) continue;
            if (!Data.blank(to) && (day == null || day.compareTo(to) > 0)) continue;
            if (!Data.blank(c.str("yearTypeSel")) && (day == null || !day.startsWith(c.str("yearTypeSel")))) continue;
            if (!Data.same(office, Data.ref(r, "office"))) continue;
            String key = "3".equals(type) ? name(r, "office") : "4".equals(type) ? name(r, "baseHTroubleType")
                    : statusName(r.getString("status"));
            counts.merge(key == null ? "未知" : key, 1, Integer::sum);
        }
        JSONObject o = Data.chart(counts, "隐患数量", "3".equals(type) ? "bar" : "pie");
        JSONObject y = new JSONObject();
        y.put("type", "value");
        o.put("yAxis", y);
        return o;
    }

    static JSONObject danger(JSONObject r, JSONObject step) {
        JSONObject o = new JSONObject(true);
        o.put("id", r.getString("id"));
        o.put("code", r.getString("code"));
        o.put("name", r.getString("name"));
        o.put("status", r.getString("status"));
        o.put("createBy", r.get("createBy"));
        o.put("auditUser", r.get("auditUser"));
        o.put("correctiveInfo", step);
        return o;
    }

    static JSONObject delayView(Data d, JSONObject delay) {
        JSONObject o = delay.clone();
        JSONObject r = d.find(T, delay.getString("riskId"));
        JSONObject step = r == null ? null : Tasks.step(r, delay.getString("stepId"));
        if (step != null && delay.get("targetcompleteDate") != null) { // approved: the date it had before
            step = step.clone();
            step.put("targetcompleteDate", delay.get("targetcompleteDate"));
        }
        if (r != null) o.put("hiddendanger", danger(r, step));
        o.put("createByName", delay.getJSONObject("createBy").getString("name"));
        JSONObject auditor = d.user("id", delay.getString("audituserId"));
        o.put("audituserName", auditor == null ? null : auditor.getString("name"));
        o.put("flowId", DELAY_FLOW);
        return o;
    }

    static void closeTask(Data d, String taskId, JSONObject by) {
        JSONObject t = d.find("tasks", taskId);
        if (t == null || !"wait".equals(t.getString("state"))) throw new ApiError("100001", "任务已处理");
        Tasks.done(t, by);
    }

    static void log(JSONObject r, String code, JSONObject user) {
        Tasks.history(r, code, user);
        r.put("flowStatusCode", code);
    }

    static JSONObject record(Data d, String id) {
        return d.get(T, id, "隐患不存在");
    }

    /** The step of an owner that is still open (the latest one). */
    static JSONObject stepOf(JSONObject r, String owner) {
        JSONObject found = null;
        for (Object o : Data.array(r, "listCorrectiveInfo")) {
            JSONObject s = (JSONObject) o;
            if (owner.equals(s.getJSONObject("userRectifihead").getString("id"))
                    && (found == null || !"80".equals(s.getString("status")))) found = s;
        }
        return found;
    }

    static String taskId(Call c) {
        JSONObject task = c.body.getJSONObject("task");
        JSONObject p = task == null ? null : task.getJSONObject("taskProcess");
        return p == null ? null : p.getString("id");
    }

    static JSONObject named(Data d, String kind, String id) {
        String name = null;
        if ("office".equals(kind) || "address".equals(kind)) {
            JSONObject dep = d.department(id), place = d.location(id);
            if (dep != null) name = dep.getString("name");
            if (place != null) name = place.getString("name");
        } else {
            JSONObject t = d.find("hTroubleTypes", id);
            if (t != null) name = t.getString("name");
        }
        return Data.named(id, name);
    }

    static String name(JSONObject r, String key) {
        return r.getJSONObject(key) == null ? null : r.getJSONObject(key).getString("name");
    }

    static String severity(JSONObject r) {
        String s = r.getString("severity");
        return s != null && s.matches("[012]") ? SEVERITY[Integer.parseInt(s)] : "";
    }

    static String statusName(String status) {
        if ("10".equals(status)) return "草稿";
        if ("60".equals(status)) return "整改中";
        if ("70".equals(status)) return "已关闭";
        if ("80".equals(status)) return "已超时";
        return "未处理";
    }

    static String stepStatus(String status) {
        if ("60".equals(status)) return "整改中";
        if ("70".equals(status)) return "待验证";
        if ("80".equals(status)) return "已完成";
        return "未下发";
    }
}
