// Backend stand-in, attendance and approvals: clocking in and out at the reported place, signing in
// on visits, and leave, expense and general requests that the company's admin (usertype "3")
// approves or refuses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.str;

class Clock {
    /** The working day: punch type, its name, and the time it is due. */
    static final String[][] WORK_DAY = {{"1", "上班", "09:00"}, {"2", "下班", "18:00"}};
    static final String[] LEAVE_TYPES = {"事假", "病假", "年假", "调休", "婚假", "产假", "丧假"};
    /** Request types as the app numbers them: the sub-object each one's fields go in. */
    static final String[] KINDS = {"", "leave", "pay", "common"};

    static void register(Backend b) {
        b.route("clock/clocklist", r -> {
            JsonArray rows = new JsonArray();
            List<JsonObject> today = punches(b, r.user);
            for (String[] w : WORK_DAY) {
                JsonObject punch = null;
                for (JsonObject p : today) if (w[0].equals(str(p, "type"))) punch = p;
                boolean due = punch == null && (w[0].equals("1") ? today.isEmpty() : today.size() == 1);
                JsonObject o = new JsonObject();
                o.addProperty("type", w[0]);
                o.addProperty("text", w[1] + "时间 " + w[2]);
                o.addProperty("finish_status", punch != null ? "1" : due ? "0" : "");
                o.addProperty("finish_time", punch == null ? "" : "打卡时间 " + str(punch, "time"));
                o.addProperty("error", str(punch, "error"));
                rows.add(o);
            }
            return b.ok("获取成功", Backend.map("class_info", rows));
        });
        b.route("clock/clockin", r -> {
            if (!located(r)) return fail(400, "未获取到定位，请开启定位后重试");
            List<JsonObject> today = punches(b, r.user);
            if (today.size() >= WORK_DAY.length) return fail(400, "今日打卡已完成");
            String[] w = WORK_DAY[today.size()];
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            JsonObject p = Backend.newRow(r.user);
            p.addProperty("type", w[0]);
            p.addProperty("date", Stats.since("d").substring(0, 10));
            p.addProperty("time", time);
            p.addProperty("lat", r.get("lat"));
            p.addProperty("lon", r.get("lon"));
            boolean off = w[0].equals("1") ? time.compareTo(w[2]) > 0 : time.compareTo(w[2]) < 0;
            p.addProperty("error", off ? (w[0].equals("1") ? "迟到" : "早退") : "");
            b.insert("clock", p);
            return b.ok("打卡成功", w[1] + "打卡成功");
        });
        b.route("clock/signin", r -> {
            if (!located(r)) return fail(400, "未获取到定位，请开启定位后重试");
            if (r.get("visitors").isEmpty()) return fail(400, "请先选择拜访客户");
            JsonObject s = Backend.newRow(r.user);
            for (String k : new String[]{"sign_time", "address", "visitors", "lat", "lon", "note", "pic"}) s.addProperty(k, r.get(k));
            b.insert("clock_sign", s);
            return b.ok("签到成功", "签到成功");
        });
        b.route("clock/leavetype", r -> {
            JsonArray a = new JsonArray();
            for (String t : LEAVE_TYPES) a.add(t);
            return b.ok("获取成功", a);
        });
        b.route("clock/leaveapprove", r -> ask(b, r, 1, new String[]{"leave_type", "name", "strat_time", "end_time", "last_time", "reason"},
                "position", "agent"));
        b.route("clock/payapprove", r -> {
            if (!r.get("price").matches("\\d+(\\.\\d{1,2})?")) return fail(400, "报销金额不正确");
            return ask(b, r, 2, new String[]{"name", "price", "type", "payee_name", "payee_account"},
                    "depart", "payee_bank", "payee_bank_address", "detail");
        });
        b.route("clock/commonapprove", r -> ask(b, r, 3, new String[]{"name", "content", "detail"}));
        // is_status "1": still to decide; "2": decided. An admin sees the company's requests, others their own.
        b.route("clock/myapproval", r -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean pending = !"2".equals(r.get("is_status"));
            for (JsonObject a : visible(b, r.user))
                if ("0".equals(str(a, "status")) == pending && (r.get("type").isEmpty() || r.get("type").equals(str(a, "type"))))
                    rows.add(0, a);
            JsonArray list = new JsonArray();
            for (JsonObject a : Backend.paged(rows, r)) {
                JsonObject user = b.find("user", "id", str(a, "user_id")), o = new JsonObject();
                for (String k : new String[]{"id", "type", "status", "create_time"}) o.addProperty(k, str(a, k));
                o.addProperty("username", str(user, "nickname"));
                o.addProperty("icon", str(user, "icon"));
                o.add(kind(a), a.get(kind(a)));
                list.add(o);
            }
            return b.ok("获取成功", Backend.map("count", String.valueOf(rows.size()), "data", list));
        });
        b.route("clock/approvaldetail", r -> {
            JsonObject a = b.find("clock_approval", "id", r.get("id"));
            if (a == null || !visible(b, r.user).contains(a)) return fail(404, "审批不存在");
            JsonObject user = b.find("user", "id", str(a, "user_id")), o = new JsonObject();
            for (String k : new String[]{"id", "type", "status", "create_time"}) o.addProperty(k, str(a, k));
            o.add(kind(a), a.get(kind(a)));
            o.addProperty("approval_username", str(user, "nickname"));
            o.addProperty("approval_icon", str(user, "icon"));
            o.addProperty("approval_sn", str(a, "sn"));
            int nth = 0;
            for (JsonObject x : b.where("clock_approval", "user_id", str(a, "user_id")))
                if (str(x, "create_time").compareTo(Stats.since("m")) >= 0 && Backend.num(str(x, "id"), 0) <= Backend.num(str(a, "id"), 0)) nth++;
            o.addProperty("this_month_text", "本月第" + nth + "次提交审批");
            return b.ok("获取成功", o);
        });
        b.route("clock/authapproval", r -> {
            if (!"3".equals(str(r.user, "usertype_id"))) return fail(403, "没有审批权限");
            JsonObject a = b.find("clock_approval", "id", r.get("id"));
            if (a == null || !str(a, "company_id").equals(str(r.user, "company_id"))) return fail(404, "审批不存在");
            if (!"0".equals(str(a, "status"))) return fail(400, "该审批已处理");
            if (!r.get("status").matches("[12]")) return fail(400, "审批状态不正确");
            a.addProperty("status", r.get("status"));
            a.addProperty("check_user_id", str(r.user, "id"));
            a.addProperty("check_time", Backend.now());
            return b.ok("审批成功", r.get("status").equals("1") ? "已同意" : "已拒绝");
        });
    }

    /** Whether the request carries a place: the app sends 0.0 for both before the location is known. */
    static boolean located(Backend.Req r) {
        try {
            return Double.parseDouble(r.get("lat")) != 0 || Double.parseDouble(r.get("lon")) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static List<JsonObject> punches(Backend b, JsonObject user) {
        String today = Stats.since("d").substring(0, 10);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : b.where("clock", "user_id", str(user, "id"))) if (today.equals(str(p, "date"))) out.add(p);
        return out;
    }

    static String kind(JsonObject approval) {
        return KINDS[Backend.num(str(approval, "type"), 0)];
    }

    /** The requests a user may see: an admin's company's, or the user's own. */
    static List<JsonObject> visible(Backend b, JsonObject user) {
        return "3".equals(str(user, "usertype_id")) ? b.where("clock_approval", "company_id", str(user, "company_id"))
                : b.where("clock_approval", "user_id", str(user, "id"));
    }

    /** Stores a request of the given type, its form fields in the type's sub-object, waiting for a decision. */
    static JsonObject ask(Backend b, Backend.Req r, int type, String[] required, String... optional) {
        JsonObject form = new JsonObject();
        for (String k : required) {
            if (r.get(k).isEmpty()) return fail(400, "请填写完整信息");
            form.addProperty(k, r.get(k));
        }
        for (String k : optional) form.addProperty(k, r.get(k));
        for (String k : new String[]{"pic", "file"}) form.addProperty(k, r.get(k));
        JsonObject a = Backend.newRow(r.user);
        a.addProperty("type", String.valueOf(type));
        a.addProperty("status", "0");
        a.add(KINDS[type], form);
        b.insert("clock_approval", a);
        a.addProperty("sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(a, "id"));
        return b.ok("提交成功", "提交成功");
    }
}
