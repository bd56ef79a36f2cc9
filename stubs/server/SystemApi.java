/*
 * Stand-in server: the endpoints of management system and contingency management.
 * The app only reads these: the documents, emergency plans, materials, contacts, knowledge and drills
 * are seeded here (their files kept in the server's file store and served for download), and the
 * lists filter and page them as the params ask.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.StandInServer.Call;

class SystemApi {

    static void register(StandInServer s) {
        Data d = s.data;
        seed(d);
        // 管理体系文件: fileUrl is the whole address
        s.route("/business/qsafetyTbManageSystem/list", false, c -> {
            String type = c.str("type");
            String name = c.str("fileName");
            List<JSONObject> rows = filter(d, "manageSystemFiles", r -> Data.same(type, r.getString("type"))
                    && Data.like(r.getString("fileName"), name));
            for (JSONObject r : rows) r.put("fileUrl", c.base() + r.getString("path") + r.getString("realName"));
            return RepairApi.page(rows, c);
        });
        s.route("/phaseii/emergencyResponsePlan/list", false, c -> {
            String name = c.str("projectName");
            return RepairApi.page(filter(d, "reservePlans", r -> Data.like(r.getString("projectName"), name)), c);
        });
        s.route("/phaseii/emergencyResponsePlan/details", false, c -> {
            String project = c.str("id");
            String type = c.str("type");
            List<JSONObject> rows = filter(d, "reservePlanFiles", r -> r.getString("projectId").equals(project)
                    && Data.same(type, r.getString("type")));
            for (JSONObject r : rows) withUrl(c, r.getJSONObject("content"));
            return RepairApi.page(rows, c);
        });
        s.route("/phaseii/emergencySupplies/list", false, c -> {
            String company = c.str("company");
            String name = c.str("name");
            String type = c.str("type");
            return RepairApi.page(filter(d, "materials", r -> Data.same(company, r.getString("company"))
                    && Data.same(name, r.getString("name"))
                    && Data.same(type, r.getString("type"))), c);
        });
        s.route("/phaseii/emergencySupplies/listCompany", false, c -> names(d, "company", r -> true));
        s.route("/phaseii/emergencySupplies/listNameByCompany", false, c -> {
            String company = c.str("company");
            return names(d, "name", r -> Data.same(company, r.getString("company")));
        });
        s.route("/phaseii/emergencySupplies/listTypeByName", false, c -> {
            String company = c.str("company");
            String name = c.str("name");
            return names(d, "type", r -> Data.same(company, r.getString("company"))
                    && Data.same(name, r.getString("name")));
        });
        s.route("/phaseii/emergencyContactPeople/list", false, c -> {
            String type = c.str("type");
            String name = c.str("searchName");
            return RepairApi.page(filter(d, "contacts", r -> Data.same(type, r.getString("type"))
                    && (Data.blank(name) || r.getString("name").contains(name) || r.getString("projectName").contains(name))), c);
        });
        s.route("/phaseii/emergencyKnowledge/list", false, c -> {
            String name = c.str("searchName");
            return RepairApi.page(filter(d, "knowledge", r -> Data.like(r.getString("clzName"), name)), c);
        });
        s.route("/phaseii/emergencyKnowledge/files/list", false, c -> {
            String id = c.str("id");
            String name = c.str("searchName");
            List<JSONObject> rows = filter(d, "knowledgeFiles", r -> r.getString("knowledgeId").equals(id)
                    && Data.like(r.getString("fileName"), name));
            for (JSONObject r : rows) withUrl(c, r);
            JSONObject o = new JSONObject();
            if (!rows.isEmpty()) o.put("list", rows);
            return o;
        });
        s.route("/phaseii/emergencyRehearse/list", false, c -> {
            String name = c.str("searchName");
            return RepairApi.page(filter(d, "drills", r -> Data.like(r.getString("name"), name)), c);
        });
        s.route("/phaseii/emergencyRehearse/details", false, c -> {
            JSONObject r = RepairApi.found(d, "drills", c.str("id")).clone();
            withUrl(c, r.getJSONObject("planFiles"));
            withUrl(c, r.getJSONObject("actualFiles"));
            for (Object f : r.getJSONArray("listImagesFiles")) withUrl(c, (JSONObject) f);
            return r;
        });
    }

    /** Copies of the matching rows (their file addresses are filled in per request). */
    static List<JSONObject> filter(Data d, String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : d.table(table)) {
            if (p.test(r)) out.add(r.clone());
        }
        return out;
    }

    /** The distinct values of one material field, as {list:[{name}]} */
    static JSONObject names(Data d, String field, Predicate<JSONObject> p) {
        List<String> seen = new ArrayList<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : d.table("materials")) {
            String v = r.getString(field);
            if (p.test(r) && !seen.contains(v)) {
                seen.add(v);
                JSONObject o = new JSONObject();
                o.put("name", v);
                out.add(o);
            }
        }
        return Data.list(out);
    }

    /** A file bean's fileUrl: the folder address, to which the app appends realName. */
    static void withUrl(Call c, JSONObject f) {
        if (f != null) f.put("fileUrl", c.base() + f.getString("path"));
    }

    /** Stores a file's text in the file store; returns the file bean that points at it. */
    static JSONObject file(Data d, String name, String text) {
        String id = d.newId();
        String stored = id + name.substring(name.lastIndexOf('.'));   // the stored name, plain ASCII
        d.files.put(id + "/" + stored, text.getBytes(StandardCharsets.UTF_8));
        JSONObject f = new JSONObject(true);
        f.put("id", id);
        f.put("fileId", id);
        f.put("path", "/files/" + id + "/");
        f.put("fileName", name);
        f.put("realName", stored);
        f.put("fileType", name.substring(name.lastIndexOf('.') + 1));
        f.put("fileSize", String.valueOf(text.getBytes(StandardCharsets.UTF_8).length));
        return f;
    }

    static JSONObject row(String... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    static void seed(Data d) {
        String[][] docs = {{"1", "安全生产责任制.txt"}, {"1", "安全检查管理制度.txt"}, {"2", "废水排放管理规定.txt"}, {"3", "离心泵操作规程.txt"}};
        for (String[] doc : docs) {
            JSONObject f = file(d, doc[1], doc[1] + "\n本文件规定了相关管理要求。\n");
            f.put("type", doc[0]);
            f.put("remarks", doc[1].replace(".txt", ""));
            d.save("manageSystemFiles", f);
        }
        String[][] projects = {{"p1", "一号厂区改扩建项目"}, {"p2", "管廊维修项目"}};
        for (String[] p : projects) {
            d.save("reservePlans", row("id", p[0], "projectName", p[1], "status", "1", "remarks", p[1] + "应急预案"));
            String[][] plans = {{"10", "综合应急预案"}, {"20", "火灾专项应急预案"}, {"20", "泄漏专项应急预案"}, {"30", "受限空间现场处置方案"}};
            for (String[] plan : plans) {
                JSONObject r = row("projectId", p[0], "type", plan[0], "planType", plan[1]);
                r.put("content", file(d, p[1] + plan[1] + ".txt", plan[1] + "\n一、总则\n二、应急组织\n"));
                d.save("reservePlanFiles", r);
            }
        }
        String[][] materials = {
                {"一号厂区", "灭火器", "消防器材", "MFZ/ABC4", "5", "20"},
                {"一号厂区", "正压式空气呼吸器", "防护用品", "RHZK6.8", "4", "4"},
                {"二号厂区", "吸油毡", "堵漏器材", "PP-40", "30", "50"},
        };
        for (String[] m : materials) {
            d.save("materials", row("company", m[0], "name", m[1], "type", m[2], "modal", m[3], "actualInventory", m[4],
                    "ratedInventory", m[5], "storageAddress", m[0] + "应急物资库", "contactHead", "张三",
                    "mobile", "13800000001", "phone", "010-88880001", "remarks", ""));
        }
        String[][] contacts = {
                {"1", "张三", "应急委员会主任"}, {"2", "李四", "应急办公室主任"}, {"3", "王五", "现场指挥"},
                {"4", "赵六", "抢险组长"}, {"5", "孙七", "医疗救护组长"}, {"6", "周八", "项目应急联络员"},
        };
        for (String[] ct : contacts) {
            d.save("contacts", row("type", ct[0], "name", ct[1], "emergencyPositions", ct[2], "positions", "经理",
                    "mobile", "1390000000" + ct[0], "phone", "010-6666000" + ct[0], "projectName", "一号厂区改扩建项目",
                    "projectAddress", "一号厂区"));
        }
        String[][] knowledge = {{"k1", "火灾事故"}, {"k2", "危化品泄漏"}};
        for (String[] k : knowledge) {
            d.save("knowledge", row("id", k[0], "clzName", k[1]));
            for (String n : new String[]{"应急处置要点", "案例分析"}) {
                JSONObject f = file(d, k[1] + n + ".txt", k[1] + n + "\n");
                f.put("knowledgeId", k[0]);
                f.put("remarks", k[1] + n);
                d.save("knowledgeFiles", f);
            }
        }
        JSONObject office = row("id", "d1", "name", "安全环保部");
        String[][] drills = {{"r1", "2026年消防应急演练", "2026-06-15 09:00:00"}, {"r2", "危化品泄漏应急演练", "2026-09-20 14:00:00"}};
        for (String[] dr : drills) {
            JSONObject r = row("id", dr[0], "name", dr[1], "planJoin", "生产部、安全环保部", "planDate", dr[2],
                    "actualDate", dr[2], "actualJoin", "生产部、安全环保部、维修部", "descr", dr[1] + "按计划完成",
                    "planContent", dr[1] + "方案");
            r.put("office", office);
            r.put("planFiles", file(d, dr[1] + "计划.txt", dr[1] + "计划\n"));
            r.put("actualFiles", file(d, dr[1] + "总结.txt", dr[1] + "总结\n"));
            List<JSONObject> images = new ArrayList<>();
            images.add(file(d, dr[1] + "现场.png", "png"));
            r.put("listImagesFiles", images);
            d.save("drills", r);
        }
    }
}
