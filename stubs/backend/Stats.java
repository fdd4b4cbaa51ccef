// Backend stand-in, statistics: counts over the calls, task numbers and clients (and their labels) in
// the tables.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.str;

class Stats {
    static void register(Backend b) {
        // type "0": the user's own figures (or those of sel_user_id, one of the company's staff);
        // otherwise the whole company's.
        b.route("server/sysinfo", r -> {
            JsonObject sel = b.find("user", "id", r.get("sel_user_id"));
            JsonObject user = sel != null && str(sel, "company_id").equals(str(r.user, "company_id")) ? sel : r.user;
            return b.ok("获取成功", figures(b, user, "0".equals(r.get("type")), r.get("time_type")));
        });
    }

    /** Start of the day ("d"), week ("w") or month ("m") as "yyyy-MM-dd HH:mm:ss"; "" for all time. */
    static String since(String timeType) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if ("w".equals(timeType)) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        else if ("m".equals(timeType)) c.set(Calendar.DAY_OF_MONTH, 1);
        else if (!"d".equals(timeType)) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** Rows of a table that belong to the user (own) or the user's company, created since the time type's start. */
    static List<JsonObject> rows(Backend b, String table, JsonObject user, boolean own, String timeType) {
        String from = since(timeType);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : own ? b.where(table, "user_id", str(user, "id")) : b.where(table, "company_id", str(user, "company_id")))
            if (str(o, "create_time").compareTo(from) >= 0) out.add(o);
        return out;
    }

    static String percent(int part, int whole) {
        return whole == 0 ? "0" : String.valueOf(Math.round(part * 1000f / whole) / 10f);
    }

    static String duration(long seconds) {
        return seconds / 3600 + "时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
    }

    static JsonObject figures(Backend b, JsonObject user, boolean own, String timeType) {
        List<JsonObject> calls = rows(b, "calllog", user, own, timeType);
        List<JsonObject> numbers = rows(b, "taskphone", user, own, "");
        int answered = 0, called = 0;
        long seconds = 0;
        for (JsonObject c : calls) {
            if ("1".equals(str(c, "is_answer"))) answered++;
            seconds += Backend.num(str(c, "stime"), 0);
        }
        for (JsonObject n : numbers) if ("1".equals(str(n, "status"))) called++;
        List<JsonObject> clients = rows(b, "client", user, own, timeType);
        int added = clients.size();
        // The clients' labels (comma-separated names) and how many clients carry each.
        Map<String, Integer> labels = new LinkedHashMap<>();
        for (JsonObject c : clients)
            for (String l : str(c, "label").split(",")) if (!l.trim().isEmpty()) labels.merge(l.trim(), 1, Integer::sum);
        JsonArray label = new JsonArray();
        for (Map.Entry<String, Integer> e : labels.entrySet())
            label.add(b.gson.toJsonTree(Backend.map("name", e.getKey(), "value", String.valueOf(e.getValue()))));
        JsonObject o = new JsonObject();
        o.addProperty("taskAll", String.valueOf(numbers.size()));
        o.addProperty("hasPhone", String.valueOf(called));
        o.addProperty("is_call", String.valueOf(called));
        o.addProperty("taskUncall", String.valueOf(numbers.size() - called));
        o.addProperty("not_call", String.valueOf(numbers.size() - called));
        o.addProperty("end_bl", percent(called, numbers.size()));
        o.addProperty("userAll", String.valueOf(calls.size()));
        o.addProperty("is_answer", String.valueOf(answered));
        o.addProperty("not_is_answer", String.valueOf(calls.size() - answered));
        o.addProperty("no_answer", String.valueOf(calls.size() - answered));
        o.addProperty("answer_bl", percent(answered, calls.size()));
        o.addProperty("addKf", String.valueOf(added));
        o.addProperty("kf_bl", percent(added, answered));
        o.addProperty("all_stime", duration(seconds));
        o.addProperty("p_ctime", duration(calls.isEmpty() ? 0 : seconds / calls.size()));
        o.add("label", label);
        o.addProperty("childNum", String.valueOf(b.where("user", "company_id", str(user, "company_id")).size()));
        return o;
    }
}
