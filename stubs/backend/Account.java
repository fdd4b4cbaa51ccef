// Backend stand-in, accounts: SMS codes, company registration, staff joining, logins, password
// reset, the user's own profile, and the app's version and system info.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.str;

class Account {
    static final String VERSION = "1.0";
    static final String ADMIN_PHONE = "4000000000";

    static void register(Backend b) {
        b.hold("share.png", Backend.placeholder("share.png")); // the poster that account/my's share_pic names
        b.openRoute("sms/send", r -> {
            if (r.p.containsKey("content")) return Messages.sendSms(b, r);
            if (!r.get("phone").matches("1\\d{10}")) return fail(400, "手机号格式不正确");
            b.newCode(r.get("phone"));
            return b.ok("验证码已发送", null);
        });
        b.openRoute("user/sysinfo", r -> b.ok("获取成功", Backend.map("admin_phone", ADMIN_PHONE, "oss_prefix", b.base + "files/")));
        b.openRoute("appdown/version", r -> b.ok("获取成功", Backend.map("list",
                Backend.map("version", VERSION, "url", b.base + "files/app.apk"))));
        b.openRoute("user/regcompany", r -> {
            String mobile = r.get("mobile");
            if (r.get("companyName").isEmpty() || r.get("password").isEmpty()) return fail(400, "请填写完整信息");
            if (b.find("user", "mobile", mobile) != null || b.find("user", "username", r.get("username")) != null)
                return fail(400, "该账号已注册");
            if (!b.useCode(mobile, r.get("code"))) return fail(400, "验证码错误");
            JsonObject company = new JsonObject();
            company.addProperty("name", r.get("companyName"));
            company.addProperty("admin_phone", mobile);
            company.addProperty("invite_code", r.get("inviteCode"));
            b.insert("company", company);
            return loginAnswer(b, "注册成功", newUser(b, r.get("username"), mobile, r.get("password"), company, "3", "1"));
        });
        b.openRoute("user/register", r -> {
            String mobile = r.get("mobile");
            JsonObject company = b.find("company", "admin_phone", r.get("invite"));
            if (company == null) return fail(400, "管理员手机号不存在");
            if (b.find("user", "mobile", mobile) != null || b.find("user", "username", r.get("username")) != null)
                return fail(400, "该账号已注册");
            if (!b.useCode(mobile, r.get("code"))) return fail(400, "验证码错误");
            JsonObject user = newUser(b, r.get("username"), mobile, r.get("password"), company, "1", "4");
            user.addProperty("nickname", r.get("nickname"));
            return loginAnswer(b, "注册成功", user);
        });
        b.openRoute("user/login", r -> {
            JsonObject user = b.find("user", "username", r.get("username"));
            if (user == null) user = b.find("user", "mobile", r.get("username"));
            if (user == null) return fail(400, "账号不存在");
            if (!str(user, "password").equals(r.get("password"))) return fail(400, "密码错误");
            return loginAnswer(b, "登录成功", device(user, r));
        });
        b.openRoute("user/smslogin", r -> {
            JsonObject user = b.find("user", "mobile", r.get("username"));
            if (user == null) return fail(400, "账号不存在");
            if (!b.useCode(r.get("username"), r.get("code"))) return fail(400, "验证码错误");
            return loginAnswer(b, "登录成功", device(user, r));
        });
        b.openRoute("user/resetpwd", r -> {
            JsonObject user = b.find("user", "mobile", r.get("mobile"));
            if (user == null) return fail(400, "账号不存在");
            if (!b.useCode(r.get("mobile"), r.get("code"))) return fail(400, "验证码错误");
            user.addProperty("password", r.get("password"));
            b.tokens.values().removeIf(uid -> uid.equals(str(user, "id")));
            return b.ok("密码修改成功", null);
        });
        b.openRoute("upload/up", r -> {
            byte[] file = r.files.get("file");
            if (file == null) return fail(400, "请选择文件");
            return b.ok("上传成功", Backend.map("filename", b.saveUpload(r.get("file.filename"), file)));
        });
        b.route("user/addtoken", r -> {
            device(r.user, r);
            return b.ok("保存成功", null);
        });
        b.route("account/my", r -> b.ok("获取成功", my(b, r.user)));
        b.route("account/bindphone", r -> {
            String phone = r.get("phone");
            JsonObject other = b.find("user", "mobile", phone);
            if (other != null && other != r.user) return fail(400, "该手机号已被绑定");
            if (!b.useCode(phone, r.get("code"))) return fail(400, "验证码错误");
            r.user.addProperty("mobile", phone);
            return b.ok("绑定成功", null);
        });
        b.route("account/change", r -> {
            for (String k : new String[]{"icon", "nickname"}) if (r.p.containsKey(k)) r.user.addProperty(k, r.get(k));
            return b.ok("修改成功", null);
        });
        b.route("account/wxbind", r -> {
            if (r.get("openid").isEmpty()) return fail(400, "微信授权失败");
            for (String k : new String[]{"openid", "unionid"}) r.user.addProperty(k, r.get(k));
            r.user.addProperty("wx_num", "1");
            return b.ok("绑定成功", null);
        });
        b.route("account/logout", r -> {
            b.tokens.values().removeIf(uid -> uid.equals(str(r.user, "id")));
            return b.ok("退出成功", Backend.map("msg", "退出成功"));
        });
    }

    /** What the main screen asks for once logged in. */
    static void registerMain(Backend b) {
        b.route("suite/user", r -> {
            JsonObject c = b.company(r.user);
            JsonObject o = new JsonObject();
            o.addProperty("money", c.has("money") ? str(c, "money") : "0.00");
            JsonObject suite = b.find("suite", "id", str(c, "suite_id"));
            if (suite != null) o.add("suite", suite);
            return b.ok("获取成功", o);
        });
    }

    static JsonObject newUser(Backend b, String username, String mobile, String password, JsonObject company,
                              String type, String level) {
        JsonObject u = new JsonObject();
        u.addProperty("username", username);
        u.addProperty("nickname", username);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("company_id", str(company, "id"));
        u.addProperty("usertype_id", type);
        u.addProperty("level_id", level);
        u.addProperty("money", "0.00");
        u.addProperty("icon", "");
        u.addProperty("email", "");
        return b.insert("user", u);
    }

    static JsonObject device(JsonObject user, Backend.Req r) {
        for (String k : new String[]{"dev_token", "band", "device_global_num"})
            if (r.p.containsKey(k)) user.addProperty(k, r.get(k));
        return user;
    }

    static JsonObject loginAnswer(Backend b, String msg, JsonObject user) {
        return b.ok(msg, Backend.map("token", b.newToken(user), "uid", str(user, "id"), "user_type", str(user, "usertype_id"),
                "level_id", str(user, "level_id"), "username", str(user, "username"), "phone", str(user, "mobile"),
                "email", str(user, "email")));
    }

    /** The profile that account/my answers, in the shape of My_Bean. */
    static JsonObject my(Backend b, JsonObject u) {
        JsonObject c = b.company(u);
        JsonObject company = new JsonObject();
        company.addProperty("name", str(c, "name"));
        for (String k : new String[]{"holdMsn", "phoneEncode", "signCustomer", "can_recharge", "is_vifter"})
            company.addProperty(k, c != null && c.has(k) ? str(c, k) : "0");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "id"));
        o.addProperty("usertype_id", str(u, "usertype_id"));
        o.addProperty("mobile", str(u, "mobile"));
        o.addProperty("money", str(u, "money"));
        o.addProperty("department", str(b.find("depart", "id", str(u, "depart_id")), "name"));
        o.addProperty("share_url", b.base + "detail/article?type=share&uid=" + str(u, "id"));
        o.addProperty("share_pic", b.base + "files/share.png");
        o.addProperty("rest_time", "");
        o.addProperty("directCall", Calls.directCall(b, u));
        o.add("appuser", b.gson.toJsonTree(Backend.map("icon", str(u, "icon"), "nickname", str(u, "nickname"))));
        o.add("company", company);
        o.add("usertype", b.gson.toJsonTree(Backend.map("id", str(u, "level_id"))));
        return o;
    }
}
