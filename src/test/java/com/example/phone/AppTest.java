package com.example.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.phone.activity.Login_Company_Activity;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;
import backend.Rows;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend server;

    @Before
    public void startServer() throws Exception {
        if (server != null) server.stop();
        server = Backend.start(Backend.PORT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CALL_PHONE", "android.permission.RECORD_AUDIO");
        Robolectric.buildService(LinphoneService.class).create();
        UserConfig.instance().getUserConfig(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + toast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the given one started, or null. */
    protected static Intent started(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Starts the activity that the given one started next, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static long lastClick;

    /** Clicks as a user would, past the screens' 500 ms guard against double taps. */
    protected static void click(Activity a, int id) {
        try {
            Thread.sleep(Math.max(0, lastClick + 510 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        lastClick = System.currentTimeMillis();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for the toast that the answer shows. */
    protected static void clickFor(Activity a, int id, String toast) {
        android.widget.Toast before = ShadowToast.getLatestToast();
        click(a, id);
        waitFor(() -> ShadowToast.getLatestToast() != before && toast.equals(toast()));
    }

    /** Sends a form to the backend stand-in and returns its JSON answer. */
    protected static JSONObject call(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder r = new Request.Builder().url("http://127.0.0.1:" + Backend.PORT + "/" + path).post(form.build());
        if (UserConfig.instance().token != null) r.header("Authorization", "Bearer " + UserConfig.instance().token);
        try (Response res = new OkHttpClient().newCall(r.build()).execute()) {
            return new JSONObject(res.body().string());
        }
    }

    /** Registers a company through the backend stand-in and stores its login as the app does. */
    protected static void registerCompany(String phone, String password) throws Exception {
        call("sms/send", "phone", phone, "type", "9");
        JSONObject data = call("user/regcompany", "username", "公司" + phone, "mobile", phone, "password", password,
                "companyName", "公司" + phone, "code", server.smsCode(phone)).getJSONObject("data");
        UserConfig c = UserConfig.instance();
        c.token = data.getString("token");
        c.phone = phone;
        c.IS_FIRST_LAUNCH = false;
        c.saveUserConfig(RuntimeEnvironment.getApplication());
    }

    /** The texts that show on screen, in view order. */
    protected static String screen(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(screen(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Registers a staff member of the company whose admin has the given phone, as the join screen does; gives their token. */
    protected static String registerStaff(String admin, String phone, String nickname) throws Exception {
        call("sms/send", "phone", phone, "type", "9");
        return call("user/register", "username", "员工" + phone, "nickname", nickname, "mobile", phone,
                "password", "pw", "code", server.smsCode(phone), "invite", admin).getJSONObject("data").getString("token");
    }

    /** Logs in with the token, as the company's admin or as staff. */
    protected static void logInWithToken(String token, boolean company) {
        UserConfig.instance().token = token;
        UserConfig.instance().saveUserConfig(RuntimeEnvironment.getApplication());
        Api.is_company = company;
    }

    /** Registers a company, then a staff member of it, who is left logged in; gives the company's token. */
    protected static String staff(String admin, String phone, String nickname) throws Exception {
        registerCompany(admin, "pw");
        String company = UserConfig.instance().token;
        UserConfig.instance().phone = phone;
        logInWithToken(registerStaff(admin, phone, nickname), false);
        return company;
    }

    /** Logs in through the login screen and waits for its answer; gives the screen. */
    protected static Activity logIn(String account, String password, String expect) {
        Activity login = start(Login_Company_Activity.class);
        type(login, R.id.edit_phone, account);
        type(login, R.id.edit_password, password);
        clickFor(login, R.id.tx_post, expect);
        return login;
    }

    /** Stores a row in the stand-in's tables, as another area's screens would. */
    protected static void insertRow(String table, String... kv) {
        Rows.insert(server, table, kv);
    }

    protected static String shows(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of each row that a list shows. */
    protected static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            b.append(screen(list.getAdapter().getView(i, null, list))).append("\n");
        return b.toString();
    }

    /** The first shown view under v of the given type that passes the test. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type, Predicate<T> test) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && test.test((T) v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, test);
            if (found != null) return found;
        }
        return null;
    }

    protected static <T extends View> T ofType(View v, Class<T> type) {
        return find(v, type, t -> true);
    }

    protected static TextView withText(View v, String text) {
        return find(v, TextView.class, t -> text.contentEquals(t.getText()));
    }

    /** The row of a list under v that shows the text. */
    protected static View rowWith(View v, String text) {
        View row = find(v, View.class, r -> r.getParent() instanceof AdapterView && screen(r).contains(text));
        if (row == null) throw new AssertionError("no row with " + text + " in " + screen(v));
        return row;
    }

    /** Taps the row of a list at the position, as a user's tap reaches its listener. */
    protected static void clickRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Taps a view that no activity id reaches (a list row's, a dialog's, a popup's) and runs what it posts. */
    protected static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view (a list row's or a dialog's) and waits for the toast that the answer shows. */
    protected static void tapFor(View v, String toast) {
        android.widget.Toast before = ShadowToast.getLatestToast();
        tap(v);
        waitFor(() -> ShadowToast.getLatestToast() != before && toast.equals(toast()));
    }

    /** Clicks a field until its options picker opens (its options may still be loading), and picks the option. */
    protected static void pick(Activity a, int id, String option) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == before) click(a, id);
            return ShadowDialog.getLatestDialog() != before;
        });
        choose(option);
    }

    /** Picks an option in the options picker that is open. */
    protected static void choose(String option) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = ofType(root, NumberPicker.class);
        List<String> options = Arrays.asList(wheel.getDisplayedValues());
        assertTrue(option + " is not among " + options, options.contains(option));
        wheel.setValue(options.indexOf(option));
        tap(withText(root, "确定"));
    }

    /** Confirms the date (or time) picker shown last, on the value it was preset to. */
    protected static void pickDate() {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The first fragment of the class, looked for through the child fragments too. */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
            T t = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), cls) : null;
            if (t != null) return t;
        }
        return null;
    }

    /** The screen's fragment of the class, once the main looper has run what is due (a tab just chosen), or null. */
    protected static <T extends Fragment> T fragment(Activity main, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(((FragmentActivity) main).getSupportFragmentManager().getFragments(), cls);
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    protected static void finishInto(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Chooses the gallery in the picture dialog on top and hands it the file; gives the cropper's request, left for next(a). */
    protected static Intent fromGallery(Activity a, File picture) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return started(a);
    }

    /** Picks a picture from the gallery for the view, crops it, and waits for the upload that follows to end. */
    protected static void uploadPicture(Activity a, int view) throws Exception {
        File f = File.createTempFile("picture", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        click(a, view);
        fromGallery(a, f);
        Intent crop = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", crop.getStringExtra("img_url")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks a picture for the view as uploadPicture does, and checks that the view now holds the uploaded file's name. */
    protected static void pickPicture(Activity a, int view) throws Exception {
        uploadPicture(a, view);
        assertNotNull("no upload", a.findViewById(view).getTag());
    }
}
