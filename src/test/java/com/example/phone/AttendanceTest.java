/*
 * Drives the attendance screens of a staff member through Robolectric against the local backend:
 * clocking in and out at a reported place, signing in on a visit with a picture, and asking for
 * leave, expenses or a general approval. After each action it checks what the backend stored by
 * calling its endpoints directly. Every test starts with staff(), which registers a new company
 * and a staff member of it and leaves the staff member's token in the shared UserConfig; use()
 * swaps in another login's token for later calls. The last tests check refusals: incomplete forms,
 * a punch with no location, and decisions made by staff or made twice.
 */
package com.example.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.example.phone.activity.Approval_Activity;
import com.example.phone.activity.Go_Sign_Activity;
import com.example.phone.activity.Leave_Day_Activity;
import com.example.phone.activity.Mine_Approval_Activity;
import com.example.phone.activity.Reimburse_Activity;
import com.example.phone.activity.User_Action_Activity;
import com.example.phone.bean.UserConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTest {
    /**
     * Points every later call() and screen at the login in the answer by storing its data.token in
     * the shared UserConfig; unlike logInWithToken, it neither saves the config nor changes
     * Api.is_company.
     */
    private static void use(JSONObject login) throws Exception {
        UserConfig.instance().token = login.getJSONObject("data").getString("token");
    }

    /** The location service reports this place. */
    private static void placeAt(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to the app's location listeners; the tests
        // then wait until UserConfig.lat holds the latitude before they punch or sign.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Gives the data object of the current login's own requests for the is_status filter, which
     * holds a data array, newest first, and a count string; the tests pass "1" right after
     * submitting and "2" once the admin has decided.
     */
    private static JSONObject approvals(String isStatus) throws Exception {
        return call("clock/myapproval", "is_status", isStatus).getJSONObject("data");
    }

    @Test
    public void clockInAndOutAtReportedPlace() throws Exception {
        staff("13900000001", "13900000002", "张三");
        placeAt(31.23, 121.47);
        User_Action_Activity action = start(User_Action_Activity.class);
        // Waits for the screen to take in the reported place; punching without one is refused, as
        // the last test shows.
        waitFor(() -> UserConfig.instance().lat == 31.23f);
        ((TabLayout) action.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        // Tab 1 holds the clock rows; the morning row shows its 09:00 start and the clock-in label
        // once the day's schedule has loaded.
        waitFor(() -> shows(action).contains("上班时间 09:00 | 上班打卡 | "));
        // find() skips views that are not visible, so it reaches the clock button that is actually
        // shown, where findViewById would stop at the first view with the id.
        tapFor(find(action.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.rel_clock), "上班打卡成功");
        waitFor(() -> shows(action).contains("下班时间 18:00 | 下班打卡 | "));
        // After clocking in, the morning row shows its punch time in place of the button, and the
        // button moves on to the evening row.
        assertTrue(shows(action).contains("上班时间 09:00 | 打卡时间 "));
        tapFor(find(action.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.rel_clock), "下班打卡成功");
        waitFor(() -> shows(action).contains("下班时间 18:00 | 打卡时间 "));
        JSONArray days = call("clock/clocklist").getJSONObject("data").getJSONArray("class_info");
        // The second class_info entry is the evening one just punched; finish_status "1" marks it
        // done, while an unpunched entry reads "0".
        assertEquals("1", days.getJSONObject(1).getString("finish_status"));
    }

    @Test
    public void signInOnVisitWithPicture() throws Exception {
        staff("13900000003", "13900000004", "张三");
        placeAt(39.9, 116.4);
        User_Action_Activity action = start(User_Action_Activity.class);
        waitFor(() -> UserConfig.instance().lat == 39.9f);
        type(action, R.id.edit_number, "王总");
        action.findViewById(R.id.rel_pic).performClick();
        // The visit name typed on the action screen is carried into the sign screen's intent and
        // shown there.
        Activity sign = next(action);
        assertTrue(sign instanceof Go_Sign_Activity);
        assertTrue(shows(sign).contains("王总 | "));
        // Goes through the gallery and crop flow and waits for the upload dialog to close before
        // the form is posted.
        pickPicture(sign, R.id.img_sel);
        type(sign, R.id.edit_msg, "洽谈合作");
        clickFor(sign, R.id.tx_post, "签到成功");
    }

    @Test
    public void askForLeave() throws Exception {
        staff("13900000005", "13900000006", "张三");
        User_Action_Activity action = start(User_Action_Activity.class);
        ((TabLayout) action.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        // The leave entry exists only once the chosen tab has inflated its layout, hence the wait
        // before clicking it.
        waitFor(() -> action.findViewById(R.id.rel_1) != null);
        action.findViewById(R.id.rel_1).performClick();
        Activity leave = next(action);
        assertTrue(leave instanceof Leave_Day_Activity);
        Dialog none = ShadowDialog.getLatestDialog();
        // The type picker opens only after its options have loaded, so the field is clicked again
        // until a new dialog replaces the one seen before.
        waitFor(() -> {
            click(leave, R.id.tx_sel_type);
            return ShadowDialog.getLatestDialog() != none;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 1 of the wheel is the type the backend later reports as "病假".
        ofType(picker, NumberPicker.class).setValue(1);
        withText(picker, "确定").performClick();
        click(leave, R.id.tx_sel_star_time);
        // Confirms each date picker on its preset value, so start and end take whatever the screen
        // preset.
        pickDate();
        click(leave, R.id.tx_sel_end_time);
        pickDate();
        type(leave, R.id.edit_name, "张三");
        type(leave, R.id.edit_time_long, "1天");
        type(leave, R.id.edit_reason, "看病");
        pickPicture(leave, R.id.img_pic);
        clickFor(leave, R.id.tx_post, "提交成功");
        JSONObject asked = approvals("1").getJSONArray("data").getJSONObject(0).getJSONObject("leave");
        assertEquals("病假", asked.getString("leave_type"));
        assertEquals("看病", asked.getString("reason"));
        // The end time stored by the backend must match the text the field showed, so the screen's
        // date format is what gets sent.
        assertEquals(((TextView) leave.findViewById(R.id.tx_sel_end_time)).getText().toString(), asked.getString("end_time"));
        assertTrue(asked.getString("pic").startsWith("http://127.0.0.1"));
    }

    @Test
    public void askForExpensesWithReceipts() throws Exception {
        staff("13900000007", "13900000008", "张三");
        Reimburse_Activity pay = start(Reimburse_Activity.class);
        type(pay, R.id.edit_name, "张三");
        type(pay, R.id.edit_money, "128.50");
        type(pay, R.id.edit_type, "交通");
        type(pay, R.id.edit_sk_per, "张三");
        type(pay, R.id.edit_sk_account, "6222000011112222");
        pickPicture(pay, R.id.img_pic);
        pickPicture(pay, R.id.img_pic_fj);
        clickFor(pay, R.id.tx_post, "提交成功");
        JSONObject asked = approvals("1").getJSONArray("data").getJSONObject(0);
        // An expense request comes back with type "2", and its price keeps the trailing zero as
        // typed because it travels as text.
        assertEquals("2", asked.getString("type"));
        assertEquals("128.50", asked.getJSONObject("pay").getString("price"));
        assertTrue(asked.getJSONObject("pay").getString("file").startsWith("http://127.0.0.1"));
    }

    @Test
    public void askForGeneralApproval() throws Exception {
        staff("13900000009", "13900000010", "张三");
        Approval_Activity approval = start(Approval_Activity.class);
        type(approval, R.id.edit_name, "张三");
        type(approval, R.id.edit_depart, "采购电脑");
        type(approval, R.id.edit_person, "两台，用于新员工");
        clickFor(approval, R.id.tx_post, "提交成功");
        JSONObject asked = approvals("1").getJSONArray("data").getJSONObject(0);
        // Approval_Activity sends the edit_depart field as the request's content.
        assertEquals("采购电脑", asked.getJSONObject("common").getString("content"));
    }

    @Test
    public void adminDecidesAndRequestsMoveBetweenLists() throws Exception {
        staff("13900000011", "13900000012", "张三");
        // Both requests are filed as the staff member, whose token staff() left in place.
        call("clock/commonapprove", "name", "张三", "content", "采购电脑", "detail", "两台");
        call("clock/payapprove", "name", "张三", "price", "99", "type", "交通", "payee_name", "张三", "payee_account", "6222");
        // Logs in as the company's admin, whose password registerCompany set to "pw", so the
        // screen lists the staff's pending requests.
        use(call("user/login", "username", "13900000011", "password", "pw"));
        Mine_Approval_Activity mine = start(Mine_Approval_Activity.class);
        waitFor(() -> shows(mine).contains("待审批(2) | 已审批(0)"));
        assertTrue(shows(mine).contains("张三提交的报销 | "));
        for (String decision : new String[]{"已同意", "已拒绝"}) {
            // The first pass approves and the second rejects; before each pass the pending count
            // is 2 and then 1.
            String left = decision.equals("已同意") ? "待审批(2)" : "待审批(1)";
            waitFor(() -> shows(mine).contains(left));
            ListView pending = mine.findViewById(R.id.load_listview);
            // Row 0 is always the top pending request, since the one decided before it has left
            // the pending list.
            pending.performItemClick(pending.getChildAt(0), 0, 0);
            Activity detail = next(mine);
            waitFor(() -> shows(detail).contains("待审批"));
            clickFor(detail, decision.equals("已同意") ? R.id.ok : R.id.reject, decision);
            waitFor(detail::isFinishing);
            // Only the result code is handed back, and that is enough for the list screen to
            // reload its counts.
            shadowOf(mine).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        }
        waitFor(() -> shows(mine).contains("待审批(0)"));
        Mine_Approval_Activity again = start(Mine_Approval_Activity.class);
        // The cell switches a fresh screen to the decided list, which must show both outcomes.
        click(again, R.id.cell);
        waitFor(() -> shows(again).contains("已审批(2)") && shows(again).contains("提交的审批 | ") && shows(again).contains("已拒绝"));
        assertTrue(shows(again).contains("已同意"));

        use(call("user/login", "username", "13900000012", "password", "pw"));
        // Seen from the staff member's side, both requests now count under is_status "2".
        assertEquals("2", approvals("2").getString("count"));
    }

    @Test
    public void requestsWithoutReasonOrTimeAreNotSent() throws Exception {
        staff("13900000013", "13900000014", "张三");
        Leave_Day_Activity leave = start(Leave_Day_Activity.class);
        // The form checks its fields in order and stops at the first one missing, so each post
        // below fails on the next empty field.
        clickFor(leave, R.id.tx_post, "请选择请假类型");
        // Typing straight into the picker fields skips the picker dialogs while still filling in
        // the values the checks read.
        type(leave, R.id.tx_sel_type, "事假");
        type(leave, R.id.edit_name, "张三");
        clickFor(leave, R.id.tx_post, "请选择开始时间");
        // The end-time field refuses to open until a start time is chosen.
        clickFor(leave, R.id.tx_sel_end_time, "请先选择开始时间");
        type(leave, R.id.tx_sel_star_time, "2030-01-02 09:00");
        type(leave, R.id.tx_sel_end_time, "2030-01-02 18:00");
        type(leave, R.id.edit_time_long, "1天");
        clickFor(leave, R.id.tx_post, "请输入请假事由");

        Approval_Activity approval = start(Approval_Activity.class);
        type(approval, R.id.edit_name, "张三");
        type(approval, R.id.edit_depart, "采购电脑");
        clickFor(approval, R.id.tx_post, "请输入审批详情");
        // A count of "0" shows that none of the refused forms reached the backend.
        assertEquals("0", approvals("1").getString("count"));

        User_Action_Activity action = start(User_Action_Activity.class);
        // With no visit name typed, the picture button shows the per_emty message and starts no
        // sign screen.
        tapFor(action.findViewById(R.id.rel_pic), action.getString(R.string.per_emty));
        assertNull(started(action));
    }

    @Test
    public void punchNeedsPlaceAndRequestIsDecidedOnceByAdmin() throws Exception {
        staff("13900000015", "13900000016", "张三");
        // Zero coordinates count as having no location, so the punch below is refused.
        UserConfig.instance().lat = UserConfig.instance().lnt = 0;
        User_Action_Activity action = start(User_Action_Activity.class);
        ((TabLayout) action.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        waitFor(() -> shows(action).contains("上班打卡 | "));
        tapFor(find(action.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.rel_clock), "未获取到定位，请开启定位后重试");
        // The refused punch leaves the first entry unfinished on the backend.
        assertEquals("0", call("clock/clocklist").getJSONObject("data").getJSONArray("class_info").getJSONObject(0).getString("finish_status"));

        call("clock/commonapprove", "name", "张三", "content", "团建", "detail", "周五");
        String id = approvals("1").getJSONArray("data").getJSONObject(0).getString("id");
        // The staff member who filed the request may not decide it, and the backend answers code
        // 403.
        assertEquals(403, call("clock/authapproval", "id", id, "status", "1").getInt("code"));
        use(call("user/login", "username", "13900000015", "password", "pw"));
        assertEquals(200, call("clock/authapproval", "id", id, "status", "1").getInt("code"));
        // A request that has already been decided can't be decided again; the backend answers with
        // the message "该审批已处理".
        assertEquals("该审批已处理", call("clock/authapproval", "id", id, "status", "2").getString("msg"));
    }
}
