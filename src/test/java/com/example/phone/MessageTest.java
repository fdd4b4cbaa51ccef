/*
 * Robolectric tests that drive the app's message, SMS template, SMS sending, feedback, "mine" and
 * push screens, then check the result both on screen and in the backend through call(...) and
 * Rows.find(server, ...). Each test first registers a company under its own mobile number, so rows
 * from one test do not show up in another. Screens are opened with start(...), and next(...) picks
 * up the activity the previous one launched, so the clicks must run in the order written.
 * UserConfig.instance() holds the token and uid shared by the app and call(...); two tests change
 * these directly.
 */
package com.example.phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;

import com.example.phone.activity.App_Msg_Activity;
import com.example.phone.activity.KeFu_Activity;
import com.example.phone.activity.MSM_Send_Activiy;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.Message_Meua_Acticity;
import com.example.phone.activity.More_Setting;
import com.example.phone.activity.Msg_Add_Activity;
import com.example.phone.activity.Msg_Setting_Activity;
import com.example.phone.activity.Post_MsgActivity;
import com.example.phone.activity.Recycle_Client_Activity;
import com.example.phone.activity.System_Msg_Activity;
import com.example.phone.activity.User_Action_Activity;
import com.example.phone.activity.User_Msg_Activity;
import com.example.phone.activity.User_Question_Activity;
import com.example.phone.activity.User_Setting_Activity;
import com.example.phone.activity.WebActivity;
import com.example.phone.activity.WelcomeActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.push_receiver.DemoMessageReceiver;
import com.example.phone.push_receiver.HW_Service;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {
    /**
     * Finds the list and waits until exactly `rows` children are bound. The count must match
     * exactly: a list that settles at a different size never meets the condition.
     */
    private static ListView list(Activity a, int id, int rows) {
        ListView l = a.findViewById(id);
        waitFor(() -> l.getChildCount() == rows);
        return l;
    }

    @Test
    public void appMessagesListReadDelete() throws Exception {
        // Each feedback posted here comes back as a system message. The badge and the list below
        // therefore expect two rows.
        registerCompany("13800002001", "pw");
        call("feedback/feed", "content", "线路不稳", "type", "0");
        call("feedback/feed", "content", "希望加导出", "type", "0");
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(4).select();
        // Tab 4 has been selected, which shows the badge. screen(...) joins the texts it finds
        // with " | ", so the count of 2 reads "2 | ".
        waitFor(() -> screen(main.findViewById(R.id.msg_num_sys)).equals("2 | "));

        main.findViewById(R.id.img_msg).performClick();
        Activity types = next(main);
        assertEquals(App_Msg_Activity.class, types.getClass());
        // Three message categories are expected, and the system one comes first with its count of
        // 2.
        ListView categories = list(types, R.id.listview, 3);
        waitFor(() -> screen(categories.getChildAt(0)).equals("系统消息 | 2 | "));
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Activity msgs = next(types);
        assertEquals(Message_Meua_Acticity.class, msgs.getClass());
        ListView rows = list(msgs, R.id.load_view, 2);
        assertEquals("系统消息", screen(msgs.findViewById(R.id.main_title)).replace(" | ", ""));
        waitFor(() -> screen(rows).contains("您的反馈“希望加导出”已收到"));
        // Opening the system list is enough to bring the server's no_read for the first category
        // down to "0".
        assertEquals("0", call("message/my").getJSONArray("data").getJSONObject(0).getString("no_read"));

        // img_del switches the list into selection mode, which is when each row's img_sel becomes
        // visible.
        click(msgs, R.id.img_del);
        waitFor(() -> rows.getChildAt(0).findViewById(R.id.img_sel).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.img_sel).performClick();
        // Row 0 holds the newest message, "希望加导出". That is why the one left on the server
        // afterwards is the "线路不稳" reply.
        clickFor(msgs, R.id.del_all, "删除成功");
        waitFor(() -> rows.getChildCount() == 1);
        JSONArray left = call("message/list", "ctype", "1").getJSONObject("data").getJSONArray("list");
        assertEquals(1, left.length());
        assertEquals("您的反馈“线路不稳”已收到，我们会尽快处理。", left.getJSONObject(0).getString("content"));

        // A type-2 feedback adds a fresh unread message. tx_del on the category screen must bring
        // no_read back to "0".
        call("feedback/feed", "content", "再提一条", "type", "2");
        clickFor(types, R.id.tx_del, "已标为已读");
        assertEquals("0", call("message/my").getJSONArray("data").getJSONObject(0).getString("no_read"));
    }

    @Test
    public void systemArticlesAndQuestions() throws Exception {
        registerCompany("13800002002", "pw");
        System_Msg_Activity sys = start(System_Msg_Activity.class);
        // Two articles are expected. The first row shows the title followed by its summary.
        ListView articles = list(sys, R.id.load_listview, 2);
        assertTrue(screen(articles).startsWith("系统升级通知 | 本周六凌晨系统升级 | "));
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Activity web = next(sys);
        assertEquals(WebActivity.class, web.getClass());
        // The WebActivity is given a url extra. Fetching that url must return the full article
        // text.
        String url = web.getIntent().getStringExtra("url");
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("本周六凌晨2点至4点系统升级"));
        }

        User_Question_Activity faq = start(User_Question_Activity.class);
        ListView questions = list(faq, R.id.load_listview, 2);
        assertEquals("如何添加短信模版？ | 呼叫失败怎么办？ | ", screen(questions));
        // Clicking a question expands its answer in place on the same screen, so there is no
        // next(...) here.
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        waitFor(() -> screen(questions).endsWith("呼叫失败怎么办？ | 请检查余额和线路，仍失败请联系客服。 | "));
    }

    @Test
    public void smsTemplatesAddEditDefaultDelete() throws Exception {
        registerCompany("13800002003", "pw");
        User_Setting_Activity settings = start(User_Setting_Activity.class);
        click(settings, R.id.rel_msg_set);
        Activity set = next(settings);
        click(set, R.id.tx_msg_add);
        Activity add = next(set);
        type(add, R.id.edit_title, "回访");
        type(add, R.id.edit_msg, "您好，感谢接听。");
        clickFor(add, R.id.post, "添加成功");
        // The second template is added through the API rather than the UI. Returning to the
        // settings screen makes it list both, in the order they were added.
        call("msntemplate/add", "title", "催款", "content", "请尽快付款。");
        finishInto(set, add);
        ListView rows = list(set, R.id.my_list, 2);
        // Each row's text also carries its "编辑 | 删除 | " button labels. Stripping them leaves the
        // titles in row order.
        assertEquals("回访 | 催款 | ", screen(rows).replace("编辑 | 删除 | ", ""));

        rows.getChildAt(0).findViewById(R.id.tx_edit).performClick();
        Activity edit = next(set);
        assertEquals("您好，感谢接听。", screen(edit.findViewById(R.id.edit_msg)).replace(" | ", ""));
        type(edit, R.id.edit_title, "回访二");
        clickFor(edit, R.id.post, "修改成功");
        finishInto(set, edit);
        // After the edit, the first row starts with its buttons and then the new title "回访二".
        waitFor(() -> screen(rows).startsWith("编辑 | 删除 | 回访二 | "));

        // Row 1 ("催款") is chosen as default before row 0 is deleted. The one template left on the
        // server must therefore be "催款" with is_default "1".
        rows.getChildAt(1).findViewById(R.id.img_sel).performClick();
        clickFor(set, R.id.post, "设置成功");
        rows.getChildAt(0).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        JSONArray kept = call("msntemplate/list").getJSONArray("data");
        assertEquals(1, kept.length());
        assertEquals("催款", kept.getJSONObject(0).getString("title"));
        assertEquals("1", kept.getJSONObject(0).getString("is_default"));
        rows.getChildAt(0).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows.getChildCount() == 0);
    }

    @Test
    public void sendSmsToClientThroughChannel() throws Exception {
        registerCompany("13800002004", "pw");
        User_Msg_Activity client = start(User_Msg_Activity.class);
        // The client screen loads its dataBeans field asynchronously, and the test reads it by
        // reflection. Sending is only tried once it is set.
        waitFor(() -> ReflectionHelpers.getField(client, "dataBeans") != null);
        type(client, R.id.edit_phonenumber, "13912340000");
        click(client, R.id.send_msm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView channels = dialog.findViewById(R.id.listview);
        waitFor(() -> screen(channels).equals("通知短信 | 营销短信 | "));
        // Channel 1 is "营销短信". The stored sms row checked below records its type as "11".
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        Activity send = next(client);
        assertEquals("营销短信", screen(send.findViewById(R.id.tx_title)).replace(" | ", ""));
        type(send, R.id.edit_msm, "本周新品八折");
        clickFor(send, R.id.tx_post, "发送成功");
        JsonObject sms = Rows.find(server, "sms", "phone", "13912340000");
        assertEquals("本周新品八折", sms.get("content").getAsString());
        assertEquals("11", sms.get("type").getAsString());
    }

    @Test
    public void feedbackWithPicture() throws Exception {
        registerCompany("13800002005", "pw");
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(4).select();
        // The "mine" tab's views exist only after tab 4 is selected, so the test waits for
        // post_msg before clicking it.
        waitFor(() -> main.findViewById(R.id.post_msg) != null);
        main.findViewById(R.id.post_msg).performClick();
        Activity post = next(main);
        type(post, R.id.ed_msg, "请增加录音下载");
        GridView grid = post.findViewById(R.id.img_gridview);
        // A 200x200 PNG is written to the cache dir, to be handed back as the picture picked from
        // the gallery.
        File picture = new File(post.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking grid cell 0 with a null view starts picking a picture. The crop screen then
        // needs tet_ok and then pay_money before it is finished back into the post screen.
        grid.performItemClick(null, 0, 0);
        fromGallery(post, picture);
        Activity crop = next(post);
        click(crop, R.id.tet_ok);
        click(crop, R.id.pay_money);
        finishInto(post, crop);
        clickFor(post, R.id.tx_go_post, "提交成功");
        JsonObject feedback = Rows.find(server, "feedback", "content", "请增加录音下载");
        // The stored feedback holds one image URL, and fetching it must return a non-empty body.
        assertEquals(1, feedback.getAsJsonArray("imgs").size());
        try (InputStream img = new URL(feedback.getAsJsonArray("imgs").get(0).getAsString()).openStream()) {
            assertTrue(img.readAllBytes().length > 0);
        }

        main.findViewById(R.id.rel_kefu).performClick();
        Activity kefu = next(main);
        type(kefu, R.id.ed_msg, "怎么开发票");
        clickFor(kefu, R.id.tx_post, "提交成功");
        // Feedback sent from the KeFu screen is stored with type "2".
        assertEquals("2", Rows.find(server, "feedback", "content", "怎么开发票").get("type").getAsString());
    }

    @Test
    public void mineScreensLeadOn() throws Exception {
        registerCompany("13800002010", "pw");
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(4).select();
        waitFor(() -> main.findViewById(R.id.rel_cliend_manager) != null);
        main.findViewById(R.id.rel_cliend_manager).performClick();
        Activity clients = next(main);
        click(clients, R.id.rel_more);
        Activity more = next(clients);
        assertEquals(More_Setting.class, more.getClass());
        click(more, R.id.rel_more);
        // started(more) is the intent that More_Setting launched. Only its target class is
        // checked; the screen itself is not opened.
        assertEquals(Recycle_Client_Activity.class.getName(), started(more).getComponent().getClassName());

        Activity action = start(User_Action_Activity.class);
        assertTrue(screen(action.findViewById(R.id.tl_tabs)).contains("签到 | 打卡 | 审批"));
        ((TabLayout) action.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        // After tab 2 is selected, the title view reads "审批".
        assertEquals("审批 | ", screen(action.findViewById(R.id.title)));
    }

    @Test
    public void pushClickOpensNamedScreenAndNewTokenIsSent() throws Exception {
        registerCompany("13800002006", "pw");
        Application app = RuntimeEnvironment.getApplication();
        // The push click is handled against the saved UserConfig, so the uid is set from
        // account/my and saved first.
        UserConfig.instance().uid = call("account/my").getJSONObject("data").getString("id");
        UserConfig.instance().saveUserConfig(app);
        String payload = "{\"url\":{\"out\":\"0\",\"router\":\"App_Msg_Activity\"},\"params\":{\"id\":\"\"}}";
        new DemoMessageReceiver().onReceive(app, new Intent().putExtra("kind", "clicked")
                .putExtra("message", new MiPushMessage(payload, "", "", "")));
        // The receiver only queues a launch of WelcomeActivity, and the test starts it from that
        // intent. Welcome then starts main, and main starts the screen named by "router" in the
        // payload.
        WelcomeActivity welcome = start(WelcomeActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> started(welcome) != null);
        Activity main = next(welcome);
        waitFor(() -> started(main) != null);
        assertEquals(App_Msg_Activity.class.getName(), started(main).getComponent().getClassName());
        JsonObject user = Rows.find(server, "user", "mobile", "13800002006");
        waitFor(() -> user.has("dev_token"));
        // Registering with the Xiaomi push service stores band "xiaomi" and a dev_token equal to
        // Api.xiaomi_Arg. Both are checked in one string.
        assertTrue(!Api.xiaomi_Arg.isEmpty());
        assertEquals("xiaomi " + Api.xiaomi_Arg, user.get("band").getAsString() + " " + user.get("dev_token").getAsString());

        // Starting HW_Service with a token extra replaces the user's dev_token and switches band
        // to "huawei".
        Robolectric.buildService(HW_Service.class, new Intent().putExtra("token", "hw-2006")).create().startCommand(0, 1);
        waitFor(() -> "hw-2006".equals(user.get("dev_token").getAsString()));
        assertEquals("huawei", user.get("band").getAsString());
    }

    @Test
    public void emptyTemplateOrFeedbackShowsMessageAndSendsNothing() throws Exception {
        registerCompany("13800002007", "pw");
        Activity add = start(Msg_Add_Activity.class);
        // The first click has no title and the second has a title but no content. Each click shows
        // a different toast.
        click(add, R.id.post);
        assertEquals("请输入标题", toast());
        type(add, R.id.edit_title, "空内容");
        click(add, R.id.post);
        assertEquals("请输入内容", toast());
        Activity set = start(Msg_Setting_Activity.class);
        click(set, R.id.post);
        assertEquals("请选择默认模版", toast());

        Activity kefu = start(KeFu_Activity.class);
        click(kefu, R.id.tx_post);
        assertEquals(kefu.getString(R.string.post_msg_4), toast());
        Activity post = start(Post_MsgActivity.class);
        click(post, R.id.tx_go_post);
        assertEquals(post.getString(R.string.post_txt), toast());
        // msm_type "10" is a channel the company has. An empty message still sends nothing, which
        // the sms lookup at the end confirms.
        Activity send = start(MSM_Send_Activiy.class, new Intent(post, MSM_Send_Activiy.class)
                .putExtra("msm_type", "10").putExtra("phone", "13912340007"));
        click(send, R.id.tx_post);
        assertEquals("请编辑短信内容", toast());

        // None of the checks above may reach the server: no template, no message and no sms row.
        assertEquals(0, call("msntemplate/list").getJSONArray("data").length());
        assertEquals(0, call("message/list").getJSONObject("data").getJSONArray("list").length());
        assertNull(Rows.find(server, "sms", "phone", "13912340007"));
    }

    @Test
    public void othersRowsAndLoginStayGuarded() throws Exception {
        registerCompany("13800002008", "pw");
        call("msntemplate/add", "title", "甲", "content", "甲的模版");
        call("feedback/feed", "content", "甲的反馈");
        // The first company's template id, message id and token are kept so the second company can
        // aim at them.
        String template = call("msntemplate/list").getJSONArray("data").getJSONObject(0).getString("id");
        String message = call("message/list").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
        String token = UserConfig.instance().token;

        registerCompany("13800002009", "pw");
        // To the second company, the first company's template reports "模版不存在".
        assertEquals("模版不存在", call("msntemplate/del", "id", template).getString("msg"));
        // The result of this delete is not checked. The final count of 1 shows it left the first
        // company's message in place.
        call("message/del", "ids", message);
        // No channel of type 9 exists. With the token cleared, type 10 gets code 401, while type 3
        // (a verification code) is still sent.
        assertEquals("短信通道不存在", call("sms/send", "phone", "13912340009", "type", "9", "content", "x").getString("msg"));
        UserConfig.instance().token = null;
        assertEquals(401, call("sms/send", "phone", "13912340009", "type", "10", "content", "x").getInt("code"));
        assertEquals("验证码已发送", call("sms/send", "phone", "13912340009", "type", "3").getString("msg"));

        // With the first token restored, its template and message are both still there.
        UserConfig.instance().token = token;
        assertEquals(1, call("msntemplate/list").getJSONArray("data").length());
        assertEquals(1, call("message/list").getJSONObject("data").getJSONArray("list").length());
    }
}
