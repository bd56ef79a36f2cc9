/*
 * Stand-in server: the console's tasks. A module's submit, audit, reject, assign or close moves a
 * record's state and, through these helpers, puts a task into the waiting list of the person it
 * names and the handled list of the person who acted; a saved draft goes to the saver's
 * temporary data. The console endpoints read them back. The modules' flows also keep their
 * history and find their corrective steps here.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Call;

public class Tasks {

    /**
     * Closes the record's open tasks as handled by {@code by} and, when {@code toUserId} is given,
     * opens a waiting task for that person. Returns the new task, or null.
     */
    public static JSONObject assign(Data d, String flowId, String mainId, String taskName, String statusCode,
                                    String remarks, String toUserId, JSONObject by) {
        close(d, mainId, by);
        dropDraft(d, mainId);
        if (Data.blank(toUserId)) return null;
        return open(d, flowId, mainId, taskName, statusCode, remarks, toUserId, by);
    }

    /** One more waiting task on the record for {@code toUserId}, the record's other tasks staying open. */
    public static JSONObject open(Data d, String flowId, String mainId, String taskName, String statusCode,
                           String remarks, String toUserId, JSONObject by) {
        JSONObject task = new JSONObject(true);
        task.put("mainId", mainId);
        task.put("taskName", taskName);
        task.put("flowId", flowId);
        task.put("userId", toUserId);
        task.put("addById", by == null ? null : by.getString("id"));
        task.put("flowStatusCode", statusCode);
        task.put("flowStatusRemarks", remarks);
        task.put("state", "wait");
        task.put("addDate", System.currentTimeMillis());
        return d.save("tasks", task);
    }

    /** Marks the record's waiting tasks handled by {@code by}. */
    public static void close(Data d, String mainId, JSONObject by) {
        for (JSONObject t : d.table("tasks")) {
            if (mainId.equals(t.getString("mainId")) && "wait".equals(t.getString("state"))) done(t, by);
        }
    }

    /** Marks one task handled by {@code by}. */
    static void done(JSONObject task, JSONObject by) {
        task.put("state", "done");
        task.put("handledById", by == null ? null : by.getString("id"));
        task.put("handledDate", System.currentTimeMillis());
    }

    /** Adds a row to the record's flow history (taskProcessList): the step, who took it and when. */
    static void history(JSONObject r, String code, JSONObject user) {
        JSONArray list = r.getJSONArray("taskProcessList");
        if (list == null) r.put("taskProcessList", list = new JSONArray());
        JSONObject p = new JSONObject(true);
        p.put("flowStatusCode", code);
        p.put("updateName", user.getString("name"));
        p.put("updateTime", System.currentTimeMillis());
        list.add(p);
    }

    /** The record's corrective step with this id, or null. */
    static JSONObject step(JSONObject r, String id) {
        for (Object o : Data.array(r, "listCorrectiveInfo")) {
            if (id != null && id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    /** Keeps a saved, not yet submitted record in the saver's temporary data. */
    public static void draft(Data d, String flowId, String mainId, String taskName, String taskCode,
                             String statusCode, JSONObject by) {
        dropDraft(d, mainId);
        JSONObject t = new JSONObject(true);
        t.put("mainId", mainId);
        t.put("taskName", taskName);
        t.put("taskCode", taskCode);
        t.put("flowId", flowId);
        t.put("flowStatusCode", statusCode);
        t.put("userId", by.getString("id"));
        t.put("addDate", System.currentTimeMillis());
        d.save("drafts", t);
    }

    public static void dropDraft(Data d, String mainId) {
        d.table("drafts").removeIf(t -> mainId.equals(t.getString("mainId")));
    }

    static JSONObject person(Data d, String userId) {
        JSONObject u = d.user("id", userId);
        JSONObject o = new JSONObject(true);
        o.put("id", userId);
        o.put("name", u == null ? null : u.getString("name"));
        o.put("officeName", u == null ? null : u.getString("officeName"));
        return o;
    }

    /** A task as ConsoleTaskInfoBean reads it. */
    static JSONObject view(Data d, JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.getString("id"));
        o.put("mainId", t.getString("mainId"));
        o.put("taskName", t.getString("taskName"));
        o.put("addDate", t.get("addDate"));
        o.put("flow", Data.named(t.getString("flowId"), t.getString("taskName")));
        JSONObject p = new JSONObject(true);
        p.put("id", t.getString("id"));
        p.put("addDate", t.get("addDate"));
        p.put("flowStatusCode", t.getString("flowStatusCode"));
        p.put("flowStatusRemarks", t.getString("flowStatusRemarks"));
        p.put("user", person(d, t.getString("userId")));
        p.put("addBy", person(d, t.getString("addById")));
        o.put("taskProcess", p);
        return o;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> Long.compare(b.getLongValue("addDate"), a.getLongValue("addDate")));
        return out;
    }

    static List<JSONObject> waiting(Data d, String userId, String flowId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : d.table("tasks")) {
            if (userId.equals(t.getString("userId")) && "wait".equals(t.getString("state"))
                    && (flowId == null || flowId.equals(t.getString("flowId")))) {
                out.add(t);
            }
        }
        return newestFirst(out);
    }

    static void register(StandInServer s) {
        Data d = s.data;
        s.route("/user/console/taskWaitList", false, c -> {
            JSONObject flow = c.body.getJSONObject("flow");
            return views(d, Data.page(waiting(d, uid(c), flow == null ? null : flow.getString("id")), c));
        });
        s.route("/user/console/taskCompleteList", false, c -> {
            List<JSONObject> done = new ArrayList<>();
            for (JSONObject t : d.table("tasks")) {
                if (uid(c).equals(t.getString("handledById"))) done.add(t);
            }
            return views(d, Data.page(newestFirst(done), c));
        });
        s.route("/user/console/temporaryDataList", false, c -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject t : d.table("drafts")) {
                if (uid(c).equals(t.getString("userId"))) mine.add(t);
            }
            JSONObject page = Data.page(newestFirst(mine), c);
            List<Object> list = new ArrayList<>();
            for (Object o : page.getJSONArray("list")) {
                JSONObject t = ((JSONObject) o).clone();
                t.put("flow", Data.named(t.getString("flowId"), t.getString("taskName")));
                list.add(t);
            }
            page.put("list", list);
            return page;
        });
        s.route("/user/console/taskFlowList", false, c -> {
            List<JSONObject> flows = new ArrayList<>();
            for (JSONObject t : waiting(d, uid(c), null)) {
                JSONObject f = null;
                for (JSONObject x : flows) if (x.getString("id").equals(t.getString("flowId"))) f = x;
                if (f == null) {
                    f = Data.named(t.getString("flowId"), t.getString("taskName"));
                    f.put("count", 0);
                    flows.add(f);
                }
                f.put("count", f.getIntValue("count") + 1);
            }
            return flows;
        });
        s.route("/user/console/taskWaitListAjaxByTepy", false, c -> {
            JSONObject o = new JSONObject(true);
            int done = 0, drafts = 0;
            for (JSONObject t : d.table("tasks")) if (uid(c).equals(t.getString("handledById"))) done++;
            for (JSONObject t : d.table("drafts")) if (uid(c).equals(t.getString("userId"))) drafts++;
            o.put("count", waiting(d, uid(c), null).size());
            o.put("countComplete", done);
            o.put("countTemporaryData", drafts);
            return o;
        });
    }

    static String uid(Call c) {
        return c.user.getString("id");
    }

    static JSONObject views(Data d, JSONObject page) {
        List<Object> list = new ArrayList<>();
        for (Object o : page.getJSONArray("list")) list.add(view(d, (JSONObject) o));
        page.put("list", list);
        return page;
    }
}
