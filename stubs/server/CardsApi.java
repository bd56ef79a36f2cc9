/*
 * Stand-in server: the endpoints of behaviour observation cards (list, add, detail, export, chart
 * statistics and their export) and of the construction-project hazard investigation (projects,
 * scene states, upload of the investigations stored offline).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class CardsApi {
    static final String CARDS = "observationCards";
    static final String REPORTS = "buildProjectReports";
    static final String[] CHARTS = {"", "观察卡数量统计图", "各部门观察卡曲线图", "冒险行为小项分布图", "冒险行为大项分布图",
            "安全观察卡数量统计图", "安全行为大项分布图", "安全行为小项分布图", "各观察人类别观察卡曲线图"};

    static void register(StandInServer s) {
        Data d = s.data;
        JSONArray items = safetyItems();
        s.route("/base/getBaseDoSafetyItemsList", false, c -> Data.list(items));
        s.route("/business/observation/add", false, c -> {
            JSONObject card = c.body.clone();
            if (Data.blank(card.getString("userName"))) throw new ApiError("100001", "请填写观察人姓名");
            card.remove("id");
            if (Data.blank(card.getString("code"))) card.put("code", d.serial("gck"));
            card.put("office", named(d, "office", card.getJSONObject("office")));
            card.put("address", named(d, "address", card.getJSONObject("address")));
            for (Object o : Data.array(card, "listRisktakingBehavior")) {
                JSONObject r = (JSONObject) o;
                String when = r.getString("risktakingBehaviorC");
                // the server keeps the time as a date, which goes back to the app in milliseconds
                r.put("risktakingBehaviorC", Data.blank(when) ? null
                        : String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime()));
            }
            card.put("addBy", c.user.getString("id"));
            card.put("addDate", now());
            d.save(CARDS, card);
            return null;
        });
        s.route("/business/observation/list", false, c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject card : cards(d, c.body.getString("startTime"), c.body.getString("endTime"),
                    Data.ref(c.body, "office"), Data.ref(c.body, "address"))) {
                if (!Data.like(card.getString("code"), c.body.getString("code"))
                        || !Data.like(card.getString("userName"), c.body.getString("userName"))
                        || !Data.same(c.body.getString("userClz"), card.getString("userClz"))
                        || !Data.same(c.body.getString("userClzBe"), card.getString("userClzBe"))) continue;
                rows.add(0, card);
            }
            return Data.page(rows, c);
        });
        // the detail: POST /business/observation/{id}
        s.routeUnder("/business/observation/", c -> d.get(CARDS, c.path.substring(c.path.lastIndexOf('/') + 1), "观察卡不存在"));
        s.route("/business/observation/export", false, c -> {
            List<Object[]> rows = new ArrayList<>();
            for (JSONObject card : cards(d, null, null, null, null)) {
                int[] n = counts(card);
                rows.add(new Object[]{card.getString("code"), card.getString("userName"), card.getString("userClz"),
                        card.getString("userClzBe"), card.getJSONObject("office").getString("name"),
                        card.getJSONObject("address").getString("name"), card.getString("observationTime"),
                        card.getString("observationTime2"), n[0], n[1]});
            }
            return Records.excel(d, c, "行为安全观察卡", "编号,观察人,类别,被观察人类别,部门,地点,日期,时间,安全项,冒险项", rows);
        });
        for (int t = 1; t < CHARTS.length; t++) {
            final int type = t;
            s.route("/statistical/observation/cartogram/" + t, false, c -> chart(d, items, type, c.body));
            s.route("/statistical/observation/exportExcel/" + t, false, c -> {
                JSONObject chart = chart(d, items, type, c.body);
                List<Object[]> rows = new ArrayList<>();
                for (Object o : chart.getJSONArray("series")) {
                    JSONObject serie = (JSONObject) o;
                    List<Object> row = new ArrayList<>(java.util.Arrays.asList(serie.getString("name")));
                    for (Object v : serie.getJSONArray("data")) row.add(((JSONObject) v).getBigDecimal("value"));
                    rows.add(row.toArray());
                }
                return Records.excel(d, c, CHARTS[type], "项目," + String.join(",", chart.getJSONObject("xAxis").getJSONArray("data").toJavaList(String.class)), rows);
            });
        }

        // construction-project hazard investigation
        JSONArray projects = JSON.parseArray("[{\"id\":\"bp1\",\"code\":\"BP001\",\"name\":\"污水处理站扩建工程\",\"listDetails\":["
                + "{\"id\":\"bs1\",\"name\":\"一标段\",\"constructionOffice\":\"华建一公司,华建安装队\",\"supervisionOffice\":\"正信监理\"},"
                + "{\"id\":\"bs2\",\"name\":\"二标段\",\"constructionOffice\":\"北方建工\",\"supervisionOffice\":\"正信监理\"}]},"
                + "{\"id\":\"bp2\",\"code\":\"BP002\",\"name\":\"新建仓库工程\",\"listDetails\":["
                + "{\"id\":\"bs3\",\"name\":\"主体标段\",\"constructionOffice\":\"城建三公司\",\"supervisionOffice\":\"明达监理\"}]}]");
        JSONArray states = JSON.parseArray("[{\"id\":\"ps1\",\"code\":\"1\",\"sort\":\"1\",\"name\":\"临时用电\"},"
                + "{\"id\":\"ps2\",\"code\":\"2\",\"sort\":\"2\",\"name\":\"脚手架\"},"
                + "{\"id\":\"ps3\",\"code\":\"3\",\"sort\":\"3\",\"name\":\"高处作业防护\"}]");
        s.route("/phaseii/buildProject/list", false, c -> Data.list(projects));
        s.route("/phaseii/buildProjectStatus/list", false, c -> Data.list(states));
        s.route("/phaseii/buildProjectReport/save", false, c -> {
            JSONArray reports = c.body.getJSONArray("list");
            if (reports == null || reports.isEmpty()) throw new ApiError("100001", "暂无数据需要提交");
            for (Object o : reports) {
                JSONObject r = (JSONObject) o;
                if (find(projects, r.getString("projectId")) == null) throw new ApiError("100001", "项目不存在");
                for (Object f : Data.array(r, "listFiles")) {
                    if (d.find("files", ((JSONObject) f).getString("id")) == null) throw new ApiError("100001", "图片不存在");
                }
            }
            for (Object o : reports) {
                JSONObject r = ((JSONObject) o).clone();
                r.put("addBy", c.user.getString("id"));
                r.put("addDate", now());
                d.save(REPORTS, r);
            }
            return null;
        });
    }

    /**
     * The behaviour groups: the first holds the five kinds (人 机 料 法 环), each further group its
     * items; 30 items in all, the count of safe behaviours the card screen starts from.
     */
    static JSONArray safetyItems() {
        String[][] groups = {
                {"观察类别", "人员", "机具", "物料", "方法", "环境"},
                {"人员的反应", "调整个人防护装备", "改变位置", "停止作业", "重新安排工作", "接上地线或上锁"},
                {"个人防护装备", "头部", "眼睛和脸部", "手和手臂", "脚和腿部", "呼吸系统"},
                {"工具与设备", "不适合作业", "使用不当", "工具设备不安全", "未按规定检查", "放置不当"},
                {"程序", "无程序", "程序不适当", "未遵守程序", "不了解程序", "程序未更新"},
                {"人员的位置", "撞击物体", "被物体撞击", "高处坠落", "被夹住", "接触温度极限物"}};
        JSONArray out = new JSONArray();
        for (int g = 0; g < groups.length; g++) {
            JSONObject group = new JSONObject(true);
            group.put("id", "si" + g);
            group.put("pId", "0");
            group.put("name", groups[g][0]);
            JSONArray children = new JSONArray();
            for (int i = 1; i < groups[g].length; i++) {
                JSONObject child = new JSONObject(true);
                child.put("id", "si" + g + "-" + i);
                child.put("pId", "si" + g);
                child.put("name", groups[g][i]);
                children.add(child);
            }
            group.put("list", children);
            out.add(group);
        }
        return out;
    }

    /** The chart of one type from the stored cards in the date range, office and address given. */
    static JSONObject chart(Data d, JSONArray items, int type, JSONObject body) {
        List<JSONObject> cards = cards(d, body.getString("observationTime"), body.getString("observationEndTime"),
                type == 2 ? null : Data.ref(body, "office"), Data.ref(body, "address"));
        // series name -> x value -> count
        Map<String, Map<String, Integer>> series = new LinkedHashMap<>();
        List<String> xs = new ArrayList<>();
        if (type == 3 || type == 4 || type == 6 || type == 7) {
            String kind = type == 3 || type == 4 ? "1" : "0";
            boolean small = type == 3 || type == 7;
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Object g : items) {
                for (Object ch : ((JSONObject) g).getJSONArray("list")) {
                    String key = ((JSONObject) (small ? ch : g)).getString("name");
                    if (!counts.containsKey(key)) counts.put(key, 0);
                }
            }
            for (JSONObject card : cards) {
                for (Object o : Data.array(card, "listObservationDetails")) {
                    JSONObject detail = (JSONObject) o;
                    if (!kind.equals(detail.getString("type")) || detail.getJSONObject("dosafetyItems") == null) continue;
                    String[] names = itemNames(items, detail.getJSONObject("dosafetyItems").getString("id"));
                    if (names != null) counts.merge(small ? names[1] : names[0], 1, Integer::sum);
                }
            }
            xs.addAll(counts.keySet());
            series.put(CHARTS[type], counts);
        } else {
            for (JSONObject card : cards) {
                String day = String.valueOf(card.getString("observationTime"));
                String month = day.length() >= 7 ? day.substring(0, 7) : day;
                if (!xs.contains(month)) xs.add(month);
                String name = type == 2 ? card.getJSONObject("office").getString("name")
                        : type == 8 ? String.valueOf(card.getString("userClz")) : CHARTS[type];
                if (type == 5 && counts(card)[1] > 0) continue;
                series.computeIfAbsent(name, k -> new LinkedHashMap<>()).merge(month, 1, Integer::sum);
            }
            xs.sort(null);
            if (series.isEmpty() && (type == 1 || type == 5)) series.put(CHARTS[type], new LinkedHashMap<>());
        }
        JSONObject chart = new JSONObject(true);
        JSONObject legend = new JSONObject();
        // a pie's legend names its slices, the other charts' their series
        legend.put("data", new JSONArray(new ArrayList<>(type == 4 || type == 6 ? xs : series.keySet())));
        chart.put("legend", legend);
        JSONObject x = new JSONObject(true);
        x.put("type", "category");
        x.put("data", new JSONArray(new ArrayList<>(xs)));
        chart.put("xAxis", x);
        JSONObject y = new JSONObject(true);
        y.put("type", "value");
        chart.put("yAxis", y);
        JSONArray out = new JSONArray();
        String kind = type == 4 || type == 6 ? "pie" : type == 2 || type == 8 ? "line" : "bar";
        for (Map.Entry<String, Map<String, Integer>> e : series.entrySet()) {
            JSONObject serie = new JSONObject(true);
            serie.put("name", e.getKey());
            serie.put("type", kind);
            JSONArray values = new JSONArray();
            for (String name : xs) {
                JSONObject v = new JSONObject(true);
                v.put("name", name);
                v.put("value", String.valueOf(e.getValue().getOrDefault(name, 0)));
                values.add(v);
            }
            serie.put("data", values);
            out.add(serie);
        }
        chart.put("series", out);
        return chart;
    }

    /** {group name, item name} of a safety item id, or null. */
    static String[] itemNames(JSONArray items, String id) {
        for (Object g : items) {
            for (Object ch : ((JSONObject) g).getJSONArray("list")) {
                if (((JSONObject) ch).getString("id").equals(id)) {
                    return new String[]{((JSONObject) g).getString("name"), ((JSONObject) ch).getString("name")};
                }
            }
        }
        return null;
    }

    /** The stored cards in the date range (yyyy-MM-dd, either end open), of the office and address given. */
    static List<JSONObject> cards(Data d, String from, String to, String officeId, String addressId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject card : d.table(CARDS)) {
            String day = card.getString("observationTime");
            if (!Data.blank(from) && (day == null || day.compareTo(from) < 0)) continue;
            if (!Data.blank(to) && (day == null || day.compareTo(to) > 0)) continue;
            if (!Data.same(officeId, Data.ref(card, "office")) || !Data.same(addressId, Data.ref(card, "address"))) continue;
            out.add(card);
        }
        return out;
    }

    /** {safety items, risk items} of a card. */
    static int[] counts(JSONObject card) {
        int[] n = new int[2];
        for (Object o : Data.array(card, "listObservationDetails")) {
            String type = ((JSONObject) o).getString("type");
            if ("0".equals(type)) n[0]++;
            else if ("1".equals(type)) n[1]++;
        }
        return n;
    }

    /** {id, name} of the office or address the app sent by id. */
    static JSONObject named(Data d, String kind, JSONObject ref) {
        String id = ref == null ? null : ref.getString("id");
        String name = null;
        if ("office".equals(kind)) {
            JSONObject dep = d.department(id);
            if (dep == null) throw new ApiError("100001", "请选择观察人所在部门");
            name = dep.getString("name");
        } else {
            JSONObject place = d.location(id);
            if (place == null) throw new ApiError("100001", "请选择地点");
            name = place.getString("name");
        }
        return Data.named(id, name);
    }

    static JSONObject find(JSONArray rows, String id) {
        for (Object o : rows) {
            if (id != null && id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
