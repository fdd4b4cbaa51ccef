// Backend stand-in, client settings: a company's tags (type "0"), follow-up statuses (type "1") and
// status tables with their sub-tags (type "2") in table "customerstatus"; the client fields in
// table "customeratt"; the follow-up, duplicate and recycling settings on the company row; and the
// user's appointments in table "customerdate".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.num;
import static backend.Backend.str;

class ClientSettings {
    /** The fields every company's client form starts with; the screens cannot add fixed ones. */
    static final String[][] FIXED_ATTS = {{"name", "客户名称", "text"}, {"phone", "手机号码", "number"}, {"company", "公司名称", "text"}};
    static final String[] RECOVERY_KEYS = {"isAutoRecovery", "isUnFollowRecovery", "unFollowRecoveryDay", "isUnDealRecovery",
            "unDealRecoveryDay", "isDealNotRecovery", "notRecoveryUser"};

    static void register(Backend b) {
        b.route("customerstatus/list", r -> b.ok("获取成功", statuses(b, r.user, type(r))));
        b.route("customerstatus/add", r -> {
            if (r.get("name").isEmpty()) return fail(400, "请输入标签名称");
            String sort = r.p.containsKey("sort_num") ? r.get("sort_num") : String.valueOf(tops(b, r.user, type(r)).size() + 1);
            status(b, r.user, type(r), "0", r.get("name"), r.get("desc"), sort);
            return b.ok("添加成功", "添加成功");
        });
        b.route("customerstatus/edit", r -> {
            JsonObject s = own(b, "customerstatus", r);
            if (s == null) return fail(400, "标签不存在");
            for (String k : new String[]{"name", "desc", "sort_num"}) if (!r.get(k).isEmpty()) s.addProperty(k, r.get(k));
            return b.ok("修改成功", "修改成功");
        });
        b.route("customerstatus/del", r -> {
            JsonObject s = own(b, "customerstatus", r);
            if (s == null) return fail(400, "标签不存在");
            b.table("customerstatus").removeIf(o -> o == s || str(o, "pid").equals(str(s, "id")));
            return b.ok("删除成功", "删除成功");
        });
        b.route("customerstatus/lebaldrag", r -> {
            reorder(b, "customerstatus", r);
            return b.ok("排序成功", null);
        });
        b.route("customerstatus/batchcreate", r -> {
            JsonArray groups = labelData(r);
            if (groups == null || groups.isEmpty()) return fail(400, "请添加标签");
            for (JsonElement e : groups) if (!named(e.getAsJsonObject())) return fail(400, "请完整填写标签名称");
            int next = tops(b, r.user, type(r)).size() + 1;
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject();
                JsonObject top = status(b, r.user, type(r), "0", str(g, "name"), str(g, "desc"), String.valueOf(next++));
                for (JsonElement s : sons(g))
                    status(b, r.user, type(r), str(top, "id"), str(s.getAsJsonObject(), "name"), str(s.getAsJsonObject(), "desc"), str(s.getAsJsonObject(), "sort_num"));
            }
            return b.ok("添加成功", "添加成功");
        });
        b.route("customerstatus/batchedit", r -> {
            JsonArray groups = labelData(r);
            if (groups == null || groups.isEmpty()) return fail(400, "请选择标签");
            for (JsonElement e : groups) if (!named(e.getAsJsonObject())) return fail(400, "请填写标签名称");
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject();
                JsonObject top = mine(b, r.user, str(g, "id"));
                if (top == null) return fail(400, "标签不存在");
                top.addProperty("name", str(g, "name"));
                List<String> kept = new ArrayList<>();
                for (JsonElement s : sons(g)) {
                    JsonObject son = s.getAsJsonObject();
                    JsonObject row = mine(b, r.user, str(son, "id"));
                    if (row == null || !str(row, "pid").equals(str(top, "id")))
                        row = status(b, r.user, type(r), str(top, "id"), "", "", "");
                    for (String k : new String[]{"name", "desc", "sort_num"}) row.addProperty(k, str(son, k));
                    kept.add(str(row, "id"));
                }
                b.table("customerstatus").removeIf(o -> str(o, "pid").equals(str(top, "id")) && !kept.contains(str(o, "id")));
            }
            return b.ok("保存成功", "保存成功");
        });

        b.route("customer/label", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : tops(b, r.user, "0")) a.add(Backend.pick(t, "id", "name"));
            return b.ok("获取成功", a);
        });
        b.route("customer/attlist", r -> b.ok("获取成功", attList(b, r.user)));

        b.route("company/customeratt", r -> b.ok("获取成功", Backend.array(atts(b, r.user))));
        b.route("company/customerattadd", r -> {
            if (r.get("att_name").isEmpty()) return fail(400, "请输入属性名称");
            JsonObject a = new JsonObject();
            a.addProperty("company_id", str(r.user, "company_id"));
            a.addProperty("att_name", r.get("att_name"));
            a.addProperty("type", r.get("type").isEmpty() ? "text" : r.get("type"));
            a.addProperty("is_required", "1".equals(r.get("is_required")) ? "1" : "0");
            a.addProperty("show", "0".equals(r.get("show")) ? "0" : "1");
            a.addProperty("fixed", "0");
            a.addProperty("sort_num", String.valueOf(atts(b, r.user).size() + 1));
            b.insert("customeratt", a).addProperty("att_key", "att_" + str(a, "id"));
            return b.ok("添加成功", null);
        });
        b.route("company/customerattedit", r -> {
            JsonObject a = own(b, "customeratt", r);
            if (a == null || "1".equals(str(a, "fixed"))) return fail(400, "该属性不可修改");
            for (String k : new String[]{"att_name", "type", "is_required", "show"}) if (!r.get(k).isEmpty()) a.addProperty(k, r.get(k));
            return b.ok("修改成功", null);
        });
        b.route("company/customerattdel", r -> {
            JsonObject a = own(b, "customeratt", r);
            if (a == null || "1".equals(str(a, "fixed"))) return fail(400, "该属性不可删除");
            b.table("customeratt").remove(a);
            return b.ok("删除成功", "删除成功");
        });
        b.route("company/customerattdrag", r -> {
            reorder(b, "customeratt", r);
            return b.ok("排序成功", null);
        });

        b.route("company/followset", r -> setting(b, r, "isFollowLabel"));
        b.route("company/repeatset", r -> setting(b, r, "isBanSameName", "isBanSamePhone"));
        b.route("company/recoveryset", r -> setting(b, r, RECOVERY_KEYS));

        b.route("customerdate/add", r -> {
            if (r.get("book_time").isEmpty()) return fail(400, "请选择预约时间");
            JsonObject d = new JsonObject();
            d.addProperty("user_id", str(r.user, "id"));
            d.addProperty("company_id", str(r.user, "company_id"));
            appointment(d, r);
            b.insert("customerdate", d);
            return b.ok("预约成功", "预约成功");
        });
        b.route("customerdate/list", r -> {
            List<JsonObject> rows = b.where("customerdate", "user_id", str(r.user, "id"));
            rows.sort(Comparator.comparing(o -> str(o, "book_time")));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            JsonArray page = new JsonArray();
            for (JsonObject o : "1".equals(r.get("is_page")) ? Backend.paged(rows, r) : rows) {
                JsonObject c = o.deepCopy();
                c.addProperty("pass_tip", str(o, "book_time").compareTo(now) < 0 ? "已逾期" : "");
                page.add(c);
            }
            return b.ok("获取成功", Backend.map("num", String.valueOf(rows.size()), "data", page));
        });
        b.route("customerdate/detail", r -> {
            JsonObject d = appointmentOf(b, r);
            if (d == null) return fail(400, "预约不存在");
            JsonArray calls = new JsonArray();
            for (JsonObject c : b.where("calllog", "user_id", str(r.user, "id")))
                if (!str(d, "customer_phone").isEmpty() && str(d, "customer_phone").equals(str(c, "phone"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("start_time", str(c, "create_time"));
                    o.addProperty("hold_time", num(str(c, "stime"), 0) + "秒");
                    o.addProperty("note", str(c, "note"));
                    o.addProperty("state", "1".equals(str(c, "is_answer")) ? "1" : "0");
                    calls.add(o);
                }
            JsonObject o = d.deepCopy();
            o.add("call_list", calls);
            return b.ok("获取成功", o);
        });
        b.route("customerdate/edit", r -> {
            JsonObject d = appointmentOf(b, r);
            if (d == null) return fail(400, "预约不存在");
            if (r.get("book_time").isEmpty()) return fail(400, "请选择预约时间");
            appointment(d, r);
            return b.ok("修改成功", "修改成功");
        });
        b.route("customerdate/del", r -> {
            JsonObject d = appointmentOf(b, r);
            if (d == null) return fail(400, "预约不存在");
            b.table("customerdate").remove(d);
            return b.ok("删除成功", "删除成功");
        });
    }

    static String type(Backend.Req r) {
        return r.get("type").isEmpty() ? "0" : r.get("type");
    }

    static JsonObject status(Backend b, JsonObject user, String type, String pid, String name, String desc, String sort) {
        JsonObject s = new JsonObject();
        s.addProperty("company_id", str(user, "company_id"));
        s.addProperty("type", type);
        s.addProperty("pid", pid);
        s.addProperty("name", name);
        s.addProperty("desc", desc);
        s.addProperty("sort_num", sort);
        return b.insert("customerstatus", s);
    }

    static JsonObject mine(Backend b, JsonObject user, String id) {
        JsonObject o = b.find("customerstatus", "id", id);
        return o != null && str(o, "company_id").equals(str(user, "company_id")) ? o : null;
    }

    /** The row of the user's company that the request's "id" names, or null. */
    static JsonObject own(Backend b, String table, Backend.Req r) {
        JsonObject o = b.find(table, "id", r.get("id"));
        return o != null && str(o, "company_id").equals(str(r.user, "company_id")) ? o : null;
    }

    static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt((JsonObject o) -> num(str(o, "sort_num"), Integer.MAX_VALUE)).thenComparingInt(o -> num(str(o, "id"), 0)));
        return rows;
    }

    /** The company's top-level rows of a type, in order. */
    static List<JsonObject> tops(Backend b, JsonObject user, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : b.where("customerstatus", "company_id", str(user, "company_id")))
            if (type.equals(str(o, "type")) && "0".equals(str(o, "pid"))) out.add(o);
        return sorted(out);
    }

    static JsonArray statuses(Backend b, JsonObject user, String type) {
        JsonArray a = new JsonArray();
        for (JsonObject t : tops(b, user, type)) {
            JsonObject o = Backend.pick(t, "id", "name", "desc", "sort_num");
            JsonArray son = new JsonArray();
            for (JsonObject s : sorted(b.where("customerstatus", "pid", str(t, "id")))) son.add(Backend.pick(s, "id", "name", "desc", "sort_num"));
            o.add("son", son);
            a.add(o);
        }
        return a;
    }

    /** Sets sort_num of the user's company's rows to their place in the comma-separated "ids". */
    static void reorder(Backend b, String table, Backend.Req r) {
        String[] ids = r.get("ids").split(",");
        for (int i = 0; i < ids.length; i++) {
            JsonObject o = b.find(table, "id", ids[i].trim());
            if (o != null && str(o, "company_id").equals(str(r.user, "company_id"))) o.addProperty("sort_num", String.valueOf(i + 1));
        }
    }

    static JsonArray labelData(Backend.Req r) {
        try {
            return JsonParser.parseString(r.get("label_data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonArray sons(JsonObject group) {
        return group.has("son") ? group.getAsJsonArray("son") : new JsonArray();
    }

    static boolean named(JsonObject group) {
        if (str(group, "name").trim().isEmpty()) return false;
        for (JsonElement s : sons(group)) if (str(s.getAsJsonObject(), "name").trim().isEmpty()) return false;
        return true;
    }

    /** The company's client fields in order, the fixed ones first; made on the first look. */
    static List<JsonObject> atts(Backend b, JsonObject user) {
        String company = str(user, "company_id");
        if (b.where("customeratt", "company_id", company).isEmpty())
            for (int i = 0; i < FIXED_ATTS.length; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("company_id", company);
                a.addProperty("att_key", FIXED_ATTS[i][0]);
                a.addProperty("att_name", FIXED_ATTS[i][1]);
                a.addProperty("type", FIXED_ATTS[i][2]);
                a.addProperty("is_required", i < 2 ? "1" : "0");
                a.addProperty("show", "1");
                a.addProperty("fixed", "1");
                a.addProperty("sort_num", "0");
                b.insert("customeratt", a);
            }
        List<JsonObject> rows = b.where("customeratt", "company_id", company);
        rows.sort(Comparator.comparing((JsonObject o) -> !"1".equals(str(o, "fixed")))
                .thenComparingInt(o -> num(str(o, "sort_num"), 0)).thenComparingInt(o -> num(str(o, "id"), 0)));
        return rows;
    }

    /**
     * The client form: the shown fields ("att"), the follow-up status when the company keeps them
     * ("follow", key "follow_status") and one pick for each status table ("label", key "label_" + id).
     */
    static JsonArray attList(Backend b, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject a : atts(b, user))
            if ("1".equals(str(a, "show"))) {
                JsonObject o = Backend.pick(a, "id", "att_key", "att_name", "type", "is_required");
                o.addProperty("atype", "att");
                out.add(o);
            }
        JsonObject company = b.company(user);
        List<JsonObject> follow = tops(b, user, "1");
        if ("1".equals(company.has("isFollowLabel") ? str(company, "isFollowLabel") : unset("isFollowLabel")) && !follow.isEmpty()) out.add(pickOne("follow", "follow_status", "跟进状态", follow));
        for (JsonObject t : tops(b, user, "2")) {
            List<JsonObject> son = sorted(b.where("customerstatus", "pid", str(t, "id")));
            if (!son.isEmpty()) out.add(pickOne("label", "label_" + str(t, "id"), str(t, "name"), son));
        }
        return out;
    }

    static JsonObject pickOne(String atype, String key, String name, List<JsonObject> options) {
        JsonObject o = new JsonObject();
        o.addProperty("atype", atype);
        o.addProperty("type", "select");
        o.addProperty("att_key", key);
        o.addProperty("att_name", name);
        JsonArray opts = new JsonArray();
        for (JsonObject s : options) {
            JsonObject opt = new JsonObject();
            opt.addProperty("text", str(s, "name"));
            opt.addProperty("value", str(s, "id"));
            opts.add(opt);
        }
        o.add("option", opts);
        return o;
    }

    /** What a company's setting is before it is first set: follow-up statuses on, the rest off. */
    static String unset(String key) {
        return "isFollowLabel".equals(key) ? "1" : "notRecoveryUser".equals(key) ? "" : "0";
    }

    /** "info" answers the company's settings; "set" stores the ones sent. */
    static JsonObject setting(Backend b, Backend.Req r, String... keys) {
        JsonObject company = b.company(r.user);
        if ("set".equals(r.get("type"))) {
            for (String k : keys) if (r.p.containsKey(k)) company.addProperty(k, r.get(k));
            return b.ok("设置成功", "设置成功");
        }
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, company.has(k) ? str(company, k) : unset(k));
        return b.ok("获取成功", o);
    }

    static void appointment(JsonObject d, Backend.Req r) {
        for (String k : new String[]{"customer_name", "customer_phone", "other_info", "book_time", "content"}) d.addProperty(k, r.get(k));
        d.addProperty("company", r.get("customer_company"));
    }

    static JsonObject appointmentOf(Backend b, Backend.Req r) {
        JsonObject d = b.find("customerdate", "id", r.get("id"));
        return d != null && str(d, "user_id").equals(str(r.user, "id")) ? d : null;
    }
}
