/*
 * Robolectric tests of the paid features: balance and staff recharges, packages, seats and auto
 * renewal, line recharge, company switches, VIP functions and monthly fees. Paying through the UI
 * always ends in the toast "支付失败" and leaves an unpaid paylog entry. Only
 * PaymentService.paid(server, orderNo), called by the tests, marks an order paid and credits it.
 * tap and tapRow drive dialogs and list rows, paidRecharge funds the company, and balance reads
 * the company's money. Amounts are compared as two-decimal strings such as "0.00".
 */
package com.example.phone;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.phone.activity.Balance_Recharge_Activity;
import com.example.phone.activity.Campany_Manager_Activity;
import com.example.phone.activity.Company_Recharge_Activity;
import com.example.phone.activity.Page_Sel_Activity;
import com.example.phone.activity.Page_Sel_Time_Activity;
import com.example.phone.activity.Pay_The_Fees_Activity;
import com.example.phone.activity.Recharge_Online_Activity;
import com.example.phone.bean.UserConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PaymentTest extends AppTest {
    /** Clicks the view that shows the text in the dialog on top, once it shows. */
    private static void tap(String text) {
        // Waits until the top dialog is showing and holds a view with this text, then clicks that
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        waitFor(() -> true);
    }

    /** Clicks a view in the given row of a list, as the row's adapter binds it. */
    private static void tapRow(Activity a, int list, int row, int id) {
        AdapterView<?> l = a.findViewById(list);
        // getView with a null convertView builds a new row from the adapter. The click runs the
        // listeners the adapter binds, even for a row that is not laid out on screen.
        l.getAdapter().getView(row, null, (ViewGroup) l).findViewById(id).performClick();
    }

    /** Recharges the company's balance and has the payment service report the order paid (the tests alone do this). */
    private static void paidRecharge(String price) throws Exception {
        // paylog entry 0 is taken as the order just placed. The later tests rely on the newest
        // order being listed first.
        call("call/pay", "price", price, "type", "zfb");
        PaymentService.paid(server, call("call/paylog").getJSONArray("data").getJSONObject(0).getString("order_no"));
    }

    private static String balance() throws Exception {
        return call("suite/user").getJSONObject("data").getString("money");
    }

    @Test
    public void rechargeBalanceStaysUnpaid() throws Exception {
        registerCompany("13900000001", "pw");
        Company_Recharge_Activity center = start(Company_Recharge_Activity.class);
        // A newly registered company shows a balance of "0.00".
        waitFor(() -> shows(center).contains("账户余额(元)： | 0.00"));
        click(center, R.id.lin_recharge);
        Activity recharge = next(center);
        waitFor(() -> ((AdapterView<?>) recharge.findViewById(R.id.my_gridview)).getCount() == 3);
        // Grid option 1 is the 300.00 choice, as the unpaid log entry shows.
        clickRow(recharge.findViewById(R.id.my_gridview), 1);
        click(recharge, R.id.tx_recharge);
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("0.00", balance());

        click(recharge, R.id.tx_recharge_log);
        Activity log = next(recharge);
        waitFor(() -> shows(log).contains("账户充值（待支付） | "));
        assertTrue(shows(log).contains("300.00"));
    }

    @Test
    public void staffRechargesCallFee() throws Exception {
        registerCompany("13900000002", "pw");
        registerStaff("13900000002", "13900000012", "员工13900000012");
        // From here on, calls run as the staff member. account/my then reports the staff's own
        // money, not the company's balance.
        UserConfig.instance().token = call("user/login", "username", "13900000012", "password", "pw")
                .getJSONObject("data").getString("token");
        Recharge_Online_Activity online = start(Recharge_Online_Activity.class);
        type(online, R.id.edit_num, "20");
        click(online, R.id.tx_recharge);
        tap("支付宝支付");
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("0.00", call("account/my").getJSONObject("data").getString("money"));
        PaymentService.paid(server, call("call/paylog").getJSONArray("data").getJSONObject(0).getString("order_no"));
        // Marking the staff's order paid credits exactly 20 to the staff account, making "20.00".
        assertEquals("20.00", call("account/my").getJSONObject("data").getString("money"));
    }

    @Test
    public void buyPackageFromBalance() throws Exception {
        registerCompany("13900000003", "pw");
        Page_Sel_Activity packages = start(Page_Sel_Activity.class);
        waitFor(() -> shows(packages).contains("基础版 | 10个坐席"));
        click(packages, R.id.tx_next);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The package costs 999.00. With a balance of 0, confirming shows "余额不足，请先充值" and the
        // screen stays open.
        assertTrue(screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("套餐需要支付999.00元"));
        tap("确认支付");
        waitFor(() -> "余额不足，请先充值".equals(toast()));
        assertFalse(packages.isFinishing());

        paidRecharge("1000");
        click(packages, R.id.tx_next);
        tap("确认支付");
        waitFor(packages::isFinishing);
        JSONObject user = call("suite/user").getJSONObject("data");
        assertEquals("基础版", user.getJSONObject("suite").getString("title"));
        // 1000 recharged minus the 999 package leaves "1.00".
        assertEquals("1.00", user.getString("money"));

        Balance_Recharge_Activity recharge = start(Balance_Recharge_Activity.class);
        click(recharge, R.id.tx_consumption_log);
        Activity costs = next(recharge);
        waitFor(() -> shows(costs).contains("购买套餐：基础版 | "));
    }

    @Test
    public void seatsAssignedAndAutoRenewal() throws Exception {
        registerCompany("13900000004", "pw");
        paidRecharge("100");
        Page_Sel_Time_Activity add = start(Page_Sel_Time_Activity.class);
        waitFor(() -> shows(add).contains("月卡"));
        type(add, R.id.edit_number, "2");
        clickFor(add, R.id.tx_next, "添加成功");
        // Two monthly cards at 50.00 each cost the full 100 recharged, leaving "0.00".
        assertEquals("0.00", balance());

        Company_Recharge_Activity seats = start(Company_Recharge_Activity.class);
        waitFor(() -> ((AdapterView<?>) seats.findViewById(R.id.load_listview)).getCount() == 2);
        assertTrue(shows(seats).contains("月卡 | 价格(元)： | 50.00 | 绑定号码： | 未绑定 | 绑定坐席"));
        // tx_band on a free seat asks for confirmation and binds it to the company's own number.
        // The same button then reads "解除绑定" and unbinds.
        tapRow(seats, R.id.load_listview, 0, R.id.tx_band);
        tap("确定");
        waitFor(() -> "绑定成功".equals(toast()));
        waitFor(() -> shows(seats).contains("13900000004 | 解除绑定"));
        assertEquals("13900000004", call("company/staff", "is_assign", "1").getJSONArray("data").getJSONObject(0).getString("mobile"));

        // tx_pay on the seat row stops auto renewal, and the row then shows "否".
        tapRow(seats, R.id.load_listview, 0, R.id.tx_pay);
        waitFor(() -> "已停止自动续费".equals(toast()));
        waitFor(() -> shows(seats).contains("自动续费： | 否 | 自动续费"));
        tapRow(seats, R.id.load_listview, 0, R.id.tx_band);
        waitFor(() -> "解除成功".equals(toast()));
        assertEquals(0, call("company/staff", "is_assign", "1").getJSONArray("data").length());
        JSONObject seat = call("suite/seat").getJSONArray("data").getJSONObject(0);
        // With the balance at 0, paying for the seat again with suite_auto "1" is refused.
        assertEquals("余额不足，请先充值", call("suite/seatpay", "seat_id", seat.getString("id"),
                "suite_id", seat.getString("seat_suite_id"), "suite_auto", "1").getString("msg"));
    }

    @Test
    public void lineRechargeStaysUnpaid() throws Exception {
        registerCompany("13900000005", "pw");
        paidRecharge("50");
        // The 50 recharged buys one seat of the first seat suite, which gives the line list a row
        // whose money is 0.00.
        call("seat/add", "suite_id", call("suite/seatsuite").getJSONArray("data").getJSONObject(0).getString("id"), "num", "1");
        Campany_Manager_Activity manager = start(Campany_Manager_Activity.class);
        click(manager, R.id.rel_table);
        Activity lines = next(manager);
        waitFor(() -> shows(lines).contains("￥0.00 | 充值"));
        tapRow(lines, R.id.load_listview, 0, R.id.tx_recharge);
        tap("确定");
        // Confirming with no amount shows "请输入充值金额". An amount of 30 is then entered into the
        // dialog's edit_phone field.
        assertEquals("请输入充值金额", toast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_phone)).setText("30");
        tap("确定");
        tap("支付宝支付");
        waitFor(() -> "支付失败".equals(toast()));
        // The failed payment leaves the line at "0.00" and adds a paylog memo ending in "（待支付）".
        assertEquals("0.00", call("seat/list").getJSONArray("data").getJSONObject(0).getString("money"));
        assertTrue(call("call/paylog").getJSONArray("data").getJSONObject(0).getString("memo").endsWith("（待支付）"));
    }

    @Test
    public void companySwitchesAndPaidVipFunction() throws Exception {
        registerCompany("13900000006", "pw");
        Campany_Manager_Activity manager = start(Campany_Manager_Activity.class);
        waitFor(() -> shows(manager).contains("挂机短信"));
        // Toggling row 0 of the company switches sets holdMsn to "1" without any payment.
        tapRow(manager, R.id.my_list, 0, R.id.img_type_sel);
        waitFor(() -> "设置成功".equals(toast()));
        assertEquals("1", call("account/my").getJSONObject("data").getJSONObject("company").getString("holdMsn"));

        click(manager, R.id.rel_vip);
        Activity vip = next(manager);
        waitFor(() -> shows(vip).contains("通话录音"));
        tapRow(vip, R.id.listview, 0, R.id.img_type_sel);
        // Turning on the first VIP function asks for 99.00. After the payment fails, its value
        // stays "0".
        assertTrue(screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("99.00"));
        tap("确定");
        tap("支付宝支付");
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("0", call("company/vipset").getJSONArray("data").getJSONObject(0).getString("value"));
    }

    @Test
    public void monthlyFeeAndMorePeopleStayUnpaid() throws Exception {
        registerCompany("13900000007", "pw");
        registerStaff("13900000007", "13900000017", "员工13900000017");
        Pay_The_Fees_Activity fees = start(Pay_The_Fees_Activity.class);
        // The company and its staff member make a current count of 2. The fee screen then asks
        // 100.00.
        waitFor(() -> shows(fees).contains("当前人数 | 2 | 总人数 | 0 | 续费坐席 | 2人"));
        click(fees, R.id.tx_pay_fees);
        Activity pay = next(fees);
        assertTrue(shows(pay).contains("应付金额 | ￥100.00"));
        click(pay, R.id.pay);
        waitFor(() -> "支付失败".equals(toast()));
        assertTrue(call("call/paylog").getJSONArray("data").getJSONObject(0).getString("memo").startsWith("月费："));

        // toast() would otherwise still return the earlier "支付失败", so the toasts are cleared
        // before waiting for the next one.
        ShadowToast.reset();
        // btn_2 switches to adding people. Entering 3 makes an order whose memo is "增加坐席3个（待支付）".
        click(fees, R.id.btn_2);
        type(fees, R.id.edit_num, "3");
        click(fees, R.id.tx_pay_fees);
        tap("支付宝支付");
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("增加坐席3个（待支付）", call("call/paylog").getJSONArray("data").getJSONObject(0).getString("memo"));
        JSONObject monthly = call("company/monthly").getJSONObject("data");
        // Neither unpaid order changes the monthly data: all_num stays "0" and the renewal time
        // reads "未开通".
        assertEquals("0", monthly.getString("all_num"));
        assertEquals("未开通", monthly.getString("rechange_time"));
    }

    @Test
    public void emptyChoiceOrAmountMakesNoOrder() throws Exception {
        registerCompany("13900000008", "pw");
        Balance_Recharge_Activity recharge = start(Balance_Recharge_Activity.class);
        // Each empty choice or amount shows its own toast.
        clickFor(recharge, R.id.tx_recharge, "请选择套餐或输入充值金额");
        Page_Sel_Time_Activity add = start(Page_Sel_Time_Activity.class);
        waitFor(() -> shows(add).contains("月卡"));
        clickFor(add, R.id.tx_next, "请输入添加个数");
        Pay_The_Fees_Activity fees = start(Pay_The_Fees_Activity.class);
        click(fees, R.id.btn_2);
        clickFor(fees, R.id.tx_pay_fees, "请输入员工人数");
        // A non-numeric price is refused. The paylog is still empty, which shows none of the
        // attempts made an order.
        assertEquals("充值金额不正确", call("call/pay", "price", "abc", "type", "zfb").getString("msg"));
        assertEquals(0, call("call/paylog").getJSONArray("data").length());

        paidRecharge("10");
        String month = call("suite/seatsuite").getJSONArray("data").getJSONObject(0).getString("id");
        // A balance of 10 cannot pay for 3 monthly seats. The balance stays "10.00" and no seat is
        // created.
        assertEquals("余额不足，请先充值", call("seat/add", "suite_id", month, "num", "3").getString("msg"));
        assertEquals("10.00", balance());
        assertEquals(0, call("suite/seat").getJSONArray("data").length());
    }
}
