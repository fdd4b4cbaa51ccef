/*
 * Exercises the calling features of a staff member through Robolectric against the local backend:
 * the dial pad over a flow or a transfer line, the wait enforced between calls, contacts and call
 * log read through an in-memory content provider registered in place of the phone's own, banners,
 * the task lists, auto dial, the company's choice of line, and the error messages for bad numbers
 * or no line. staffOnLine sets the company's default line by type before logging in the staff
 * member, and freshProcess clears static call state before each test. Screen timers run on the
 * main looper's clock, which idle() and await() advance in bulk, while a few steps also sleep on
 * the real clock between calls.
 */
package com.example.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.example.phone.activity.ContactDetailActivity;
import com.example.phone.activity.InCallActivity;
import com.example.phone.activity.Line_Manager_Activity;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.OutCallActivity;
import com.example.phone.activity.Sale_Motion_Call_Activity;
import com.example.phone.activity.Task_Sign_Activity;
import com.example.phone.activity.WebActivity;
import com.example.phone.bean.ContactBean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.Called_Phone_fragment;
import com.example.phone.custom_phone.ContactView;
import com.example.phone.fragment.Call_Fragment;
import com.example.phone.fragment.Call_Phone_fragment;
import com.example.phone.net_http.Api;
import com.example.phone.tools.CallsLogDB;
import com.example.phone.tools.CallsLogUtils;
import com.example.phone.tools.Contact;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends AppTest {
    /** A fresh process: no line logged in, no call made yet. */
    @Before
    public void freshProcess() {
        // Api and UserConfig keep this state in static fields, which live on across tests in one
        // run; clearing it makes the unlogged line status and the absence of a wait between calls
        // independent of test order.
        UserConfig.instance().linphone_status = false;
        Api.call_out_type = null;
        Api.f_start_time = 0;
        Api.f_limit_time = 0;
    }

    /** The phone's contacts and call log: a table for each path, with the columns inserted. */
    public static class PhoneData extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null creates an in-memory database that lives as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            return true;
        }

        private static String table(Uri uri) {
            return String.join("_", uri.getPathSegments().subList(0, Math.min(2, uri.getPathSegments().size())));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The table starts with only _id, and each key inserted becomes an untyped column the
            // first time it is seen; SQLite rejects re-adding a column, and that error is ignored.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table(uri) + " (_id INTEGER PRIMARY KEY)");
            for (String k : values.keySet()) {
                try {
                    db.execSQL("ALTER TABLE " + table(uri) + " ADD COLUMN " + k);
                } catch (SQLException e) {
                    // already there
                }
            }
            // The row id from SQLite is appended to the URI the caller passed.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order go straight through to SQLite, with no grouping or
            // limit.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }
    }

    /**
     * Takes key and value pairs as call() does and inserts them through the application's
     * resolver, so the provider registered for the URI's authority receives them.
     */
    private static void insert(Uri uri, String... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    /** Registers a company calling through the line of the given type, and logs in a staff member of it. */
    private static void staffOnLine(String admin, String phone, String lineType) throws Exception {
        registerCompany(admin, "pw");
        // registerCompany left the admin logged in, so this lists the company's own lines.
        JSONArray lines = call("call/calline").getJSONArray("data");
        for (int i = 0; i < lines.length(); i++)
            if (lineType.equals(lines.getJSONObject(i).getString("type"))) call("call/default", "id", lines.getJSONObject(i).getString("id"));
        UserConfig.instance().phone = phone;
        // The staff member's phone is set before logging in, as the screens read it from
        // UserConfig.
        logInWithToken(registerStaff(admin, phone, "员工"), false);
    }

    /** Idles the main looper in bigger steps, for the screens' timers, until the condition holds. */
    private static void await(BooleanSupplier done) {
        // Each poll advances the main looper by 300 ms on top of waitFor's 20 ms, so timers that
        // run for seconds finish within waitFor's 10-second limit on the real clock.
        waitFor(() -> {
            idle(300);
            return done.getAsBoolean();
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity main() {
        // Builds a new MainActivity on each call; tests that need the tabs of one screen keep the
        // returned instance.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View tab(Activity main, Class<? extends Fragment> cls) {
        // Gives the view of the first fragment of the class that the screen holds, after the
        // looper has run any pending tab change.
        return fragment(main, cls).getView();
    }

    /** Types a number on the dial pad's keys. */
    private static void dial(View pad, String number) {
        // Each key is found by its tag, and the zero key's tag is "0+", so "105" clicks the keys
        // tagged "1", "0+" and "5".
        for (char c : number.toCharArray()) pad.findViewWithTag(c == '0' ? "0+" : String.valueOf(c)).performClick();
    }

    /** Starts the activity that the given one started next, and keeps its controller for going away and back. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controllerOfNext(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Keeping the controller lets a test pause, stop, restart and resume the screen, as
        // happens when the system dialer takes over and the user comes back.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
    }

    @Test
    public void dialPadCallsThroughFlowLine() throws Exception {
        // Type "3" selects the line this test dials through, the one that needs the in-app line to
        // log in first.
        staffOnLine("13810000001", "13810000002", "3");
        MainActivity main = main();
        View tab = tab(main, Call_Fragment.class);
        assertEquals("未登录", text(tab, R.id.tx_status));
        // The line status starts as "未登录" and turns to the linphone_login text once the line has
        // logged in.
        await(() -> text(tab, R.id.tx_status).equals(main.getString(R.string.linphone_login)));

        dial(tab, "138001000009");
        tab.findViewById(R.id.clean_btn).performClick();
        // Twelve digits are typed, and clean_btn drops the last one, leaving the 11-digit number.
        assertEquals("13800100000", text(tab, R.id.dialerText));
        tab.findViewById(R.id.dialer_call).performClick();
        Activity out = next(main);
        // The out screen reports success with a toast and finishes before it starts the in-call
        // screen.
        waitFor(out::isFinishing);
        assertEquals("呼叫成功", toast());
        Activity in = next(out);
        assertTrue(in instanceof InCallActivity);
        // The in-call screen masks the middle four digits of an 11-digit number, here 13800100000.
        assertEquals("138****0000", text(in.getWindow().getDecorView(), R.id.call_num));
        await(() -> text(in.getWindow().getDecorView(), R.id.call_state).equals("通话中"));
        in.findViewById(R.id.outcall_hangup).performClick();
        assertTrue(in.isFinishing());
        // After the one call, the backend's day figures report userAll as "1".
        assertEquals("1", call("server/sysinfo", "type", "0", "time_type", "d").getJSONObject("data").getString("userAll"));
    }

    @Test
    public void transferLineMarksThenLimitsTheNextCall() throws Exception {
        staffOnLine("13810000011", "13810000012", "2");
        MainActivity main = main();
        View tab = tab(main, Call_Fragment.class);
        dial(tab, "13800100000");
        tab.findViewById(R.id.dialer_call).performClick();
        ActivityController<Activity> out = controllerOfNext(main);
        waitFor(() -> started(out.get()) != null);
        // On this line, the out screen hands the call to the system dialer with ACTION_CALL on a
        // fixed number rather than the customer's number.
        Intent dialer = shadowOf(out.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dialer.getAction());
        assertEquals("tel:02150001000", dialer.getDataString());
        // Coming back from the dialer makes the out screen finish with a prompt to mark the
        // customer.
        out.pause().stop().restart().resume();
        await(() -> out.get().isFinishing());
        assertEquals("前往标记客户", toast());
        // Handing the result back makes the main screen open the marking screen with the called
        // number filled in.
        finishInto(main, out.get());
        Activity sign = next(main);
        assertTrue(sign instanceof Task_Sign_Activity);
        assertEquals("13800100000", text(sign.getWindow().getDecorView(), R.id.edit_phonenumber));

        // Lets real time pass after the first call, so the wait the dialog shows for the next call
        // is under 30 seconds.
        Thread.sleep(1000);
        dial(tab, "13800100001");
        tab.findViewById(R.id.dialer_call).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        // The dialog shows the seconds left both in its number field and on its button, for
        // example "等待(27s)" when 27 seconds remain.
        int wait = Integer.parseInt(text(limit.getWindow().getDecorView(), R.id.num));
        assertTrue(wait > 0 && wait < 30);
        assertEquals("等待(" + wait + "s)", text(limit.getWindow().getDecorView(), R.id.dialog_ok));
        assertNull(started(main));
        // Once the wait runs out on the looper's clock, the dialog closes by itself and the
        // held-back call starts for the new number.
        idle(wait * 1000L);
        assertFalse(limit.isShowing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(OutCallActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("13800100001", again.getStringExtra("phone"));

        dial(tab, "13800100002");
        tab.findViewById(R.id.dialer_call).performClick();
        assertTrue(limit.isShowing());
        // Cancelling the wait dialog drops the held-back call, so even 30 more seconds start
        // nothing.
        limit.cancel();
        idle(30_000L);
        assertNull(started(main));
    }

    @Test
    public void contactsListedIndexedAndSearched() throws Exception {
        // The provider is registered under the contacts authority before the app first reads it.
        Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts");
        insert(Phone.CONTENT_URI, Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "138 0010 0001");
        insert(Phone.CONTENT_URI, Phone.DISPLAY_NAME, "Alice", Phone.NUMBER, "13900000002");
        insert(Phone.CONTENT_URI, Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "+8613900000003");
        staffOnLine("13810000021", "13810000022", "3");
        MainActivity main = main();
        View tab = tab(main, Call_Fragment.class);
        tab.findViewById(R.id.sel_phone_list).performClick();
        ListView list = tab.findViewById(R.id.contactsList);
        // Rows are sorted by index letter, and each row shows its letter twice; the spaces in "138
        // 0010 0001" and the "+86" prefix are gone from the shown numbers.
        assertEquals("A | A | Alice | 13900000002 | \nL | L | 李四 | 13900000003 | \nZ | Z | 张三 | 13800100001 | \n", rows(list));
        ContactView abc = tab.findViewById(R.id.contacts_abc);
        waitFor(() -> abc.getHeight() > 0);
        // Splits the letter bar's height into 27 slots, rounding up: a height of 541 gives (541 +
        // 26) / 27 = 21 pixels a slot; the touch lands in the middle of Z's slot.
        int slot = (abc.getHeight() + 26) / 27;
        abc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, slot * abc.str.indexOf('Z') + slot / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Touching a letter selects the first contact filed under it.
        assertEquals("张三", ((Contact) list.getItemAtPosition(list.getSelectedItemPosition())).name);

        ((TextView) tab.findViewById(R.id.contacts_search)).setText("zs");
        // A search by letters matches the name's index, so "zs" leaves only 张三.
        assertEquals("Z | 张三 | 13800100001 | \n", rows(list));
        ((TextView) tab.findViewById(R.id.contacts_search)).setText("139");
        // A search by digits matches numbers after "+86" has been stripped, so "139" finds both
        // 139 numbers.
        assertTrue(rows(list).contains("Alice") && rows(list).contains("李四") && !rows(list).contains("张三"));

        // Position 1 is the row that opens Alice, as the detail screen shows.
        clickRow(list, 1);
        Activity detail = next(main);
        assertTrue(detail instanceof ContactDetailActivity);
        assertEquals("Alice", text(detail.getWindow().getDecorView(), R.id.tx_name));
        // Tapping a number on the detail screen starts an out call to it.
        clickRow(detail.findViewById(R.id.listview), 0);
        Intent out = started(detail);
        assertEquals(OutCallActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("13900000002", out.getStringExtra("phone"));
    }

    @Test
    public void callLogGroupedWithRegions() throws Exception {
        Robolectric.setupContentProvider(PhoneData.class, "call_log");
        long now = System.currentTimeMillis();
        // Seeds two calls from 王总, one minute apart, around a missed call of type 3 from an
        // unnamed number.
        insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "13800100000", CallLog.Calls.CACHED_NAME, "王总",
                CallLog.Calls.DATE, String.valueOf(now - 60000), CallLog.Calls.DURATION, "30", CallLog.Calls.TYPE, "2");
        insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "02012345678", CallLog.Calls.CACHED_NAME, "",
                CallLog.Calls.DATE, String.valueOf(now - 30000), CallLog.Calls.DURATION, "0", CallLog.Calls.TYPE, "3");
        insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "13800100000", CallLog.Calls.CACHED_NAME, "王总",
                CallLog.Calls.DATE, String.valueOf(now), CallLog.Calls.DURATION, "5", CallLog.Calls.TYPE, "1");
        staffOnLine("13810000031", "13810000032", "3");
        main();
        List<ContactBean> log = CallsLogUtils.instance().getCallsLogs();
        // Calls are grouped by contact, so the three entries make two groups.
        assertEquals(2, log.size());
        // Regions are looked up after the list is built, so the test waits for the last group to
        // get one.
        waitFor(() -> log.get(1).getPhoneAera() != null);
        assertEquals("王总", log.get(0).contactName);
        assertEquals(2, log.get(0).list.size());
        assertEquals("北京市", log.get(0).getPhoneAera());
        // With no cached name, the number itself serves as the contact's name.
        assertEquals("02012345678", log.get(1).contactName);
        assertEquals("广东省广州市", log.get(1).getPhoneAera());
        CallsLogDB again = new CallsLogDB(RuntimeEnvironment.getApplication());
        again.getAllCallsLog();
        // A second reader of the same call log lists the unnamed number among the missed calls.
        assertEquals("02012345678", again.getMissLogs().get(0).contactNumber);
    }

    @Test
    public void bannersTurnAndOpen() throws Exception {
        staffOnLine("13810000041", "13810000042", "3");
        MainActivity main = main();
        View tab = tab(main, Call_Fragment.class);
        // The banner area appears only once the ad list has arrived.
        waitFor(() -> tab.findViewById(R.id.viewpage_bg).getVisibility() == View.VISIBLE);
        assertEquals(2, ((android.view.ViewGroup) tab.findViewById(R.id.ll_tag)).getChildCount());
        ViewPager pager = tab.findViewById(R.id.my_ad_viewpage);
        assertEquals(0, pager.getCurrentItem());
        // After 6.5 seconds on the looper's clock, the pager has turned to the second banner.
        idle(6500);
        assertEquals(1, pager.getCurrentItem());
        JSONArray banners = call("ad/list").getJSONObject("data").getJSONArray("call_banner");
        pager.getChildAt(0).performClick();
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A pager's child 0 is not tied to its current item, so either banner's URL is accepted.
        assertTrue(web.getStringExtra("url").equals(banners.getJSONObject(0).getString("pic1_url"))
                || web.getStringExtra("url").equals(banners.getJSONObject(1).getString("pic1_url")));
    }

    @Test
    public void myTasksListedCalledAndDeleted() throws Exception {
        // Tasks are called on a line of type "1".
        staffOnLine("13810000051", "13810000052", "1");
        call("task/add", "phone", "13800100001", "name", "王总", "compay", "星河公司");
        call("task/add", "phone", "13800100002", "name", "李总", "memo", "回访");
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(2)"));
        Call_Phone_fragment tasks = fragment(main, Call_Phone_fragment.class);
        ListView list = tasks.getView().findViewById(R.id.load_listview);
        // The list shows the later task first, masks the middle four digits, and shows the company
        // only for the task that has one.
        assertEquals("李总 | 138****0002 | \n王总 | 138****0001 | 星河公司 | \n", rows(list));

        clickRow(list, 1);
        Activity out = next(main);
        // Tapping a task starts the out screen with type "2", and this line answers by calling
        // back.
        assertEquals("2", out.getIntent().getStringExtra("type"));
        waitFor(out::isFinishing);
        assertEquals("呼叫成功，请接听回拨来电", toast());
        // The lists reload only when refreshed, so each one is refreshed before its count is
        // checked.
        tasks.onRefresh();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(1)"));
        assertEquals("李总 | 138****0002 | \n", rows(list));
        Called_Phone_fragment called = fragment(main, Called_Phone_fragment.class);
        called.onRefresh();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("已拨打(1)"));
        assertTrue(rows(called.getView().findViewById(R.id.load_listview)).startsWith("王总 | 138****0001 | 未接通 | "));

        // A long click switches the list into selection mode.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        View row = list.getAdapter().getView(0, null, list);
        // The check is clicked on a freshly built row view, and the task still counts as chosen,
        // as the delete toast below shows.
        row.findViewById(R.id.img_check).performClick();
        clickFor(main, R.id.tx_del, "已删除1个任务");
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(0)"));
        assertEquals("0", call("task/my", "call_status", "0").getJSONObject("data").getString("num"));
    }

    @Test
    public void autoDialCallsTheNextTask() throws Exception {
        staffOnLine("13810000061", "13810000062", "2");
        Activity settings = start(Sale_Motion_Call_Activity.class);
        // Settings for auto dial are changed and saved before any task is called.
        click(settings, R.id.img_type_sel);
        click(settings, R.id.rel_time);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming the time picker without moving it leaves 5 seconds.
        assertEquals("5秒", text(settings.getWindow().getDecorView(), R.id.tx_time));
        clickFor(settings, R.id.tx_save, "保存成功");

        call("task/add", "phone", "13800100001", "name", "王总");
        call("task/add", "phone", "13800100002", "name", "李总");
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(2)"));
        ListView list = tab(main, Call_Phone_fragment.class).findViewById(R.id.load_listview);
        // Row 0 is the later task, 李总, so after it the next task to call is 王总.
        clickRow(list, 0);
        ActivityController<Activity> out = controllerOfNext(main);
        waitFor(() -> started(out.get()) != null);
        out.pause().stop().restart().resume();
        await(() -> out.get().isFinishing());
        finishInto(main, out.get());
        Activity sign = next(main);
        // Backing out of the marking screen still returns a result to the main screen.
        sign.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        finishInto(main, sign);

        Thread.sleep(1000);
        Dialog next = ShadowDialog.getLatestDialog();
        // The main screen then offers the next task with a five-second countdown.
        assertEquals("拨打下一个(5s)", text(next.getWindow().getDecorView(), R.id.dialog_ok));
        idle(5000);
        Dialog limit = ShadowDialog.getLatestDialog();
        // When that countdown ends, the wait from the first call has not run out yet, so the wait
        // dialog takes over.
        assertTrue(text(limit.getWindow().getDecorView(), R.id.dialog_ok).startsWith("等待("));
        idle(30000);
        Intent second = started(main);
        assertEquals(OutCallActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("13800100001", second.getStringExtra("phone"));
        // The next call carries the id of the first task still pending on the backend.
        assertEquals(call("task/my", "call_status", "0").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id"),
                second.getStringExtra("call_id"));
    }

    @Test
    public void companyChoosesItsLine() throws Exception {
        registerCompany("13810000071", "pw");
        Line_Manager_Activity lines = start(Line_Manager_Activity.class);
        ListView list = lines.findViewById(R.id.listview);
        // The company has three lines; the test waits until all of them are listed.
        waitFor(() -> list.getAdapter().getCount() == 3);
        JSONArray all = call("call/calline").getJSONArray("data");
        String second = all.getJSONObject(1).getString("id");
        // Each row shows "线路" with the line's id, and only the default line is marked "默认".
        assertEquals("线路" + all.getJSONObject(0).getString("id") + " | 默认 | \n线路" + second + " | \n线路"
                + all.getJSONObject(2).getString("id") + " | \n", rows(list));

        clickRow(list, 1);
        waitFor(() -> "设置成功".equals(toast()));
        assertTrue(rows(list).contains("线路" + second + " | 默认 | "));
        // Choosing a row moves the default mark both on screen and in the backend, where the
        // chosen line now has default "1".
        assertEquals("1", call("call/calline").getJSONArray("data").getJSONObject(1).getString("default"));
        assertEquals("", call("account/my").getJSONObject("data").getString("directCall"));
    }

    @Test
    public void wrongNumbersAndNoLineShowTheCodesMessages() throws Exception {
        staffOnLine("13810000081", "13810000082", "3");
        Activity out = start(OutCallActivity.class, new Intent(RuntimeEnvironment.getApplication(), OutCallActivity.class)
                .putExtra("name", "王总").putExtra("phone", "13800100000").putExtra("type", "1"));
        waitFor(out::isFinishing);
        assertEquals("流量电话未登录成功，请退出重试...", toast());
        // With no line logged in, the out screen finishes without starting a dialer.
        assertNull(started(out));

        call("task/add", "phone", "13800100001", "name", "王总");
        MainActivity main = main();
        View tab = tab(main, Call_Fragment.class);
        tab.findViewById(R.id.dialer_call).performClick();
        // An empty number is refused before any screen starts.
        assertEquals("输入的号码格式错误!", toast());
        dial(tab, "87654321");
        tab.findViewById(R.id.dialer_call).performClick();
        // An 8-digit number with no area code is refused with the area-code message.
        assertEquals("号码错误,固定电话需添加区号方可拨打,请重新输入!", toast());
        assertNull(started(main));

        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        waitFor(() -> screen(main.getWindow().getDecorView()).contains("待拨打(1)"));
        ListView list = tab(main, Call_Phone_fragment.class).findViewById(R.id.load_listview);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Deleting with no task chosen is refused on screen and sends nothing to the backend.
        clickFor(main, R.id.tx_del, "请选择需要删除的任务");
        // The task is deleted behind the list's back, so the row about to be chosen is stale.
        call("task/del", "ids", call("task/my").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_check).performClick();
        // The backend's answer for the missing task is shown as the toast.
        clickFor(main, R.id.tx_del, "任务不存在");
    }
}
