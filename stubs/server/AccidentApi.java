/*
 * Stand-in server: the endpoints of accident events. An accident is kept in table
 * "accidents"; its status moves 10 (saved) -> 20 (first review) -> 30 (second review) -> 40 (the
 * investigation leader writes the survey) -> 50 (the reviewer makes corrective steps) -> 60 (the
 * owners rectify; each step goes 60 -> 70 waiting for verification -> 80 passed) -> 70 (closed, once
 * every step passed). Its base data (accident, job, OSHA, injury types, reasons) is seeded here.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class AccidentApi {
    static final String FLOW = "f72fd04ed26e46dba304d8b350219d26";
    static final String DELAY_FLOW = "f72fd04ed26e46dba304d8b350219d77";
    static final String T = "accidents";

    static void register(StandInServer s) {
        Data d = s.data;
        base(d, "accident_types", "火灾", "爆炸", "中毒", "机械伤害", "高处坠落", "触电");
        base(d, "accident_job_types", "操作", "检修", "施工", "巡检");
        base(d, "accident_osha_types", "可记录伤害", "损失工作日伤害", "限制工作伤害", "职业病");
        base(d, "accident_hurt_parts", "头部", "手部", "腿部", "躯干", "眼部");
        base(d, "accident_hurt_natures", "骨折", "烧伤", "割伤", "扭伤");
        base(d, "accident_imm_reasons", "不安全行为", "不安全状态", "违章操作", "防护缺失");
        base(d, "accident_ind_reasons", "管理缺陷", "培训不足", "程序缺失", "监督不够");
        // each indirect reason comes under a system reason (系统原因); two share one
        String[][] systems = {{"sys1", "管理体系"}, {"sys2", "培训体系"}, {"sys3", "作业程序"}, {"sys1", "管理体系"}};
        for (int i = 0; i < systems.length; i++) {
            d.table("accident_ind_reasons").get(i).put("systemReasonId", systems[i][0]);
            d.table("accident_ind_reasons").get(i).put("systemReasonName", systems[i][1]);
        }
        s.route("/base/getBaseAccidentTypeList", false, c -> Data.list(d.table("accident_types")));
        s.route("/base/getBaseJobTypeList", false, c -> Data.list(d.table("accident_job_types")));
        s.route("/base/getBaseOSHATypeList", false, c -> Data.list(d.table("accident_osha_types")));
        s.route("/base/getBaseInjuredPartsList", false, c -> Data.list(d.table("accident_hurt_parts")));
        s.route("/base/getBaseInjuredTypeList", false, c -> Data.list(d.table("accident_hurt_natures")));
        s.route("/base/getBaseImmediateReasonList", false, c -> Data.list(d.table("accident_imm_reasons")));
        s.route("/base/getBaseIndirectReasonList", false, c -> Data.list(d.table("accident_ind_reasons")));

        // report: save (10, the saver's temporary data) or submit to the auditor (20)
        s.route("/business/accidentEvent/save", false, c -> {
            JSONObject a = store(d, c);
            if ("1".equals(c.str("isBtnSub"))) {
                String auditor = Data.ref(c.body, "auditUser");
                if (auditor == null) throw new ApiError("100001", "请选择上报审核人");
                Tasks.history(a, "10", c.user);
                move(d, a, "20", "事故事件待初审", auditor, c.user);
            } else {
                a.put("status", 10);
                Tasks.draft(d, FLOW, a.getString("id"), "事故事件", a.getString("code"), "10", c.user);
            }
            return null;
        });
        // first reviewer reports onward (30), second reviewer reports onward again (30)
        s.route("/business/accidentEvent/auditReport", false, c -> review(d, c, "20"));
        s.route("/business/accidentEvent/auditReportAgain", false, c -> review(d, c, "30"));
        s.route("/business/accidentEvent/rejected", false, c -> {
            JSONObject a = get(d, c.str("id"));
            a.put("rejectedRemarks", c.str("rejectedRemarks"));
            move(d, a, "10", "事故事件被驳回:" + c.str("rejectedRemarks"), a.getJSONObject("addBy").getString("id"), c.user);
            return null;
        });
        // the reviewer appoints the investigation leader (40)
        s.route("/business/accidentEvent/specifiedSurvey", false, c -> {
            JSONObject a = store(d, c);
            String leader = Data.ref(c.body, "groupLeaderUser");
            // a major-accident notice names the investigation leader in the notice itself
            JSONObject notice = c.body.getJSONObject("lessNotify");
            if (leader == null && notice != null) leader = Data.ref(notice, "groupLeaderUser");
            if (leader == null) throw new ApiError("100001", "请选择调查组长");
            Tasks.history(a, String.valueOf(a.getIntValue("status")), c.user);
            a.put("reviewerId", c.user.getString("id"));
            move(d, a, "40", "事故事件待调查", leader, c.user);
            return null;
        });
        // the leader saves or commits the investigation; a commit sends it back to the reviewer (50)
        s.route("/business/accidentEvent/specifiedSurveySave", false, c -> {
            JSONObject a = get(d, c.str("id"));
            for (String k : new String[]{"surveyInfo", "listSurveyInfoTime", "listAnalysis", "listCorrectiveInfo", "lessNotify"}) {
                if (c.body.containsKey(k)) a.put(k, c.body.get(k));
            }
            if ("1".equals(c.str("isBtnSub"))) {
                String to = a.getString("reviewerId");
                move(d, a, "50", "事故事件待制定整改措施", to == null ? c.user.getString("id") : to, c.user);
            }
            return null;
        });
        // corrective steps: each owner gets a task (60)
        s.route("/business/accidentEvent/surveyAuditORSpecifiedCorrect", false, c -> {
            JSONObject a = store(d, c);
            JSONArray steps = c.body.getJSONArray("listCorrectiveInfo");
            if (!"1".equals(c.str("isBtnSub"))) return null;
            if (steps == null || steps.isEmpty()) throw new ApiError("100001", "请新增整改人员");
            Tasks.close(d, a.getString("id"), c.user);
            for (Object o : steps) {
                JSONObject st = (JSONObject) o;
                if (st.getString("id") == null) st.put("id", d.newId());
                if (st.getString("code") == null) st.put("code", d.serial("zg"));
                st.put("measuresPeople", Tasks.person(d, c.user.getString("id")));
                st.put("userRectifihead", Tasks.person(d, Data.ref(st, "userRectifihead")));
                st.put("status", 60);
                st.put("statusName", "整改中");
                open(d, a, st, "60", "事故事件待整改", Data.ref(st, "userRectifihead"), c.user);
            }
            a.put("listCorrectiveInfo", steps);
            a.put("verifierId", c.user.getString("id"));
            a.put("status", 60);
            return null;
        });
        // an owner reports a step done; a commit asks the verifier (70)
        s.route("/business/accidentEvent/specifiedCorrectSave", false, c -> {
            JSONObject a = get(d, c.str("id"));
            JSONObject ci = c.body.getJSONObject("correctiveInfo");
            JSONObject st = stepOf(a, ci == null ? null : ci.getString("id"));
            st.put("plancompleteDate", ci.get("plancompleteDate"));
            st.put("feedbackDescr", ci.getString("feedbackDescr"));
            if (c.body.get("listFiles") != null) a.put("listFiles", SharedApi.listed(d, c.body.getJSONArray("listFiles")));
            if ("1".equals(c.str("isBtnSub"))) {
                closeMine(d, st, c.user);
                st.put("status", 70);
                st.put("statusName", "待验证");
                open(d, a, st, "70", "事故事件整改待验证", a.getString("verifierId"), c.user);
            }
            return null;
        });
        s.route("/business/accidentEvent/specifiedCorrectAudit", false, c -> verify(d, c, true));
        s.route("/business/accidentEvent/specifiedCorrectRejected", false, c -> verify(d, c, false));
        s.route("/business/accidentEvent/delete", false, c -> {
            JSONObject a = get(d, c.str("id"));
            if (a.getIntValue("status") != 10) throw new ApiError("100001", "只能删除暂存的数据");
            d.table(T).remove(a);
            Tasks.dropDraft(d, a.getString("id"));
            return null;
        });

        s.route("/business/accidentEvent/list", false, c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : filtered(d, c, "happenEndDate")) {
                JSONObject r = new JSONObject(true);
                r.put("id", a.getString("id"));
                r.put("code", a.getString("code"));
                r.put("companyName", a.getString("name"));
                r.put("status", group(a));
                r.put("statusName", statusName(group(a)));
                rows.add(r);
            }
            return Data.page(rows, c);
        });
        s.route("/business/accidentEvent/details", false, c -> {
            JSONObject a = get(d, c.str("id")).clone(); // a copy: the names filled in stay out of the stored record
            for (String k : new String[]{"accidenttype", "address", "oshatype", "jobtype", "office", "auditUser", "groupLeaderUser"}) {
                a.put(k, named(d, k, Data.ref(a, k)));
            }
            JSONObject ci = c.body.getJSONObject("correctiveInfo");
            String owner = ci == null ? null : Data.ref(ci, "userRectifihead");
            if (owner != null) {
                for (Object o : Data.array(a, "listCorrectiveInfo")) {
                    if (owner.equals(Data.ref((JSONObject) o, "userRectifihead"))) a.put("correctiveInfo", o);
                }
            }
            return a;
        });
        s.route("/business/accidentEvent/downloadFiles", false, c -> export(d, c));
        s.route("/statistical/accidentEventGraphStatistical", false, c -> chart(d, c));
        s.route("/statisticalExcel/exportExcelAccidentEvent", false, c -> Records.chart(d, c, "事故事件统计", chart(d, c)));
        // the people a lessons notice (and a major-accident notice) goes to
        s.route("/base/baseLessonNotify/list", false, c -> Data.list(d.table("accident_lesson_people")));
        // a major-accident notice goes to the company's standing list (the heads of safety and production)
        if (d.table("accident_major_notify_people").isEmpty()) {
            for (String uid : new String[]{"u1", "u2"}) {
                JSONObject u = d.user("id", uid), user = new JSONObject(true), o = new JSONObject(true);
                user.put("id", uid);
                user.put("name", u.getString("name"));
                user.put("email", u.getString("email"));
                o.put("remarks", u.getString("officeName"));
                o.put("user", user);
                d.save("accident_major_notify_people", o);
            }
        }
        s.route("/base/baseMaccidentNotify/list", false, c -> Data.list(d.table("accident_major_notify_people")));
        s.route("/base/baseLessonNotify/save", false, c -> {
            JSONObject p = c.body.getJSONObject("user");
            JSONObject u = p == null ? null : d.user("id", p.getString("id"));
            if (u == null) throw new ApiError("100001", "请选择人员");
            JSONObject o = new JSONObject(true);
            o.put("id", c.str("id"));
            o.put("remarks", p.getString("remarks"));
            JSONObject user = new JSONObject(true);
            user.put("id", u.getString("id"));
            user.put("name", u.getString("name"));
            user.put("email", u.getString("email"));
            o.put("user", user);
            d.save("accident_lesson_people", o);
            return null;
        });
        s.route("/base/baseLessonNotify/delete", false, c -> {
            if (!d.table("accident_lesson_people").removeIf(o -> o.getString("id").equals(c.str("id")))) {
                throw new ApiError("100001", "人员不存在");
            }
            return null;
        });

        // delays of a corrective step: the owner applies (20, a task for the auditor under the delay
        // flow); the auditor approves (30: the step's target date moves) or rejects (40, back to the owner)
        s.route("/business/accidenteventDelay/form", false, c -> {
            JSONObject ae = c.body.getJSONObject("accidentEvent");
            JSONObject a = get(d, ae.getString("id"));
            JSONObject ci = ae.getJSONObject("correctiveInfo");
            JSONObject st = stepOf(a, ci == null ? null : ci.getString("id"));
            for (JSONObject x : d.table("accident_delays")) {
                if (st.getString("id").equals(x.getString("correctiveInfoId")) && "10".equals(x.getString("status"))) return delayView(d, x);
            }
            JSONObject o = new JSONObject(true);
            o.put("accidentEvent", brief(a));
            o.put("correctiveInfoId", st.getString("id"));
            o.put("planDate", st.get("targetcompleteDate"));
            o.put("createByName", c.user.getString("name"));
            return o;
        });
        s.route("/business/accidenteventDelay/save", false, c -> {
            JSONObject body = c.body.clone();
            String accidentId = Data.ref(body, "accidentEvent");
            JSONObject a = get(d, accidentId);
            JSONObject old = body.getString("id") == null ? null : d.find("accident_delays", body.getString("id"));
            boolean auditing = old != null && "20".equals(old.getString("status"));
            body.remove("isBtnSub");
            body.put("accidentId", accidentId);
            body.remove("accidentEvent");
            if (!auditing) {
                body.put("createById", c.user.getString("id"));
                body.put("createByName", c.user.getString("name"));
                body.put("status", "10");
                if (old == null) body.put("addDate", System.currentTimeMillis());
            }
            JSONObject x = d.save("accident_delays", body);
            if (!"1".equals(c.str("isBtnSub"))) return null;
            if (!auditing) {
                if (x.getString("audituserId") == null) throw new ApiError("100001", "请选择审核人");
                x.put("status", "20");
                Tasks.assign(d, DELAY_FLOW, x.getString("id"), "事故事件延期申请", "20", "事故事件延期待审批", x.getString("audituserId"), c.user);
            } else if ("20".equals(c.str("isRejected"))) {
                x.put("status", "40");
                Tasks.assign(d, DELAY_FLOW, x.getString("id"), "事故事件延期申请", "40", "事故事件延期被驳回", x.getString("createById"), c.user);
            } else {
                x.put("status", "30");
                stepOf(a, x.getString("correctiveInfoId")).put("targetcompleteDate", x.getString("delayDate"));
                Tasks.close(d, x.getString("id"), c.user);
            }
            return null;
        });
        s.route("/business/accidenteventDelay/details", false, c -> delayView(d, d.get("accident_delays", c.str("id"), "延期申请不存在")));
        s.route("/business/accidenteventDelay/list", false, c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject x : Tasks.newestFirst(d.table("accident_delays"))) rows.add(delayView(d, x));
            return Data.page(rows, c);
        });
    }

    /** Keeps what the app sent (new record or changes to a stored one) and returns the stored record. */
    static JSONObject store(Data d, Call c) {
        JSONObject body = c.body.clone();
        body.remove("isBtnSub");
        if (body.get("listFiles") != null) body.put("listFiles", SharedApi.listed(d, body.getJSONArray("listFiles")));
        String id = body.getString("id");
        if (Data.blank(id)) {
            body.remove("id");
            body.put("addBy", Tasks.person(d, c.user.getString("id")));
            body.put("addDate", System.currentTimeMillis());
            if (body.getString("code") == null) body.put("code", d.serial("sg"));
        } else {
            get(d, id);
        }
        return d.save(T, body);
    }

    /**
     * A chart of the stored accidents in the date range (office filter too): type 5 per month, 6 per
     * year, 7 per list status (pie), 8 per department.
     */
    static JSONObject chart(Data d, Call c) {
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        String type = c.str("chartTypeSel");
        for (JSONObject a : filtered(d, c, "happenEndDate")) {
            String day = Data.day(a.get("happenDate"));
            String key;
            if ("5".equals(type)) key = day == null ? null : day.substring(0, 7);
            else if ("6".equals(type)) key = day == null ? null : day.substring(0, 4);
            else if ("7".equals(type)) key = statusName(group(a));
            else key = named(d, "office", Data.ref(a, "office")) == null ? null : named(d, "office", Data.ref(a, "office")).getString("name");
            if (key != null) counts.merge(key, 1, Integer::sum);
        }
        JSONObject o = Data.chart(counts, "事故数量", "7".equals(type) ? "pie" : "bar");
        // a pie's legend names its slices, a bar chart's its one series
        if (!"7".equals(type)) o.getJSONObject("legend").put("data", StandInServer.list("事故数量"));
        return o;
    }

    static JSONObject delayView(Data d, JSONObject x) {
        JSONObject o = x.clone();
        o.put("accidentEvent", brief(get(d, x.getString("accidentId"))));
        return o;
    }

    static JSONObject brief(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("id", a.getString("id"));
        o.put("name", a.getString("name"));
        o.put("code", a.getString("code"));
        return o;
    }

    static Object review(Data d, Call c, String at) {
        JSONObject a = store(d, c);
        String auditor = Data.ref(c.body, "auditUser");
        if (!"1".equals(c.str("isBtnSub"))) return null;
        if (auditor == null) throw new ApiError("100001", "请选择上报审核人");
        Tasks.history(a, at, c.user);
        move(d, a, "30", "事故事件待复审", auditor, c.user);
        return null;
    }

    /** The verifier passes or fails a rectified step (isSuccess "0" passed, "1" failed, as the app reads it). */
    static Object verify(Data d, Call c, boolean pass) {
        JSONObject a = get(d, c.str("id"));
        JSONObject ci = c.body.getJSONObject("correctiveInfo");
        JSONObject st = stepOf(a, ci == null ? null : ci.getString("id"));
        st.put("corrAuditRemarks", ci.getString("remarks"));
        st.put("isSuccess", pass ? "0" : "1");
        if (c.body.get("listFiles") != null) a.put("listFiles", SharedApi.listed(d, c.body.getJSONArray("listFiles")));
        if (!"1".equals(c.str("isBtnSub"))) return null;
        st.put("corrAuditDate", System.currentTimeMillis());
        closeMine(d, st, c.user);
        if (pass) {
            st.put("status", 80);
            st.put("statusName", "已验证");
            boolean all = true;
            for (Object o : a.getJSONArray("listCorrectiveInfo")) all &= ((JSONObject) o).getIntValue("status") == 80;
            if (all) a.put("status", 70);
        } else {
            st.put("status", 60);
            st.put("statusName", "整改中");
            open(d, a, st, "60", "事故事件整改未通过", Data.ref(st, "userRectifihead"), c.user);
        }
        return null;
    }

    static JSONObject stepOf(JSONObject a, String id) {
        JSONObject st = Tasks.step(a, id);
        if (st == null) throw new ApiError("100001", "整改措施不存在");
        return st;
    }

    /** Moves the record to {@code status} and hands it on to {@code toUserId} as a console task. */
    static void move(Data d, JSONObject a, String status, String remarks, String toUserId, JSONObject by) {
        a.put("status", Integer.parseInt(status));
        Tasks.assign(d, FLOW, a.getString("id"), "事故事件", status, remarks, toUserId, by);
    }

    /** One more waiting task of one corrective step, the record's others staying open (several owners rectify at once). */
    static void open(Data d, JSONObject a, JSONObject st, String status, String remarks, String toUserId, JSONObject by) {
        Tasks.open(d, FLOW, a.getString("id"), "事故事件", status, remarks, toUserId, by).put("correctiveId", st.getString("id"));
    }

    /** Closes the user's waiting task of the corrective step, the tasks of the record's other steps staying open. */
    static void closeMine(Data d, JSONObject st, JSONObject user) {
        for (JSONObject t : d.table("tasks")) {
            if (st.getString("id").equals(t.getString("correctiveId")) && "wait".equals(t.getString("state"))
                    && user.getString("id").equals(t.getString("userId"))) {
                Tasks.done(t, user);
            }
        }
    }

    static JSONObject get(Data d, String id) {
        return d.get(T, id, "事故事件不存在");
    }

    /** The list filter's groups: 10 draft, 20 not handled yet, 60 rectifying, 70 closed. */
    static String group(JSONObject a) {
        int st = a.getIntValue("status");
        return st == 10 ? "10" : st < 60 ? "20" : st == 60 ? "60" : "70";
    }

    static String statusName(String group) {
        return "10".equals(group) ? "草稿" : "20".equals(group) ? "未处理" : "60".equals(group) ? "整改中" : "已关闭";
    }

    /** The accidents matching the list filters the params carry, newest first. */
    static List<JSONObject> filtered(Data d, Call c, String toKey) {
        List<JSONObject> rows = new ArrayList<>();
        String from = c.str("happenDate"), to = c.str(toKey), status = c.str("status");
        if ("0".equals(status)) status = null;
        for (JSONObject a : Tasks.newestFirst(d.table(T))) {
            if (!Data.like(a.getString("code"), c.str("code")) || !Data.like(a.getString("name"), c.str("name"))) continue;
            if (!Data.same(Data.ref(c.body, "office"), Data.ref(a, "office")) || !Data.same(Data.ref(c.body, "address"), Data.ref(a, "address"))) continue;
            String type = Data.ref(c.body, "accidenttype");
            if (type != null && !("," + Data.ref(a, "accidenttype") + ",").contains("," + type + ",")) continue;
            if (!Data.blank(status) && !status.equals(group(a))) continue;
            String day = Data.day(a.get("happenDate"));
            if (!Data.blank(from) && (day == null || day.compareTo(from) < 0)) continue;
            if (!Data.blank(to) && (day == null || day.compareTo(to) > 0)) continue;
            rows.add(a);
        }
        return rows;
    }

    /** The accidents (one by id, or those the filters match) as a workbook, or the ticked one as a document. */
    static Object export(Data d, Call c) throws Exception {
        String header = "编号,名称,公司,发生日期,事发位置,状态", id = c.str("id");
        List<JSONObject> rows = Data.blank(id) ? filtered(d, c, "endDate") : Collections.singletonList(get(d, id));
        List<Object[]> values = new ArrayList<>();
        for (JSONObject a : rows) {
            values.add(new Object[]{a.getString("code"), a.getString("name"), a.getString("companyname"),
                    Data.day(a.get("happenDate")), a.getString("happenAddress"), statusName(group(a))});
        }
        String name = rows.size() == 1 ? rows.get(0).getString("code") : "事故事件";
        if ("word".equals(c.str("type"))) return Records.word(d, c, name, "事故事件", header, values.get(0));
        return Records.excel(d, c, name, header, values);
    }

    static void base(Data d, String table, String... names) {
        if (!d.table(table).isEmpty()) return;
        int i = 1;
        for (String n : names) {
            JSONObject o = new JSONObject(true);
            o.put("id", table.substring("accident_".length()) + i++);
            o.put("name", n);
            d.save(table, o);
        }
    }

    /** {id, name} of a reference the record holds by id; several ids (accident types) give joined names. */
    static JSONObject named(Data d, String key, String id) {
        if (id == null) return null;
        List<String> names = new ArrayList<>();
        for (String one : id.split(",")) {
            String n = null;
            if ("office".equals(key)) {
                JSONObject dep = d.department(one);
                n = dep == null ? null : dep.getString("name");
            } else if ("address".equals(key)) {
                JSONObject place = d.location(one);
                n = place == null ? null : place.getString("name");
            } else if (key.endsWith("User")) {
                JSONObject u = d.user("id", one);
                n = u == null ? null : u.getString("name");
            } else {
                String table = "accidenttype".equals(key) ? "accident_types" : "jobtype".equals(key) ? "accident_job_types" : "accident_osha_types";
                JSONObject t = d.find(table, one);
                n = t == null ? null : t.getString("name");
            }
            if (n != null) names.add(n);
        }
        return Data.named(id, String.join(",", names));
    }
}
