// Backend stand-in, payments: call packages and recharges, seats (lines) and their staff, company
// packages, the monthly fee and the company's paid switches. A payment path only creates an unpaid
// order ("payorder") and answers what the app hands to Alipay (an order string) or WeChat (a page
// URL); there is no payment service here, so nothing is credited.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.str;

public class Payments {
    /** Admin data: packages for sale, by kind: "company" (suite/list), "seat" (seat time), "call" (call credit). */
    static final String[][] SUITES = {
            {"company", "基础版", "10个坐席，每坐席每月1000分钟", "999.00", "12", ""},
            {"company", "专业版", "30个坐席，每坐席每月3000分钟", "1999.00", "12", ""},
            {"seat", "月卡", "", "50.00", "1", "60.00"},
            {"seat", "季卡", "推荐", "135.00", "3", "180.00"},
            {"seat", "年卡", "优惠", "480.00", "12", "720.00"},
            {"call", "", "", "100.00", "", ""},
            {"call", "", "", "300.00", "", ""},
            {"call", "", "", "500.00", "", ""}};
    /** Admin data: the company switches (company/freeset) and the VIP functions (company/vipset): key, title, fee. */
    static final String[][] FREESET = {{"holdMsn", "挂机短信", ""}, {"phoneEncode", "号码加密显示", ""},
            {"signCustomer", "员工查看客户号码", ""}};
    static final String[][] VIPSET = {{"callRecord", "通话录音", "99.00"}, {"emptyCheck", "空号检测", "199.00"}};
    /** The monthly fee for each staff member. */
    static final double MONTH_FEE = 50;

    static void register(Backend b) {
        for (String[] s : SUITES) {
            JsonObject o = new JsonObject();
            o.addProperty("kind", s[0]);
            o.addProperty("title", s[1]);
            o.addProperty(s[0].equals("seat") ? "tag" : "desc", s[2]);
            o.addProperty("price", s[3]);
            o.addProperty("months", s[4]);
            o.addProperty("org_price", s[5]);
            b.insert("suite", o);
        }
        b.route("call/suite", r -> b.ok("获取成功", Backend.array(b.where("suite", "kind", "call"))));
        b.route("suite/list", r -> b.ok("获取成功", Backend.array(Backend.paged(b.where("suite", "kind", "company"), r))));
        b.route("suite/seatsuite", r -> b.ok("获取成功", Backend.array(b.where("suite", "kind", "seat"))));
        b.route("call/pay", r -> {
            JsonObject suite = suite(b, "call", r.get("id"));
            if (suite == null && r.get("price").isEmpty()) return fail(400, "请选择套餐或输入充值金额");
            double money = suite != null ? amount(str(suite, "price")) : amount(r.get("price"));
            if (money <= 0) return fail(400, "充值金额不正确");
            boolean company = "3".equals(str(r.user, "usertype_id"));
            JsonObject o = order(b, r.user, company ? "账户充值" : "话费充值", money, r.get("type"));
            if (!company) o.addProperty("user_id", str(r.user, "id"));
            return payAnswer(b, o, null);
        });
        b.route("call/paylog", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : b.where("payorder", "company_id", str(r.user, "company_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("order_no", str(o, "order_no"));
                row.addProperty("memo", str(o, "memo") + ("1".equals(str(o, "status")) ? "（已支付）" : "（待支付）"));
                row.addProperty("pay_money", str(o, "pay_money"));
                row.addProperty("createtime", str(o, "create_time"));
                rows.add(0, row);
            }
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        b.route("suite/paylog", r -> {
            List<JsonObject> rows = new ArrayList<>(b.where("costlog", "company_id", str(r.user, "company_id")));
            Collections.reverse(rows);
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        b.route("suite/pay", r -> {
            JsonObject suite = suite(b, "company", r.get("suite_id"));
            if (suite == null) return fail(400, "请选择套餐");
            JsonObject c = b.company(r.user);
            if (!spend(b, c, amount(str(suite, "price")), "购买套餐：" + str(suite, "title")))
                return fail(400, "余额不足，请先充值");
            c.addProperty("suite_id", str(suite, "id"));
            c.addProperty("suite_auto", r.get("suite_auto"));
            c.addProperty("suite_time", later(str(c, "suite_time"), suite));
            return b.ok("购买成功", null);
        });

        // ---- seats ----
        b.route("seat/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : seats(b, r.user))
                rows.add(Backend.pick(s, "id", "phone", "username", "money"));
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        b.route("suite/seat", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : seats(b, r.user)) {
                JsonObject suite = b.find("suite", "id", str(s, "seat_suite_id"));
                JsonObject o = Backend.pick(s, "id", "seat_suite_id", "phone", "suite_auto", "seat_time");
                o.addProperty("seat_price", str(suite, "price"));
                o.addProperty("seat_title", str(suite, "title"));
                o.addProperty("is_open", str(s, "seat_time").compareTo(Backend.now()) > 0 ? "1" : "0");
                rows.add(o);
            }
            return b.ok("获取成功", Backend.array(Backend.paged(rows, r)));
        });
        b.route("company/staff", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : b.where("user", "company_id", str(r.user, "company_id"))) {
                boolean seated = b.find("seat", "user_id", str(u, "id")) != null;
                // is_assign "1": staff with a seat, "2": all, otherwise those still without one.
                if (!"2".equals(r.get("is_assign")) && seated != "1".equals(r.get("is_assign"))) continue;
                JsonObject o = Backend.pick(u, "username", "mobile");
                o.addProperty("user_id", str(u, "id"));
                a.add(o);
            }
            return b.ok("获取成功", a);
        });
        b.route("seat/assign", r -> {
            JsonObject seat = seat(b, r);
            JsonObject staff = b.find("user", "id", r.get("staff_user_id"));
            if (seat == null) return fail(400, "坐席不存在");
            if (staff == null || !str(staff, "company_id").equals(str(r.user, "company_id"))) return fail(400, "员工不存在");
            if (b.find("seat", "user_id", str(staff, "id")) != null) return fail(400, "该员工已绑定坐席");
            seat.addProperty("user_id", str(staff, "id"));
            seat.addProperty("phone", str(staff, "mobile"));
            seat.addProperty("username", str(staff, "username"));
            return b.ok("绑定成功", null);
        });
        b.route("seat/rmassign", r -> {
            JsonObject seat = seat(b, r);
            if (seat == null) return fail(400, "坐席不存在");
            for (String k : new String[]{"user_id", "phone", "username"}) seat.addProperty(k, "");
            return b.ok("解除成功", null);
        });
        b.route("seat/updateauto", r -> {
            JsonObject seat = seat(b, r);
            if (seat == null) return fail(400, "坐席不存在");
            seat.addProperty("suite_auto", "1".equals(r.get("suite_auto")) ? "1" : "0");
            return b.ok("1".equals(r.get("suite_auto")) ? "已开启自动续费" : "已停止自动续费", null);
        });
        b.route("suite/seatpay", r -> {
            JsonObject seat = seat(b, r);
            JsonObject suite = suite(b, "seat", r.get("suite_id"));
            if (seat == null || suite == null) return fail(400, "坐席不存在");
            if (!spend(b, b.company(r.user), amount(str(suite, "price")), "坐席续费：" + str(suite, "title")))
                return fail(400, "余额不足，请先充值");
            seat.addProperty("seat_suite_id", str(suite, "id"));
            seat.addProperty("suite_auto", r.get("suite_auto"));
            seat.addProperty("seat_time", later(str(seat, "seat_time"), suite));
            return b.ok("续费成功", null);
        });
        b.route("seat/add", r -> {
            int num = Backend.num(r.get("num"), 0);
            if (num <= 0) return fail(400, "请输入正确的个数");
            if (r.p.containsKey("type")) {
                // The fees screen: an order for seats of the shortest seat time, added once paid.
                JsonObject suite = b.where("suite", "kind", "seat").get(0);
                JsonObject o = order(b, r.user, "增加坐席" + num + "个", num * amount(str(suite, "price")), r.get("type"));
                o.addProperty("seat_suite_id", str(suite, "id"));
                o.addProperty("num", num);
                return payAnswer(b, o, null);
            }
            JsonObject suite = suite(b, "seat", r.get("suite_id"));
            if (suite == null) return fail(400, "请选择套餐");
            if (!spend(b, b.company(r.user), num * amount(str(suite, "price")), "增加坐席" + num + "个：" + str(suite, "title")))
                return fail(400, "余额不足，请先充值");
            addSeats(b, str(r.user, "company_id"), suite, num, r.get("suite_auto"));
            return b.ok("添加成功", null);
        });
        b.route("seat/recharge", r -> {
            JsonObject seat = seat(b, r);
            if (seat == null) return fail(400, "坐席不存在");
            double money = amount(r.get("money"));
            if (money <= 0) return fail(400, "充值金额不正确");
            JsonObject o = order(b, r.user, "线路充值：坐席" + str(seat, "id"), money, "2".equals(r.get("payType")) ? "wx" : "zfb");
            o.addProperty("seat_id", str(seat, "id"));
            return payAnswer(b, o, null);
        });

        // ---- the company's switches and monthly fee ----
        b.route("company/freeset", r -> b.ok("获取成功", switches(b.company(r.user), FREESET)));
        b.route("company/vipset", r -> b.ok("获取成功", switches(b.company(r.user), VIPSET)));
        b.route("company/funset", r -> {
            String[] set = null;
            for (String[] s : FREESET) if (s[0].equals(r.get("set_key"))) set = s;
            for (String[] s : VIPSET) if (s[0].equals(r.get("set_key"))) set = s;
            if (set == null) return fail(400, "该功能不存在");
            JsonObject c = b.company(r.user);
            boolean on = "1".equals(r.get("set_val"));
            if (on && !set[2].isEmpty()) {
                JsonObject o = order(b, r.user, "开通" + set[1], amount(set[2]), "2".equals(r.get("payType")) ? "wx" : "zfb");
                o.addProperty("set_key", set[0]);
                return payAnswer(b, o, "pay_content");
            }
            c.addProperty(set[0], on ? "1" : "0");
            return b.ok("设置成功", Backend.map("pay_content", ""));
        });
        b.route("company/monthly", r -> b.ok("获取成功", monthly(b, r.user)));
        b.route("company/mpay", r -> {
            JsonObject m = monthly(b, r.user);
            JsonObject o = order(b, r.user, "月费：" + str(m, "start_time") + "至" + str(m, "end_time"),
                    amount(str(m, "price")), r.get("type"));
            o.addProperty("end_time", str(m, "end_time") + " 23:59:59");
            return payAnswer(b, o, null);
        });
        b.openRoute("pay/wx", r -> {
            JsonObject o = b.find("payorder", "order_no", r.get("order_no"));
            if (o == null) return fail(404, "订单不存在");
            return b.ok("1".equals(str(o, "status")) ? "订单已支付" : "订单未支付", Backend.pick(o, "order_no", "memo", "pay_money"));
        });
    }

    static JsonObject order(Backend b, JsonObject user, String memo, double money, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("company_id", str(user, "company_id"));
        o.addProperty("memo", memo);
        o.addProperty("pay_money", money(money));
        o.addProperty("type", "wx".equals(type) ? "wx" : "zfb");
        o.addProperty("status", "0");
        b.insert("payorder", o);
        o.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(o, "id"));
        return o;
    }

    /** An Alipay order string, or for WeChat the URL of its payment page; under the key given, or as data itself. */
    static JsonObject payAnswer(Backend b, JsonObject o, String key) {
        // The Alipay string built here has no partner, notify URL, sign or sign_type, unlike the
        // order strings that Alipay's app SDK takes, which must carry Alipay's signature for the
        // payment to start.
        String pay = "wx".equals(str(o, "type")) ? b.base + "pay/wx?order_no=" + str(o, "order_no")
                : "out_trade_no=\"" + str(o, "order_no") + "\"&subject=\"" + str(o, "memo") + "\"&total_fee=\""
                + str(o, "pay_money") + "\"&payment_type=\"1\"";
        return b.ok("订单已生成，请完成支付", key == null ? new com.google.gson.JsonPrimitive(pay) : Backend.map(key, pay));
    }

    /** Takes money from the company's balance and logs the cost; false when the balance is short. */
    static boolean spend(Backend b, JsonObject c, double money, String title) {
        double left = amount(c.has("money") ? str(c, "money") : "0");
        if (money > left) return false;
        c.addProperty("money", money(left - money));
        JsonObject log = new JsonObject();
        log.addProperty("company_id", str(c, "id"));
        log.addProperty("suite_title", title);
        log.addProperty("cost_money", money(money));
        log.addProperty("createtime", Backend.now());
        b.insert("costlog", log);
        return true;
    }

    static void credit(JsonObject row, double money) {
        row.addProperty("money", money(amount(row.has("money") ? str(row, "money") : "0") + money));
    }

    static void addSeats(Backend b, String companyId, JsonObject suite, int num, String auto) {
        for (int i = 0; i < num; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("company_id", companyId);
            s.addProperty("seat_suite_id", str(suite, "id"));
            s.addProperty("suite_auto", "1".equals(auto) ? "1" : "0");
            s.addProperty("seat_time", later("", suite));
            s.addProperty("money", "0.00");
            for (String k : new String[]{"user_id", "phone", "username"}) s.addProperty(k, "");
            b.insert("seat", s);
        }
    }

    /** The company's monthly fee: each staff member for a month from the paid-up date (or today). */
    static JsonObject monthly(Backend b, JsonObject user) {
        JsonObject c = b.company(user);
        int staff = b.where("user", "company_id", str(c, "id")).size();
        String expire = str(c, "expire_time");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String start = expire.compareTo(Backend.now()) > 0 ? expire.substring(0, 10) : day.format(new Date());
        JsonObject suite = b.find("suite", "id", str(c, "suite_id"));
        JsonObject o = new JsonObject();
        o.addProperty("rechange_seat", staff + "人");
        o.addProperty("rechange_zk", "无");
        o.addProperty("rechange_time", expire.isEmpty() ? "未开通" : expire.substring(0, 10));
        o.addProperty("rechange_version", suite == null ? "免费版" : str(suite, "title"));
        o.addProperty("num", String.valueOf(staff));
        o.addProperty("all_num", String.valueOf(b.where("seat", "company_id", str(c, "id")).size()));
        o.addProperty("price", money(staff * MONTH_FEE));
        o.addProperty("start_time", start);
        o.addProperty("end_time", later(start + " 00:00:00", null).substring(0, 10));
        return o;
    }

    static JsonArray switches(JsonObject c, String[][] sets) {
        JsonArray a = new JsonArray();
        for (String[] s : sets) {
            JsonObject o = new JsonObject();
            o.addProperty("set_key", s[0]);
            o.addProperty("title", s[1]);
            o.addProperty("fee", s[2]);
            o.addProperty("value", "1".equals(str(c, s[0])) ? "1" : "0");
            a.add(o);
        }
        return a;
    }

    static List<JsonObject> seats(Backend b, JsonObject user) {
        return b.where("seat", "company_id", str(user, "company_id"));
    }

    /** The request's seat_id, when it is one of the user's company's seats. */
    static JsonObject seat(Backend b, Backend.Req r) {
        JsonObject s = b.find("seat", "id", r.get("seat_id"));
        return s != null && str(s, "company_id").equals(str(r.user, "company_id")) ? s : null;
    }

    static JsonObject suite(Backend b, String kind, String id) {
        JsonObject s = b.find("suite", "id", id);
        return s != null && kind.equals(str(s, "kind")) ? s : null;
    }

    /** The end of the suite's months (one month without a suite) from the given time, or from now when it has passed. */
    static String later(String from, JsonObject suite) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            if (from.compareTo(Backend.now()) > 0) c.setTime(f.parse(from));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        c.add(Calendar.MONTH, suite == null ? 1 : Backend.num(str(suite, "months"), 1));
        return f.format(c.getTime());
    }

    static double amount(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }
}
