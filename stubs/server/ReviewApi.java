/*
 * Stand-in server: the endpoints of manager review. A review is kept in table
 * "reviews"; its status moves 10 (saved) -> 20 (submitted, waiting for the auditor) -> 30 (audited).
 * The review item tree is base data seeded here (table "review_items").
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class ReviewApi {
    static final String FLOW = "5db13a575d534987b95ef3f5b5d4aa7b";
    static final String[] TYPES = {"10", "年度", "20", "半年", "30", "季度", "40", "月度", "50", "专项"};

    static void register(StandInServer s) {
        Data d = s.data;
        String[][] items = {{"r1", null, "安全方针与目标"}, {"r11", "r1", "方针的制定与发布"}, {"r12", "r1", "目标的分解与考核"},
                {"r2", null, "安全投入"}, {"r21", "r2", "安全费用提取与使用"}};
        for (int i = 0; i < items.length; i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", items[i][0]);
            o.put("parentId", items[i][1] == null ? "0" : items[i][1]);
            o.put("name", items[i][2]);
            o.put("sort", String.valueOf(i + 1));
            d.save("review_items", o);
        }
        s.route("/base/getBaseReviewItemsList", false, c -> Data.list(d.table("review_items")));
        s.route("/business/review/save", false, c -> save(d, c, false));
        s.route("/business/review/auditReport", false, c -> save(d, c, true));
        s.route("/business/review/details", false, c -> d.get("reviews", c.str("id"), "评审不存在"));
        s.route("/business/review/list", false, c -> {
            JSONObject b = c.body;
            JSONObject audit = b.getJSONObject("auditUser");
            String auditName = audit == null ? null : audit.getString("name");
            Long from = b.getLong("reviewDate"), to = b.getLong("reviewEndDate");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : Tasks.newestFirst(d.table("reviews"))) {
                if (r.getIntValue("status") < 20) continue;
                Long date = r.getLong("reviewDate");
                JSONObject au = r.getJSONObject("auditUser");
                if (!Data.like(r.getString("code"), b.getString("code")) || !Data.like(r.getString("name"), b.getString("name"))
                        || !Data.like(r.getString("reporter"), b.getString("reporter"))
                        || !Data.like(r.getString("reviewHeader"), b.getString("reviewHeader"))
                        || (b.getString("reviewType") != null && !b.getString("reviewType").equals(r.getString("reviewType")))
                        || !Data.like(au == null ? null : au.getString("name"), auditName)
                        || (from != null && (date == null || date < from)) || (to != null && (date == null || date > to))) {
                    continue;
                }
                rows.add(r);
            }
            JSONObject page = Data.page(rows, c);
            JSONArray list = new JSONArray();
            for (Object o : page.getJSONArray("list")) {
                JSONObject r = ((JSONObject) o).clone();
                r.put("reviewDate", Data.day(r.getLong("reviewDate")));
                r.put("reviewType", typeName(r.getString("reviewType")));
                r.remove("listReviewReviewitems");
                list.add(r);
            }
            page.put("list", list);
            return page;
        });
        s.route("/business/review/delete", false, c -> {
            JSONObject r = d.get("reviews", c.str("id"), "评审不存在");
            if (r.getIntValue("status") != 10) throw new ApiError("100002", "已提交的评审不能删除");
            d.table("reviews").remove(r);
            Tasks.dropDraft(d, r.getString("id"));
            return null;
        });
        s.route("/business/review/downloadFiles", false, c -> {
            if ("word".equals(c.str("type"))) {
                JSONObject r = d.get("reviews", c.str("id"), "评审不存在");
                return Records.word(d, c, "管理评审" + r.getString("code"), "管理评审报告", "编号,名称,类型,日期,负责人,报告人,评审发现,评审结论",
                        new Object[]{r.getString("code"), r.getString("name"), typeName(r.getString("reviewType")),
                                Data.day(r.getLong("reviewDate")), r.getString("reviewHeader"), r.getString("reporter"),
                                r.getString("reviewFound"), r.getString("reviewFoundConclusion")});
            }
            List<Object[]> rows = new ArrayList<>();
            for (JSONObject r : Tasks.newestFirst(d.table("reviews"))) {
                if (r.getIntValue("status") < 20) continue;
                JSONObject au = r.getJSONObject("auditUser");
                rows.add(new Object[]{r.getString("code"), r.getString("name"), typeName(r.getString("reviewType")),
                        Data.day(r.getLong("reviewDate")), r.getString("reviewHeader"), r.getString("reporter"),
                        au == null ? null : au.getString("name"), r.getIntValue("status")});
            }
            return Records.excel(d, c, "管理评审列表", "编号,名称,类型,日期,负责人,报告人,审核人,状态", rows);
        });
    }

    /** Save ("isBtnSub" 0) keeps a draft; submit (1) sends it to the auditor; audit closes it. */
    static Object save(Data d, Call c, boolean audit) {
        JSONObject b = c.body.clone();
        String name = b.getString("name");
        if (name == null || name.trim().isEmpty()) throw new ApiError("100001", "请填写评审名称");
        JSONObject au = b.getJSONObject("auditUser");
        String auditId = au == null ? null : au.getString("id");
        boolean submit = "1".equals(b.getString("isBtnSub"));
        JSONObject old = d.find("reviews", b.getString("id"));
        if (audit) {
            if (old == null || old.getIntValue("status") != 20) throw new ApiError("100002", "该评审不在待审核状态");
            if (!c.user.getString("id").equals(old.getJSONObject("auditUser").getString("id"))) {
                throw new ApiError("100003", "您不是该评审的审核人");
            }
            auditId = old.getJSONObject("auditUser").getString("id");
        } else {
            if (old != null && old.getIntValue("status") != 10) throw new ApiError("100002", "该评审已提交");
            if (submit && (auditId == null || auditId.isEmpty())) throw new ApiError("100001", "请选择上报审核人");
        }
        if (auditId != null && !auditId.isEmpty()) {
            JSONObject auditor = d.user("id", auditId);
            if (auditor == null) throw new ApiError("100001", "审核人不存在");
            b.put("auditUser", Tasks.person(d, auditId));
        } else {
            b.remove("auditUser");
        }
        if (b.getString("code") == null) b.put("code", d.serial("ps"));
        if (b.get("listFiles") != null) b.put("listFiles", SharedApi.listed(d, b.getJSONArray("listFiles")));
        b.remove("isBtnSub");
        b.remove("auditUserId");
        if (old == null) {
            b.remove("id");
            b.put("addById", c.user.getString("id"));
            b.put("addDate", System.currentTimeMillis());
        }
        b.put("status", audit ? 30 : submit ? 20 : 10);
        JSONObject r = d.save("reviews", b);
        String id = r.getString("id");
        if (audit) {
            Tasks.assign(d, FLOW, id, "管理评审", "30", "审核通过", null, c.user);
        } else if (submit) {
            Tasks.assign(d, FLOW, id, "管理评审", "20", "请审核管理评审：" + r.getString("name"), auditId, c.user);
        } else {
            Tasks.draft(d, FLOW, id, "管理评审", r.getString("code"), "10", c.user);
        }
        return null;
    }

    static String typeName(String code) {
        for (int i = 0; i < TYPES.length; i += 2) if (TYPES[i].equals(code)) return TYPES[i + 1];
        return orEmpty(code);
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
