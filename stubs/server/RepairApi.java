/*
 * Stand-in server: the endpoints of repair integrity: equipment, routes and spare parts
 * (base data seeded here), the dictionaries the screens pick from, maintenance plans and work orders
 * (kept as the app sends them; a save goes to the saver's temporary data, a submit to the list and,
 * for a work order, to the executor's waiting tasks).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class RepairApi {
    static final String PLAN_FLOW = "39147cd1ceca4b9fbbe26e8d82d3dd08";
    static final String ORDER_FLOW = "be1a59da5e5b4240bfbb34c74daee970";

    /** type -> [value, label] pairs of the dictionaries the repair screens (and 管理体系) read. */
    static final String[][] DICTS = {
            {"repair_order_status", "0", "JDO 待维护", "1", "JMP 维护中", "2", "设备停机", "3", "JFC 待验收", "4", "已完成"},
            {"repair_order_priority", "1", "高", "2", "中", "3", "低"},
            {"job_type", "PM", "预防性维护", "CM", "纠正性维护", "IM", "改进性维护"},
            {"job_clz", "mech", "机械", "elec", "电气", "inst", "仪表"},
            {"device_important_position", "1", "安监关重设备", "0", "一般设备"},
            {"work_conditions", "run", "运行", "stop", "停机"},
            {"manger_system_type", "1", "安全管理制度", "2", "环保管理", "3", "操作规程"},
    };

    static void register(StandInServer s) {
        Data d = s.data;
        seed(d);
        s.route("/base/getBaseTypeList", false, c -> dict(c.str("type")));
        s.route("/base/getTypeList", false, c -> dict(c.str("type")));

        s.route("/business/maintenanceDevice/list", false, c -> {
            String name = c.str("name");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : d.table("equipment")) {
                if (Data.blank(name) || e.getString("name").contains(name) || e.getString("tag").contains(name)) rows.add(e);
            }
            return page(rows, c);
        });
        s.route("/business/maintenanceDevice/form", false, c -> found(d, "equipment", c.str("id")));
        s.route("/business/line/list", false, c -> lines(d, c));
        s.route("/business/maintenanceDevice/openLineInfo", false, c -> lines(d, c));
        s.route("/business/line/form", false, c -> found(d, "lines", c.str("id")));
        s.route("/business/spareParts/list", false, c -> {
            String code = c.str("code");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : d.table("spareParts")) {
                if (Data.blank(code) || p.getString("code").contains(code) || p.getString("descr").contains(code)) rows.add(p);
            }
            return page(rows, c);
        });

        // 维保计划
        s.route("/business/maintenancePlan/list", false, c -> {
            String code = c.str("code");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : Tasks.newestFirst(d.table("maintenancePlans"))) {
                if ("1".equals(p.getString("status")) && Data.like(p.getString("code"), code)) rows.add(p);
            }
            return page(rows, c);
        });
        s.route("/business/maintenancePlan/form", false, c -> found(d, "maintenancePlans", c.str("id")));
        s.route("/business/maintenancePlan/save", false, c -> {
            JSONObject p = c.body;
            if (Data.blank(p.getString("code"))) throw new ApiError("100001", "维保计划编号不能为空");
            JSONObject old = Data.blank(p.getString("id")) ? null : d.find("maintenancePlans", p.getString("id"));
            if (old != null && "1".equals(old.getString("status"))) p.put("status", "1");  // a submitted plan stays submitted
            p.put("mDevice", device(d, p.getJSONObject("maintenanceDevice")));
            p.put("repairOrderStatusName", label("repair_order_status", p.getString("repairOrderStatus")));
            p.put("repairOrderPriorityName", label("repair_order_priority", p.getString("repairOrderPriority")));
            p.put("jobTypeName", label("job_type", p.getString("jobType")));
            p.put("taskDate", dateTime(p.getString("taskDate")));
            p.put("taskEndDateStr", p.getString("taskEndDate"));
            if (old == null) {
                p.put("companyId", c.user.getString("companyId"));
                p.put("addDate", System.currentTimeMillis());
            }
            JSONObject saved = d.save("maintenancePlans", p);
            String id = saved.getString("id");
            JSONArray seqs = saved.getJSONArray("listJobPlan");
            if (seqs != null) {
                for (Object o : seqs) ((JSONObject) o).put("maintenancePlanId", id);
            }
            if ("1".equals(saved.getString("status"))) {
                Tasks.dropDraft(d, id);
            } else {
                Tasks.draft(d, PLAN_FLOW, id, "维保计划:" + saved.getString("code"), saved.getString("code"), "0", c.user);
            }
            return null;
        });
        s.route("/business/maintenancePlan/delete", false, c -> delete(d, "maintenancePlans", c.str("id")));

        // 工单
        s.route("/business/repairOrder/list", false, c -> {
            String code = c.str("code");
            String status = c.str("repairOrderStatus");
            JSONObject dev = c.body.getJSONObject("mDevice");
            String tag = dev == null ? null : dev.getString("tag");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : Tasks.newestFirst(d.table("repairOrders"))) {
                if (!"1".equals(o.getString("status"))) continue;
                JSONObject m = o.getJSONObject("mDevice");
                JSONObject worker = o.getJSONObject("workUser");
                JSONObject place = m == null ? null : m.getJSONObject("positionLevel");
                if (!Data.like(o.getString("code"), code) || !Data.same(status, o.getString("repairOrderStatus"))
                        || !Data.like(m == null ? null : m.getString("tag"), tag)
                        || !Data.same(c.str("excutorId"), worker == null ? null : worker.getString("id"))
                        || !Data.same(c.str("equipLocationId"), place == null ? null : place.getString("id"))) continue;
                rows.add(o);
            }
            return page(rows, c);
        });
        s.route("/business/repairOrder/openRepairOrder", false, c -> {
            String self = c.str("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : Tasks.newestFirst(d.table("repairOrders"))) {
                if ("1".equals(o.getString("status")) && !"4".equals(o.getString("repairOrderStatus"))
                        && !o.getString("id").equals(self)) rows.add(o);
            }
            return page(rows, c);
        });
        s.route("/business/repairOrder/form", false, c -> found(d, "repairOrders", c.str("id")));
        s.route("/business/repairOrder/save", false, c -> {
            JSONObject o = c.body;
            if (Data.blank(o.getString("code"))) throw new ApiError("100001", "工单编号不能为空");
            JSONObject old = Data.blank(o.getString("id")) ? null : d.find("repairOrders", o.getString("id"));
            if (old != null && "1".equals(old.getString("status"))) o.put("status", "1");
            o.put("mDevice", device(d, o.getJSONObject("maintenanceDevice")));
            o.put("repairOrderStatusName", label("repair_order_status", o.getString("repairOrderStatus")));
            o.put("repairOrderPriorityName", label("repair_order_priority", o.getString("repairOrderPriority")));
            o.put("jobTypeName", label("job_type", o.getString("jobType")));
            o.put("workConditionsName", label("work_conditions", o.getString("workConditions")));
            String clz = o.getString("jobClz");
            if (!Data.blank(clz)) {
                StringBuilder names = new StringBuilder();
                for (String v : clz.split(",")) names.append(names.length() > 0 ? "," : "").append(label("job_clz", v));
                o.put("jobClzName", names.toString());
            }
            for (String k : new String[]{"roStartdate", "startDate", "expectedFinishDate", "actualFinishDate"}) {
                o.put(k, dateTime(o.getString(k)));
            }
            if (old == null) {
                o.put("companyId", c.user.getString("companyId"));
                if (Data.blank(o.getString("repairOrderUserId"))) o.put("repairOrderUserId", c.user.getString("id"));
                o.put("addDate", System.currentTimeMillis());
            }
            JSONObject saved = d.save("repairOrders", o);
            String id = saved.getString("id");
            JSONArray times = saved.getJSONArray("listRepairWorktime");
            if (times != null) {
                for (Object t : times) ((JSONObject) t).put("repairOrderId", id);
            }
            if ("1".equals(saved.getString("status"))) {
                JSONObject worker = saved.getJSONObject("workUser");
                String to = worker == null ? null : worker.getString("id");
                if ("4".equals(saved.getString("repairOrderStatus"))) to = null;   // 已完成: nothing left to do
                Tasks.assign(d, ORDER_FLOW, id, "工单:" + saved.getString("code"), saved.getString("repairOrderStatus"),
                        saved.getString("repairOrderStatusName"), to, c.user);
            } else {
                Tasks.draft(d, ORDER_FLOW, id, "工单:" + saved.getString("code"), saved.getString("code"), "0", c.user);
            }
            return null;
        });
        s.route("/business/repairOrder/delete", false, c -> delete(d, "repairOrders", c.str("id")));
    }

    /** One page; an empty page carries no list, which the app's lists take as "no (more) data". */
    static JSONObject page(List<JSONObject> rows, Call c) {
        JSONObject p = Data.page(rows, c);
        if (p.getJSONArray("list").isEmpty()) p.remove("list");
        return p;
    }

    static JSONObject found(Data d, String table, String id) {
        JSONObject r = d.find(table, id);
        if (r == null) throw new ApiError("100002", "数据不存在");
        return r;
    }

    static Object delete(Data d, String table, String ids) {
        if (Data.blank(ids)) throw new ApiError("100001", "请选择要删除的数据");
        for (String id : ids.split(",")) {
            d.table(table).removeIf(r -> id.equals(r.getString("id")));
            Tasks.dropDraft(d, id);
            Tasks.close(d, id, null);
        }
        return null;
    }

    static JSONObject lines(Data d, Call c) {
        String descr = c.str("descr");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : d.table("lines")) {
            if (Data.blank(descr) || l.getString("descr").contains(descr) || l.getString("code").contains(descr)) rows.add(l);
        }
        return page(rows, c);
    }

    static JSONArray dict(String type) {
        JSONArray out = new JSONArray();
        for (String[] dict : DICTS) {
            if (!dict[0].equals(type)) continue;
            for (int i = 1; i < dict.length; i += 2) {
                JSONObject o = new JSONObject(true);
                o.put("id", type + "_" + dict[i]);
                o.put("value", dict[i]);
                o.put("label", dict[i + 1]);
                o.put("type", type);
                o.put("sort", dict[i]);
                out.add(o);
            }
        }
        return out;
    }

    static String label(String type, String value) {
        for (Object o : dict(type)) {
            if (((JSONObject) o).getString("value").equals(value)) return ((JSONObject) o).getString("label");
        }
        return null;
    }

    /** The stored equipment behind the device the app sends (name, id, position), with its tag and person. */
    static JSONObject device(Data d, JSONObject sent) {
        if (sent == null) return null;
        JSONObject e = d.find("equipment", sent.getString("id"));
        JSONObject o = new JSONObject(true);
        o.put("id", sent.getString("id"));
        o.put("name", sent.getString("name"));
        o.put("positionLevel", sent.getJSONObject("positionLevel"));
        if (e != null) {
            o.put("tag", e.getString("tag"));
            o.put("tagUser", e.getJSONObject("tagUser"));
        }
        return o;
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" as "yyyy-MM-dd HH:mm:ss", the form the screens read back. */
    static String dateTime(String s) {
        if (Data.blank(s)) return s;
        if (s.length() == 10) return s + " 00:00:00";
        if (s.length() == 16) return s + ":00";
        return s;
    }

    static void seed(Data d) {
        JSONObject u1 = Tasks.person(d, "u1");
        String[][] equip = {
                {"e1", "离心泵", "P-101", "l1", "一号厂区", "泵类", "SN-1001"},
                {"e2", "空气压缩机", "C-201", "l2", "二号厂区", "压缩机", "SN-2001"},
                {"e3", "管壳式换热器", "E-301", "l1", "一号厂区", "换热器", "SN-3001"},
        };
        for (String[] e : equip) {
            JSONObject o = JSON.parseObject("{\"deviceIntegrityLevelName\":\"A级\",\"deviceImportantName\":\"重要\","
                    + "\"systemName\":\"循环水系统\",\"deviceProducersName\":\"华东泵业\",\"deviceManufacturersName\":\"华东泵业\"}");
            o.put("id", e[0]);
            o.put("name", e[1]);
            o.put("nameDescr", e[1] + " " + e[2]);
            o.put("tag", e[2]);
            o.put("tagDescr", e[1]);
            JSONObject pl = new JSONObject(true);
            pl.put("id", e[3]);
            pl.put("name", e[4]);
            o.put("positionLevel", pl);
            o.put("deviceType", e[5]);
            o.put("model", e[5] + "-M1");
            o.put("serialNumber", e[6]);
            o.put("tagUser", u1);
            d.save("equipment", o);
        }
        String[][] lines = {{"l1", "XL-001", "一车间巡检线路", "e1,e3"}, {"l2", "XL-002", "二车间巡检线路", "e2"}};
        for (String[] l : lines) {
            JSONObject o = new JSONObject(true);
            o.put("id", l[0]);
            o.put("code", l[1]);
            o.put("descr", l[2]);
            JSONArray points = new JSONArray();
            StringBuilder tags = new StringBuilder();
            int seq = 0;
            for (String eid : l[3].split(",")) {
                JSONObject e = d.find("equipment", eid);
                JSONObject p = new JSONObject(true);
                p.put("id", l[0] + "-" + eid);
                p.put("seq", String.valueOf(++seq));
                p.put("mDevice", e);
                JSONObject line = new JSONObject();
                line.put("id", l[0]);
                p.put("line", line);
                JSONObject job = new JSONObject();
                job.put("jobPlan", "检查" + e.getString("name") + "运行状态");
                job.put("remarks", "记录振动与温度");
                p.put("repairOrder", job);
                points.add(p);
                tags.append(tags.length() > 0 ? "," : "").append(e.getString("tag"));
            }
            o.put("lineMdeviceList", points);
            o.put("tagList", tags.toString());
            d.save("lines", o);
        }
        String[][] parts = {{"BJ-0001", "机械密封", "e1", "A-01", "5", "2", "10"}, {"BJ-0002", "空气滤芯", "e2", "B-03", "12", "4", "20"}};
        for (String[] p : parts) {
            JSONObject o = new JSONObject(true);
            o.put("code", p[0]);
            o.put("descr", p[1]);
            o.put("mDevice", d.find("equipment", p[2]));
            o.put("shelvesCode", p[3]);
            o.put("inventoryCurrent", p[4]);
            o.put("inventoryMin", p[5]);
            o.put("inventoryMax", p[6]);
            d.save("spareParts", o);
        }
    }
}
