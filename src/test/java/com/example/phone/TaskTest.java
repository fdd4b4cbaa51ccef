/*
 * Drives the task screens against the local backend: adding tasks one at a time or by pasting
 * numbers, input checks, a company handing a task out to staff, staff receiving tasks and seeing
 * their log, limits on how many can be received, the company's status view, marking a client after
 * a call, and editing called tasks and returning received ones. company sets up one admin and any
 * number of staff and returns their tokens, and the tests switch between those accounts with
 * logInWithToken. CompanyTasks.add seeds company task lists on the server directly, and taskTab
 * and menu reach the task tab's screens. Results are checked through call on task/my, task/list
 * and task/status, and row strings join cells with " | " and end each row with "\n".
 */
package com.example.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.example.phone.activity.Add_SingleTask_Actiivty;
import com.example.phone.activity.Campany_Manager_Activity;
import com.example.phone.activity.Get_Task_Actiivty;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.Task_Msg_Activity;
import com.example.phone.activity.Task_Sign_Activity;
import com.example.phone.bean.Task_Bean;
import com.example.phone.bean.Task_List_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.Called_Phone_fragment;
import com.example.phone.custom.Task_Dialog;
import com.example.phone.fragment.Call_Phone_fragment;
import com.example.phone.fragment.Mission_Fragment;
import com.example.phone.fragment.Mission_Status_Frag;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.CompanyTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTest {
    /**
     * company registers this same admin number each time it is used.
     */
    private static final String ADMIN = "13820000001";

    /** Registers a company and the staff who join it (nicknamed 员工1, 员工2...); gives the admin's token, then theirs. */
    private static String[] company(String... staff) throws Exception {
        registerCompany(ADMIN, "pw");
        String[] tokens = new String[staff.length + 1];
        // The token is read right after the company is registered and before any staff join, so
        // index 0 is the admin's; staff i gets index i + 1 and the nickname 员工(i + 1), so two
        // staff give three tokens, with 员工1 at 1 and 员工2 at 2.
        tokens[0] = UserConfig.instance().token;
        for (int i = 0; i < staff.length; i++) tokens[i + 1] = registerStaff(ADMIN, staff[i], "员工" + (i + 1));
        return tokens;
    }

    /** The main screen on its task tab, its count of numbers to call loaded. */
    private static MainActivity taskTab() {
        // A new main activity is built on each call. Tab 1 is the task tab, and the wait ends once
        // Mission_Fragment exists and shows its "待拨打(" count, the count of numbers still to call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        waitFor(() -> fragment(main, Mission_Fragment.class) != null && screen(fragment(main, Mission_Fragment.class).getView()).contains("待拨打("));
        return main;
    }

    /** Picks an entry of the task tab's add menu. */
    private static void menu(MainActivity main, int entry) {
        // tx_add opens a popup window, and the entry is clicked inside the latest popup the
        // application shadow recorded.
        fragment(main, Mission_Fragment.class).getView().findViewById(R.id.tx_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private static String rows(Fragment f) {
        return rows((ListView) f.getView().findViewById(R.id.load_listview));
    }

    /** A list of the user's numbers to call, as the task tab shows them. */
    private static ListView mineList() {
        MainActivity main = taskTab();
        // The wait ends once the count is no longer zero, so the list returned already has rows in
        // it.
        waitFor(() -> !screen(main.getWindow().getDecorView()).contains("待拨打(0)"));
        return fragment(main, Call_Phone_fragment.class).getView().findViewById(R.id.load_listview);
    }

    private static JSONObject mine(String... kv) throws Exception {
        // task/my takes optional filter pairs and answers with data holding num, the number of
        // tasks, and list, the task rows.
        return call("task/my", kv).getJSONObject("data");
    }

    @Test
    public void addOneTaskThenPasteNumbers() throws Exception {
        // The first staff member, index 1, does the adding, so the tasks belong to a staff
        // account.
        logInWithToken(company("13820000002")[1], false);
        MainActivity main = taskTab();
        menu(main, R.id.rel_add_single);
        Activity add = next(main);
        type(add, R.id.edit_name, "王总");
        type(add, R.id.edit_number, "13800100001");
        type(add, R.id.edit_company_name, "星河公司");
        type(add, R.id.edit_task, "回访");
        // The save button is clicked until the "添加成功" (added) toast shows, and the add screen then
        // closes.
        clickFor(add, R.id.tx_save, "添加成功");
        waitFor(add::isFinishing);

        menu(main, R.id.rel_add_list);
        Dialog paste = ShadowDialog.getLatestDialog();
        ((TextView) paste.findViewById(R.id.edit_copy)).setText("13800100002\n13800100003");
        paste.findViewById(R.id.tx_ok).performClick();
        waitFor(() -> "成功导入2个任务".equals(toast()));
        assertFalse(paste.isShowing());
        Call_Phone_fragment list = fragment(main, Call_Phone_fragment.class);
        // The call list is refreshed by hand, so the count 3 is one single task plus the two
        // pasted numbers.
        list.onRefresh();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(3)"));
        // Numbers are masked as 138****0001, the pasted rows have an empty name cell, and the
        // newest rows come first: 0003, 0002, then the named task with its company.
        assertEquals("138****0003 | \n138****0002 | \n王总 | 138****0001 | 星河公司 | \n", rows(list));
        // Pasted numbers are grouped under the title "批量添加任务" with num 2, while the single task
        // keeps its memo from edit_task.
        assertEquals("2", mine("title", "批量添加任务").getString("num"));
        assertEquals("回访", mine("name", "王总").getJSONArray("list").getJSONObject(0).getString("memo"));
    }

    @Test
    public void taskWithNoNameOrNumbersIsNotAdded() throws Exception {
        logInWithToken(company("13820000012")[1], false);
        Activity add = start(Add_SingleTask_Actiivty.class);
        type(add, R.id.edit_number, "13800100001");
        click(add, R.id.tx_save);
        // The name is checked before the number, so a number with no name gives the name prompt
        // first.
        assertEquals("请输入客户姓名", toast());
        type(add, R.id.edit_name, "王总");
        type(add, R.id.edit_number, "");
        click(add, R.id.tx_save);
        assertEquals("请输入客户电话", toast());

        // The paste dialog is built directly on the add screen, so no menu is needed.
        Task_Dialog paste = new Task_Dialog(add);
        paste.show();
        paste.findViewById(R.id.tx_ok).performClick();
        assertEquals("请复制粘贴需要添加的任务", toast());
        ((TextView) paste.findViewById(R.id.edit_copy)).setText("王总\n李总");
        paste.findViewById(R.id.tx_ok).performClick();
        // Text with no phone numbers in it toasts that nothing could be imported, leaves the
        // dialog open and adds no task, so num stays "0".
        waitFor(() -> "没有可导入的电话号码".equals(toast()));
        assertTrue(paste.isShowing());
        assertEquals("0", mine().getString("num"));
    }

    @Test
    public void companyHandsOutItsTaskToStaff() throws Exception {
        String[] t = company("13820000022", "13820000023");
        // The admin's task holds three numbers to hand out between two staff.
        CompanyTasks.add(server, ADMIN, "五月回访", "13800100001", "13800100002", "13800100003");
        logInWithToken(t[0], true);
        Activity manager = start(Campany_Manager_Activity.class);
        click(manager, R.id.rel_task);
        Activity payout = next(manager);
        ListView list = payout.findViewById(R.id.load_listview);
        // A row starts with the hand-out button's label, then the title, the count 3 and a
        // creation time that begins with "20".
        waitFor(() -> rows(list).startsWith("分配 | 五月回访 | 任务数量：3 | 创建时间：20"));
        // The row view is built from the adapter, so its button can be clicked without the list
        // being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tx_del).performClick();
        waitFor(() -> "已分配给2名员工".equals(toast()));
        // Once handed out, the task drops off the admin's list.
        waitFor(() -> rows(list).isEmpty());

        logInWithToken(t[2], false);
        // Three numbers split between two staff give 2 to the first, 0001 and 0003, and 1 to the
        // second, 0002.
        assertEquals("1", mine().getString("num"));
        logInWithToken(t[1], false);
        MainActivity main = taskTab();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(2)"));
        assertEquals("138****0003 | \n138****0001 | \n", rows(fragment(main, Call_Phone_fragment.class)));
        // The hand-out left the first staff member one unread entry, in the second message group.
        assertEquals("1", call("message/my").getJSONArray("data").getJSONObject(1).getString("no_read"));
        // A second hand-out of the same task is refused because nothing of it is left.
        assertEquals("该任务已分配完", call("company/tasksend", "task_id", mine().getJSONArray("list").getJSONObject(0).getString("task_id")).getString("msg"));
    }

    @Test
    public void staffReceivesTasksAndSeesTheLog() throws Exception {
        logInWithToken(company("13820000032")[1], false);
        CompanyTasks.add(server, ADMIN, "新客户", "13800100001", "13800100002", "13800100003");
        MainActivity main = taskTab();
        menu(main, R.id.get_task);
        Get_Task_Actiivty get = (Get_Task_Actiivty) next(main);
        ListView list = get.findViewById(R.id.load_listview);
        // The task offers all 3 numbers both for today and in total.
        waitFor(() -> rows(list).equals("新客户 | 当日可领取：3 | 还可领取：3 | \n"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity msg = next(get);
        assertTrue(msg instanceof Task_Msg_Activity);
        // The receive screen shows the same 3 for what is left and what can be taken.
        assertEquals("3", text(msg.getWindow().getDecorView(), R.id.tx_has));
        assertEquals("3", text(msg.getWindow().getDecorView(), R.id.tx_get));
        type(msg, R.id.edit_num, "2");
        clickFor(msg, R.id.tx_save, "成功领取2个任务");
        // Receiving 2 of 3 puts 0001 and 0002 on the user's list, with the newer row first.
        assertEquals("138****0002 | \n138****0001 | \n", rows(mineList()));

        get.onRefresh();
        // After a refresh 1 number is left in each count, and the log's first row reads title,
        // amount 2 and a time beginning with "20".
        waitFor(() -> rows(list).equals("新客户 | 当日可领取：1 | 还可领取：1 | \n"));
        click(get, R.id.tx_task_log);
        Activity log = next(get);
        ListView logs = log.findViewById(R.id.load_listview);
        waitFor(() -> rows(logs).startsWith("新客户 | 2 | 20"));
    }

    @Test
    public void receivingKeepsToTheNumbersLeft() throws Exception {
        logInWithToken(company("13820000042")[1], false);
        String id = CompanyTasks.add(server, ADMIN, "新客户", "13800100001", "13800100002");
        // The task bean is parsed from task/list's first entry, as the get-task screen would pass
        // it in the "data" extra.
        Task_List_Bean.DataBean task = new Gson().fromJson(call("task/list").getJSONArray("data").getJSONObject(0).toString(),
                Task_List_Bean.DataBean.class);
        Activity msg = start(Task_Msg_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Task_Msg_Activity.class).putExtra("data", task));
        click(msg, R.id.tx_save);
        // The checks come in order: empty input, then a count of 0, then more than the 2 numbers
        // left (3 gives "最多可领取2个任务"), and only 2 succeeds.
        assertEquals("请输入领取任务数量", toast());
        type(msg, R.id.edit_num, "0");
        clickFor(msg, R.id.tx_save, "请输入正确的领取数量");
        type(msg, R.id.edit_num, "3");
        clickFor(msg, R.id.tx_save, "最多可领取2个任务");
        type(msg, R.id.edit_num, "2");
        clickFor(msg, R.id.tx_save, "成功领取2个任务");
        // Once both numbers are taken, any further request reports a limit of 0 and the task
        // leaves task/list.
        clickFor(msg, R.id.tx_save, "最多可领取0个任务");
        assertEquals(0, call("task/list").getJSONArray("data").length());
        // An id with a digit appended matches no task, so the server answers "任务不存在" (task does
        // not exist).
        assertEquals("任务不存在", call("task/receive", "task_id", id + "0", "task_num", "1").getString("msg"));
    }

    @Test
    public void companySeesEachTasksFigures() throws Exception {
        String[] t = company("13820000052", "13820000053");
        String id = CompanyTasks.add(server, ADMIN, "老客户", "13800100001", "13800100002", "13800100003");
        CompanyTasks.add(server, ADMIN, "新客户", "13800100004");
        logInWithToken(t[1], false);
        // Staff 1 takes and calls 1 number and staff 2 takes and calls the other 2, so the task
        // with three numbers ends fully taken and called.
        call("task/receive", "task_id", id, "task_num", "1");
        call("call/call", "called", "13800100001", "type", "2");
        logInWithToken(t[2], false);
        call("task/receive", "task_id", id, "task_num", "2");
        call("call/call", "called", "13800100002", "type", "2");
        call("call/call", "called", "13800100003", "type", "2");

        logInWithToken(t[0], true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        // The admin's task tab shows the status fragment instead, and the wait ends once both
        // tasks are listed.
        waitFor(() -> fragment(main, Mission_Status_Frag.class) != null && rows(fragment(main, Mission_Status_Frag.class)).split("\n").length == 2);
        String[] rows = rows(fragment(main, Mission_Status_Frag.class)).split("\n");
        // The newer task comes first: one number, none taken, progress 0/1, and no receiver names
        // before the time.
        assertTrue(rows[0], rows[0].startsWith("新客户 | 未完成 | 状态： | 待领取 | 进度： | 0/1 | 领取人： | 20"));
        // The older task reads finished, fully taken, progress 3/3, with both nicknames joined by
        // "、".
        assertTrue(rows[1], rows[1].startsWith("老客户 | 已完成 | 状态： | 已领完 | 进度： | 3/3 | 领取人： | 员工1、员工2 | 20"));
        // With isfinish 1 the first of today's tasks is the unfinished one; with isfinish 2 only
        // one task comes back, and yesterday has none, since both tasks were made today.
        assertEquals("新客户", call("task/status", "dtype", "today", "isfinish", "1").getJSONArray("data").getJSONObject(0).getString("title"));
        assertEquals(1, call("task/status", "dtype", "today", "isfinish", "2").getJSONArray("data").length());
        assertEquals(0, call("task/status", "dtype", "yesterday", "isfinish", "0").getJSONArray("data").length());
    }

    @Test
    public void clientMarkedAfterACall() throws Exception {
        logInWithToken(company("13820000062")[1], false);
        // A task the user adds and then calls moves into the call_status 1 list, which is where
        // the bean for the marking screen comes from.
        call("task/add", "phone", "13800100001", "name", "王总");
        call("call/call", "called", "13800100001", "type", "2");
        Task_Bean.DataBean.ListBean bean = new Gson().fromJson(mine("call_status", "1").getJSONArray("list").getJSONObject(0).toString(),
                Task_Bean.DataBean.ListBean.class);
        Activity sign = start(Task_Sign_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Task_Sign_Activity.class).putExtra("bean", bean));
        // The marking screen is filled in from the bean, so the name is already set.
        assertEquals("王总", text(sign.getWindow().getDecorView(), R.id.edit_name));
        type(sign, R.id.edit_campany_name, "星河公司");
        type(sign, R.id.edit_log, "有意向，下周再联系");
        clickFor(sign, R.id.tx_save, "保存成功");
        waitFor(sign::isFinishing);
        // Saving closes the screen with RESULT_OK, and the company and note then appear on the
        // task as compay and content.
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        JSONObject row = mine("call_status", "1").getJSONArray("list").getJSONObject(0);
        assertEquals("星河公司", row.getString("compay"));
        assertEquals("有意向，下周再联系", row.getString("content"));

        // A number dialled from the pad: the screen gets it with no id, and the mark makes it a called number.
        call("call/call", "called", "13800100009", "type", "1");
        Activity pad = start(Task_Sign_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Task_Sign_Activity.class)
                .putExtra("bean", new Task_Bean.DataBean.ListBean("13800100009", "")));
        type(pad, R.id.edit_name, "李总");
        clickFor(pad, R.id.tx_save, "保存成功");
        row = mine("call_status", "1", "name", "李总").getJSONArray("list").getJSONObject(0);
        assertEquals("13800100009", row.getString("phone"));
        // The marked number is now a named called task whose call list holds the one call made.
        assertEquals(1, row.getJSONArray("call_list").length());
    }

    @Test
    public void calledTaskEditedAndReceivedOnesReturned() throws Exception {
        logInWithToken(company("13820000072")[1], false);
        String id = CompanyTasks.add(server, ADMIN, "新客户", "13800100001", "13800100002", "13800100003");
        // Of three numbers received, one is called, so one shows as called and two stay to be
        // called.
        call("task/receive", "task_id", id, "task_num", "3");
        call("call/call", "called", "13800100001", "type", "2");
        MainActivity main = taskTab();
        Called_Phone_fragment called = fragment(main, Called_Phone_fragment.class);
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("已拨打(1)"));
        ListView calledList = called.getView().findViewById(R.id.load_listview);
        // Tapping the called row opens its client screen, where the new name and memo are saved
        // through tx_task_log.
        calledList.performItemClick(calledList.getAdapter().getView(0, null, calledList), 0, 0);
        Activity user = next(main);
        type(user, R.id.edit_name, "王总");
        type(user, R.id.edit_msg, "周五回电");
        clickFor(user, R.id.tx_task_log, "保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());
        assertEquals("周五回电", mine("call_status", "1", "name", "王总").getJSONArray("list").getJSONObject(0).getString("memo"));

        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(2)"));
        // The return entry switches the call tab into selection mode, and the check box in its
        // bottom bar selects every row shown.
        menu(main, R.id.reback_task);
        View tab = fragment(main, Call_Phone_fragment.class).getView();
        tab.findViewById(R.id.rel_btm).findViewById(R.id.img_check).performClick();
        clickFor(main, R.id.tx_del, "已删除2个任务");
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(0)"));
        // Returning 2 of the 3 received numbers puts them back on the task, so rest_num reads "2".
        assertEquals("2", call("task/list").getJSONArray("data").getJSONObject(0).getString("rest_num"));
    }
}
