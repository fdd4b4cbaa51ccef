// Backend stand-in, clients: a company's clients (own, in the shared pool, all of the company), their
// search options, detail, calls and transfers, follow-ups, orders, contracts and payments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.str;

class Clients {
    static final String[] REMIT_TYPES = {"定金", "首付款", "分期款", "尾款", "全款"};
    static final String[] REMIT_WAYS = {"现金", "银行转账", "微信", "支付宝"};
    /** Fields a form may not set on a client. */
    static final Set<String> KEPT = new LinkedHashSet<>(Arrays.asList("id", "sign", "type", "user_id", "company_id",
            "create_time", "creater_id"));

    static void register(Backend b) {
        b.route("customer/searchoption", r -> {
            JsonObject o = new JsonObject();
            o.add("searchType", options("name", "姓名", "phone", "电话", "company", "公司"));
            o.add("orderType", options("1", "按姓名", "2", "最新添加", "3", "最近跟进", "4", "最近通话"));
            Set<String> labels = new LinkedHashSet<>();
            for (JsonObject t : ClientSettings.tops(b, r.user, "0")) labels.add(str(t, "name"));
            JsonArray filters = new JsonArray();
            if (!labels.isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("att_key", "label");
                f.addProperty("att_name", "客户标签");
                JsonArray opts = new JsonArray();
                for (String l : labels) opts.add(option(l, l));
                f.add("option", opts);
                filters.add(f);
            }
            o.add("filterOption", filters);
            return b.ok("获取成功", o);
        });
        b.route("customer/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : clients(b, r)) if (matches(b, r, c)) rows.add(view(b, c));
            rows.sort(order(r.get("orderType")));
            return b.ok("获取成功", Backend.map("data", Backend.array(page(rows, r)), "num", String.valueOf(rows.size())));
        });
        b.route("customer/add", r -> {
            if (r.get("name").isEmpty()) return fail(400, "请输入客户姓名");
            if (r.get("phone").isEmpty()) return fail(400, "请输入客户电话");
            boolean pool = "2".equals(r.get("type"));
            JsonObject c = new JsonObject();
            c.addProperty("type", pool ? "2" : "1");
            c.addProperty("user_id", pool ? "" : str(r.user, "id"));
            c.addProperty("company_id", str(r.user, "company_id"));
            c.addProperty("creater_id", str(r.user, "id"));
            set(c, r);
            b.insert("client", c);
            transfer(b, r.user, c, pool ? "新建公海客户" : "新建客户");
            return b.ok("添加成功", "添加成功");
        });
        b.route("customer/edit", r -> {
            JsonObject c = client(b, r, r.get("id"));
            if (c == null) return fail(400, "客户不存在");
            set(c, r);
            return b.ok("修改成功", "修改成功");
        });
        b.route("customer/del", r -> {
            List<JsonObject> found = byIds(b, r, null);
            if (found.isEmpty()) return fail(400, "客户不存在");
            b.table("client").removeAll(found);
            return b.ok("删除成功", "删除成功");
        });
        b.route("customer/seapush", r -> {
            List<JsonObject> found = byIds(b, r, "1");
            if (found.isEmpty()) return fail(400, "客户不存在");
            for (JsonObject c : found) {
                c.addProperty("last_follow_seat", seat(b, c));
                c.addProperty("type", "2");
                c.addProperty("user_id", "");
                transfer(b, r.user, c, "放入公海");
            }
            return b.ok("已放入公海", "已放入公海");
        });
        b.route("customer/seapull", r -> {
            List<JsonObject> found = byIds(b, r, "2");
            if (found.isEmpty()) return fail(400, "客户已被领取");
            for (JsonObject c : found) {
                c.addProperty("type", "1");
                c.addProperty("user_id", str(r.user, "id"));
                transfer(b, r.user, c, "从公海领取");
            }
            return b.ok("领取成功", "领取成功");
        });
        b.route("customer/detail", r -> {
            JsonObject c = client(b, r, r.get("id"));
            if (c == null) return fail(400, "客户不存在");
            JsonObject o = view(b, c);
            JsonArray status = new JsonArray();
            for (JsonObject s : b.where("customerstatus", "company_id", str(r.user, "company_id"))) {
                if (!"1".equals(str(s, "type")) || str(s, "name").isEmpty()) continue;
                JsonObject l = new JsonObject();
                l.addProperty("name", str(s, "name"));
                l.addProperty("is_end", str(s, "is_end"));
                l.addProperty("checked", c.entrySet().stream().anyMatch(e -> str(s, "name").equals(str(c, e.getKey()))));
                status.add(l);
            }
            o.add("label_status", status);
            return b.ok("获取成功", o);
        });
        b.route("customer/calllog", r -> {
            boolean staff = "staff".equals(r.get("type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject call : b.where("calllog", "company_id", str(r.user, "company_id"))) {
                if (staff ? !str(call, "user_id").equals(str(r.user, "id")) || !str(call, "phone").contains(r.get("phone"))
                        || !str(call, "create_time").startsWith(r.get("call_time"))
                        || Backend.num(str(call, "stime"), 0) < Backend.num(r.get("hold_time"), 0)
                        || !r.get("state").isEmpty() && !r.get("state").equals(str(call, "is_answer"))
                        : !str(call, "phone").equals(r.get("phone"))) continue;
                int s = Backend.num(str(call, "stime"), 0);
                JsonObject o = new JsonObject();
                o.addProperty("called", str(call, "phone"));
                o.addProperty("caller", str(b.find("user", "id", str(call, "user_id")), "mobile"));
                o.addProperty("start_time", str(call, "create_time"));
                o.addProperty("state", str(call, "is_answer"));
                o.addProperty("hold_time", String.format("%02d:%02d", s / 60, s % 60));
                o.addProperty("record_url", str(call, "record_url"));
                o.addProperty("record_time", str(call, "record_url").isEmpty() ? "" : String.valueOf(s));
                rows.add(o);
            }
            rows.sort(newest("start_time"));
            return b.ok("获取成功", Backend.array(page(rows, r)));
        });
        b.route("customer/transfer", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : b.where("customertransfer", "customer_phone", r.get("customer_phone")))
                if (str(t, "company_id").equals(str(r.user, "company_id"))) rows.add(t);
            rows.sort(newest("create_at"));
            return b.ok("获取成功", Backend.array(page(rows, r)));
        });
        registerDeals(b);
    }

    /** Follow-ups, orders, contracts and payments of a client. */
    static void registerDeals(Backend b) {
        b.route("customerfollow/add", r -> {
            JsonObject c = client(b, r, r.get("customer_id"));
            if (c == null) return fail(400, "客户不存在");
            if (r.get("content").isEmpty()) return fail(400, "请输入跟进信息");
            JsonObject f = owned(r, c);
            f.addProperty("content", r.get("content"));
            f.addProperty("next_follow_time", r.get("next_follow_time"));
            b.insert("customerfollow", f);
            c.addProperty("last_follow_time", str(f, "create_time"));
            c.addProperty("last_follow_content", r.get("content"));
            c.addProperty("next_follow_time", r.get("next_follow_time"));
            c.addProperty("last_follow_seat", str(r.user, "nickname"));
            return b.ok("添加成功", "添加成功");
        });
        b.route("customerfollow/list", r -> b.ok("获取成功", Backend.array(page(of(b, r, "customerfollow"), r))));
        b.route("customerorder/add", r -> {
            JsonObject c = client(b, r, r.get("customer_id"));
            if (c == null) return fail(400, "客户不存在");
            String bad = order(r);
            if (bad != null) return fail(400, bad);
            JsonObject o = owned(r, c);
            set(o, r, "order_money", "order_time", "note");
            b.insert("customerorder", o);
            o.addProperty("order_sn", "DD" + str(o, "create_time").replaceAll("\\D", "") + str(o, "id"));
            return b.ok("添加成功", "添加成功");
        });
        b.route("customerorder/edit", r -> {
            JsonObject o = row(b, r, "customerorder", "id", r.get("id"));
            if (o == null) return fail(400, "订单不存在");
            String bad = order(r);
            if (bad != null) return fail(400, bad);
            set(o, r, "order_money", "order_time", "note");
            return b.ok("修改成功", "修改成功");
        });
        b.route("customerorder/list", r -> b.ok("获取成功", Backend.array(page(of(b, r, "customerorder"), r))));
        b.route("customercontract/add", r -> {
            JsonObject c = client(b, r, r.get("customer_id"));
            if (c == null) return fail(400, "客户不存在");
            JsonObject order = row(b, r, "customerorder", "id", r.get("order_id"));
            if (order == null || !str(order, "customer_id").equals(str(c, "id"))) return fail(400, "请选择订单");
            if (row(b, r, "customercontract", "order_id", r.get("order_id")) != null) return fail(400, "该订单已有合同");
            String bad = contract(r);
            if (bad != null) return fail(400, bad);
            JsonObject k = owned(r, c);
            k.addProperty("order_id", str(order, "id"));
            k.addProperty("order_sn", str(order, "order_sn"));
            set(k, r, "title", "contract_sn", "start_time", "end_time", "note");
            b.insert("customercontract", k);
            k.addProperty("create_at", str(k, "create_time"));
            return b.ok("添加成功", "添加成功");
        });
        // The app names a contract by the id of its order.
        b.route("customercontract/edit", r -> {
            JsonObject k = row(b, r, "customercontract", "order_id", r.get("id"));
            if (k == null) return fail(400, "合同不存在");
            String bad = contract(r);
            if (bad != null) return fail(400, bad);
            set(k, r, "title", "contract_sn", "start_time", "end_time", "note");
            return b.ok("修改成功", "修改成功");
        });
        b.route("customercontract/list", r -> b.ok("获取成功", Backend.array(page(of(b, r, "customercontract"), r))));
        b.route("customerremit/type", r -> b.ok("获取成功", Arrays.asList(REMIT_TYPES)));
        b.route("customerremit/way", r -> b.ok("获取成功", Arrays.asList(REMIT_WAYS)));
        b.route("customerremit/add", r -> {
            JsonObject c = client(b, r, r.get("customer_id"));
            if (c == null) return fail(400, "客户不存在");
            JsonObject order = row(b, r, "customerorder", "id", r.get("order_id"));
            if (order == null || !str(order, "customer_id").equals(str(c, "id"))) return fail(400, "请选择订单");
            String bad = remit(r);
            if (bad != null) return fail(400, bad);
            JsonObject m = owned(r, c);
            m.addProperty("order_id", str(order, "id"));
            m.addProperty("order_sn", str(order, "order_sn"));
            set(m, r, "type", "money", "remit_time", "income_way", "note");
            b.insert("customerremit", m);
            return b.ok("添加成功", "添加成功");
        });
        b.route("customerremit/edit", r -> {
            JsonObject m = row(b, r, "customerremit", "id", r.get("id"));
            if (m == null) return fail(400, "回款不存在");
            String bad = remit(r);
            if (bad != null) return fail(400, bad);
            set(m, r, "type", "money", "remit_time", "income_way", "note");
            return b.ok("修改成功", "修改成功");
        });
        b.route("customerremit/list", r -> b.ok("获取成功", Backend.array(page(of(b, r, "customerremit"), r))));
    }

    // ---- rules ----

    static String order(Backend.Req r) {
        if (!r.get("order_money").matches("\\d+(\\.\\d{1,2})?")) return "请填写正确的订单金额";
        return r.get("order_time").isEmpty() ? "选择下单日期" : null;
    }

    static String contract(Backend.Req r) {
        if (r.get("title").isEmpty() || r.get("contract_sn").isEmpty()) return "请填写合同标题和编号";
        return r.get("end_time").compareTo(r.get("start_time")) < 0 ? "结束时间不能早于开始时间" : null;
    }

    static String remit(Backend.Req r) {
        if (!Arrays.asList(REMIT_TYPES).contains(r.get("type"))) return "请选择类型";
        if (!Arrays.asList(REMIT_WAYS).contains(r.get("income_way"))) return "请选择方式";
        return r.get("money").matches("\\d+(\\.\\d{1,2})?") ? null : "请输入正确的金额";
    }

    // ---- data ----

    /** The clients that a list asks for: the pool (type 2), the whole company's (3) or the user's own. */
    static List<JsonObject> clients(Backend b, Backend.Req r) {
        String type = r.get("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : b.where("client", "company_id", str(r.user, "company_id")))
            if ("2".equals(type) ? "2".equals(str(c, "type"))
                    : "3".equals(type) ? "1".equals(str(c, "type")) : str(c, "user_id").equals(str(r.user, "id")))
                out.add(c);
        return out;
    }

    /** Search, filter options, label ("全部" filters nothing), follower and last follow-up dates of the list screens. */
    static boolean matches(Backend b, Backend.Req r, JsonObject c) {
        String key = r.get("keyword");
        if (!key.isEmpty()) {
            String in = r.get("searchType");
            boolean hit = false;
            for (String f : in.isEmpty() ? new String[]{"name", "phone", "company"} : new String[]{in})
                hit |= str(c, f).contains(key);
            if (!hit) return false;
        }
        if (!r.get("label").isEmpty() && !"全部".equals(r.get("label")) && !r.get("label").equals(str(c, "label"))) return false;
        if (!r.get("follow_phone").isEmpty()
                && !str(b.find("user", "id", str(c, "user_id")), "mobile").equals(r.get("follow_phone"))) return false;
        String last = str(c, "last_follow_time");
        if (!r.get("last_follow_start").isEmpty() && (last.isEmpty() || last.compareTo(r.get("last_follow_start")) < 0)) return false;
        return r.get("last_follow_end").isEmpty() || !last.isEmpty() && last.substring(0, 10).compareTo(r.get("last_follow_end")) <= 0;
    }

    static Comparator<JsonObject> order(String type) {
        switch (type) {
            case "2": return newest("create_at");
            case "3": return newest("last_follow_time");
            case "4": return newest("last_call_time");
            default: return Comparator.comparing((JsonObject o) -> str(o, "pinYin").replace('#', '~'));
        }
    }

    static Comparator<JsonObject> newest(String key) {
        return Comparator.comparing((JsonObject o) -> str(o, key)).thenComparing(o -> Backend.num(str(o, "id"), 0)).reversed();
    }

    /** Page "page" of "pagesize" rows, unless is_page is "0" or no page is asked for. */
    static List<JsonObject> page(List<JsonObject> rows, Backend.Req r) {
        return "0".equals(r.get("is_page")) || r.get("page").isEmpty() ? rows : Backend.paged(rows, r);
    }

    /** A client of the user's company. */
    static JsonObject client(Backend b, Backend.Req r, String id) {
        return row(b, r, "client", "id", id);
    }

    static JsonObject row(Backend b, Backend.Req r, String table, String key, String value) {
        for (JsonObject o : b.where(table, key, value))
            if (str(o, "company_id").equals(str(r.user, "company_id"))) return o;
        return null;
    }

    /** The clients named by "ids" in the user's company, only those of the given type when one is given. */
    static List<JsonObject> byIds(Backend b, Backend.Req r, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.get("ids").split(",")) {
            JsonObject c = client(b, r, id.trim());
            if (c != null && (type == null || type.equals(str(c, "type")))) out.add(c);
        }
        return out;
    }

    /** A client's rows in a table (follow-ups, orders...), newest first. */
    static List<JsonObject> of(Backend b, Backend.Req r, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : b.where(table, "customer_id", r.get("customer_id")))
            if (str(o, "company_id").equals(str(r.user, "company_id"))) rows.add(o);
        rows.sort(newest("create_time"));
        return rows;
    }

    static JsonObject owned(Backend.Req r, JsonObject client) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(r.user, "id"));
        o.addProperty("company_id", str(r.user, "company_id"));
        o.addProperty("customer_id", str(client, "id"));
        return o;
    }

    /** Copies the form's fields onto a client, all but the kept ones. */
    static void set(JsonObject c, Backend.Req r) {
        for (String k : r.p.keySet()) if (!KEPT.contains(k) && !k.endsWith(".filename")) c.addProperty(k, r.get(k));
    }

    static void set(JsonObject o, Backend.Req r, String... keys) {
        for (String k : keys) if (r.p.containsKey(k)) o.addProperty(k, r.get(k));
    }

    static void transfer(Backend b, JsonObject user, JsonObject c, String what) {
        JsonObject t = new JsonObject();
        t.addProperty("company_id", str(c, "company_id"));
        t.addProperty("customer_id", str(c, "id"));
        t.addProperty("customer_phone", str(c, "phone"));
        t.addProperty("title", str(user, "nickname") + what);
        t.addProperty("create_at", Backend.now());
        b.insert("customertransfer", t);
    }

    static String seat(Backend b, JsonObject c) {
        String s = str(c, "last_follow_seat");
        return s.isEmpty() ? str(b.find("user", "id", str(c, "user_id")), "nickname") : s;
    }

    /** A client as the screens read it: its fields with its creator, follower, last call, initials and picture. */
    static JsonObject view(Backend b, JsonObject c) {
        JsonObject o = c.deepCopy();
        for (String k : new String[]{"company", "address", "label", "last_follow_time", "last_follow_content", "next_follow_time"})
            if (!o.has(k)) o.addProperty(k, "");
        o.addProperty("create_at", str(c, "create_time"));
        o.addProperty("creater", str(b.find("user", "id", str(c, "creater_id")), "nickname"));
        o.addProperty("last_follow_seat", seat(b, c));
        String last = "";
        for (JsonObject call : b.where("calllog", "phone", str(c, "phone")))
            if (str(call, "company_id").equals(str(c, "company_id")) && str(call, "create_time").compareTo(last) > 0)
                last = str(call, "create_time");
        o.addProperty("last_call_time", last);
        o.addProperty("pinYin", initials(str(c, "name")));
        o.addProperty("icon", str(c, "pic").split(",")[0]);
        return o;
    }

    private static final int[] GB = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    /** Upper-case pinyin initials of a name (first-level Chinese characters by their GB2312 order), "#" for others. */
    static String initials(String name) {
        StringBuilder s = new StringBuilder();
        for (char ch : name.toCharArray()) {
            byte[] g = String.valueOf(ch).getBytes(Charset.forName("GBK"));
            int code = g.length == 2 ? (g[0] & 0xff) << 8 | (g[1] & 0xff) : 0, i = 0;
            while (i < GB.length - 1 && code >= GB[i + 1]) i++;
            s.append(code >= GB[0] && code < GB[GB.length - 1] ? "ABCDEFGHJKLMNOPQRSTWXYZ".charAt(i)
                    : Character.isLetter(ch) && ch < 128 ? Character.toUpperCase(ch) : '#');
        }
        return s.toString();
    }

    static JsonArray options(String... valueText) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < valueText.length; i += 2) a.add(option(valueText[i + 1], valueText[i]));
        return a;
    }

    static JsonObject option(String text, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }
}
