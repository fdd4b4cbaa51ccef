package com.example.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.example.phone.activity.Campany_Msg_Activity;
import com.example.phone.activity.Company_Msg_Post_Activity;
import com.example.phone.activity.Login_Company_Activity;
import com.example.phone.activity.Rank_Statement_Activity;
import com.example.phone.activity.Sel_Pople_Activity;
import com.example.phone.activity.Team_List_Add_Activity;
import com.example.phone.activity.Team_Manager_Activity;
import com.example.phone.custom.MyLineChart;
import com.example.phone.net_http.Api;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {
    /** Stores a row in the stand-in's tables, as the calling and client screens would. */
    private static void row(String table, String... kv) throws Exception {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        Method insert = Backend.class.getDeclaredMethod("insert", String.class, JsonObject.class);
        insert.setAccessible(true);
        insert.invoke(server, table, o);
    }

    private static String yesterday() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd 10:00:00").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
    }

    private static String companyId() throws Exception {
        return call("company/info").getJSONObject("data").getString("id");
    }

    /** Adds a staff member through the stand-in as Team_List_Add_Activity does; returns its id. */
    private static String addStaff(String name, String mobile, String role) throws Exception {
        call("staff/add", "username", name, "mobile", mobile, "password", "pw", "repassword", "pw", "role", role);
        JSONArray staff = call("staff/list", "is_page", "0").getJSONArray("data");
        return staff.getJSONObject(staff.length() - 1).getString("id");
    }

    private static Activity logIn(String account) throws Exception {
        Login_Company_Activity login = start(Login_Company_Activity.class);
        type(login, R.id.edit_phone, account);
        type(login, R.id.edit_password, "pw");
        clickFor(login, R.id.tx_post, "登录成功");
        return next(login);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of a list that shows the text. */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (screen(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in " + screen(list));
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void tapFor(View v, String text) {
        Toast before = ShadowToast.getLatestToast();
        tap(v);
        waitFor(() -> ShadowToast.getLatestToast() != before && text.equals(toast()));
    }

    /** Clicks a field until its options picker opens (its options may still be loading), and picks one. */
    private static void pick(Activity a, int id, String option) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == before) click(a, id);
            return ShadowDialog.getLatestDialog() != before;
        });
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = (NumberPicker) ((ViewGroup) withText(root, "确定").getParent().getParent()).getChildAt(2);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        tap(withText(root, "确定"));
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    private static void finishInto(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void draw(Activity a) {
        View v = a.getWindow().getDecorView();
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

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

    @Test
    public void legalPersonVerification() throws Exception {
        registerCompany("13810000002", "pw");
        Activity post = next(openVerbal());
        type(post, R.id.edit_name, "杭州西湖路1号");
        type(post, R.id.edit_phone, "330100199001011234");
        type(post, R.id.edit_reigs, "91330100MA0001");
        File picture = File.createTempFile("card", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        for (int card : new int[]{R.id.img_card_1, R.id.img_card_2, R.id.img_card_3, R.id.img_card_4}) {
            click(post, card);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent gallery = shadowOf(post).getNextStartedActivity();
            shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Intent crop = shadowOf(post).getNextStartedActivity();
            shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", crop.getStringExtra("img_url")));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        clickFor(post, R.id.tx_Post_allMsg, "提交成功，请等待审核");
        JSONObject sent = call("company/viewinfo").getJSONObject("data");
        assertEquals("0 330100199001011234 91330100MA0001", sent.getString("audit") + " " + sent.getString("id_card") + " " + sent.getString("bussiness_no"));
        assertTrue(sent.getString("idcard_back").startsWith("http://127.0.0.1:" + Backend.PORT + "/files/"));

        Activity again = next(openVerbal());
        waitFor(() -> screen(again.getWindow().getDecorView()).contains("杭州西湖路1号 | 330100199001011234 | 91330100MA0001"));
        assertEquals("0", Api.audit);
        Api.audit = "1";
    }

    private static Activity openVerbal() {
        Campany_Msg_Activity info = start(Campany_Msg_Activity.class);
        click(info, R.id.rel_verbal);
        return info;
    }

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
    }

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
}
