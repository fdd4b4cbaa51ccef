// Backend stand-in, messages: the user's app messages by category, system articles and common
// questions, SMS templates, SMS channels and SMS sent to clients, and feedback (acknowledged by a
// system message). Sent SMS are written to the console, as the SMS gateway's stand-in.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.str;

class Messages {
    static final String[][] MESSAGE_TYPES = {{"1", "系统消息"}, {"2", "任务消息"}, {"3", "审批消息"}};
    static final String[][] CHANNELS = {{"10", "通知短信"}, {"11", "营销短信"}};
    /** Admin data: type, title, description, content. */
    static final String[][] ARTICLES = {
            {"official", "系统升级通知", "本周六凌晨系统升级", "本周六凌晨2点至4点系统升级，期间暂停呼叫服务。"},
            {"official", "新功能上线", "短信模版与客户短信已上线", "在设置中添加短信模版，在客户页发送短信。"},
            {"commonproblem", "如何添加短信模版？", "", "进入我的-设置-短信设置，点击添加模版，填写标题和内容后保存。"},
            {"commonproblem", "呼叫失败怎么办？", "", "请检查余额和线路，仍失败请联系客服。"}};

    static void register(Backend b) {
        for (String[] a : ARTICLES) {
            JsonObject o = new JsonObject();
            o.addProperty("type", a[0]);
            o.addProperty("title", a[1]);
            o.addProperty("des", a[2]);
            o.addProperty("content", a[3]);
            o.addProperty("url", b.saveUpload("article.html", ("<html><meta charset=\"utf-8\"><title>" + a[1]
                    + "</title><body><h3>" + a[1] + "</h3><p>" + a[3] + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
            b.insert("article", o);
        }
        b.route("message/my", r -> {
            JsonArray a = new JsonArray();
            for (String[] t : MESSAGE_TYPES) {
                int unread = 0;
                for (JsonObject m : b.where("message", "user_id", str(r.user, "id")))
                    if (t[0].equals(str(m, "ctype")) && !"1".equals(str(m, "is_read"))) unread++;
                JsonObject o = new JsonObject();
                o.addProperty("ctype", t[0]);
                o.addProperty("title", t[1]);
                o.addProperty("icon", "");
                o.addProperty("no_read", String.valueOf(unread));
                a.add(o);
            }
            return b.ok("获取成功", a);
        });
        b.route("message/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine(b, r)) {
                JsonObject o = m.deepCopy();
                o.addProperty("createtime", str(m, "create_time"));
                rows.add(0, o);
            }
            return b.ok("获取成功", Backend.map("list", Backend.array(Backend.paged(rows, r)), "total", rows.size()));
        });
        b.route("message/read", r -> {
            for (JsonObject m : mine(b, r)) m.addProperty("is_read", "1");
            return b.ok("已标为已读", null);
        });
        b.route("message/del", r -> {
            List<String> ids = Arrays.asList(r.get("ids").split(","));
            if (r.get("ids").isEmpty()) return fail(400, "请选择删除信息");
            List<JsonObject> del = new ArrayList<>();
            for (JsonObject m : mine(b, r)) if (ids.contains(str(m, "id"))) del.add(m);
            b.table("message").removeAll(del);
            return b.ok("删除成功", null);
        });
        b.route("article/search", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : b.where("article", "type", r.get("type"))) {
                JsonObject o = a.deepCopy();
                o.addProperty("createtime", str(a, "create_time"));
                rows.add(o);
            }
            return b.ok("获取成功", Backend.map("data", Backend.array(Backend.paged(rows, r)), "total", rows.size()));
        });
        b.route("msntemplate/list", r -> b.ok("获取成功", Backend.array(Backend.paged(b.where("msntemplate", "user_id", str(r.user, "id")), r))));
        b.route("msntemplate/add", r -> {
            if (r.get("title").isEmpty()) return fail(400, "请输入标题");
            if (r.get("content").isEmpty()) return fail(400, "请输入内容");
            JsonObject t = new JsonObject();
            t.addProperty("user_id", str(r.user, "id"));
            t.addProperty("company_id", str(r.user, "company_id"));
            t.addProperty("title", r.get("title"));
            t.addProperty("content", r.get("content"));
            t.addProperty("is_default", "0");
            b.insert("msntemplate", t);
            return b.ok("添加成功", "添加成功");
        });
        b.route("msntemplate/edit", r -> {
            JsonObject t = template(b, r);
            if (t == null) return fail(400, "模版不存在");
            if ("1".equals(r.get("is_default"))) {
                for (JsonObject o : b.where("msntemplate", "user_id", str(r.user, "id"))) o.addProperty("is_default", o == t ? "1" : "0");
                return b.ok("设置成功", "设置成功");
            }
            if (r.get("title").isEmpty()) return fail(400, "请输入标题");
            if (r.get("content").isEmpty()) return fail(400, "请输入内容");
            t.addProperty("title", r.get("title"));
            t.addProperty("content", r.get("content"));
            return b.ok("修改成功", "修改成功");
        });
        b.route("msntemplate/del", r -> {
            JsonObject t = template(b, r);
            if (t == null) return fail(400, "模版不存在");
            b.table("msntemplate").remove(t);
            return b.ok("删除成功", "删除成功");
        });
        b.route("sms/channel", r -> {
            JsonArray a = new JsonArray();
            for (String[] c : CHANNELS) a.add(b.gson.toJsonTree(Backend.map("type", c[0], "text", c[1])));
            return b.ok("获取成功", a);
        });
        b.route("feedback/feed", r -> {
            if (r.get("content").isEmpty()) return fail(400, "请输入反馈内容");
            JsonArray imgs = new JsonArray();
            for (int i = 0; r.files.containsKey("imgs[" + i + "]"); i++)
                imgs.add(b.saveUpload(r.get("imgs[" + i + "].filename"), r.files.get("imgs[" + i + "]")));
            JsonObject f = new JsonObject();
            f.addProperty("user_id", str(r.user, "id"));
            f.addProperty("company_id", str(r.user, "company_id"));
            f.addProperty("type", r.get("type"));
            f.addProperty("content", r.get("content"));
            f.add("imgs", imgs);
            b.insert("feedback", f);
            JsonObject m = new JsonObject();
            m.addProperty("user_id", str(r.user, "id"));
            m.addProperty("ctype", "1");
            m.addProperty("is_read", "0");
            m.addProperty("title", "反馈已收到");
            m.addProperty("content", "您的反馈“" + r.get("content") + "”已收到，我们会尽快处理。");
            m.addProperty("url", "");
            b.insert("message", m);
            return b.ok("提交成功", null);
        });
    }

    /** An SMS that a user sends to a client through one of the channels. */
    static JsonObject sendSms(Backend b, Backend.Req r) {
        if (r.user == null) return fail(401, "登录已过期，请重新登录");
        if (r.get("phone").isEmpty()) return fail(400, "电话号码不能为空");
        if (r.get("content").isEmpty()) return fail(400, "请编辑短信内容");
        boolean known = false;
        for (String[] c : CHANNELS) known |= c[0].equals(r.get("type"));
        if (!known) return fail(400, "短信通道不存在");
        JsonObject s = new JsonObject();
        s.addProperty("user_id", str(r.user, "id"));
        s.addProperty("company_id", str(r.user, "company_id"));
        s.addProperty("phone", r.get("phone"));
        s.addProperty("type", r.get("type"));
        s.addProperty("content", r.get("content"));
        b.insert("sms", s);
        System.out.println("SMS to " + r.get("phone") + ": " + r.get("content"));
        return b.ok("发送成功", null);
    }

    /** The user's messages, of the asked category when one is given. */
    static List<JsonObject> mine(Backend b, Backend.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : b.where("message", "user_id", str(r.user, "id")))
            if (r.get("ctype").isEmpty() || r.get("ctype").equals(str(m, "ctype"))) out.add(m);
        return out;
    }

    static JsonObject template(Backend b, Backend.Req r) {
        JsonObject t = b.find("msntemplate", "id", r.get("id"));
        return t != null && str(t, "user_id").equals(str(r.user, "id")) ? t : null;
    }

}
