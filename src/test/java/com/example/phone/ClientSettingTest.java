/*
 * Robolectric tests that drive the client-setting screens by typing, clicking and dragging, then
 * check both the screen and the data the server stored. Each test registers a company under its
 * own phone number, starts the activity under test, and acts through the small helpers below.
 * Those helpers all read the rows of the list with id load_listview in whichever activity they are
 * given. After an action, a test waits for the expected toast or list text before it asserts, and
 * it reads the stored state back through call requests.
 */
package com.example.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.phone.activity.Add_Single_Client_Activity;
import com.example.phone.activity.Add_TableName_Activity;
import com.example.phone.activity.Client_Follow_Setting;
import com.example.phone.activity.Client_Msg_Setting;
import com.example.phone.activity.Client_Table_Activity;
import com.example.phone.activity.Client_Table_Detail_Activity;
import com.example.phone.activity.Edit_TableName_Activity;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.RSD_Client_Setting;
import com.example.phone.activity.Recycle_Client_Activity;
import com.example.phone.activity.Tag_Add_Activity;
import com.example.phone.activity.Tag_Manager_Activity;
import com.example.phone.activity.YY_Client_Activity;
import com.example.phone.adapter.YY_Cliend_Adapter;
import com.example.phone.bean.Task_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientSettingTest extends AppTest {
    /**
     * Looks the list up again on every call, so each helper follows the activity passed in rather
     * than one cached view.
     */
    private static ListView list(Activity a) {
        return a.findViewById(R.id.load_listview);
    }

    /** The texts of one view in each of the list's rows, comma-joined. */
    private static String rows(Activity a, int id) {
        // Only children currently laid out are visited, so rows scrolled off screen are left out;
        // three rows named A, B, C give "A,B,C" and no rows give an empty string.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            TextView t = list(a).getChildAt(i).findViewById(id);
            // Rows without the view, such as the list's extra add row, are skipped instead of
            // adding an empty entry.
            if (t != null) b.append(b.length() > 0 ? "," : "").append(t.getText());
        }
        return b.toString();
    }

    /** Types into the name field of the list's row at the given place. */
    private static void typeRow(Activity a, int row, String text) {
        ((TextView) list(a).getChildAt(row).findViewById(R.id.edit_name)).setText(text);
    }

    /** Drags a list row by its handle onto the place of another row, as a finger would. */
    private static void drag(Activity a, int from, int to, int handle) {
        // `at` holds the list's window position and `h` the handle's, both filled by
        // getLocationInWindow.
        ListView l = list(a);
        int[] at = new int[2], h = new int[2];
        l.getLocationInWindow(at);
        l.getChildAt(from).findViewById(handle).getLocationInWindow(h);
        // The finger starts one pixel inside the handle and ends the same distance lower or higher
        // as the two rows' tops differ; with 100 px rows, dragging row 1 to row 0 ends at h[1] + 1
        // - 100.
        float x = h[0] + 1, end = h[1] + 1 + l.getChildAt(to).getTop() - l.getChildAt(from).getTop();
        // All four events share one timestamp taken here.
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, h[1] + 1}, {MotionEvent.ACTION_MOVE, (int) end}, {MotionEvent.ACTION_MOVE, (int) end}, {MotionEvent.ACTION_UP, (int) end}};
        for (int[] step : steps) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], x, step[1], 0);
            // Events are built in window coordinates and shifted by the list's own position,
            // because dispatchTouchEvent on the list expects coordinates relative to the list.
            e.offsetLocation(-at[0], -at[1]);
            l.dispatchTouchEvent(e);
        }
    }

    /**
     * Type "2" holds the label tables with their "son" levels and type "1" holds the follow
     * statuses, as the calls in this class create them.
     */
    private static JSONArray statuses(String type) throws Exception {
        return call("customerstatus/list", "type", type).getJSONArray("data");
    }

    @Test
    public void statusTableCreateEditDeleteReorder() throws Exception {
        // Registers a fresh company; no tables exist yet.
        registerCompany("13800001601", "pw");
        Edit_TableName_Activity name = start(Edit_TableName_Activity.class);
        type(name, R.id.edit_name, "意向等级");
        // With a name typed, tx_rank moves on to the screen where the levels are entered.
        click(name, R.id.tx_rank);
        Activity add = next(name);
        assertTrue(add instanceof Add_TableName_Activity);
        // The list keeps one child more than the level rows, so one added row means 2 children and
        // two rows mean 3.
        click(add, R.id.rel_add);
        waitFor(() -> list(add).getChildCount() == 2);
        typeRow(add, 0, "高");
        click(add, R.id.rel_add);
        waitFor(() -> list(add).getChildCount() == 3);
        typeRow(add, 1, "低");
        clickFor(add, R.id.tx_next, "添加成功");
        // The new table comes back first in the type 2 list under the typed name.
        assertEquals("意向等级", statuses("2").getJSONObject(0).getString("name"));

        Client_Table_Activity tables = start(Client_Table_Activity.class);
        // The "(2)" is the count of the table's two levels.
        waitFor(() -> screen(list(tables)).contains("意向等级 | (2)"));
        list(tables).getChildAt(0).findViewById(R.id.rel_roll).performClick();
        Activity detail = next(tables);
        assertTrue(detail instanceof Client_Table_Detail_Activity);
        waitFor(() -> list(detail).getChildCount() == 3);
        // Deleting row 1 ("低") leaves "高" at row 0, which is then renamed; the new row becomes row
        // 1, so the save sends "很高,中" in that order.
        list(detail).getChildAt(1).findViewById(R.id.tx_del).performClick();
        waitFor(() -> list(detail).getChildCount() == 2);
        typeRow(detail, 0, "很高");
        click(detail, R.id.rel_add_view);
        waitFor(() -> list(detail).getChildCount() == 3);
        typeRow(detail, 1, "中");
        clickFor(detail, R.id.tx_rank, "保存成功");
        JSONArray son = statuses("2").getJSONObject(0).getJSONArray("son");
        assertEquals("很高,中", son.getJSONObject(0).getString("name") + "," + son.getJSONObject(1).getString("name"));

        // A second table is created directly on the server so the list has two rows to reorder.
        call("customerstatus/batchcreate", "type", "2", "label_data", "[{\"name\":\"来源\"}]");
        Client_Table_Activity again = start(Client_Table_Activity.class);
        waitFor(() -> screen(list(again)).contains("意向等级 | (2) | 来源 | (0)"));
        // The first tx_rank click enters sort mode and shows the drag handles; the second, after
        // the drag, saves the order.
        click(again, R.id.tx_rank);
        waitFor(() -> list(again).getChildAt(1).findViewById(R.id.img_drag_table).getVisibility() == View.VISIBLE);
        drag(again, 1, 0, R.id.img_drag_table);
        clickFor(again, R.id.tx_rank, "排序成功");
        waitFor(() -> screen(list(again)).contains("来源 | (0) | 意向等级 | (2)"));

        // After sorting, row 0 is "来源", so this deletes that table, leaving one.
        list(again).getChildAt(0).findViewById(R.id.rel_roll).performClick();
        Activity del = next(again);
        clickFor(del, R.id.tx_del, "删除成功");
        assertEquals(1, statuses("2").length());
        finishInto(again, del);
        waitFor(() -> !screen(list(again)).contains("来源"));
        list(again).getChildAt(0).findViewById(R.id.rel_roll).performClick();
        Activity last = next(again);
        // The second table is deleted through the button labelled "删除标签", which empties the list.
        tap(withText(last.getWindow().getDecorView(), "删除标签"));
        finishInto(again, last);
        waitFor(() -> list(again).getChildCount() == 0);
    }

    @Test
    public void statusTableDetailSavesRowsOffScreen() throws Exception {
        registerCompany("13800001610", "pw");
        StringBuilder son = new StringBuilder();
        // Builds {"name":"级1"} through {"name":"级30"}, more levels than fit on screen.
        for (int i = 1; i <= 30; i++) son.append(i > 1 ? "," : "").append("{\"name\":\"级").append(i).append("\"}");
        call("customerstatus/batchcreate", "type", "2", "label_data", "[{\"name\":\"来源\",\"son\":[" + son + "]}]");
        Client_Table_Activity tables = start(Client_Table_Activity.class);
        waitFor(() -> screen(list(tables)).contains("来源 | (30)"));
        list(tables).getChildAt(0).findViewById(R.id.rel_roll).performClick();
        Activity detail = next(tables);
        // Only the first rows have to be laid out; the save must still send all 30, including the
        // rows never drawn.
        waitFor(() -> list(detail).getChildCount() > 1);
        clickFor(detail, R.id.tx_rank, "保存成功");
        assertEquals(30, statuses("2").getJSONObject(0).getJSONArray("son").length());
    }

    @Test
    public void tagsAddEditDeleteReorder() throws Exception {
        registerCompany("13800001602", "pw");
        // tag[1] goes into edit_msg, whose empty value draws "请输入排序" in the last test, so the tags
        // get sort numbers 1 to 3.
        for (String[] tag : new String[][]{{"重要客户", "1"}, {"普通客户", "2"}, {"无效", "3"}}) {
            Tag_Manager_Activity manager = start(Tag_Manager_Activity.class);
            click(manager, R.id.tx_tag_add);
            Activity add = next(manager);
            assertEquals("添加标签", ((TextView) add.findViewById(R.id.title)).getText().toString());
            type(add, R.id.edit_title, tag[0]);
            type(add, R.id.edit_msg, tag[1]);
            clickFor(add, R.id.post, "添加成功");
        }
        Tag_Manager_Activity manager = start(Tag_Manager_Activity.class);
        // The manager lists the tags in the order of those sort numbers.
        waitFor(() -> rows(manager, R.id.name).equals("重要客户,普通客户,无效"));
        list(manager).getChildAt(0).findViewById(R.id.tx_edit).performClick();
        Activity edit = next(manager);
        assertEquals("重要客户", ((TextView) edit.findViewById(R.id.edit_title)).getText().toString());
        type(edit, R.id.edit_title, "大客户");
        clickFor(edit, R.id.post, "修改成功");

        Tag_Manager_Activity again = start(Tag_Manager_Activity.class);
        waitFor(() -> rows(again, R.id.name).equals("大客户,普通客户,无效"));
        // Removes "无效" at row 2 first, so the drag then swaps the two remaining tags.
        tapFor(list(again).getChildAt(2).findViewById(R.id.tx_del), "删除成功");
        drag(again, 1, 0, R.id.img_drag);
        // For tags the order is saved as soon as the finger lifts, without a separate save button.
        waitFor(() -> "排序成功".equals(toast()));
        waitFor(() -> rows(again, R.id.name).equals("普通客户,大客户"));
        JSONArray labels = call("customer/label").getJSONArray("data");
        assertEquals("普通客户,大客户", labels.getJSONObject(0).getString("name") + "," + labels.getJSONObject(1).getString("name"));
    }

    /** Fills the add / edit dialog of a client field and confirms it. */
    private static void fieldDialog(Activity setting, String name, String toast) {
        // Takes the most recent dialog, so callers must open it with a click just before.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_name)).setText(name);
        tapFor(d.findViewById(R.id.tx_ok), toast);
    }

    @Test
    public void clientFieldsAddEditHideDeleteReorder() throws Exception {
        registerCompany("13800001603", "pw");
        Client_Msg_Setting setting = start(Client_Msg_Setting.class);
        // The three built-in fields are listed before any custom field is added.
        waitFor(() -> screen(setting.findViewById(R.id.lin_roll)).equals("客户名称 | 手机号码 | 公司名称 | "));
        click(setting, R.id.rel_add_view);
        // rel_sel in the dialog opens the type picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_sel).performClick();
        Intent pick = started(setting);
        Activity types = next(setting);
        // The date type and the img_sel choice made here are what later read back as type date and
        // is_required 1.
        click(types, R.id.rel_date);
        click(types, R.id.img_sel);
        click(types, R.id.tx_ok);
        // The picker's result intent is handed back by hand, so the setting screen handles it as
        // an activity result and fills the dialog's type.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        fieldDialog(setting, "生日", "添加成功");
        // These two fields keep the dialog's default type.
        for (String name : new String[]{"预算", "来源"}) {
            click(setting, R.id.rel_add_view);
            fieldDialog(setting, name, "添加成功");
        }
        waitFor(() -> rows(setting, R.id.tx_name).equals("生日,预算,来源"));
        list(setting).getChildAt(1).findViewById(R.id.img_edit).performClick();
        fieldDialog(setting, "年预算", "修改成功");
        waitFor(() -> rows(setting, R.id.tx_name).equals("生日,年预算,来源"));
        list(setting).getChildAt(2).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows(setting, R.id.tx_name).equals("生日,年预算"));
        // Tapping img_sel on 生日 changes its show flag; the stored field reads show 0 below.
        tapFor(list(setting).getChildAt(0).findViewById(R.id.img_sel), "修改成功");
        drag(setting, 1, 0, R.id.img_drag_table);
        waitFor(() -> "排序成功".equals(toast()) && rows(setting, R.id.tx_name).equals("年预算,生日"));

        JSONArray fields = call("company/customeratt").getJSONArray("data");
        // Index 4 follows from the three built-in fields at 0 to 2, then 年预算 at 3 and 生日 at 4
        // after the reorder.
        JSONObject birthday = fields.getJSONObject(4);
        assertEquals("生日 date 1 0", birthday.getString("att_name") + " " + birthday.getString("type") + " "
                + birthday.getString("is_required") + " " + birthday.getString("show"));
        // Four entries, one fewer than the five stored fields, matching 生日 having been hidden.
        assertEquals(4, call("customer/attlist").getJSONArray("data").length());
        list(setting).getChildAt(1).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows(setting, R.id.tx_name).equals("年预算"));
        list(setting).getChildAt(0).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows(setting, R.id.tx_name).isEmpty());
    }

    /** The picture resource that an ImageView of the screen shows. */
    private static int shows(Activity a, int id) {
        // Robolectric's drawable shadow keeps the resource id the drawable came from, which lets
        // tests compare switch pictures.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fills both the status name and its description in the latest dialog, then confirms.
     */
    private static void followDialog(String name, String desc, String toast) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_name)).setText(name);
        ((TextView) d.findViewById(R.id.edit_name_msg)).setText(desc);
        tapFor(d.findViewById(R.id.tx_ok), toast);
    }

    @Test
    public void followStatusesAndTheirSwitch() throws Exception {
        registerCompany("13800001604", "pw");
        Client_Follow_Setting follow = start(Client_Follow_Setting.class);
        for (String[] st : new String[][]{{"初访", "首次沟通"}, {"意向", "有购买意向"}, {"成交", "已签约"}}) {
            click(follow, R.id.rel_add_view);
            followDialog(st[0], st[1], "添加成功");
        }
        waitFor(() -> rows(follow, R.id.title).equals("初访,意向,成交"));
        list(follow).getChildAt(1).findViewById(R.id.img_edit).performClick();
        // The edit dialog opens prefilled with the stored description.
        assertEquals("有购买意向", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name_msg)).getText().toString());
        followDialog("深度意向", "有购买意向", "修改成功");
        list(follow).getChildAt(2).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows(follow, R.id.title).equals("初访,深度意向"));
        drag(follow, 1, 0, R.id.img_drag_table);
        waitFor(() -> "排序成功".equals(toast()) && rows(follow, R.id.title).equals("深度意向,初访"));
        // While the follow switch is on, the status texts appear in the attribute list.
        assertTrue(call("customer/attlist").toString().contains("{\"text\":\"深度意向\""));

        // The switch starts on; the click turns it off, after which attlist has no follow entry.
        waitFor(() -> shows(follow, R.id.img_btm) == R.mipmap.ios7_switch_on);
        clickFor(follow, R.id.img_btm, "设置成功");
        Client_Follow_Setting again = start(Client_Follow_Setting.class);
        // Reopening shows that both the order and the switch state were stored.
        waitFor(() -> rows(again, R.id.title).equals("深度意向,初访") && shows(again, R.id.img_btm) == R.mipmap.ios7_switch_off);
        assertFalse(call("customer/attlist").toString().contains("follow"));
        list(again).getChildAt(1).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows(again, R.id.title).equals("深度意向"));
        list(again).getChildAt(0).findViewById(R.id.tx_del).performClick();
        waitFor(() -> rows(again, R.id.title).isEmpty());
    }

    @Test
    public void duplicateAndRecyclingSettingsShowAgain() throws Exception {
        registerCompany("13800001605", "pw");
        RSD_Client_Setting repeat = start(RSD_Client_Setting.class);
        // Waiting on the name switch ensures the stored settings have loaded before any toggle.
        waitFor(() -> shows(repeat, R.id.img_btm_name) == R.mipmap.ios7_switch_off);
        // Only the phone switch is turned on; the name switch must stay off after saving.
        click(repeat, R.id.img_btm_phone);
        clickFor(repeat, R.id.tx_next, "设置成功");
        RSD_Client_Setting repeat2 = start(RSD_Client_Setting.class);
        waitFor(() -> shows(repeat2, R.id.img_btm_phone) == R.mipmap.ios7_switch_on);
        assertEquals(R.mipmap.ios7_switch_off, shows(repeat2, R.id.img_btm_name));

        Recycle_Client_Activity recycle = start(Recycle_Client_Activity.class);
        // The recycling day field starts at "0".
        waitFor(() -> ((TextView) recycle.findViewById(R.id.edit_day_gs)).getText().toString().equals("0"));
        click(recycle, R.id.img_btm_set);
        click(recycle, R.id.img_sel_gs);
        // An empty day count is refused with a message, and then 30 is saved.
        type(recycle, R.id.edit_day_gs, "");
        clickFor(recycle, R.id.tx_next, "请输入未跟进天数");
        type(recycle, R.id.edit_day_gs, "30");
        clickFor(recycle, R.id.tx_next, "设置成功");
        Recycle_Client_Activity recycle2 = start(Recycle_Client_Activity.class);
        waitFor(() -> ((TextView) recycle2.findViewById(R.id.edit_day_gs)).getText().toString().equals("30"));
        assertEquals(R.mipmap.ios7_switch_on, shows(recycle2, R.id.img_btm_set));
        // gs is checked and cj left unchecked, as clicked above.
        assertEquals(R.mipmap.check_msg, shows(recycle2, R.id.img_sel_gs));
        assertEquals(R.mipmap.ic_uncheck_nor, shows(recycle2, R.id.img_sel_cj));

        // Rules that failed to load are not saved over the stored ones.
        String biz = Api.BIZ;
        // Port 1 on localhost refuses connections, so the rules fail to load.
        Api.BIZ = "http://127.0.0.1:1/";
        Recycle_Client_Activity offline = start(Recycle_Client_Activity.class);
        waitFor(() -> "加载失败".equals(toast()));
        // BIZ is restored before the click, so a save would reach the server; the refusal must
        // come from the screen, shown by the same toast and by 30 still being stored.
        Api.BIZ = biz;
        clickFor(offline, R.id.tx_next, "加载失败");
        assertEquals("30", call("company/recoveryset", "type", "info").getJSONObject("data").getString("unFollowRecoveryDay"));
    }

    @Test
    public void appointmentMakeListEditDelete() throws Exception {
        registerCompany("13800001606", "pw");
        // A staff member registers with the SMS code the test server hands out, invited by the
        // company's phone number.
        call("sms/send", "phone", "13800001607");
        JSONObject staff = call("user/register", "username", "小李", "nickname", "小李", "mobile", "13800001607", "password", "pw",
                "invite", "13800001606", "code", server.smsCode("13800001607")).getJSONObject("data");
        // The app's saved user is switched to the staff's token with user_type "1", so the screens
        // below act as that member.
        UserConfig.instance().token = staff.getString("token");
        UserConfig.instance().user_type = "1";
        UserConfig.instance().saveUserConfig(RuntimeEnvironment.getApplication());
        Api.is_company = false;
        // The client is given as the bean extra, parsed from JSON with the keys the bean uses.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YY_Client_Activity.class).putExtra("bean", new Gson().fromJson(
                "{\"name\":\"王总\",\"phone\":\"13900001234\",\"compay\":\"星河\",\"memo\":\"老客户\"}", Task_Bean.DataBean.ListBean.class));
        YY_Client_Activity make = start(YY_Client_Activity.class, open);
        // Saving before picking a time is refused.
        clickFor(make, R.id.tx_save, "请选择预约时间");
        click(make, R.id.edit_time);
        // The positive button accepts the picker's default time; idling the main looper runs the
        // work it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(make, R.id.edit_yy_msg, "谈续约");
        clickFor(make, R.id.tx_save, "预约成功");
        // A second appointment at a past time is added directly, so the list shows it as overdue.
        call("customerdate/add", "customer_name", "赵经理", "customer_phone", "13900005678", "book_time", "2020-01-02 09:30");

        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        // The tab's content is built after the switch, so the view is waited for.
        waitFor(() -> main.findViewById(R.id.yy_client) != null);
        click(main, R.id.yy_client);
        waitFor(() -> ((TextView) main.findViewById(R.id.yy_client)).getText().toString().equals("预约客户(2)"));
        // The appointment list is found by its adapter type, not by an id.
        ListView yy = find(main.getWindow().getDecorView(), ListView.class, l -> l.getAdapter() instanceof YY_Cliend_Adapter);
        waitFor(() -> yy.getChildCount() == 2);
        // The overdue appointment comes first, and phone numbers show their middle four digits
        // masked: 13900005678 becomes 139****5678.
        assertTrue(screen(yy.getChildAt(0)).startsWith("赵经理 | 139****5678 | 已逾期 | 2020-01-02 09:30"));
        assertTrue(screen(yy.getChildAt(1)).startsWith("王总 | 139****1234 | 星河 | "));

        // Position 1 is 王总, the appointment made through the screen.
        yy.performItemClick(yy.getChildAt(1), 1, 1);
        Activity detail = next(main);
        assertEquals("谈续约", ((TextView) detail.findViewById(R.id.edit_yy_content)).getText().toString());
        // The first tx_task_log click makes the content editable, and the second saves it.
        click(detail, R.id.tx_task_log);
        type(detail, R.id.edit_yy_content, "谈续约和加购");
        clickFor(detail, R.id.tx_task_log, "修改成功");
        assertEquals("谈续约和加购", call("customerdate/list").getJSONObject("data").getJSONArray("data").getJSONObject(1).getString("content"));
        clickFor(detail, R.id.tx_del, "删除成功");
        // After the delete, only 赵经理's appointment remains.
        assertEquals("1", call("customerdate/list").getJSONObject("data").getString("num"));
    }

    /** Picks the first option of the picker that a click on the view opens. */
    private static String pickFirst(Activity a, int id) {
        // The picker opens preselected on its first option, so confirming right away picks it; the
        // view's new text is returned.
        click(a, id);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void clientFormShowsFieldsStatusAndTables() throws Exception {
        registerCompany("13800001608", "pw");
        // One custom field, one follow status and one table with a level are set up on the server.
        call("company/customerattadd", "att_name", "生日", "type", "date", "show", "1");
        call("customerstatus/add", "type", "1", "name", "初访", "desc", "首次沟通");
        call("customerstatus/batchcreate", "type", "2", "label_data", "[{\"name\":\"来源\",\"son\":[{\"name\":\"展会\",\"sort_num\":\"1\"}]}]");
        Add_Single_Client_Activity form = start(Add_Single_Client_Activity.class);
        // Custom fields come after the built-ins, then the follow status picker, then one row per
        // table named after it.
        waitFor(() -> screen(form.findViewById(R.id.lin_roll)).equals("客户名称 | 手机号码 | 公司名称 | 生日 | 跟进状态 | 来源 | "));
        assertEquals("初访", pickFirst(form, R.id.tx_msg_follow));
        assertEquals("展会", pickFirst(form, R.id.tx_msg_label));
    }

    @Test
    public void emptyNamesShowTheMessageAndAddNothing() throws Exception {
        registerCompany("13800001609", "pw");
        Edit_TableName_Activity name = start(Edit_TableName_Activity.class);
        // With no name, the screen shows the message and opens nothing.
        clickFor(name, R.id.tx_rank, "请输入标签名称");
        assertNull(started(name));
        Add_TableName_Activity add = start(Add_TableName_Activity.class, new Intent().putExtra("name", "来源"));
        clickFor(add, R.id.tx_next, "请添加标签");
        click(add, R.id.rel_add);
        waitFor(() -> list(add).getChildCount() == 2);
        // A second row is refused while the first is still empty.
        clickFor(add, R.id.rel_add, "请填写标签名称");
        clickFor(add, R.id.tx_next, "请完整填写标签名称");

        Tag_Add_Activity tag = start(Tag_Add_Activity.class);
        clickFor(tag, R.id.post, "请输入标题");
        type(tag, R.id.edit_title, "重要");
        clickFor(tag, R.id.post, "请输入排序");
        Client_Follow_Setting follow = start(Client_Follow_Setting.class);
        click(follow, R.id.rel_add_view);
        // The follow dialog checks the name first and then the description.
        followDialog("", "说明", "阶段名称");
        followDialog("初访", "", "阶段详细");
        Client_Msg_Setting fields = start(Client_Msg_Setting.class);
        click(fields, R.id.rel_add_view);
        fieldDialog(fields, "", "请输入属性名称");

        // Nothing was stored for any status type.
        assertEquals(0, statuses("0").length() + statuses("1").length() + statuses("2").length());
        // Only the three built-in fields remain.
        assertEquals(3, call("company/customeratt").getJSONArray("data").length());
        // The server also rejects a level name that is just a space, and an empty table name.
        assertEquals("请完整填写标签名称", call("customerstatus/batchcreate", "type", "2", "label_data", "[{\"name\":\"来源\",\"son\":[{\"name\":\" \"}]}]").getString("msg"));
        assertEquals("请输入标签名称", call("customerstatus/add", "type", "1", "name", "").getString("msg"));
    }
}
