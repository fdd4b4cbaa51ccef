/*
 * Exercises the app's client screens under Robolectric against a local backend. Each test seeds
 * accounts, tags and clients through backend calls or inserted rows, drives activities and
 * fragments by tapping views, then checks both the rendered text and what the backend returns
 * afterwards. The private helpers find the main screen's client tab, the activity behind a view,
 * the newest popup or dialog window, and a detail screen's pager fragments. Forms started from a
 * detail screen are answered through receiveResult, so the detail screen's own result handling
 * reloads its tab before the test reads it.
 */
package com.example.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.activity.Add_ClientList_Activity;
import com.example.phone.activity.Sel_Cliend_Activity;
import com.example.phone.activity.Client_Sel_Type_Activity;
import com.example.phone.activity.CRM_Activity;
import com.example.phone.activity.Client_Manager_Activity;
import com.example.phone.activity.Add_Client_Contract_Activity;
import com.example.phone.activity.Add_Client_Order_Activity;
import com.example.phone.activity.Add_Client_Activity;
import com.example.phone.activity.Add_Single_Client_Activity;
import com.example.phone.activity.Client_Detail_Activity;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.Rank_Log_List_Activity;
import com.example.phone.activity.User_Msg_Activity;
import com.example.phone.bean.Client_Bean;
import com.example.phone.fragment.Client_Fragment;
import com.example.phone.fragment.Company_Client_Fragment;
import com.example.phone.bean.Task_Bean;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Client screens on a tall screen, so that their lists show every row. */
@Config(qualifiers = "h2000dp")
public class ClientTest extends AppTest {
    /**
     * Unwraps the customer/list answer, whose rows sit under data.data, and passes the varargs on
     * as key/value pairs. In deleteAndPushToPool, clients() holds no rows once 王芳 is in the pool,
     * while clients("type", "2") lists her, so an unfiltered call does not return every client.
     */
    private static JSONArray clients(String... kv) throws Exception {
        return call("customer/list", kv).getJSONObject("data").getJSONArray("data");
    }

    /** The main screen's client tab. */
    private static View clientsTab() {
        // Tab 2 is selected and the main looper idled before the fragment manager is searched,
        // because the fragment for a newly selected tab is attached by a queued transaction. Both
        // Client_Fragment and Company_Client_Fragment are accepted, which lets the same helper
        // serve companyClientsByStaffAndFollowDate, which runs after logInWithToken.
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Client_Fragment || f instanceof Company_Client_Fragment) return f.getView();
        // Reached when neither fragment type is attached, for example if the tab at index 2 holds
        // another screen.
        throw new AssertionError("no client tab");
    }

    private static Activity host(View v) {
        // A view inside a fragment or popup may carry a ContextWrapper, such as a themed wrapper,
        // instead of the activity itself, so base contexts are peeled off until an Activity
        // appears. A chain that ends in a context that is neither an Activity nor a wrapper fails
        // with ClassCastException.
        android.content.Context c = v.getContext();
        while (!(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    /** The client's detail screen, opened with the client as the list hands it on. */
    private static Activity detail(String phone) throws Exception {
        // The keyword search must find the phone, because getJSONObject(0) throws JSONException on
        // an empty result. Gson maps the row's JSON fields onto Client_Bean, and the result goes
        // in the "client_bean" extra.
        Client_Bean bean = new Gson().fromJson(clients("keyword", phone).getJSONObject(0).toString(), Client_Bean.class);
        return start(Client_Detail_Activity.class, new Intent().putExtra("client_bean", bean));
    }

    /** The window shown last: a popup, a dialog or a picker. */
    private static View top() {
        // The last registered root name is treated as the newest window, the one a tap has just
        // opened. With no root registered, the index is -1 and an ArrayIndexOutOfBoundsException
        // follows.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** Shows the detail screen's tab and gives its fragment's view. */
    private static View tab(Activity detail, int index) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Selecting the page and idling lets the pager attach that page's fragment. The view is
        // then read from the adapter's getItem(index), so this works only when getItem hands back
        // the fragment already shown rather than a new, detached one.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Opens the form that the tab's add button starts, and gives the request to answer it. */
    private static Intent form(Activity detail, View tab) {
        // The tap on tx_add inside the tab starts an activity from the detail screen.
        // started(detail) captures that intent so that save can later answer exactly this request.
        tap(tab.findViewById(R.id.tx_add));
        return started(detail);
    }

    /** Saves a form that the detail screen opened, and hands its answer back as Android would. */
    private static void save(Activity detail, Intent request, Activity form, int id, String toast) {
        // clickFor presses the save button and expects the given toast; only then is RESULT_OK
        // delivered to the detail activity for the captured request, since Robolectric does not
        // pass a form's result back on its own. Idling afterwards runs whatever reload the detail
        // screen queued in response, so the next screen read sees the new row.
        clickFor(form, id, toast);
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Stores a call as call/call does, whose answer is another area's. */
    private static void called(String phone, String answered, int seconds) throws Exception {
        // The user row is found by the id that account/my returns, so the call log belongs to
        // whoever is logged in and carries that user's company_id. answered goes in is_answer as
        // "1" or "0", and seconds goes in stime; for example, 75 seconds shows as 01:15 on the
        // detail screen's call tab.
        JsonObject user = Rows.find(server, "user", "id", call("account/my").getJSONObject("data").getString("id"));
        insertRow("calllog", "user_id", user.get("id").getAsString(), "company_id", user.get("company_id").getAsString(),
                "phone", phone, "is_answer", answered, "stime", String.valueOf(seconds));
    }

    /**
     * Both clients are added with type 1: 李雷 labelled A级, and 王芳 with company 星河科技. The list first
     * shows 李雷 before 王芳 with the header 全部客户(2). Choosing row 1 of the sort popup reverses that
     * order, filtering on the first tag leaves only 李雷, and the search screen finds 王芳 by her
     * company name.
     */
    @Test
    public void clientListFilterSortAndSearch() throws Exception {
        staff("13810000001", "13810000002", "小李");
        call("customerstatus/add", "name", "A级");
        call("customerstatus/add", "name", "B级");
        call("customer/add", "type", "1", "name", "李雷", "phone", "13910000001", "label", "A级");
        call("customer/add", "type", "1", "name", "王芳", "phone", "13910000002", "company", "星河科技");
        View main = clientsTab();
        waitFor(() -> screen(main).matches(".*李雷.*王芳.*"));
        assertTrue(screen(main).contains("全部客户(2)"));

        tap(main.findViewById(R.id.lin_tag_3));
        clickRow(top().findViewById(R.id.listview_follow), 1);
        waitFor(() -> screen(main).matches(".*王芳.*李雷.*"));

        tap(main.findViewById(R.id.lin_tag_2));
        ListView filters = top().findViewById(R.id.listview);
        // The tag grid sits inside row 0 of the filter popup's list, so that row's view is built
        // straight from the adapter to reach it. Its count of 2 matches the two customerstatus
        // entries added above.
        AdapterView<?> tags = filters.getAdapter().getView(0, null, filters).findViewById(R.id.my_gride);
        assertEquals(2, tags.getCount());
        clickRow(tags, 0);
        tap(top().findViewById(R.id.tx_ok));
        // Confirming tag 0 keeps 李雷, the client labelled A级, and drops 王芳, who was added without a
        // label.
        waitFor(() -> !screen(main).contains("王芳") && screen(main).contains("李雷"));

        tap(main.findViewById(R.id.lin_tag_1));
        Activity search = next(host(main));
        // Entry 2 of the search screen's grid is chosen before typing 星河. Only 王芳's company
        // contains that text, so 李雷 must be absent from the results.
        clickRow(search.findViewById(R.id.my_gride), 2);
        type(search, R.id.edir_msg, "星河");
        click(search, R.id.tx_search);
        waitFor(() -> shows(search).contains("王芳"));
        assertTrue(!shows(search).contains("李雷"));
    }

    /**
     * 李雷 is deleted with his row's tx_del button, and 王芳 is pushed to the pool with her row's
     * tx_add button. Each wait pairs the toast with the row vanishing, and the backend is then
     * checked for an empty client list and for 王芳 under type 2.
     */
    @Test
    public void deleteAndPushToPool() throws Exception {
        staff("13810000011", "13810000012", "小李");
        call("customer/add", "type", "1", "name", "李雷", "phone", "13910000011");
        call("customer/add", "type", "1", "name", "王芳", "phone", "13910000012");
        View main = clientsTab();
        waitFor(() -> screen(main).contains("王芳"));
        tap(rowWith(main, "李雷").findViewById(R.id.tx_del));
        waitFor(() -> "删除成功".equals(toast()) && !screen(main).contains("李雷"));
        tap(rowWith(main, "王芳").findViewById(R.id.tx_add));
        waitFor(() -> "已放入公海".equals(toast()) && !screen(main).contains("王芳"));
        assertEquals(0, clients().length());
        assertEquals("王芳", clients("type", "2").getJSONObject(0).getString("name"));
    }

    /**
     * A task number is created with task/add, and its first task/my entry, converted through Gson
     * to Task_Bean.DataBean.ListBean, is passed as the "bean" extra. The tag picked on the task
     * screen is saved on the task itself. The add-client form has its own tag grid, and the new
     * client stores 高意向 chosen there, not the task's 低意向.
     */
    @Test
    public void quickAddFromCallRecordPicksTag() throws Exception {
        staff("13810000021", "13810000022", "小李");
        call("customerstatus/add", "type", "0", "name", "高意向");
        call("customerstatus/add", "type", "0", "name", "低意向");
        call("task/add", "name", "赵六", "phone", "13910000021", "compay", "蓝天公司");
        String number = call("task/my").getJSONObject("data").getJSONArray("list").getJSONObject(0).toString();
        Activity msg = start(User_Msg_Activity.class, new Intent().putExtra("bean", new Gson().fromJson(number, Task_Bean.DataBean.ListBean.class)));
        assertTrue(shows(msg).contains("蓝天公司"));
        pick(msg, R.id.tx_tag, "低意向");
        clickFor(msg, R.id.tx_task_log, "保存成功");
        assertEquals("低意向", call("task/my").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("label"));
        // add_user opens Add_Client_Activity with the task's phone already filled in.
        click(msg, R.id.add_user);
        Activity add = next(msg);
        assertTrue(add instanceof Add_Client_Activity && shows(add).contains("13910000021"));
        type(add, R.id.edit_msg, "有意向");
        // The grid text lists both customerstatus names once they have loaded. Saving before a
        // pick is refused with 请选择客户意向度, and grid entry 0 is 高意向, the first status added.
        waitFor(() -> shows(add).contains("高意向 | 低意向"));
        clickFor(add, R.id.tx_save, "请选择客户意向度");
        clickRow(add.findViewById(R.id.my_gride), 0);
        clickFor(add, R.id.tx_save, "添加成功");
        JSONObject c = clients().getJSONObject(0);
        assertEquals("赵六 蓝天公司 有意向 高意向", c.getString("name") + " " + c.getString("company") + " " + c.getString("note") + " " + c.getString("label"));
    }

    /**
     * A fourth, optional number field, 预算, is added to the company's client attributes. Index 3 of
     * company/customeratt is read for its att_key, because the saved client carries the budget
     * under that key rather than under a fixed name.
     */
    @Test
    public void fullFormAddsClientWithFieldsTagAndPicture() throws Exception {
        staff("13810000031", "13810000032", "小李");
        call("company/customerattadd", "att_name", "预算", "type", "number", "is_required", "0", "show", "1");
        String budget = call("company/customeratt").getJSONArray("data").getJSONObject(3).getString("att_key");
        call("customerstatus/add", "type", "0", "name", "重要客户");
        View main = clientsTab();
        tap(main.findViewById(R.id.tx_add));
        tap(top().findViewById(R.id.rel_add_single));
        Activity form = next(host(main));
        assertTrue(form instanceof Add_Single_Client_Activity);
        ViewGroup rows = form.findViewById(R.id.lin_roll);
        // The form builds one row per attribute, in the order 客户名称, 手机号码, 公司名称, 预算. The loop below
        // fills each row's edit_msg by position, so values must follow the same order. An empty
        // form is first refused with 请输入客户姓名.
        waitFor(() -> screen(rows).equals("客户名称 | 手机号码 | 公司名称 | 预算 | "));
        clickFor(form, R.id.tx_task_log, "请输入客户姓名");
        String[] values = {"钱五", "13910000031", "海风公司", "5000"};
        for (int i = 0; i < values.length; i++) ((TextView) rows.getChildAt(i).findViewById(R.id.edit_msg)).setText(values[i]);
        pick(form, R.id.tx_tag, "重要客户");
        pickPicture(form, R.id.img_pic);
        clickFor(form, R.id.tx_task_log, "添加成功");
        JSONArray all = clients();
        JSONObject c = all.getJSONObject(0);
        assertEquals("1 钱五 13910000031 海风公司 5000 重要客户", all.length() + " " + c.getString("name") + " " + c.getString("phone")
                + " " + c.getString("company") + " " + c.getString(budget) + " " + c.getString("label"));
        // The picture picked for img_pic must be uploaded by the time the client is saved, so pic
        // holds a URL under the backend's /files/ path on Backend.PORT. The message argument shows
        // the actual value on failure.
        assertTrue(c.getString("pic"), c.getString("pic").startsWith("http://127.0.0.1:" + Backend.PORT + "/files/"));
    }

    /**
     * The pool screen is reached through the add popup's rel_add_list entry. Its new-client dialog
     * refuses a missing name, then a missing phone. The client it adds lives in the pool, so
     * clients() stays empty until the row is selected and claimed with tx_del, after which 孙七
     * leaves the pool list and heads the client list.
     */
    @Test
    public void poolAddAndTake() throws Exception {
        staff("13810000041", "13810000042", "小李");
        View main = clientsTab();
        tap(main.findViewById(R.id.tx_add));
        tap(top().findViewById(R.id.rel_add_list));
        Activity pool = next(host(main));
        assertTrue(pool instanceof Add_ClientList_Activity);
        click(pool, R.id.tx_new);
        View dialog = top();
        tap(dialog.findViewById(R.id.tx_ok));
        assertEquals("请输入客户姓名", toast());
        ((TextView) dialog.findViewById(R.id.edit_name)).setText("孙七");
        tap(dialog.findViewById(R.id.tx_ok));
        assertEquals("请输入客户电话", toast());
        ((TextView) dialog.findViewById(R.id.edit_phone)).setText("13910000041");
        tap(dialog.findViewById(R.id.tx_ok));
        waitFor(() -> shows(pool).contains("孙七"));
        assertEquals(0, clients().length());
        tap(rowWith(pool.getWindow().getDecorView(), "孙七").findViewById(R.id.view));
        clickFor(pool, R.id.tx_del, "领取成功");
        waitFor(() -> !shows(pool).contains("孙七"));
        assertEquals("孙七", clients().getJSONObject(0).getString("name"));
    }

    /**
     * Select-all is turned on with img_check and then cancelled, and selection mode is entered
     * again by long-pressing the row. After select-all is pressed a second time, claiming 钱九 is
     * still expected to report 领取成功.
     */
    @Test
    public void poolSelectAllAgainAfterCancel() throws Exception {
        staff("13810000045", "13810000046", "小李");
        call("customer/add", "type", "2", "name", "钱九", "phone", "13910000045");
        Add_ClientList_Activity pool = start(Add_ClientList_Activity.class);
        waitFor(() -> shows(pool).contains("钱九"));
        click(pool, R.id.img_check);
        click(pool, R.id.tx_cancle);
        rowWith(pool.getWindow().getDecorView(), "钱九").findViewById(R.id.lin_root).performLongClick();
        click(pool, R.id.img_check);
        clickFor(pool, R.id.tx_del, "领取成功");
    }

    /**
     * The client has one answered 75-second call. Pager tab 2 lists calls (75 s as 01:15), tab 3
     * the operation log, and tab 0 the fields as label and value. The edit form, reached through
     * img_more's wx entry, shows label/value pairs; row 2 is the company, changed to 远山集团 and then
     * checked on tab 0 after the result returns and again in the backend.
     */
    @Test
    public void detailShowsCallsTransfersAndSavesEdit() throws Exception {
        staff("13810000051", "13810000052", "小李");
        call("customer/add", "type", "1", "name", "周八", "phone", "13910000051", "company", "远山公司");
        called("13910000051", "1", 75);
        Activity d = detail("13910000051");
        assertTrue(shows(d).contains("周八 | 13910000051 | 远山公司"));
        waitFor(() -> screen(tab(d, 2)).contains("01:15"));
        waitFor(() -> screen(tab(d, 3)).contains("小李新建客户"));
        waitFor(() -> screen(tab(d, 0)).contains("公司名称： | 远山公司"));
        click(d, R.id.img_more);
        tap(top().findViewById(R.id.wx));
        // The started intent is captured before next(d) so that save can deliver the result for
        // this request.
        Intent request = started(d);
        Activity edit = next(d);
        ViewGroup rows = edit.findViewById(R.id.lin_roll);
        waitFor(() -> screen(rows).equals("客户名称 | 周八 | 手机号码 | 13910000051 | 公司名称 | 远山公司 | "));
        ((TextView) rows.getChildAt(2).findViewById(R.id.edit_msg)).setText("远山集团");
        save(d, request, edit, R.id.tx_save, "修改成功");
        waitFor(() -> screen(tab(d, 0)).contains("远山集团"));
        assertEquals("远山集团", clients().getJSONObject(0).getString("company"));
    }

    /**
     * Tab 1 is the follow-up log. The add form checks the time before the text, refusing first
     * with 请选择时间 and then with 请输入跟进信息. Once saved, the entry shows in the log and becomes the
     * client's last_follow_content.
     */
    @Test
    public void followUpShowsInLog() throws Exception {
        staff("13810000061", "13810000062", "小李");
        call("customer/add", "type", "1", "name", "吴九", "phone", "13910000061");
        Activity d = detail("13910000061");
        View log = tab(d, 1);
        Intent request = form(d, log);
        Activity add = next(d);
        click(add, R.id.tx_save);
        assertEquals("请选择时间", toast());
        click(add, R.id.rel_sel);
        pickDate();
        click(add, R.id.tx_save);
        assertEquals("请输入跟进信息", toast());
        type(add, R.id.edit_msg, "已报价");
        save(d, request, add, R.id.tx_save, "添加成功");
        waitFor(() -> screen(log).contains("已报价"));
        assertEquals("已报价", clients().getJSONObject(0).getString("last_follow_content"));
    }

    /**
     * An order, a contract and a payment are each added from their pager tab (4, 5 and 6) and then
     * edited from row 0 of that tab's list. Edits are saved with clickFor alone, without a result
     * going back to the detail screen, so their outcome is checked in the backend at the end:
     * order money 1500, contract title 三年合同, and payment 600 with type 首付款 and way 银行转账, all tied
     * to one order_sn.
     */
    @Test
    public void ordersContractsAndPayments() throws Exception {
        staff("13810000071", "13810000072", "小李");
        call("customer/add", "type", "1", "name", "郑十", "phone", "13910000071");
        Activity d = detail("13910000071");
        View orders = tab(d, 4);
        Intent request = form(d, orders);
        Activity order = next(d);
        type(order, R.id.edit_money, "1200");
        click(order, R.id.tx_sel_time);
        pickDate();
        save(d, request, order, R.id.tx_new, "添加成功");
        // order_sn is generated by the backend, so it is read from customerorder/list and then
        // awaited on the orders tab. The contract and payment forms pick it from their order
        // selector.
        String sn = call("customerorder/list", "customer_id", clients().getJSONObject(0).getString("id"))
                .getJSONArray("data").getJSONObject(0).getString("order_sn");
        waitFor(() -> screen(orders).contains(sn));
        clickRow(orders.findViewById(R.id.listview), 0);
        Activity edit = next(d);
        type(edit, R.id.edit_money, "1500");
        clickFor(edit, R.id.tx_new, "修改成功");

        View contracts = tab(d, 5);
        request = form(d, contracts);
        Activity contract = next(d);
        pick(contract, R.id.tx_sn_sel, sn);
        type(contract, R.id.edit_title, "年度合同");
        type(contract, R.id.edit_no, "HT-1");
        click(contract, R.id.tx_sel_star_time);
        pickDate();
        click(contract, R.id.tx_sel_end_time);
        pickDate();
        save(d, request, contract, R.id.tx_new, "添加成功");
        waitFor(() -> screen(contracts).contains("年度合同"));
        clickRow(contracts.findViewById(R.id.listview), 0);
        edit = next(d);
        type(edit, R.id.edit_title, "三年合同");
        clickFor(edit, R.id.tx_new, "修改成功");

        View payments = tab(d, 6);
        request = form(d, payments);
        Activity pay = next(d);
        pick(pay, R.id.tx_sn_sel, sn);
        pick(pay, R.id.type_sel, "首付款");
        type(pay, R.id.edit_price, "500");
        click(pay, R.id.tx_sel_star_time);
        pickDate();
        pick(pay, R.id.tx_sel_way, "银行转账");
        save(d, request, pay, R.id.tx_new, "添加成功");
        // The payments list is awaited by today's date in yyyy-MM-dd, the date that pickDate is
        // expected to leave chosen. The formatter uses the JVM's default time zone.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitFor(() -> screen(payments).contains(today));
        clickRow(payments.findViewById(R.id.listview), 0);
        edit = next(d);
        type(edit, R.id.edit_price, "600");
        clickFor(edit, R.id.tx_new, "修改成功");

        String id = clients().getJSONObject(0).getString("id");
        // Appending sn to both sides adds nothing to the comparison beyond the leading value.
        assertEquals("1500 " + sn, call("customerorder/list", "customer_id", id).getJSONArray("data").getJSONObject(0)
                .getString("order_money") + " " + sn);
        assertEquals("三年合同 " + sn, call("customercontract/list", "customer_id", id).getJSONArray("data").getJSONObject(0)
                .getString("title") + " " + sn);
        JSONObject remit = call("customerremit/list", "customer_id", id).getJSONArray("data").getJSONObject(0);
        assertEquals("首付款 600 银行转账 " + sn, remit.getString("type") + " " + remit.getString("money") + " "
                + remit.getString("income_way") + " " + remit.getString("order_sn"));
    }

    /**
     * The value that staff returns is passed to logInWithToken, after which the client tab lists
     * the two type-1 clients with their follower 小李 and leaves out the pool client 褚三. A date
     * range set with two pickDate calls then keeps only 冯一, the one client given a follow-up
     * through customerfollow/add.
     */
    @Test
    public void companyClientsByStaffAndFollowDate() throws Exception {
        String company = staff("13810000081", "13810000082", "小李");
        call("customer/add", "type", "1", "name", "冯一", "phone", "13910000081");
        call("customer/add", "type", "1", "name", "陈二", "phone", "13910000082");
        call("customer/add", "type", "2", "name", "褚三", "phone", "13910000083");
        call("customerfollow/add", "customer_id", clients("keyword", "冯一").getJSONObject(0).getString("id"), "content", "回访");
        logInWithToken(company, true);
        View main = clientsTab();
        waitFor(() -> screen(main).contains("陈二") && screen(main).contains("跟进人员：小李"));
        assertTrue(screen(main).contains("冯一") && !screen(main).contains("褚三"));
        tap(main.findViewById(R.id.lin_tag_3));
        View dates = top();
        tap(dates.findViewById(R.id.tx_start_time));
        pickDate();
        tap(dates.findViewById(R.id.tx_end_time));
        pickDate();
        tap(dates.findViewById(R.id.tx_post));
        waitFor(() -> !screen(main).contains("陈二"));
        assertTrue(screen(main).contains("冯一"));
    }

    /**
     * Two call logs, one answered for 65 seconds and one unanswered, appear with masked numbers
     * such as 139****0091. Filtering by 已接通 and posting removes the unanswered 139****0092, while
     * the remaining row shows the 已接通 state.
     */
    @Test
    public void callRankingLogFiltersByState() throws Exception {
        staff("13810000091", "13810000092", "小李");
        called("13910000091", "1", 65);
        called("13910000092", "0", 0);
        Activity log = start(Rank_Log_List_Activity.class);
        waitFor(() -> shows(log).contains("139****0091") && shows(log).contains("139****0092"));
        pick(log, R.id.tx_type_sel, "已接通");
        click(log, R.id.tx_post);
        waitFor(() -> !shows(log).contains("139****0092"));
        assertTrue(shows(log).contains("已接通"));
    }

    /**
     * The forms refuse an empty order amount, 12.345 with its three decimals, and a contract
     * without an order. The remaining rules are checked on the backend through msg: an end date
     * before the start, a second contract for one order, the payment type 红包, a negative amount,
     * and pulling a client already taken. After registerCompany, requests run as the new company,
     * which finds no such client and no orders for it.
     */
    @Test
    public void dealRulesRefuseWrongInput() throws Exception {
        staff("13810000101", "13810000102", "小李");
        call("customer/add", "type", "1", "name", "蒋四", "phone", "13910000101");
        String id = clients().getJSONObject(0).getString("id");
        Activity order = start(Add_Client_Order_Activity.class, new Intent().putExtra("cliend_id", id));
        click(order, R.id.tx_new);
        assertEquals("请填写订单金额", toast());
        type(order, R.id.edit_money, "12.345");
        click(order, R.id.tx_sel_time);
        pickDate();
        clickFor(order, R.id.tx_new, "请填写正确的订单金额");
        Activity contract = start(Add_Client_Contract_Activity.class, new Intent().putExtra("cliend_id", id));
        click(contract, R.id.tx_new);
        assertEquals("请选择订单", toast());

        call("customerorder/add", "customer_id", id, "order_money", "100", "order_time", "2025-01-01");
        String orderId = call("customerorder/list", "customer_id", id).getJSONArray("data").getJSONObject(0).getString("id");
        // deal holds the key/value pairs shared by every contract and payment request below; msg
        // appends the pairs that differ.
        String[] deal = {"customer_id", id, "order_id", orderId, "title", "合同", "contract_sn", "HT-2", "start_time", "2025-02-01"};
        assertEquals("结束时间不能早于开始时间", msg("customercontract/add", deal, "end_time", "2025-01-31"));
        assertEquals("添加成功", msg("customercontract/add", deal, "end_time", "2025-03-01"));
        assertEquals("该订单已有合同", msg("customercontract/add", deal, "end_time", "2025-03-01"));
        assertEquals("请选择类型", msg("customerremit/add", deal, "type", "红包", "money", "1", "income_way", "现金"));
        assertEquals("请输入正确的金额", msg("customerremit/add", deal, "type", "尾款", "money", "-1", "income_way", "现金"));
        assertEquals("客户已被领取", msg("customer/seapull", new String[]{"ids", id}));

        registerCompany("13810000103", "pw");
        assertEquals("客户不存在", msg("customer/detail", new String[]{"id", id}));
        assertEquals("客户不存在", msg("customerfollow/add", new String[]{"customer_id", id, "content", "回访"}));
        assertEquals(0, call("customerorder/list", "customer_id", id).getJSONArray("data").length());
    }

    /**
     * copyOf lengthens form to hold both arrays, padding with nulls that arraycopy then overwrites
     * with more. For example, deal's 10 entries plus "end_time" and a date give 12. Only the msg
     * field of the answer is returned.
     */
    private static String msg(String path, String[] form, String... more) throws Exception {
        String[] all = java.util.Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        return call(path, all).getString("msg");
    }

    /**
     * Checks three small screens. rel_crm on Client_Manager_Activity starts CRM_Activity.
     * Client_Sel_Type_Activity, opened with type 文本, returns 日期 and is_sel true after rel_date,
     * img_sel and tx_ok. Sel_Cliend_Activity refuses add when no contact is chosen.
     */
    @Test
    public void clientMenusOpenTheirScreens() throws Exception {
        Activity manager = start(Client_Manager_Activity.class);
        click(manager, R.id.rel_crm);
        assertTrue(next(manager) instanceof CRM_Activity);
        Activity type = start(Client_Sel_Type_Activity.class, new Intent().putExtra("type", "文本"));
        click(type, R.id.rel_date);
        click(type, R.id.img_sel);
        click(type, R.id.tx_ok);
        Intent chosen = shadowOf(type).getResultIntent();
        assertEquals("日期 true", chosen.getStringExtra("type") + " " + chosen.getBooleanExtra("is_sel", false));
        Activity contacts = start(Sel_Cliend_Activity.class);
        click(contacts, R.id.add);
        assertEquals("请选择联系人", toast());
    }
}
