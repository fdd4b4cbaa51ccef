/*
 * Tests the company side of the app: company details and legal-person verification, departments,
 * staff, picking people, and the home, ranking and statement screens. Form tests fill fields,
 * expect a toast, and then read the backend to confirm what was stored, or that nothing was.
 * Figure tests insert calllog, client, seat and taskphone rows directly, log in, and compare the
 * exact text the screens render. Rows stamped with yesterday() separate today's figures from
 * earlier ones, and draw runs the chart views' drawing code.
 */
package com.example.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import com.example.phone.activity.Campany_Msg_Activity;
import com.example.phone.activity.Company_Msg_Post_Activity;
import com.example.phone.activity.Depart_Add_Activity;
import com.example.phone.activity.Rank_Statement_Activity;
import com.example.phone.activity.Sel_Pople_Activity;
import com.example.phone.activity.Team_List_Add_Activity;
import com.example.phone.activity.Team_Manager_Activity;
import com.example.phone.custom.MyLineChart;
import com.example.phone.fragment.Company_Main_Fragment;
import com.example.phone.fragment.Company_Ranking_Fragment;
import com.example.phone.fragment.My_Statement_fragment;
import com.example.phone.fragment.Rank_Statement_fragment;
import com.example.phone.net_http.Api;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {
    private static String yesterday() {
        // Subtracts 86400000 ms, one day, and fixes the clock time at 10:00:00 in the default time
        // zone. Rows stamped this way count in yesterday's or multi-day figures but not in
        // today's, as in companyMainFigures and staffRanking.
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(new Date(System.currentTimeMillis() - 86400000L));
    }

    private static String companyId() throws Exception {
        return call("company/info").getJSONObject("data").getString("id");
    }

    /** Adds a staff member through the stand-in as Team_List_Add_Activity does; returns its id. */
    private static String addStaff(String name, String mobile, String role) throws Exception {
        // The new member is taken to be the last entry of the unpaged staff list, so its id is
        // read from there. The role string is passed unchanged;
        // staffAddEditDeleteWithRolesAndDepartments shows 部门经理 stored as role "2".
        call("staff/add", "username", name, "mobile", mobile, "password", "pw", "repassword", "pw", "role", role);
        JSONArray staff = call("staff/list", "is_page", "0").getJSONArray("data");
        return staff.getJSONObject(staff.length() - 1).getString("id");
    }

    private static void draw(Activity a) {
        View v = a.getWindow().getDecorView();
        // Drawing the decor view onto a bitmap runs the views' drawing code, charts included.
        // Math.max(1, …) keeps the size at least 1×1, since Bitmap.createBitmap rejects a zero
        // width or height from a view that has not been laid out.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /**
     * A newly registered company is named 公司 followed by its phone. Saving name, address,
     * introduction and scale stores all four, and UserConfig's campany_id ends up equal to the
     * saved company id. rel_verbal starts Company_Msg_Post_Activity.
     */
    @Test
    public void companyInformationAndScale() throws Exception {
        registerCompany("13810000001", "pw");
        Campany_Msg_Activity info = start(Campany_Msg_Activity.class);
        waitFor(() -> screen(info.findViewById(R.id.tx_name)).contains("公司13810000001"));
        type(info, R.id.tx_name, "星河科技");
        type(info, R.id.tx_address, "杭州");
        type(info, R.id.tx_introduction, "电话销售");
        pick(info, R.id.tx_num, "21-50人");
        clickFor(info, R.id.info_set, "保存成功");
        JSONObject saved = call("company/info").getJSONObject("data");
        assertEquals("星河科技 杭州 电话销售 21-50人", saved.getString("name") + " " + saved.getString("address") + " "
                + saved.getString("introduction") + " " + saved.getString("scale"));
        assertEquals(saved.getString("id"), com.example.phone.bean.UserConfig.instance().campany_id);

        click(info, R.id.rel_verbal);
        assertEquals(Company_Msg_Post_Activity.class.getName(), started(info).getComponent().getClassName());
    }

    /**
     * The verification form takes the address typed into edit_name, an ID card number and a
     * business number, plus four card pictures. Submitting leaves the request at audit "0" with
     * the pictures stored under the backend's /files/ path. The address is not copied into
     * company/info, whose address stays "". Reopening the form shows the submitted values.
     */
    @Test
    public void legalPersonVerification() throws Exception {
        registerCompany("13810000002", "pw");
        Activity post = next(openVerbal());
        type(post, R.id.edit_name, "杭州西湖路1号");
        type(post, R.id.edit_phone, "330100199001011234");
        type(post, R.id.edit_reigs, "91330100MA0001");
        for (int card : new int[]{R.id.img_card_1, R.id.img_card_2, R.id.img_card_3, R.id.img_card_4}) uploadPicture(post, card);
        clickFor(post, R.id.tx_Post_allMsg, "提交成功，请等待审核");
        JSONObject sent = call("company/viewinfo").getJSONObject("data");
        assertEquals("0 330100199001011234 91330100MA0001", sent.getString("audit") + " " + sent.getString("id_card") + " " + sent.getString("bussiness_no"));
        assertTrue(sent.getString("idcard_back").startsWith("http://127.0.0.1:" + Backend.PORT + "/files/"));
        assertEquals("", call("company/info").getJSONObject("data").getString("address"));

        Activity again = next(openVerbal());
        waitFor(() -> screen(again.getWindow().getDecorView()).contains("杭州西湖路1号 | 330100199001011234 | 91330100MA0001"));
        assertEquals("0", Api.audit);
        // Api.audit is static, so its value outlives this test; it is set back to "1" after the
        // check.
        Api.audit = "1";
    }

    /**
     * Returns the info screen rather than the form, so callers pass it to next to reach the
     * activity that its rel_verbal click started.
     */
    private static Activity openVerbal() {
        Campany_Msg_Activity info = start(Campany_Msg_Activity.class);
        click(info, R.id.rel_verbal);
        return info;
    }

    /**
     * Each department added shows as name | 0人, since it has no staff yet. Editing 销售部 opens a
     * form prefilled with its name and remark. After 客服部 is deleted, the backend keeps one
     * department, with remark 一组.
     */
    @Test
    public void departmentsListAddEditDelete() throws Exception {
        registerCompany("13810000003", "pw");
        Team_Manager_Activity manager = start(Team_Manager_Activity.class);
        ListView list = manager.findViewById(R.id.listview);
        for (String name : new String[]{"销售部", "客服部"}) {
            click(manager, R.id.add_team);
            Activity add = next(manager);
            type(add, R.id.edit_title, name);
            type(add, R.id.edit_msg, "一组");
            clickFor(add, R.id.post, "添加成功");
            finishInto(manager, add);
            waitFor(() -> screen(list).contains(name + " | 0人"));
        }
        tap(rowWith(list, "销售部").findViewById(R.id.tx_edit));
        Activity edit = next(manager);
        assertTrue(screen(edit.getWindow().getDecorView()).contains("编辑部门 | 提交 | 销售部 | 一组"));
        type(edit, R.id.edit_title, "销售一部");
        clickFor(edit, R.id.post, "修改成功");
        finishInto(manager, edit);
        waitFor(() -> screen(list).contains("销售一部 | 0人"));

        tapFor(rowWith(list, "客服部").findViewById(R.id.tx_del), "删除成功");
        waitFor(() -> !screen(list).contains("客服部"));
        JSONArray left = call("depart/list", "is_page", "0").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("一组", left.getJSONObject(0).getString("remark"));
        tapFor(rowWith(list, "销售一部").findViewById(R.id.tx_del), "删除成功");
        waitFor(() -> !screen(list).contains("销售一部"));
    }

    /**
     * 王五 is added to 销售部 as 部门经理, which is stored as role "2". Moving him to 客服部 and changing his
     * phone drops him from the 销售部 list, and depart/list index 1 is 客服部, the second department
     * added. The new phone logs in with code 200; after he is deleted from the 客服部 list, the login
     * answers 账号不存在.
     */
    @Test
    public void staffAddEditDeleteWithRolesAndDepartments() throws Exception {
        registerCompany("13810000004", "pw");
        call("depart/add", "name", "销售部", "pid", "0");
        call("depart/add", "name", "客服部", "pid", "0");
        Team_Manager_Activity manager = start(Team_Manager_Activity.class);
        ListView departs = manager.findViewById(R.id.listview);
        waitFor(() -> screen(departs).contains("销售部"));
        tap(rowWith(departs, "销售部").findViewById(R.id.rel_root));
        Activity team = next(manager);
        ListView list = team.findViewById(R.id.load_listview);

        click(team, R.id.btn_1);
        Activity add = next(team);
        pick(add, R.id.tx_department, "销售部");
        pick(add, R.id.tx_per, "部门经理");
        type(add, R.id.edit_name, "王五");
        type(add, R.id.edit_phone, "13910000004");
        type(add, R.id.edit_pwd, "pw");
        type(add, R.id.edit_sure_pwd, "pw");
        clickFor(add, R.id.tx_add_per, "添加成功");
        finishInto(team, add);
        waitFor(() -> screen(list).contains("王五 | 13910000004"));

        tap(rowWith(list, "王五").findViewById(R.id.rel_roll));
        Activity edit = next(team);
        waitFor(() -> screen(edit.getWindow().getDecorView()).contains("员工信息 | 保存 | 销售部 | 部门经理 | 王五 | 13910000004"));
        pick(edit, R.id.tx_department, "客服部");
        type(edit, R.id.edit_phone, "13910000014");
        clickFor(edit, R.id.tx_add_per, "修改成功");
        finishInto(team, edit);
        waitFor(() -> !screen(list).contains("王五"));
        JSONObject moved = call("staff/list", "department_id", call("depart/list").getJSONArray("data").getJSONObject(1).getString("id"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("王五 13910000014 2", moved.getString("username") + " " + moved.getString("mobile") + " " + moved.getString("role"));
        assertEquals(200, call("user/login", "username", "13910000014", "password", "pw").getInt("code"));

        tap(rowWith(departs, "客服部").findViewById(R.id.rel_root));
        Activity other = next(manager);
        ListView rows = other.findViewById(R.id.load_listview);
        waitFor(() -> screen(rows).contains("王五 | 13910000014"));
        tapFor(rowWith(rows, "王五").findViewById(R.id.tx_del), "删除成功");
        waitFor(() -> !screen(rows).contains("王五"));
        assertEquals("账号不存在", call("user/login", "username", "13910000014", "password", "pw").getString("msg"));
    }

    /**
     * 甲's id goes in the notRecoveryUser extra and only 乙 is clicked, yet the returned ids_list
     * holds 甲 first and then 乙. The passed-in user is kept ahead of the new pick.
     */
    @Test
    public void pickPeople() throws Exception {
        registerCompany("13810000005", "pw");
        String kept = addStaff("甲", "13910000005", "4"), picked = addStaff("乙", "13910000015", "4");
        addStaff("丙", "13910000025", "4");
        Sel_Pople_Activity sel = start(Sel_Pople_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Sel_Pople_Activity.class).putExtra("notRecoveryUser", kept));
        ListView list = sel.findViewById(R.id.load_listview);
        waitFor(() -> screen(list).contains("甲 | 乙 | 丙"));
        View row = rowWith(list, "乙");
        list.performItemClick(row, list.getPositionForView(row), 0);
        click(sel, R.id.tx_next);
        assertEquals(Arrays.asList(kept, picked), shadowOf(sel).getResultIntent().getStringArrayListExtra("ids_list"));
    }

    /**
     * Two of the three call logs are from today, so 今日拨打 is 2, 今日接通 is 1, and the rate is 1/2 =
     * 50.0%. Fees sum to 1.5+0.5+2 = 4.00 overall and 1.5+0.5 = 2.00 today. Both clients count as
     * new, and the labelled one counts as 意向. One seat has a user (使用中) and one has an empty
     * user_id (未使用).
     */
    @Test
    public void companyMainFigures() throws Exception {
        registerCompany("13810000006", "pw");
        String cid = companyId(), staff = addStaff("甲", "13910000006", "4");
        call("depart/add", "name", "销售部");
        insertRow("calllog", "user_id", staff, "company_id", cid, "is_answer", "1", "stime", "60", "money", "1.5");
        insertRow("calllog", "user_id", staff, "company_id", cid, "is_answer", "0", "stime", "0", "money", "0.5");
        insertRow("calllog", "user_id", staff, "company_id", cid, "is_answer", "1", "stime", "30", "money", "2", "create_time", yesterday());
        insertRow("client", "user_id", staff, "company_id", cid, "label", "意向");
        insertRow("client", "user_id", staff, "company_id", cid);
        insertRow("seat", "company_id", cid, "user_id", staff);
        insertRow("seat", "company_id", cid, "user_id", "");
        Activity main = next(logIn("13810000006", "pw", "登录成功"));
        View home = fragment(main, Company_Main_Fragment.class).getView();
        waitFor(() -> screen(home).contains("2 | 今日拨打 | 1 | 今日接通 | 50.0% | 接通率 | 2 | 新增客户 | 1 | 意向客户 | "
                + "1 | 员工 | 1 | 部门 | 2 | 客户 | 4.00 | 全部话费 | 2.00 | 今日话费 | 坐席占有率 | 1 | 未使用 | 1 | 使用中"));
        MyLineChart calls = home.findViewById(R.id.line_chart);
        // The line chart holds seven days with today last. Index 6 of the first data set is
        // today's 2 calls, and index 5 of the second is yesterday's one answered call. Choosing
        // 近30天 widens the chart to 30 entries.
        assertEquals(7, calls.getData().getDataSets().get(0).entries.size());
        assertEquals(2f, calls.getData().getDataSets().get(0).entries.get(6).getY(), 0);
        assertEquals(1f, calls.getData().getDataSets().get(1).entries.get(5).getY(), 0);
        assertEquals(1f, ((PieChart) home.findViewById(R.id.pichart_seat)).getData().getDataSets().get(0).entries.get(0).getY(), 0);
        tap(home.findViewById(R.id.lin_callphone_tab));
        choose("近30天");
        assertEquals(30, calls.getData().getDataSets().get(0).entries.size());
        draw(main);
    }

    /**
     * Today's talk time ranks 乙 first with 200 s = 0时3分20秒, ahead of 甲's 50+50 = 100 s = 0时1分40秒;
     * 乙's 900 s call is from yesterday and is left out. tx_tag_2 ranks by call count, 甲 2 against
     * 乙 1. Yesterday with tx_tag_3 ranks by clients, and only 乙's client was created yesterday.
     */
    @Test
    public void staffRanking() throws Exception {
        registerCompany("13810000007", "pw");
        String cid = companyId(), a = addStaff("甲", "13910000007", "4"), b = addStaff("乙", "13910000017", "4");
        insertRow("calllog", "user_id", a, "company_id", cid, "is_answer", "1", "stime", "50");
        insertRow("calllog", "user_id", a, "company_id", cid, "is_answer", "1", "stime", "50");
        insertRow("calllog", "user_id", b, "company_id", cid, "is_answer", "1", "stime", "200");
        insertRow("calllog", "user_id", b, "company_id", cid, "is_answer", "1", "stime", "900", "create_time", yesterday());
        insertRow("client", "user_id", b, "company_id", cid, "create_time", yesterday());
        Activity main = next(logIn("13810000007", "pw", "登录成功"));
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(3).select();
        View rank = fragment(main, Company_Ranking_Fragment.class).getView();
        waitFor(() -> screen(rank.findViewById(R.id.my_list)).equals("乙 | 13910000017 | 0时3分20秒 | 甲 | 13910000007 | 0时1分40秒 | "));
        tap(rank.findViewById(R.id.tx_tag_2));
        waitFor(() -> screen(rank.findViewById(R.id.my_list)).equals("甲 | 13910000007 | 2 | 乙 | 13910000017 | 1 | "));
        tap(rank.findViewById(R.id.tx_yesday));
        tap(rank.findViewById(R.id.tx_tag_3));
        waitFor(() -> screen(rank.findViewById(R.id.my_list)).equals("乙 | 13910000017 | 客户量： | 1 | 甲 | 13910000007 | 客户量： | 0 | "));
    }

    /**
     * 经理, role "2", logs in. Own figures: taskphone rows with status 1 and 0 give 1 已拨打 of 2 任务号码,
     * and two calls, one answered, give a total of 60 s = 0时1分0秒 and an average of 60/2 = 30 s.
     * The team view adds 甲's 30 s answered call, giving 0时1分30秒 and 2 answered. It counts labels
     * per comma-separated value: 意向 appears in both clients, 普通 in one.
     */
    @Test
    public void myStatementAndTeamStatements() throws Exception {
        registerCompany("13810000008", "pw");
        String cid = companyId(), boss = addStaff("经理", "13910000008", "2"), a = addStaff("甲", "13910000018", "4");
        insertRow("calllog", "user_id", boss, "company_id", cid, "is_answer", "1", "stime", "60");
        insertRow("calllog", "user_id", boss, "company_id", cid, "is_answer", "0", "stime", "0");
        insertRow("calllog", "user_id", a, "company_id", cid, "is_answer", "1", "stime", "30");
        insertRow("taskphone", "user_id", boss, "company_id", cid, "status", "1");
        insertRow("taskphone", "user_id", boss, "company_id", cid, "status", "0");
        insertRow("client", "user_id", boss, "company_id", cid, "label", "意向", "name", "王总");
        insertRow("client", "user_id", boss, "company_id", cid, "label", "普通,意向", "name", "李总");
        Activity main = next(logIn("13910000008", "pw", "登录成功"));
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(3).select();
        View mine = fragment(main, My_Statement_fragment.class).getView();
        waitFor(() -> screen(mine).contains("1 | 已拨打 | 2 | 任务号码 | 2 | 新增客户 | 2 | 总通话 | 1 | 已接通 | 1 | 未接通 | "
                + "0时1分0秒 | 累计通话时长 | 0时0分30秒 | 平均通话时长"));
        draw(main);

        click(main, R.id.cell);
        View team = fragment(main, Rank_Statement_fragment.class).getView();
        ListView list = team.findViewById(R.id.my_list);
        waitFor(() -> screen(list).contains("人员层级： | 3 | 1 | 未拨打 | 1 | 已拨打 | 2 | 新增客户 | 0时1分30秒 | 通话时长 | 2 | 已接通 | 1 | 未接通 | "
                + "2 | 意向 | 1 | 普通") && list.getCount() == 3);
        // setSelection(1) scrolls the three-row list so that the per-person rows are built and can
        // be read.
        list.setSelection(1);
        waitFor(() -> screen(list).contains("经理 | 13910000008 | 0时1分0秒 | 甲 | 13910000018 | 0时0分30秒"));
        View row = rowWith(list, "甲 | ");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity detail = next(main);
        assertTrue(detail instanceof Rank_Statement_Activity);
        // 甲's detail screen shows one answered 30 s call and zero task numbers and new clients.
        waitFor(() -> screen(detail.getWindow().getDecorView()).contains("0 | 未拨打 | 0 | 已拨打 | 0 | 新增客户 | 0时0分30秒 | 通话时长 | 1 | 已接通 | 0 | 未接通"));
        waitFor(() -> rows(detail.findViewById(R.id.my_list)).matches("李总.*\\n王总.*\\n"));

        // A third label shows in a row of its own, which a refresh without it takes away.
        Rank_Statement_fragment teamFragment = fragment(main, Rank_Statement_fragment.class);
        // The label is later changed on the JsonObject that Rows.insert returns, and the next
        // refresh is expected to drop 丙 with it.
        com.google.gson.JsonObject third = backend.Rows.insert(server, "client", "user_id", boss, "company_id", cid, "label", "丙");
        teamFragment.onRefresh();
        waitFor(() -> screen(list).contains("1 | 丙"));
        third.addProperty("label", "");
        // idleFor advances the main looper's clock by 1300 ms, running anything posted with a
        // shorter delay before the second refresh.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
        teamFragment.onRefresh();
        waitFor(() -> !screen(list).contains("丙"));
    }

    /**
     * The staff form checks, in order, the name, the phone, matching passwords, and then a phone
     * already used (13910000009, 甲's). It stays open, and the staff count stays 1. staff/edit with
     * a password but no repassword answers 前后密码不一致. The department form needs a name, and an
     * emptied company name is refused with the stored name unchanged. Verification without
     * pictures is refused by the form and, with code 400, by company/addinfo, leaving audit "".
     */
    @Test
    public void wrongInputAddsNothing() throws Exception {
        registerCompany("13810000009", "pw");
        call("depart/add", "name", "销售部");
        addStaff("甲", "13910000009", "4");
        Team_List_Add_Activity add = start(Team_List_Add_Activity.class);
        pick(add, R.id.tx_department, "销售部");
        pick(add, R.id.tx_per, "员工");
        clickFor(add, R.id.tx_add_per, "请输入姓名");
        type(add, R.id.edit_name, "乙");
        clickFor(add, R.id.tx_add_per, "请输入电话");
        type(add, R.id.edit_phone, "13910000009");
        type(add, R.id.edit_pwd, "a");
        type(add, R.id.edit_sure_pwd, "b");
        clickFor(add, R.id.tx_add_per, "前后密码不一致");
        type(add, R.id.edit_sure_pwd, "a");
        clickFor(add, R.id.tx_add_per, "该手机号已注册");
        assertFalse(add.isFinishing());
        JSONArray staff = call("staff/list").getJSONArray("data");
        assertEquals(1, staff.length());
        assertEquals("前后密码不一致", call("staff/edit", "id", staff.getJSONObject(0).getString("id"), "password", "x").getString("msg"));

        Activity depart = start(Depart_Add_Activity.class);
        clickFor(depart, R.id.post, "请输入部门名称");
        Campany_Msg_Activity info = start(Campany_Msg_Activity.class);
        waitFor(() -> screen(info.findViewById(R.id.tx_name)).contains("公司13810000009"));
        type(info, R.id.tx_name, "");
        clickFor(info, R.id.info_set, "请输入企业名称");
        assertEquals("公司13810000009", call("company/info").getJSONObject("data").getString("name"));

        Activity post = start(Company_Msg_Post_Activity.class);
        type(post, R.id.edit_name, "杭州");
        type(post, R.id.edit_phone, "330100199001011234");
        type(post, R.id.edit_reigs, "91330100MA0001");
        clickFor(post, R.id.tx_Post_allMsg, "请上传完整的证件照");
        assertEquals(400, call("company/addinfo", "address", "杭州", "id_card", "330100199001011234").getInt("code"));
        assertEquals("", call("company/viewinfo").getJSONObject("data").getString("audit"));
    }
}
