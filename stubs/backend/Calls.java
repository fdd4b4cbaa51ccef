// Backend stand-in, calling: the company's lines and the one it calls through, calls (each leaves
// a "calllog" row; no phone network is here, so none is answered), the user's own call tasks, the
// SIP account that a flow line hands to the app, and the calling screen's banners.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.fail;
import static backend.Backend.str;

class Calls {
    /** The key that the app's Des3 reads the SIP account with (its Configure.sign_key). */
    static final String SIGN_KEY = "";
    private static final SecureRandom random = new SecureRandom();

    static void register(Backend b) {
        seed(b);
        b.route("ad/list", r -> b.ok("获取成功", Backend.map("call_banner", Backend.array(b.table("ad")))));
        b.route("call/calline", r -> {
            JsonObject line = line(b, r.user);
            JsonArray a = new JsonArray();
            for (JsonObject l : b.table("calline")) {
                JsonObject o = l.deepCopy();
                o.addProperty("default", l == line ? "1" : "0");
                a.add(o);
            }
            return b.ok("获取成功", a);
        });
        b.route("call/default", r -> {
            if (b.find("calline", "id", r.get("id")) == null) return fail(400, "线路不存在");
            b.company(r.user).addProperty("line_id", r.get("id"));
            return b.ok("设置成功", "设置成功");
        });
        b.route("call/call", r -> call(b, r));
        b.route("task/add", r -> {
            if (r.get("name").isEmpty()) return fail(400, "请输入客户姓名");
            if (r.get("phone").isEmpty()) return fail(400, "请输入客户电话");
            JsonObject task = Backend.newRow(r.user);
            task.addProperty("title", r.get("memo").isEmpty() ? r.get("name") : r.get("memo"));
            task.addProperty("total", "1");
            b.insert("task", task);
            JsonObject n = Backend.newRow(r.user);
            n.addProperty("task_id", str(task, "id"));
            for (String k : new String[]{"phone", "name", "compay", "memo"}) n.addProperty(k, r.get(k));
            n.addProperty("status", "0");
            b.insert("taskphone", n);
            return b.ok("添加成功", "添加成功");
        });
        b.route("task/my", r -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean called = "1".equals(r.get("call_status"));
            for (JsonObject n : b.where("taskphone", "user_id", str(r.user, "id")))
                if (called == "1".equals(str(n, "status")) && matches(b, n, r, called)) rows.add(n);
            Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject n : Backend.paged(rows, r)) {
                JsonObject o = n.deepCopy();
                o.add("call_list", callList(b, n));
                list.add(o);
            }
            return b.ok("获取成功", Backend.map("num", String.valueOf(rows.size()), "list", list));
        });
        b.route("task/del", r -> {
            int n = 0;
            for (String id : r.get("ids").split(",")) {
                JsonObject row = b.find("taskphone", "id", id);
                if (row == null || !str(row, "user_id").equals(str(r.user, "id"))) continue;
                // A number of the company's task goes back to it, to be handed out again; one's own is deleted.
                JsonObject task = b.find("task", "id", str(row, "task_id"));
                if (task != null && str(task, "user_id").isEmpty()) row.addProperty("user_id", "");
                else b.table("taskphone").remove(row);
                n++;
            }
            if (n == 0) return fail(400, "任务不存在");
            return b.ok("删除成功", "已删除" + n + "个任务");
        });
    }

    /** Admin data: the lines a company may call through, and the calling screen's banners. */
    static void seed(Backend b) {
        String[][] lines = {{"3", "", "0"}, {"2", "02150001000", "30"}, {"1", "", "0"}};
        for (String[] l : lines) {
            JsonObject o = new JsonObject();
            o.addProperty("type", l[0]);
            o.addProperty("xnumber", l[1]);
            o.addProperty("limit_time", l[2]);
            o.addProperty("url", "3".equals(l[0]) ? "sip.example.com" : "");
            o.addProperty("port", "3".equals(l[0]) ? "5060" : "");
            o.addProperty("pre", "");
            b.insert("calline", o);
        }
        String[] pictures = {"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwr98PAAJ+AX5MM9mKAAAAAElFTkSuQmCC",
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN40GAAAAPUAZFB0TZAAAAAAElFTkSuQmCC"};
        for (int i = 0; i < pictures.length; i++) {
            String url = b.saveUpload("banner" + (i + 1) + ".png", Base64.getDecoder().decode(pictures[i]));
            JsonObject o = new JsonObject();
            o.addProperty("pic1", url);
            o.addProperty("pic1_url", url);
            b.insert("ad", o);
        }
    }

    /** The line the user's company calls through: the one it chose, else the first. */
    static JsonObject line(Backend b, JsonObject user) {
        JsonObject chosen = b.find("calline", "id", str(b.company(user), "line_id"));
        return chosen != null ? chosen : b.table("calline").get(0);
    }

    static JsonObject call(Backend b, Backend.Req r) {
        String called = r.get("called");
        if (called.isEmpty()) return fail(400, "号码为空");
        JsonObject line = line(b, r.user);
        JsonObject log = Backend.newRow(r.user);
        log.addProperty("phone", called);
        log.addProperty("caller", r.get("caller"));
        log.addProperty("type", r.get("type"));
        log.addProperty("line_id", str(line, "id"));
        log.addProperty("is_answer", "0");
        log.addProperty("stime", "0");
        if ("3".equals(r.get("type"))) log.addProperty("client_id", r.get("id"));
        if ("2".equals(r.get("type"))) {
            // A task number is called: the one named by id, else the user's uncalled one with this phone.
            JsonObject n = b.find("taskphone", "id", r.get("id"));
            if (n == null || !str(n, "user_id").equals(str(r.user, "id")))
                for (JsonObject t : b.where("taskphone", "user_id", str(r.user, "id")))
                    if (called.equals(str(t, "phone")) && !"1".equals(str(t, "status"))) n = t;
            if (n != null && str(n, "user_id").equals(str(r.user, "id"))) {
                n.addProperty("status", "1");
                n.addProperty("call_time", Backend.now());
                log.addProperty("taskphone_id", str(n, "id"));
            }
        }
        b.insert("calllog", log);
        JsonObject data = new JsonObject();
        data.addProperty("type", str(line, "type"));
        if ("2".equals(str(line, "type"))) {
            data.addProperty("xnumber", str(line, "xnumber"));
            data.addProperty("limit_time", str(line, "limit_time"));
        }
        if ("3".equals(str(line, "type"))) data.addProperty("caller", called);
        return b.ok("1".equals(str(line, "type")) ? "呼叫成功，请接听回拨来电" : "呼叫成功", data);
    }

    /** The SIP account of a user whose company calls through a flow line, as the app's Des3 reads it; else "". */
    static String directCall(Backend b, JsonObject user) {
        JsonObject line = line(b, user);
        if (!"3".equals(str(line, "type"))) return "";
        if (!user.has("sip_pwd")) user.addProperty("sip_pwd", Long.toHexString(random.nextLong()));
        String json = b.gson.toJson(Backend.map("url", str(line, "url"), "port", str(line, "port"),
                "pre", str(line, "pre"), "pwd", str(user, "sip_pwd")));
        try {
            byte[] key = Arrays.copyOf(SIGN_KEY.getBytes(StandardCharsets.UTF_8), 24);
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(Arrays.copyOf(key, 8)));
            return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The task list's search: text fields contain the value; date is the day added (or last called); the rest look at the last call. */
    static boolean matches(Backend b, JsonObject n, Backend.Req r, boolean called) {
        for (String k : new String[]{"phone", "name", "compay", "memo"})
            if (!str(n, k).contains(r.get(k))) return false;
        if (!str(b.find("task", "id", str(n, "task_id")), "title").contains(r.get("title"))) return false;
        if (!str(n, called ? "call_time" : "create_time").startsWith(r.get("date"))) return false;
        if (!r.get("label").isEmpty() && !r.get("label").equals(str(n, "label"))) return false;
        JsonArray calls = callList(b, n);
        JsonObject last = calls.size() == 0 ? new JsonObject() : calls.get(0).getAsJsonObject();
        if (!r.get("is_answer").isEmpty() && !r.get("is_answer").equals(str(last, "state"))) return false;
        int hold = Backend.num(str(last, "stime"), 0);
        return hold >= Backend.num(r.get("holdtime_start"), 0) && hold <= Backend.num(r.get("holdtime_end"), Integer.MAX_VALUE);
    }

    /** The calls made to a task number, newest first, as Called_Adapter reads them. */
    static JsonArray callList(Backend b, JsonObject n) {
        JsonArray a = new JsonArray();
        List<JsonObject> calls = b.where("calllog", "taskphone_id", str(n, "id"));
        Collections.reverse(calls);
        for (JsonObject c : calls) {
            int s = Backend.num(str(c, "stime"), 0);
            JsonObject o = new JsonObject();
            o.addProperty("start_time", str(c, "create_time"));
            o.addProperty("hold_time", String.format("%02d:%02d", s / 60, s % 60));
            o.addProperty("stime", String.valueOf(s));
            o.addProperty("state", str(c, "is_answer"));
            o.addProperty("note", "");
            o.addProperty("record_time", "");
            o.addProperty("record_url", "");
            a.add(o);
        }
        return a;
    }
}
