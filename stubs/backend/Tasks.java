// Backend stand-in, call tasks: numbers pasted into a task of one's own, the company's tasks (put in
// by the company's admin on the real server's web pages: a "task" row with no user_id, its numbers
// with none either until handed out), handing them out to staff, staff receiving them and their log,
// the company's figures of each task, and marking the client of a task number after a call.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.str;

class Tasks {
    static void register(Backend b) {
        b.route("task/import", r -> {
            Set<String> phones = new LinkedHashSet<>();
            for (String p : r.get("phones").split("[,，;；\\s]+")) if (p.matches("\\+?\\d{5,20}")) phones.add(p);
            if (phones.isEmpty()) return fail(400, "没有可导入的电话号码");
            add(b, str(r.user, "id"), str(r.user, "company_id"), "批量添加任务", new ArrayList<>(phones));
            return b.ok("导入成功", "成功导入" + phones.size() + "个任务");
        });
        // The company's tasks that still hold numbers nobody has.
        b.route("company/task", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : open(b, r.user)) rows.add(row(b, "id", str(t, "id"), "title", str(t, "title"),
                    "total", str(t, "total"), "create_time", str(t, "create_time")));
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        // Hands a task's free numbers out to the company's staff in turn, and tells each of them.
        b.route("company/tasksend", r -> {
            JsonObject t = companyTask(b, r);
            if (t == null) return fail(400, "任务不存在");
            List<JsonObject> free = free(b, t), staff = new ArrayList<>();
            if (free.isEmpty()) return fail(400, "该任务已分配完");
            for (JsonObject u : b.where("user", "company_id", str(r.user, "company_id")))
                if (!"3".equals(str(u, "usertype_id"))) staff.add(u);
            if (staff.isEmpty()) return fail(400, "暂无员工可分配");
            int[] got = new int[staff.size()];
            for (int i = 0; i < free.size(); i++) {
                free.get(i).addProperty("user_id", str(staff.get(i % staff.size()), "id"));
                got[i % staff.size()]++;
            }
            int people = 0;
            for (int i = 0; i < staff.size(); i++) {
                if (got[i] == 0) continue;
                people++;
                JsonObject m = new JsonObject();
                m.addProperty("user_id", str(staff.get(i), "id"));
                m.addProperty("ctype", "2");
                m.addProperty("is_read", "0");
                m.addProperty("title", "新任务");
                m.addProperty("content", "您收到任务“" + str(t, "title") + "”的" + got[i] + "个号码，请及时拨打。");
                m.addProperty("url", "");
                b.insert("message", m);
            }
            return b.ok("分配成功", "已分配给" + people + "名员工");
        });
        // The tasks one may receive from: how many numbers are left ("total"), and may be received now ("rest_num").
        b.route("task/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : open(b, r.user)) {
                String left = String.valueOf(free(b, t).size());
                rows.add(row(b, "id", str(t, "id"), "title", str(t, "title"), "total", left, "rest_num", left));
            }
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        b.route("task/receive", r -> {
            JsonObject t = companyTask(b, r);
            if (t == null) return fail(400, "任务不存在");
            int num = Backend.num(r.get("task_num"), 0);
            List<JsonObject> free = free(b, t);
            if (num <= 0) return fail(400, "请输入正确的领取数量");
            if (num > free.size()) return fail(400, "最多可领取" + free.size() + "个任务");
            for (JsonObject n : free.subList(0, num)) n.addProperty("user_id", str(r.user, "id"));
            JsonObject log = Backend.newRow(r.user);
            log.addProperty("task_id", str(t, "id"));
            log.addProperty("title", str(t, "title"));
            log.addProperty("num", String.valueOf(num));
            b.insert("taskreceive", log);
            return b.ok("领取成功", "成功领取" + num + "个任务");
        });
        b.route("task/receivelog", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : b.where("taskreceive", "user_id", str(r.user, "id")))
                rows.add(0, row(b, "title", str(l, "title"), "num", str(l, "num"), "created_at", str(l, "create_time")));
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        // The company's tasks made on a day ("today", "yesterday"), all (isfinish 0), unfinished (1) or finished (2).
        b.route("task/status", r -> {
            Calendar day = Calendar.getInstance();
            if ("yesterday".equals(r.get("dtype"))) day.add(Calendar.DAY_OF_MONTH, -1);
            String date = r.get("dtype").isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            JsonArray a = new JsonArray();
            List<JsonObject> tasks = b.where("task", "company_id", str(r.user, "company_id"));
            Collections.reverse(tasks);
            for (JsonObject t : tasks) {
                if (!str(t, "user_id").isEmpty() || !str(t, "create_time").startsWith(date)) continue;
                List<JsonObject> numbers = b.where("taskphone", "task_id", str(t, "id"));
                Set<String> people = new LinkedHashSet<>();
                int called = 0, held = 0;
                for (JsonObject n : numbers) {
                    if ("1".equals(str(n, "status"))) called++;
                    JsonObject u = b.find("user", "id", str(n, "user_id"));
                    if (u != null) {
                        held++;
                        people.add(str(u, "nickname"));
                    }
                }
                String finished = called == numbers.size() ? "2" : "1";
                if (!"0".equals(r.get("isfinish")) && !finished.equals(r.get("isfinish"))) continue;
                a.add(row(b, "title", str(t, "title"), "create_time", str(t, "create_time"),
                        "status", held == 0 ? "待领取" : held < numbers.size() ? "领取中" : "已领完",
                        "receive_persons", String.join("、", people), "isfinish", finished,
                        "finish_task", String.valueOf(called), "total_task", String.valueOf(numbers.size())));
            }
            return b.ok("获取成功", a);
        });
        // Marks the client of a task number (by id); with ctype "1" and no id, of a number dialled
        // from the pad: a called number of the user's own is made for it, with its calls.
        b.route("task/edit", r -> {
            JsonObject n;
            if ("1".equals(r.get("ctype"))) {
                if (r.get("phone").isEmpty()) return fail(400, "请输入客户电话");
                n = Backend.newRow(r.user);
                n.addProperty("task_id", "");
                n.addProperty("status", "1");
                n.addProperty("call_time", Backend.now());
                b.insert("taskphone", n);
                for (JsonObject c : b.where("calllog", "user_id", str(r.user, "id")))
                    if (r.get("phone").equals(str(c, "phone")) && !c.has("taskphone_id")) c.addProperty("taskphone_id", str(n, "id"));
            } else {
                n = b.find("taskphone", "id", r.get("id"));
                if (n == null || !str(n, "user_id").equals(str(r.user, "id"))) return fail(400, "任务不存在");
                if (r.p.containsKey("phone") && r.get("phone").isEmpty()) return fail(400, "请输入客户电话");
            }
            for (String k : new String[]{"phone", "name", "compay", "memo", "label", "content"})
                if (r.p.containsKey(k)) n.addProperty(k, r.get(k));
            return b.ok("保存成功", "保存成功");
        });
    }

    /** A task with its numbers, of a user ("" for the company's own) and company. */
    static JsonObject add(Backend b, String userId, String companyId, String title, List<String> phones) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", userId);
        t.addProperty("company_id", companyId);
        t.addProperty("title", title);
        t.addProperty("total", String.valueOf(phones.size()));
        b.insert("task", t);
        for (String p : phones) {
            JsonObject n = new JsonObject();
            n.addProperty("user_id", userId);
            n.addProperty("company_id", companyId);
            n.addProperty("task_id", str(t, "id"));
            n.addProperty("phone", p);
            n.addProperty("name", "");
            n.addProperty("status", "0");
            b.insert("taskphone", n);
        }
        return t;
    }

    /** The task's numbers that nobody holds yet. */
    static List<JsonObject> free(Backend b, JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : b.where("taskphone", "task_id", str(task, "id"))) if (str(n, "user_id").isEmpty()) out.add(n);
        return out;
    }

    /** The user's company's tasks with free numbers, newest first. */
    static List<JsonObject> open(Backend b, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : b.where("task", "company_id", str(user, "company_id"))) if (!free(b, t).isEmpty()) out.add(0, t);
        return out;
    }

    /** The company task that task_id names, if it is the user's company's. */
    static JsonObject companyTask(Backend b, Backend.Req r) {
        JsonObject t = b.find("task", "id", r.get("task_id"));
        return t != null && str(t, "user_id").isEmpty() && str(t, "company_id").equals(str(r.user, "company_id")) ? t : null;
    }

    static JsonObject row(Backend b, Object... kv) {
        return b.gson.toJsonTree(Backend.map(kv)).getAsJsonObject();
    }
}
