/*
 * Splash screen that loads the stored user config, registers Xiaomi push in the app's main
 * process, checks contacts permissions, starts LinphoneService and then routes to the guide, login
 * or main screen. Two background threads connect these steps. ServiceWaitThread polls every 100 ms
 * until LinphoneService is ready, then posts onServiceReady to mhandler. go_Act starts
 * Data_WaitThread for a logged-in user, and that thread polls init_data until the getData_mine
 * callback sets it. initView starts the account request right after the permission step, so the
 * request and the service wait run at the same time.
 */
package com.example.phone.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Company_Bean;
import com.example.phone.bean.My_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.linphone.LinphoneService;

public class WelcomeActivity extends BaseActivity {
    private WelcomeActivity instance;
    private Thread mThread;
    /**
     * Written by the getData_mine callbacks and read by Data_WaitThread's polling loop. volatile
     * makes each write visible to that loop.
     */
    private volatile boolean init_data;
    private Data_WaitThread data_mThread;
    private UserConfig config;
    private String push_link;
    private String hw_name;

    @Override
    protected int getLayoutId() {
        instance = this;
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes itself.
        // finish() only schedules the close, so the layout is still returned and initView still
        // runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.welcome;
    }

    @Override
    protected void initView() {
        config = UserConfig.instance();
        config.getUserConfig(this);
        // Push registration only happens when the running process is the one named after the
        // package.
        if (shouldInit()) {
            MiPushClient.registerPush(this, Api.xiaomi_id, Api.xiaomi_pwd);
        }
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("aaaaaaa", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("aaaaaaaa", content);
            }
        };
        Logger.setLogger(this, newLogger);
        // The contacts permission check decides the path to onServiceReady and, from there, the
        // navigation.
        requestLocat(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        Intent i = getIntent();
        if (i != null) {
            String ac = i.getAction();
            // push_link is read only for the NEWS_MODEL action, but the name extra is read for any
            // intent. Data_WaitThread forwards both to MainActivity.
            if (!TextUtils.isEmpty(ac) && ac.equals("NEWS_MODEL")) {
                push_link = i.getStringExtra("push_link");
            }
            hw_name = i.getStringExtra("name");
        }
        // Reset before the request. Data_WaitThread moves on once the request has finished,
        // whether it succeeded or failed.
        init_data = false;
        getData_mine();
    }

    public void requestLocat(final String persion_write, final String persion_read) {
        // When both permissions are already held, no dialog is shown and the else branch starts
        // the service directly.
        if (!PermissionsUtil.hasPermission(instance, persion_write, persion_read)) {
            PermissionsUtil.requestPermission(instance, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    //提供读写权限
                    if (PermissionsUtil.hasPermission(instance, persion_write, persion_read)) {
                        if (LinphoneService.isReady()) {
                            onServiceReady();
                        } else {
                            // start linphone as background
                            startService(new Intent(Intent.ACTION_MAIN).setClass(instance, LinphoneService.class));
                            mThread = new ServiceWaitThread();
                            mThread.start();
                        }
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    // A denial still moves on to onServiceReady, without starting LinphoneService.
                    onServiceReady();
                }
            }, persion_write, persion_read);
        } else {
            // Same as the granted path: go straight on if the service is ready, otherwise start it
            // and let ServiceWaitThread poll for readiness.
            if (LinphoneService.isReady()) {
                onServiceReady();
            } else {
                // start linphone as background
                startService(new Intent(Intent.ACTION_MAIN).setClass(instance, LinphoneService.class));
                mThread = new ServiceWaitThread();
                mThread.start();
            }
        }
    }


    /**
     * Finds the entry whose pid matches this process and whose name equals the package name. It
     * returns false when no such entry is listed.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the five permissions only when at least one is missing. Both callbacks are empty,
     * so the answer does not change what the screen does next.
     */
    public void requestLocat(final String the, final String persion1, final String persion2, final String persion_c3, final String persion_c4) {

        if (!PermissionsUtil.hasPermission(instance, the, persion1, persion2, persion_c3, persion_c4)) {

            PermissionsUtil.requestPermission(instance, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                }
            }, the, persion1, persion2, persion_c3, persion_c4);
        }
    }

    /**
     * Marks config.isloaded the first time it runs, and either way continues to go_Act.
     */
    protected void onServiceReady() {
        if (!config.isloaded) {
            config.isloaded = true;
            go_Act();
        } else {
            go_Act();
        }
    }

    /**
     * On a first launch the guide opens, and it picks the next screen. Otherwise a stored phone
     * and token are both required. If either is empty, the login screen opens. Otherwise
     * navigation waits for getData_mine to finish.
     */
    public void go_Act() {
        String phone = config.phone;
        String token = config.token;
        if (config.IS_FIRST_LAUNCH) {
            startActivity(new Intent(instance, GuideActivity.class));
            finish();
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
            Intent i = new Intent(instance, Login_Company_Activity.class);
            startActivity(i);
            finish();
        } else {
            data_mThread = new Data_WaitThread();
            data_mThread.start();
        }
    }

    /**
     * GETs account/my and copies the user, company and level fields into the shared UserConfig.
     * onError, non-200 codes and parse failures all end with init_data set to true, so
     * Data_WaitThread stops waiting once any response or error has arrived.
     */
    private void getData_mine() {
        Http_Request.get_Data("account", "my", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                init_data = true;
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        My_Bean mine = mGson.fromJson(response, My_Bean.class);
                        My_Bean.DataBean dataBean = mine.getData();
                        if (dataBean != null) {
                            String type_id = dataBean.getUsertype_id();
                            // Api.is_company becomes true only for the exact string "3". For
                            // example, "3" gives true, while "03", an empty string or null gives
                            // false.
                            if (!TextUtils.isEmpty(type_id) && type_id.equals("3")) {
                                Api.is_company = true;
                            } else {
                                Api.is_company = false;
                            }
                            config.phone = dataBean.getMobile();
                            config.share_url = dataBean.getShare_url();
                            config.share_pic = dataBean.getShare_pic();
                            config.call_fee = dataBean.getMoney();
                            //用户头像地址
                            My_Bean.DataBean.AppuserBean appBean = dataBean.getAppuser();
                            // The icon, nickname and company settings are only overwritten when
                            // the server includes those objects. If an object is missing, the
                            // values already in config stay as they were.
                            if (appBean != null) {
                                config.icon = appBean.getIcon();
                                config.nickname = appBean.getNickname();
                            }
                            Company_Bean companyBean = dataBean.getCompany();
                            if (companyBean != null) {
                                config.hold_msm = companyBean.getHoldMsn();
                                config.phoneEncode = companyBean.getPhoneEncode();
                                config.signCustomer = companyBean.getSignCustomer();
                                config.can_recharge = companyBean.getCan_recharge();
                                config.is_vifter = companyBean.getIs_vifter();
                            }
                            //用户级别
                            My_Bean.DataBean.UsertypeBean levBean = dataBean.getUsertype();
                            if (levBean != null) {
                                String id = levBean.getId();
                                config.level_id = id;
                            }
                            init_data = true;
                        }
                    } else if (object.getInt("code") == 401) {
                        init_data = true;
                    }
                } catch (Exception e) {
                }
                // Runs after the try/catch for every response, including a code other than 200 or
                // 401, a null data object, or a JSON error.
                init_data = true;
            }
        });
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void viewClick(View v) {
    }

    /**
     * Polls LinphoneService.isReady every 100 ms. An interrupt ends the wait with a
     * RuntimeException. Once the service is ready, onServiceReady is posted through mhandler so it
     * does not run on this worker thread.
     */
    private class ServiceWaitThread extends Thread {
        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    onServiceReady();
                }
            });
            mThread = null;
        }
    }

    /**
     * Polls init_data every 100 ms. An interrupt is swallowed and the loop keeps waiting. The
     * posted Runnable opens MainActivity, copying the NEWS_MODEL action with push_link, and the
     * name extra, only when each value is non-empty.
     */
    private class Data_WaitThread extends Thread {
        public void run() {
            while (!init_data) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }
            }
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(instance, MainActivity.class);
                    if (!TextUtils.isEmpty(push_link)) {
                        i.setAction("NEWS_MODEL");
                        i.putExtra("push_link", push_link);
                    }
                    if (!TextUtils.isEmpty(hw_name)) {
                        i.putExtra("name", hw_name);
                    }
                    startActivity(i);
                    finish();
                }
            });
            data_mThread = null;
        }
    }
}
