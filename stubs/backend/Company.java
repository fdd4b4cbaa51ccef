// Backend stand-in, the company: its information, sizes and verification, departments, staff and
// their roles, the company's main figures and the staff ranking.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.ToDoubleFunction;

import static backend.Backend.fail;
import static backend.Backend.str;

class Company {
    static final String[] SCALES = {"1-20人", "21-50人", "51-100人", "100人以上"};
    /** Staff roles (the user's level_id) that a company hands out; "1" is the company itself. */
    static final String[][] ROLES = {{"2", "部门经理"}, {"3", "主管"}, {"4", "员工"}};
    static final String[] VERIFY = {"id_card", "address", "bussiness_no", "bussiness_img", "idcard_hand",
            "idcard_front", "idcard_back"};

    static void register(Backend b) {
        b.route("user/companyscale", r -> {
            JsonArray a = new JsonArray();
            for (String s : SCALES) a.add(s);
            return b.ok("获取成功", a);
        });
        b.route("company/info", r -> {
            JsonObject c = b.company(r.user), o = new JsonObject();
            for (String k : new String[]{"id", "name", "address", "introduction", "scale"}) o.addProperty(k, str(c, k));
            return b.ok("获取成功", o);
        });
        b.route("company/infoset", r -> {
            if (r.get("name").isEmpty()) return fail(400, "请输入企业名称");
            JsonObject c = b.company(r.user);
            for (String k : new String[]{"name", "address", "introduction", "scale"}) c.addProperty(k, r.get(k));
            return b.ok("保存成功", "保存成功");
        });
        // The legal person's verification, kept apart from the company's own fields under "verify_"
        // keys: audit "" never sent, "0" waiting, "1" passed, "2" refused.
        b.route("company/viewinfo", r -> {
            JsonObject c = b.company(r.user), o = new JsonObject();
            o.addProperty("audit", str(c, "audit"));
            o.addProperty("memo", str(c, "memo"));
            for (String k : VERIFY) o.addProperty(k, str(c, "verify_" + k));
            return b.ok("获取成功", o);
        });
        b.route("company/addinfo", r -> {
            for (String k : VERIFY) if (r.get(k).isEmpty()) return fail(400, "请填写完整的认证信息");
            JsonObject c = b.company(r.user);
            for (String k : VERIFY) c.addProperty("verify_" + k, r.get(k));
            c.addProperty("audit", "0");
            c.addProperty("memo", "");
            return b.ok("提交成功，请等待审核", null);
        });

        b.route("depart/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : page(b.where("depart", "company_id", str(r.user, "company_id")), r)) {
                JsonObject o = d.deepCopy();
                o.addProperty("userNum", String.valueOf(b.where("user", "depart_id", str(d, "id")).size()));
                a.add(o);
            }
            return b.ok("获取成功", a);
        });
        b.route("depart/add", r -> saveDepart(b, r, new JsonObject()));
        b.route("depart/edit", r -> {
            JsonObject d = own(b, "depart", r.get("id"), r);
            return d == null ? fail(400, "部门不存在") : saveDepart(b, r, d);
        });
        b.route("depart/del", r -> {
            JsonObject d = own(b, "depart", r.get("id"), r);
            if (d == null) return fail(400, "部门不存在");
            b.table("depart").remove(d);
            for (JsonObject u : b.where("user", "depart_id", str(d, "id"))) u.addProperty("depart_id", "");
            return b.ok("删除成功", "删除成功");
        });

        b.route("staff/role", r -> {
            JsonArray a = new JsonArray();
            for (String[] role : ROLES) a.add(b.gson.toJsonTree(Backend.map("role", role[0], "text", role[1])));
            return b.ok("获取成功", a);
        });
        b.route("staff/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : page(staff(b, r.user, r.get("department_id")), r)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(u, "id"));
                o.addProperty("username", str(u, "nickname"));
                o.addProperty("mobile", str(u, "mobile"));
                o.addProperty("icon", str(u, "icon"));
                o.addProperty("role", str(u, "level_id"));
                o.addProperty("department_id", str(u, "depart_id"));
                o.addProperty("department_name", str(b.find("depart", "id", str(u, "depart_id")), "name"));
                a.add(o);
            }
            return b.ok("获取成功", a);
        });
        b.route("staff/add", r -> {
            if (r.get("username").isEmpty()) return fail(400, "请输入姓名");
            if (r.get("mobile").isEmpty()) return fail(400, "请输入电话");
            if (r.get("password").isEmpty()) return fail(400, "请输入密码");
            // Checked and filled on a scratch row first, so that a refusal stores nothing.
            JsonObject u = new JsonObject();
            u.addProperty("level_id", "4");
            JsonObject refused = saveStaff(b, r, u);
            if (refused != null) return refused;
            JsonObject added = Account.newUser(b, r.get("username"), r.get("mobile"), r.get("password"),
                    b.company(r.user), "1", str(u, "level_id"));
            added.addProperty("depart_id", str(u, "depart_id"));
            return b.ok("添加成功", "添加成功");
        });
        b.route("staff/edit", r -> {
            JsonObject u = own(b, "user", r.get("id"), r);
            if (u == null || "3".equals(str(u, "usertype_id"))) return fail(400, "员工不存在");
            JsonObject refused = saveStaff(b, r, u);
            return refused != null ? refused : b.ok("修改成功", "修改成功");
        });
        b.route("staff/del", r -> {
            int removed = 0;
            for (String id : r.get("id").split(",")) {
                JsonObject u = own(b, "user", id, r);
                if (u == null || "3".equals(str(u, "usertype_id"))) continue;
                b.table("user").remove(u);
                b.tokens.values().removeIf(uid -> uid.equals(id));
                removed++;
            }
            return removed == 0 ? fail(400, "员工不存在") : b.ok("删除成功", "删除成功");
        });

        b.route("server/companyindex", r -> companyIndex(b, r.user));
        b.route("server/usersort", r -> {
            String period = r.get("time_type");
            int by = Backend.num(r.get("cate"), 0);
            List<JsonObject> rows = new ArrayList<>();
            List<Double> keys = new ArrayList<>();
            for (JsonObject u : staff(b, r.user, "")) {
                String id = str(u, "id");
                List<JsonObject> calls = in(b.where("calllog", "user_id", id), period);
                long seconds = 0;
                for (JsonObject c : calls) seconds += Backend.num(str(c, "stime"), 0);
                int clients = in(b.where("client", "user_id", id), period).size();
                int orders = in(b.where("customerorder", "user_id", id), period).size();
                JsonObject o = new JsonObject();
                o.addProperty("user_id", id);
                o.addProperty("username", str(u, "nickname"));
                o.addProperty("mobile", str(u, "mobile"));
                o.addProperty("icon", str(u, "icon"));
                o.addProperty("call_time", Stats.duration(seconds));
                o.addProperty("call_num", String.valueOf(calls.size()));
                o.addProperty("y_num", String.valueOf(clients));
                o.addProperty("end_num", String.valueOf(orders));
                double key = new double[]{seconds, calls.size(), clients, orders}[Math.min(3, Math.max(0, by))];
                int at = 0;
                while (at < keys.size() && keys.get(at) >= key) at++;
                keys.add(at, key);
                rows.add(at, o);
            }
            return b.ok("获取成功", Backend.array(page(rows, r)));
        });
    }

    /** A row of the caller's company, or null. */
    static JsonObject own(Backend b, String table, String id, Backend.Req r) {
        JsonObject o = b.find(table, "id", id);
        return o != null && str(o, "company_id").equals(str(r.user, "company_id")) ? o : null;
    }

    /** The company's staff (its users but the company's own account), in one department if given. */
    static List<JsonObject> staff(Backend b, JsonObject user, String departId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : b.where("user", "company_id", str(user, "company_id")))
            if (!"3".equals(str(u, "usertype_id")) && (departId.isEmpty() || departId.equals(str(u, "depart_id"))))
                out.add(u);
        return out;
    }

    /** One page of rows when the request asks for paging (is_page "1"), else all of them. */
    static List<JsonObject> page(List<JsonObject> rows, Backend.Req r) {
        return "1".equals(r.get("is_page")) ? Backend.paged(rows, r) : rows;
    }

    static JsonObject saveDepart(Backend b, Backend.Req r, JsonObject d) {
        if (r.get("name").isEmpty()) return fail(400, "请输入部门名称");
        d.addProperty("name", r.get("name"));
        d.addProperty("remark", r.get("remark"));
        d.addProperty("pid", r.p.containsKey("pid") ? r.get("pid") : "0");
        if (d.has("id")) return b.ok("修改成功", "修改成功");
        d.addProperty("company_id", str(r.user, "company_id"));
        b.insert("depart", d);
        return b.ok("添加成功", "添加成功");
    }

    /** Writes the fields that the request sends onto a staff row; a refusal, or null when saved. */
    static JsonObject saveStaff(Backend b, Backend.Req r, JsonObject u) {
        if ((r.p.containsKey("password") || r.p.containsKey("repassword")) && !r.get("password").equals(r.get("repassword")))
            return fail(400, "前后密码不一致");
        JsonObject other = r.get("mobile").isEmpty() ? null : b.find("user", "mobile", r.get("mobile"));
        if (other != null && other != u) return fail(400, "该手机号已注册");
        if (r.p.containsKey("department_id") && own(b, "depart", r.get("department_id"), r) == null)
            return fail(400, "部门不存在");
        for (String[] role : ROLES) if (role[0].equals(r.get("role"))) u.addProperty("level_id", role[0]);
        if (r.p.containsKey("department_id")) u.addProperty("depart_id", r.get("department_id"));
        if (!r.get("username").isEmpty()) u.addProperty("nickname", r.get("username"));
        for (String k : new String[]{"mobile", "password"}) if (!r.get(k).isEmpty()) u.addProperty(k, r.get(k));
        return null;
    }

    /** yyyy-MM-dd of the day that lies the given number of days from today. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The rows created in a period the screens name: d, yest, w, m, last30day; anything else is all time. */
    static List<JsonObject> in(List<JsonObject> rows, String period) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            String t = str(o, "create_time");
            if ("yest".equals(period) ? t.startsWith(day(-1))
                    : t.compareTo("last30day".equals(period) ? day(-29) : Stats.since(period)) >= 0) out.add(o);
        }
        return out;
    }

    static double money(JsonObject call) {
        try {
            return Double.parseDouble(str(call, "money"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean labelled(JsonObject client) {
        return !str(client, "label").isEmpty();
    }

    /** The company's main screen: today's calls, clients and charges, its seats, and charts by day. */
    static JsonObject companyIndex(Backend b, JsonObject user) {
        String cid = str(user, "company_id");
        List<JsonObject> calls = b.where("calllog", "company_id", cid), clients = b.where("client", "company_id", cid);
        List<JsonObject> todayCalls = in(calls, "d"), todayClients = in(clients, "d");
        double all = 0, today = 0;
        for (JsonObject c : calls) all += money(c);
        int answered = 0, labelled = 0, used = 0;
        for (JsonObject c : todayCalls) {
            today += money(c);
            if ("1".equals(str(c, "is_answer"))) answered++;
        }
        for (JsonObject c : todayClients) if (labelled(c)) labelled++;
        List<JsonObject> seats = b.where("seat", "company_id", cid);
        for (JsonObject s : seats) if (!str(s, "user_id").isEmpty()) used++;
        JsonObject o = new JsonObject();
        o.addProperty("com_money", String.format("%.2f", all));
        o.addProperty("today_call_cost", String.format("%.2f", today));
        o.addProperty("today_call_total", String.valueOf(todayCalls.size()));
        o.addProperty("today_call_answer", String.valueOf(answered));
        o.addProperty("today_call_rate", Stats.percent(answered, todayCalls.size()));
        o.addProperty("today_new_customer", String.valueOf(todayClients.size()));
        o.addProperty("today_finish_customer", String.valueOf(labelled));
        o.addProperty("total_seat", String.valueOf(seats.size()));
        o.addProperty("use_seat", String.valueOf(used));
        o.addProperty("unuse_seat", String.valueOf(seats.size() - used));
        JsonArray tab = new JsonArray();
        Object[][] cards = {{"员工", staff(b, user, "").size()}, {"部门", b.where("depart", "company_id", cid).size()},
                {"客户", clients.size()}};
        for (Object[] card : cards)
            tab.add(b.gson.toJsonTree(Backend.map("color", "", "icon", "", "text", card[0], "num", String.valueOf(card[1]))));
        o.add("tab", tab);
        o.add("callMoney", periods(null, calls, Company::money));
        o.add("call_log", periods(new String[]{"拨打", "接通"}, calls, c -> 1, c -> "1".equals(str(c, "is_answer")) ? 1 : 0));
        o.add("customer", periods(new String[]{"新增客户", "意向客户"}, clients, c -> 1, c -> labelled(c) ? 1 : 0));
        return b.ok("获取成功", o);
    }

    /** A chart's periods (the last 7 and 30 days): the days, and for each series its sum over each day's rows. */
    @SafeVarargs
    static JsonArray periods(String[] lable, List<JsonObject> rows, ToDoubleFunction<JsonObject>... series) {
        JsonArray out = new JsonArray();
        for (int n : new int[]{7, 30}) {
            JsonObject p = new JsonObject();
            p.addProperty("date_text", "近" + n + "天");
            JsonArray x = new JsonArray(), names = new JsonArray();
            JsonArray[] y = {new JsonArray(), new JsonArray()};
            for (int i = n - 1; i >= 0; i--) {
                String d = day(-i);
                x.add(d.substring(5));
                for (int s = 0; s < series.length; s++) {
                    double sum = 0;
                    for (JsonObject row : rows) if (str(row, "create_time").startsWith(d)) sum += series[s].applyAsDouble(row);
                    y[s].add(sum);
                }
            }
            if (lable != null) for (String l : lable) names.add(l);
            p.add("lable", names);
            p.add("x", x);
            p.add("y", y[0]);
            p.add("y2", y[1]);
            out.add(p);
        }
        return out;
    }
}
