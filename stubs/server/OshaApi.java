/*
 * Stand-in server: the endpoints of OSHA work hours and charts.
 * Work hours are kept per day and unit (the saver's company); the charts are computed per year
 * from them and from the reported accident events' wounded people (isOsha "1" is recordable,
 * departureJobday > 0 a lost-time case, changeJobday > 0 a restricted one):
 * rate = cases * 200000 / person-hours. Exports are .xlsx workbooks served under /files.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class OshaApi {
    static final String TABLE = "osha";

    static void register(StandInServer s) {
        Data d = s.data;
        s.route("/business/osha", false, c -> {
            String month = c.str("month");
            JSONArray list = new JSONArray();
            for (JSONObject r : d.table(TABLE)) {
                if (r.getString("officeId").equals(c.str("officeId"))
                        && (month == null || r.getString("recordDate").startsWith(month))) list.add(r);
            }
            return Data.list(list);
        });
        s.route("/business/osha/save", false, c -> {
            String date = c.str("recordDate");
            if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError("100001", "日期不正确");
            if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
                throw new ApiError("100001", "不能超过当前时间");
            }
            JSONObject r = new JSONObject(true);
            String id = c.str("id");
            if (id == null || id.isEmpty()) {
                // one record per unit and day
                for (JSONObject old : d.table(TABLE)) {
                    if (old.getString("recordDate").equals(date)
                            && old.getString("officeId").equals(c.user.getString("companyId"))) id = old.getString("id");
                }
            } else if (d.find(TABLE, id) == null) {
                throw new ApiError("100001", "数据不存在");
            }
            r.put("id", id);
            if (d.find(TABLE, id) == null) r.put("officeId", c.user.getString("companyId"));
            r.put("recordDate", date);
            r.put("peopleNum", c.body.getBigDecimal("peopleNum").intValue());
            r.put("workingHours", new BigDecimal(c.str("workingHours")).stripTrailingZeros().toPlainString());
            return d.save(TABLE, r).getString("id");
        });
        s.route("/business/osha/delete", false, c -> {
            d.table(TABLE).remove(d.get(TABLE, c.str("id"), "数据不存在"));
            return null;
        });
        s.route("/business/osha/exportExcel", false, c -> {
            String year = c.str("year");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : d.table(TABLE)) {
                if (r.getString("officeId").equals(c.str("officeId")) && r.getString("recordDate").startsWith(year + "-")) rows.add(r);
            }
            rows.sort((a, b) -> a.getString("recordDate").compareTo(b.getString("recordDate")));
            List<Object[]> values = new ArrayList<>();
            for (JSONObject r : rows) {
                values.add(new Object[]{r.getString("recordDate"), r.getIntValue("peopleNum"), new BigDecimal(r.getString("workingHours")), personHours(r)});
            }
            return Records.excel(d, c, c.str("officeName") + year + "年OSHA数据", "日期,人数,工时,总工时", values);
        });
        s.route("/statistical/osha/oshaGraphStatistical", false, c -> chart(d, c));
        String[] exports = {"exportExcelAccidentWoundedRecord", "exportExcelAccidentWoundedCount", "exportExcelOSHAAccidentEvent"};
        for (String e : exports) {
            s.route("/business/osha/" + e, false, c -> export(d, c, e));
        }
    }

    private static double personHours(JSONObject r) {
        return r.getIntValue("peopleNum") * Double.parseDouble(r.getString("workingHours"));
    }

    /** True when department {@code id} is {@code unit} or lies under it. */
    static boolean within(Data d, String id, String unit) {
        for (JSONObject dep; id != null; id = dep == null ? null : dep.getString("parentId")) {
            if (id.equals(unit)) return true;
            dep = d.department(id);
        }
        return false;
    }

    private static boolean inRange(String day, Call c) {
        String from = c.str("happenDate"), to = c.str("happenEndDate");
        return day != null && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
    }

    /** An accident event of the unit in the date range; saved, not yet reported ones (status 10) don't count. */
    private static boolean counts(Data d, JSONObject a, String unit, Call c) {
        JSONObject office = a.getJSONObject("office");
        return office != null && !"10".equals(a.getString("status")) && within(d, office.getString("id"), unit)
                && inRange(Data.day(a.get("happenDate")), c);
    }

    /** Per year: {hours, recordable, lost, restricted, other, notRecordable, noInjury}. */
    private static TreeMap<String, double[]> years(Data d, Call c) {
        String unit = c.str("officeId");
        TreeMap<String, double[]> years = new TreeMap<>();
        for (JSONObject r : d.table(TABLE)) {
            if (within(d, r.getString("officeId"), unit) && inRange(r.getString("recordDate"), c)) {
                years.computeIfAbsent(r.getString("recordDate").substring(0, 4), k -> new double[7])[0] += personHours(r);
            }
        }
        for (JSONObject a : d.table(AccidentApi.T)) {
            if (!counts(d, a, unit, c)) continue;
            double[] y = years.computeIfAbsent(Data.day(a.get("happenDate")).substring(0, 4), k -> new double[7]);
            JSONArray people = a.getJSONArray("listWPeople");
            if (people == null || people.isEmpty()) y[6]++;
            for (int i = 0; people != null && i < people.size(); i++) {
                JSONObject p = people.getJSONObject(i);
                if (!"1".equals(p.getString("isOsha"))) {
                    y[5]++;
                    continue;
                }
                y[1]++;
                if (p.getIntValue("departureJobday") > 0) y[2]++;
                else if (p.getIntValue("changeJobday") > 0) y[3]++;
                else y[4]++;
            }
        }
        return years;
    }

    private static Object chart(Data d, Call c) {
        String type = c.str("type");
        if (c.str("officeId") == null) throw new ApiError("100001", "请选择单位");
        TreeMap<String, double[]> years = years(d, c);
        JSONObject o = new JSONObject(true);
        if ("8".equals(type)) {
            double[] sum = new double[7];
            for (double[] y : years.values()) for (int i = 1; i < 7; i++) sum[i] += y[i];
            String[] names = {"离岗事故", "限工转岗事故", "医疗处理事故", "不可记录伤害", "无伤害事故事件"};
            JSONArray data = new JSONArray();
            for (int i = 0; i < names.length; i++) data.add(value(names[i], sum[i + 2]));
            o.put("legend", axis(names));
            o.put("series", new JSONArray(StandInServer.list(Data.series("OSHA伤害事故金字塔", "funnel", data))));
            return o;
        }
        String[] x = years.keySet().toArray(new String[0]);
        JSONArray hours = new JSONArray(), recordable = new JSONArray(), lost = new JSONArray();
        for (String y : x) {
            double[] v = years.get(y);
            hours.add(value(y, v[0]));
            recordable.add(value(y, rate(v[1], v[0])));
            lost.add(value(y, rate(v[2], v[0])));
        }
        List<Object> series = new ArrayList<>();
        if ("3".equals(type)) series.add(Data.series("可记录事故率", "line", recordable));
        else if ("4".equals(type)) {
            series.add(Data.series("工时", "bar", hours));
            series.add(Data.series("可记录事故率", "line", recordable));
        } else if ("5".equals(type)) series.add(Data.series("离岗事故率", "line", lost));
        else if ("6".equals(type)) {
            series.add(Data.series("工时", "line", hours));
            series.add(Data.series("可记录事故率", "line", recordable));
        } else if ("7".equals(type)) {
            series.add(Data.series("可记录事故率", "line", recordable));
            series.add(Data.series("离岗事故率", "line", lost));
        } else throw new ApiError("100001", "没有该图表");
        String[] legend = new String[series.size()];
        for (int i = 0; i < legend.length; i++) legend[i] = ((JSONObject) series.get(i)).getString("name");
        o.put("legend", axis(legend));
        JSONObject xAxis = axis(x);
        xAxis.put("type", "category");
        o.put("xAxis", xAxis);
        o.put("series", new JSONArray(series));
        return o;
    }

    private static double rate(double cases, double hours) {
        return hours <= 0 ? 0 : Math.round(cases * 200000 / hours * 100) / 100.0;
    }

    private static JSONObject axis(String[] names) {
        JSONObject o = new JSONObject(true);
        o.put("data", new JSONArray(new ArrayList<>(java.util.Arrays.asList((Object[]) names))));
        return o;
    }

    private static JSONObject value(String name, double v) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("value", BigDecimal.valueOf(v).stripTrailingZeros().toPlainString());
        return o;
    }

    /** The chart exports: the wounded people's records, their counts per year, or the chart's yearly figures. */
    private static Object export(Data d, Call c, String kind) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        String title, header;
        if (kind.endsWith("WoundedRecord")) {
            title = "职业伤害事故和职业病记录表";
            header = "事故名称,发生日期,姓名,岗位,伤害类型,受伤部位,离岗天数,转岗天数,OSHA记录";
            for (JSONObject a : d.table(AccidentApi.T)) {
                if (!counts(d, a, c.str("officeId"), c)) continue;
                String day = Data.day(a.get("happenDate"));
                JSONArray people = a.getJSONArray("listWPeople");
                for (int i = 0; people != null && i < people.size(); i++) {
                    JSONObject p = people.getJSONObject(i);
                    rows.add(new Object[]{a.getString("name"), day, p.getString("name"), p.getString("positionName"),
                            name(p, "injuredType"), name(p, "injuredParts"), p.getIntValue("departureJobday"),
                            p.getIntValue("changeJobday"), "1".equals(p.getString("isOsha")) ? "是" : "否"});
                }
            }
        } else {
            title = kind.endsWith("WoundedCount") ? "人员伤害事故和职业病汇总表" : "OSHA统计";
            header = "年度,工时,可记录事故,离岗事故,限工转岗事故,医疗处理事故,不可记录伤害,无伤害事故事件,可记录事故率,离岗事故率";
            for (java.util.Map.Entry<String, double[]> e : years(d, c).entrySet()) {
                double[] v = e.getValue();
                List<Object> row = new ArrayList<>(java.util.Arrays.asList(e.getKey()));
                for (double n : v) row.add(n);
                row.add(rate(v[1], v[0]));
                row.add(rate(v[2], v[0]));
                rows.add(row.toArray());
            }
        }
        return Records.excel(d, c, c.str("officeName") + title, header, rows);
    }

    private static String name(JSONObject p, String key) {
        JSONObject o = p.getJSONObject(key);
        return o == null ? "" : String.valueOf(o.get("name"));
    }
}
