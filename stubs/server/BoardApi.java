/*
 * Stand-in server: the board's indices, computed from the stored accidents
 * ("accidents"), hidden dangers ("hiddenDanger"), observation cards ("observationCards"), special
 * items ("special") and OSHA hours ("osha") of the current year. Indices and rates are percents
 * (0-100, what DashboardView and the rate bars scale); the two meteorology charts hold the last
 * DAYS days, oldest first.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

class BoardApi {
    static final int DAYS = 7;

    static void register(StandInServer s) {
        s.route("/user/console/getGradeOfMaturityAndEight", false, c -> board(s.data));
    }

    static JSONObject board(Data d) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String today = f.format(cal.getTime());
        String yearStart = today.substring(0, 4) + "-01-01";
        List<String> days = new ArrayList<>();
        cal.add(Calendar.DAY_OF_MONTH, -DAYS);
        for (int i = 0; i < DAYS; i++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            days.add(f.format(cal.getTime()));
        }
        JSONObject o = new JSONObject(true);

        // observation cards: safe and risk behaviours per day, cards of the year (site audits)
        int[] safe = new int[DAYS], risk = new int[DAYS], year = new int[2];
        int audits = 0;
        for (JSONObject card : d.table(CardsApi.CARDS)) {
            String day = Data.day(card.get("observationTime"));
            if (!inYear(day, yearStart, today)) continue;
            int[] n = CardsApi.counts(card);
            int i = days.indexOf(day);
            if (i >= 0) {
                safe[i] += n[0];
                risk[i] += n[1];
            }
            audits++;
            year[0] += n[0];
            year[1] += n[1];
        }
        StringBuilder x = new StringBuilder(), sa = new StringBuilder(), da = new StringBuilder(), pc = new StringBuilder();
        for (int i = 0; i < DAYS; i++) {
            String sep = i == 0 ? "" : ",";
            x.append(sep).append(days.get(i).substring(5));
            sa.append(sep).append(safe[i]);
            da.append(sep).append(risk[i]);
            pc.append(sep).append(rate(safe[i], safe[i] + risk[i]));
        }
        o.put("action_x", x.toString());
        o.put("action_safety", sa.toString());
        o.put("action_danger", da.toString());
        o.put("action_percent", pc.toString());

        // hidden dangers: found and (now) closed per day, the year's closing rate up to each day
        int[] found = new int[DAYS], closed = new int[DAYS];
        int[] before = new int[2], dangers = new int[2];
        int[] steps = new int[2];
        for (JSONObject r : d.table(SiteSafetyApi.T)) {
            String day = Data.day(r.get("happenDate"));
            if ("10".equals(r.getString("status")) || !inYear(day, yearStart, today)) continue;
            boolean done = "70".equals(r.getString("status"));
            int i = days.indexOf(day);
            if (i >= 0) {
                found[i]++;
                if (done) closed[i]++;
            } else if (day.compareTo(days.get(0)) < 0) {
                before[0]++;
                if (done) before[1]++;
            }
            dangers[0]++;
            if (done) dangers[1]++;
            count(steps, r.getJSONArray("listCorrectiveInfo"), "80");
        }
        StringBuilder tn = new StringBuilder(), cn = new StringBuilder(), tp = new StringBuilder();
        for (int i = 0; i < DAYS; i++) {
            String sep = i == 0 ? "" : ",";
            before[0] += found[i];
            before[1] += closed[i];
            tn.append(sep).append(found[i]);
            cn.append(sep).append(closed[i]);
            tp.append(sep).append(rate(before[1], before[0]));
        }
        o.put("trouble_x", x.toString());
        o.put("trouble_num", tn.toString());
        o.put("correction_num", cn.toString());
        o.put("trouble_percent", tp.toString());

        // accidents: days since the last one of each kind (from 1 January when none this year)
        String[] last = new String[4];
        int[] accidents = new int[2];
        int lost = 0, traffic = 0;
        for (JSONObject a : d.table(AccidentApi.T)) {
            String day = Data.day(a.get("happenDate"));
            if ("10".equals(a.getString("status")) || !inYear(day, yearStart, today)) continue;
            accidents[0]++;
            if ("70".equals(a.getString("status"))) accidents[1]++;
            count(steps, a.getJSONArray("listCorrectiveInfo"), "80");
            JSONArray people = a.getJSONArray("listWPeople");
            String type = typeNames(d, a);
            boolean[] kind = {"1".equals(a.getString("isInjuries")) || (people != null && !people.isEmpty()),
                    type.matches(".*(交通|车).*"), type.matches(".*(中毒|泄漏|污染|环境).*"), type.matches(".*(火灾|爆炸).*")};
            for (int k = 0; k < 4; k++) {
                if (kind[k] && (last[k] == null || day.compareTo(last[k]) > 0)) last[k] = day;
            }
            if (kind[1]) traffic++;
            for (int i = 0; people != null && i < people.size(); i++) {
                if (people.getJSONObject(i).getIntValue("departureJobday") > 0) lost++;
            }
        }
        long now = f.parse(today).getTime();
        int[] safeDays = new int[4];
        for (int k = 0; k < 4; k++) {
            safeDays[k] = (int) TimeUnit.MILLISECONDS.toDays(now - f.parse(last[k] == null ? yearStart : last[k]).getTime());
        }
        o.put("wgsSum", safeDays[0]);
        o.put("wjtsgSum", safeDays[1]);
        o.put("wcbpfSum", safeDays[2]);
        o.put("wywgtSum", safeDays[3]);
        o.put("ldxcaqsjSum", audits);

        // special items: closed share and their action items
        int[] specials = new int[2];
        for (JSONObject r : d.table(SpecialApi.TABLE)) {
            String day = Data.day(r.get("happenDate"));
            if (r.getIntValue("status") == 10 || !inYear(day, yearStart, today)) continue;
            specials[0]++;
            if (r.getIntValue("status") == 70) specials[1]++;
            count(steps, r.getJSONArray("listCorrectiveInfo"), "2");
        }
        double hours = 0;
        for (JSONObject r : d.table(OshaApi.TABLE)) {
            if (inYear(r.getString("recordDate"), yearStart, today)) {
                hours += r.getIntValue("peopleNum") * r.getDoubleValue("workingHours");
            }
        }
        o.put("zgxdwcl", rate(steps[1], steps[0]));
        // lost-time injuries per 200,000 working hours (the OSHA rate); no hours kept gives 0
        o.put("gslksgl", hours == 0 ? 0 : round(lost * 200000 / hours));
        // no mileage is kept anywhere, so this is the year's count of traffic accidents
        o.put("xcsgl", traffic);

        float strategy = rate(specials[1], specials[0]), system = rate(dangers[1], dangers[0]);
        float capacity = rate(steps[1], steps[0]), behavior = rate(year[0], year[0] + year[1]);
        float accident = rate(accidents[1], accidents[0]);
        o.put("strategy", strategy);
        o.put("system", system);
        o.put("capacity", capacity);
        o.put("behavior", behavior);
        o.put("accident", accident);
        o.put("maturitylevel", round((strategy + system + capacity + behavior + accident) / 5));
        return o;
    }

    static boolean inYear(String day, String yearStart, String today) {
        return day != null && day.compareTo(yearStart) >= 0 && day.compareTo(today) <= 0;
    }

    /** Adds to {all, done} the given corrective steps, those whose status is {@code done} as closed. */
    static void count(int[] n, JSONArray steps, String done) {
        for (int i = 0; steps != null && i < steps.size(); i++) {
            n[0]++;
            if (done.equals(steps.getJSONObject(i).getString("status"))) n[1]++;
        }
    }

    /** The names of an accident's types (the app sends their ids, comma-separated). */
    static String typeNames(Data d, JSONObject a) {
        JSONObject ref = a.getJSONObject("accidenttype");
        String ids = ref == null ? null : ref.getString("id");
        StringBuilder b = new StringBuilder();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject t = d.find("accident_types", id);
            if (t != null) b.append(t.getString("name")).append(',');
        }
        return b.toString();
    }

    static float rate(int part, int all) {
        return all == 0 ? 0 : round(part * 100.0 / all);
    }

    static float round(double v) {
        return Math.round(v * 10) / 10f;
    }
}
