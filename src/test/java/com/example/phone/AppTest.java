package com.example.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
}
