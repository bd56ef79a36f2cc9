/*
 * Stand-in server: the endpoints of JSA, TRA and project risk assessment.
 * A save with status "0" keeps the record as the saver's draft (console 暂存数据), status "1"
 * submits it; the lists show submitted records, filtered by code, name and department.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.ApiError;

class HazardApi {
    /** path part, console flow id, task name */
    private static final String[][] KINDS = {
            {"jsa", "bfc7516c0fa04fccabbd5b2571c8dde0", "作业安全分析"},
            {"tra", "0ad3bc4227e84b8ca82beadf0495f908", "作业风险分析"},
            {"pra", "d617a50195ba4907ae1054d4144c15e0", "项目风险评估"},
    };

    static void register(StandInServer s) {
        for (String[] k : KINDS) register(s, k[0], k[1], k[2]);
    }

    private static void register(StandInServer s, String kind, String flowId, String title) {
        Data d = s.data;
        s.route("/business/" + kind + "/save", false, c -> {
            JSONObject r = c.body.clone();
            String status = r.getString("status");
            if (!"0".equals(status) && !"1".equals(status)) throw new ApiError("100001", "状态不正确");
            JSONObject old = isEmpty(r.getString("id")) ? null : d.find(kind, r.getString("id"));
            if (!isEmpty(r.getString("id")) && old == null) throw new ApiError("100001", "数据不存在");
            if (old == null) {
                r.remove("id");
                r.put("addById", c.user.getString("id"));
                r.put("addDate", System.currentTimeMillis());
            }
            if (isEmpty(r.getString("code"))) {
                r.put("code", old != null && !isEmpty(old.getString("code")) ? old.getString("code") : d.serial(kind));
            }
            JSONObject saved = d.save(kind, r);
            String id = saved.getString("id");
            if ("0".equals(status)) {
                Tasks.draft(d, flowId, id, title + ":" + saved.getString("name"), saved.getString("code"), "0", c.user);
            } else {
                Tasks.dropDraft(d, id);
            }
            return id;
        });
        s.route("/business/" + kind + "/list", false, c -> {
            String code = c.str("code"), name = c.str("name");
            JSONObject office = c.body.getJSONObject("office");
            String officeId = office == null ? null : office.getString("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : d.table(kind)) {
                if (!"1".equals(r.getString("status"))) continue;
                if (!isEmpty(code) && !String.valueOf(r.getString("code")).contains(code)) continue;
                if (!isEmpty(name) && !String.valueOf(r.getString("name")).contains(name)) continue;
                if (!isEmpty(officeId) && !officeId.equals(idOf(r, "office"))) continue;
                rows.add(r);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("addDate"), a.getLongValue("addDate")));
            JSONObject page = Data.page(rows, c);
            JSONArray list = new JSONArray();
            for (Object o : page.getJSONArray("list")) {
                JSONObject r = (JSONObject) o, row = new JSONObject(true);
                for (String key : new String[]{"id", "code", "name", "status", "members", "evaluator"}) row.put(key, r.get(key));
                row.put("office", office(d, idOf(r, "office")));
                JSONObject leader = d.user("id", idOf(r, "projectLeader"));
                row.put("projectLeader", leader == null ? idOf(r, "projectLeader") : leader.getString("name"));
                list.add(row);
            }
            page.put("list", list);
            return page;
        });
        s.route("/business/" + kind + "/details", false, c -> detail(d, kind, c.str("id")));
        s.route("/business/" + kind + "/delete", false, c -> {
            JSONObject r = stored(d, kind, c.str("id"));
            d.table(kind).remove(r);
            Tasks.dropDraft(d, r.getString("id"));
            Tasks.close(d, r.getString("id"), c.user);
            return null;
        });
        s.route("/business/" + kind + "/exportWord", false, c -> {
            JSONObject r = detail(d, kind, c.str("id"));
            return Records.word(d, c, title + "-" + r.getString("code"), title, r);
        });
    }

    /** The stored record with the names of its department and approver. */
    private static JSONObject detail(Data d, String kind, String id) {
        JSONObject r = stored(d, kind, id).clone();
        if (r.get("office") != null) r.put("office", office(d, idOf(r, "office")));
        JSONObject approver = r.getJSONObject("approvalUser");
        if (approver != null && d.user("id", approver.getString("id")) != null) {
            approver.put("name", d.user("id", approver.getString("id")).getString("name"));
        }
        return r;
    }

    private static JSONObject stored(Data d, String kind, String id) {
        return d.get(kind, id, "数据不存在");
    }

    private static JSONObject office(Data d, String id) {
        JSONObject dep = d.department(id);
        return Data.named(id, dep == null ? null : dep.getString("name"));
    }

    private static String idOf(JSONObject r, String key) {
        Object v = r.get(key);
        return v instanceof JSONObject ? ((JSONObject) v).getString("id") : null;
    }

    private static boolean isEmpty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
