// Backend stand-in, school and sales scripts: course categories and courses, the staff's video
// history, sales scripts by term, the article pages (user agreement, privacy, share page, a
// course's text) and the storage bucket that the app PUTs videos to. Courses, scripts and
// articles are admin data: a small seed set below, whose pictures and videos are the placeholder
// files of stubs/files.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.str;

class School {
    static void register(Backend b) {
        seed(b);
        b.route("college/cate", r -> b.ok("获取成功", Backend.array(b.table("collegecate"))));
        // Each category with its newest four courses; the category screen shows them all.
        b.route("college/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : b.table("collegecate")) {
                List<JsonObject> courses = courses(b, r.user, str(c, "id"), "0");
                JsonObject o = c.deepCopy();
                o.add("list", Backend.array(courses.subList(0, Math.min(4, courses.size()))));
                a.add(o);
            }
            return b.ok("获取成功", a);
        });
        // type "0" all, "1" videos, "2" articles.
        b.route("college/search", r -> b.ok("获取成功", Backend.array(courses(b, r.user, r.get("cate"), r.get("type")))));
        b.route("college/detail", r -> {
            JsonObject c = b.find("college", "id", r.get("id"));
            return c == null ? fail(400, "课程不存在") : b.ok("获取成功", course(b, r.user, c));
        });
        // One row a staff member and video, with the progress where they stopped.
        b.route("video/historyadd", r -> {
            if (b.find("college", "id", r.get("vid")) == null) return fail(400, "视频不存在");
            JsonObject h = null;
            for (JsonObject o : b.where("video", "vid", r.get("vid"))) if (str(o, "user_id").equals(str(r.user, "id"))) h = o;
            if (h == null) {
                h = new JsonObject();
                h.addProperty("user_id", str(r.user, "id"));
                h.addProperty("company_id", str(r.user, "company_id"));
                h.addProperty("vid", r.get("vid"));
                b.insert("video", h);
            }
            h.addProperty("progress", r.get("progress"));
            h.addProperty("update_time", Backend.now());
            return b.ok("添加成功", null);
        });
        // type "0" all, "1" text, "2" pictures, "3" video, "4" link; keyword in the title; paged.
        b.route("material/term", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : b.table("material"))
                if (("0".equals(r.get("type")) || str(m, "type").equals(r.get("type"))) && str(m, "title").contains(r.get("keyword")))
                    rows.add(m);
            JsonObject page = new JsonObject();
            page.addProperty("total", rows.size());
            page.add("data", Backend.array(Backend.paged(rows, r)));
            return b.ok("获取成功", page);
        });
        b.page("detail/article", r -> {
            JsonObject a = b.find("detail", "type", r.get("type"));
            JsonObject c = b.find("college", "id", r.get("id"));
            if ("course".equals(r.get("type")) && c != null) return html(str(c, "title"), str(c, "dsc"));
            if ("share".equals(r.get("type")) && a != null) {
                JsonObject u = b.find("user", "id", r.get("uid"));
                JsonObject company = b.company(u);
                if (company != null) return html(str(a, "title"), str(company, "name") + str(a, "content") + str(company, "admin_phone"));
            }
            return a == null ? html("文章不存在", "") : html(str(a, "title"), str(a, "content"));
        });
        // The storage bucket: an object PUT with a signed Authorization header is kept and served
        // back under files/ as uploads are.
        b.put = (path, headers, body) -> {
            String auth = headers.getFirst("Authorization");
            if (!path.startsWith("files/") || path.length() == 6) return 404;
            // Only the header's shape and the presence of Date are checked, so any signature
            // passes in this stub, unlike OSS, which recomputes the signature from the request and
            // answers 403 when it does not match.
            if (auth == null || !auth.matches("OSS [^:]+:.+") || headers.getFirst("Date") == null) return 403;
            b.uploads.put(path.substring(6), body);
            return 200;
        };
    }

    static String html(String title, String content) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;"), c = content.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                + "</h3><p>" + c.replace("\n", "</p><p>") + "</p></body></html>";
    }

    /** A category's courses of a type, newest first, each with the user's progress and its viewers. */
    static List<JsonObject> courses(Backend b, JsonObject user, String cate, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : b.where("college", "cate", cate))
            if ("0".equals(type) || type.isEmpty() || str(c, "type").equals(type)) out.add(0, course(b, user, c));
        return out;
    }

    static JsonObject course(Backend b, JsonObject user, JsonObject c) {
        JsonObject o = c.deepCopy();
        List<JsonObject> seen = b.where("video", "vid", str(c, "id"));
        o.addProperty("read", String.valueOf(seen.size()));
        o.addProperty("progress", "");
        for (JsonObject h : seen) if (str(h, "user_id").equals(str(user, "id"))) o.addProperty("progress", str(h, "progress"));
        o.addProperty("cate_name", str(b.find("collegecate", "id", str(c, "cate")), "name"));
        return o;
    }

    static void seed(Backend b) {
        String[][] cates = {{"销售技巧"}, {"产品知识"}};
        for (String[] c : cates) b.insert("collegecate", row("name", c[0]));
        String cate1 = str(b.table("collegecate").get(0), "id"), cate2 = str(b.table("collegecate").get(1), "id");
        // type "1" plays in the player; "2" is an article, opened as a page.
        String[][] courses = {
                {cate1, "1", "电话开场白的三个要点", "用一句话说清来意，留住客户", "03:20"},
                {cate1, "1", "如何应对客户的拒绝", "拒绝背后的真实顾虑与回应方法", "05:45"},
                {cate1, "2", "跟进客户的节奏", "什么时候再次联系客户最合适", ""},
                {cate2, "1", "产品功能总览", "十分钟了解全部功能", "10:00"}};
        byte[] cover = Backend.placeholder("course.png"), video = Backend.placeholder("video.mp4");
        for (String[] c : courses) {
            JsonObject o = b.insert("college", row("cate", c[0], "type", c[1], "title", c[2], "dsc", c[3], "vodie_time", c[4]));
            o.addProperty("vid", str(o, "id"));
            o.addProperty("create_at", str(o, "create_time").substring(0, 10));
            o.addProperty("pic", b.hold("college/" + str(o, "id") + ".png", cover));
            o.addProperty("url", "1".equals(c[1]) ? b.hold("college/" + str(o, "id") + ".mp4", video)
                    : b.base + "detail/article?type=course&id=" + str(o, "id"));
        }
        String[][] scripts = {
                {"1", "开场白", "您好，我是公司的客户顾问，耽误您一分钟介绍一下我们的服务。", "", "", ""},
                {"1", "客户说没有需要", "理解您，很多客户一开始也这么想，您看我先把资料发给您参考？", "", "", ""},
                {"2", "产品介绍图", "", b.hold("material/1.png", Backend.placeholder("script-1.png")) + "," + b.hold("material/2.png", Backend.placeholder("script-2.png")), "", ""},
                {"3", "产品演示视频", "", "", b.hold("material/3.mp4", video), ""},
                {"4", "常见问题", "", "", "", b.base + "detail/article?type=faq"}};
        for (String[] s : scripts)
            b.insert("material", row("type", s[0], "title", s[1], "content", s[2], "images", s[3], "videoUrl", s[4], "url", s[5]));
        String[][] articles = {
                {"userprotocol", "用户协议", "欢迎使用本应用。注册即表示您同意遵守本协议。\n您应妥善保管账号和密码，账号下的操作由您负责。"},
                {"privacy", "隐私政策", "我们只收集提供服务所需的信息：手机号、通话记录与客户资料。\n未经您的同意，我们不会向第三方提供您的信息。"},
                {"share", "邀请您加入团队", "邀请您加入，注册时填写管理员手机号："},
                {"faq", "常见问题", "如何拨打电话？在拨号页输入号码后点击拨打。\n如何添加客户？在客户页点击右上角的添加。"}};
        for (String[] a : articles) b.insert("detail", row("type", a[0], "title", a[1], "content", a[2]));
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
