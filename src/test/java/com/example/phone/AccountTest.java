/*
 * Robolectric tests that drive the real account screens against the test server. They cover
 * welcome routing, company registration, joining as staff, password and SMS login, password reset,
 * phone binding, settings, version check, logout and rejected input. Each test types and clicks
 * views by id, waits for the expected message, then checks the next started screen and the
 * server's account/my data or UserConfig.
 */
package com.example.phone;

import android.app.Activity;
import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.example.phone.activity.Bing_Phone_Activity;
import com.example.phone.activity.Company_Msg_Post_Activity;
import com.example.phone.activity.Create_Company_Activity;
import com.example.phone.activity.GuideActivity;
import com.example.phone.activity.Join_Company_Activity;
import com.example.phone.activity.Login_Activity;
import com.example.phone.activity.Login_Company_Activity;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.Rel_PWD_Activity;
import com.example.phone.activity.SettingNewActivity;
import com.example.phone.activity.User_Setting_Activity;
import com.example.phone.activity.WelcomeActivity;
import com.example.phone.bean.UserConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Class name from the Intent that started(a) returns; a null result would throw here, so
     * callers first wait until a screen has been started.
     */
    private static String nextOf(Activity a) {
        return started(a).getComponent().getClassName();
    }

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Polls until the welcome screen has started another screen, because next() reads that
        // screen.
        waitFor(() -> started(welcome) != null);
        Activity guide = next(welcome);
        assertTrue(guide instanceof GuideActivity);
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // With the pager on its third page, the next button must lead to the company login screen.
        click(guide, R.id.btn_next);
        assertEquals(Login_Company_Activity.class.getName(), nextOf(guide));
    }

    @Test
    public void storedLoginOpensMainScreen() throws Exception {
        // Registering first supplies the stored login named in the test, so welcome must open
        // MainActivity instead of the guide.
        registerCompany("13800000001", "pw1");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> started(welcome) != null);
        Activity main = next(welcome);
        assertTrue(main instanceof MainActivity);
        // These are the five tab titles for a company owner; selecting the fifth tab must then
        // show the account's phone number.
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("首页 | 任务 | 客户 | 排行 | 我的"));
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(4).select();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("13800000001"));
    }

    @Test
    public void registerCompanyThenLogIn() throws Exception {
        Create_Company_Activity reg = start(Create_Company_Activity.class);
        type(reg, R.id.edit_invite_code, "A100");
        type(reg, R.id.edit_company_name, "星河科技");
        type(reg, R.id.edit_phone, "13800000002");
        clickFor(reg, R.id.register_key, "验证码已发送");
        // The code comes from the test server's record of the SMS sent to that number, so no real
        // SMS is needed.
        type(reg, R.id.edit_code, server.smsCode("13800000002"));
        type(reg, R.id.edit_pwd, "secret");
        clickFor(reg, R.id.tx_post, "注册成功");
        assertEquals(Company_Msg_Post_Activity.class.getName(), nextOf(reg));
        // Checks the server side as well: the account's company must carry the name typed into the
        // form.
        assertEquals("星河科技", call("account/my").getJSONObject("data").getJSONObject("company").getString("name"));

        // Cleared first so the assertion below proves that the password login itself set user_type
        // to "3".
        UserConfig.instance().user_type = "";
        logIn("13800000002", "secret", "登录成功");
        assertEquals("3", UserConfig.instance().user_type);
    }

    @Test
    public void joinCompanyAsStaff() throws Exception {
        registerCompany("13800000003", "pw");
        Join_Company_Activity join = start(Join_Company_Activity.class);
        type(join, R.id.edit_company_name, "张三");
        type(join, R.id.edit_phone, "13800000004");
        clickFor(join, R.id.register_key, "验证码已发送");
        type(join, R.id.edit_code, server.smsCode("13800000004"));
        type(join, R.id.edit_pwd, "pw4");
        // The manager phone links the new staff account to the company registered at the start of
        // this test.
        type(join, R.id.edit_manager_phone, "13800000003");
        clickFor(join, R.id.tx_post, "注册成功");
        assertEquals(MainActivity.class.getName(), nextOf(join));
        // Staff accounts get user_type "1", while the company owner gets "3" in
        // registerCompanyThenLogIn.
        assertEquals("1", UserConfig.instance().user_type);
        assertEquals("公司13800000003", call("account/my").getJSONObject("data").getJSONObject("company").getString("name"));
        Activity main = next(join);
        // A staff account's main screen shows a different tab set from the owner's.
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("拨号 | 任务 | 客户 | 统计 | 我的"));
    }

    @Test
    public void logInBySmsCode() throws Exception {
        registerCompany("13800000005", "pw");
        Login_Company_Activity login = start(Login_Company_Activity.class);
        // tx_sms switches to code login, after which the SMS code goes into the password field.
        click(login, R.id.tx_sms);
        type(login, R.id.edit_phone, "13800000005");
        clickFor(login, R.id.register_key, "验证码已发送");
        type(login, R.id.edit_password, server.smsCode("13800000005"));
        clickFor(login, R.id.tx_post, "登录成功");
        assertEquals(MainActivity.class.getName(), nextOf(login));

        // The older login screen must accept the same SMS login, with login_phone choosing that
        // mode.
        Login_Activity old = start(Login_Activity.class);
        click(old, R.id.login_phone);
        type(old, R.id.edit_phone, "13800000005");
        clickFor(old, R.id.register_key, "验证码已发送");
        type(old, R.id.edit_key, server.smsCode("13800000005"));
        clickFor(old, R.id.tx_post, "登录成功");
        assertEquals(MainActivity.class.getName(), nextOf(old));
    }

    @Test
    public void resetPasswordAndBindPhone() throws Exception {
        registerCompany("13800000006", "old");
        Rel_PWD_Activity reset = start(Rel_PWD_Activity.class);
        clickFor(reset, R.id.get_code, "验证码已发送");
        type(reset, R.id.edit_code, server.smsCode("13800000006"));
        type(reset, R.id.edit_new_pwd, "new");
        type(reset, R.id.edit_sure_pwd, "new");
        clickFor(reset, R.id.tx_post, "密码修改成功");
        // After the reset, the old password must be refused and the new one accepted.
        logIn("13800000006", "old", "密码错误");
        logIn("13800000006", "new", "登录成功");

        Bing_Phone_Activity bind = start(Bing_Phone_Activity.class);
        type(bind, R.id.tx_phone, "13800000016");
        clickFor(bind, R.id.get_code, "验证码已发送");
        // A wrong code must show its error and leave no dialog showing.
        type(bind, R.id.edit_code, "1");
        clickFor(bind, R.id.tx_bind, "验证码错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(bind, R.id.edit_code, server.smsCode("13800000016"));
        clickFor(bind, R.id.tx_bind, "绑定成功");
        // The bound number must replace the account's mobile on the server.
        assertEquals("13800000016", call("account/my").getJSONObject("data").getString("mobile"));
    }

    @Test
    public void settingsVersionAndLogout() throws Exception {
        registerCompany("13800000007", "pw");
        SettingNewActivity settings = start(SettingNewActivity.class);
        type(settings, R.id.tx_nickname, "小王");
        clickFor(settings, R.id.tx_save, "修改成功");
        assertEquals("小王", call("account/my").getJSONObject("data").getJSONObject("appuser").getString("nickname"));

        User_Setting_Activity user = start(User_Setting_Activity.class);
        // At the real installed version the check reports the new_v string. After the version is
        // lowered to 0.9.9, a fresh screen reports success and shows an alert dialog.
        clickFor(user, R.id.rel_update, user.getString(R.string.new_v));
        shadowOf(user.getPackageManager()).getInternalMutablePackageInfo(user.getPackageName()).versionName = "0.9.9";
        User_Setting_Activity older = start(User_Setting_Activity.class);
        clickFor(older, R.id.rel_update, "获取成功");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        SettingNewActivity exit = start(SettingNewActivity.class);
        // The token is kept before logout and put back afterwards, to show the server no longer
        // accepts it (code 401).
        String token = UserConfig.instance().token;
        click(exit, R.id.setting_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> started(exit) != null);
        assertEquals(MainActivity.class.getName(), nextOf(exit));
        UserConfig.instance().token = token;
        assertEquals(401, call("account/my").getInt("code"));

        // Reloads the stored user config; welcome then routing to company login shows that logout
        // removed the stored login.
        UserConfig.instance().getUserConfig(exit);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> started(welcome) != null);
        assertEquals(Login_Company_Activity.class.getName(), nextOf(welcome));
    }

    @Test
    public void wrongInputChangesNothing() throws Exception {
        Login_Company_Activity login = start(Login_Company_Activity.class);
        // Posting with empty fields must show the login_account prompt.
        clickFor(login, R.id.tx_post, login.getString(R.string.login_account));
        logIn("13800000099", "x", "账号不存在");

        Join_Company_Activity join = start(Join_Company_Activity.class);
        type(join, R.id.edit_company_name, "李四");
        type(join, R.id.edit_phone, "13800000008");
        type(join, R.id.edit_code, "000000");
        type(join, R.id.edit_pwd, "pw");
        // No company in this test has this manager phone, so the join is refused and no screen
        // starts.
        type(join, R.id.edit_manager_phone, "13800000007");
        clickFor(join, R.id.tx_post, "管理员手机号不存在");
        assertNull(started(join));

        registerCompany("13800000009", "right");
        // Token cleared so the check below shows that a failed login leaves no token.
        UserConfig.instance().token = "";
        logIn("13800000009", "wrong", "密码错误");
        assertEquals("", UserConfig.instance().token);
        // Now the manager exists, so the typed code 000000, which the server never sent, is what
        // gets refused.
        type(join, R.id.edit_manager_phone, "13800000009");
        clickFor(join, R.id.tx_post, "验证码错误");
        assertNull(started(join));
    }
}
