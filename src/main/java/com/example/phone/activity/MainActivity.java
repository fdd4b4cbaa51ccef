/*
 * Runs the app's main tab screen and starts its background work: permissions, the LockService
 * binding, account and system-info requests, the version check and push-token upload.
 * Api.is_company picks one of two five-tab fragment sets, and an account refresh can start a
 * Linphone SIP login built from an encoded call code. A registration listener reports success or
 * failure to Call_Fragment, with automatic retries before giving up. A newer server version leads
 * to an APK download on a worker thread, and the APK is installed only if its signatures match the
 * installed package. The static instance, set in getLayoutId, is the Context that callbacks,
 * receivers and delayed runnables use.
 */
package com.example.phone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.example.phone.MyApp;
import com.example.phone.R;
import com.example.phone.adapter.Mainpage_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Company_Bean;
import com.example.phone.bean.Configure;
import com.example.phone.bean.DL_UP_Bean;
import com.example.phone.bean.Linphone_Code_Bean;
import com.example.phone.bean.My_Bean;
import com.example.phone.bean.Push_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.callback.CallInterface;
import com.example.phone.custom.MyViewPage;
import com.example.phone.fragment.Call_Fragment;
import com.example.phone.fragment.Client_Fragment;
import com.example.phone.fragment.Company_Client_Fragment;
import com.example.phone.fragment.Company_Main_Fragment;
import com.example.phone.fragment.Company_Mission_Fragment;
import com.example.phone.fragment.Company_Ranking_Fragment;
import com.example.phone.fragment.Mine_Fragment;
import com.example.phone.fragment.Mission_Fragment;
import com.example.phone.fragment.Statistic_Fragment;
import com.example.phone.listener.CallingStateListener;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.service.LockService;
import com.example.phone.tools.Des3;
import com.example.phone.tools.SPUtils;
import com.example.phone.tools.Util;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.aaid.HmsInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneAccountCreator;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.xmlrpc.XmlRpcHelper;
import org.linphone.xmlrpc.XmlRpcListenerBase;

/**
 * Implements Call_Fragment.Login_linphone_Callback so the call tab can ask for a fresh SIP
 * registration through login_linphone.
 */
public class MainActivity extends BaseActivity implements Call_Fragment.Login_linphone_Callback {
    /**
     * Assigned in getLayoutId and read through getInstance and isInstanciated; the callbacks and
     * runnables in this class use it as their Context.
     */
    private static MainActivity instance;
    private TabLayout tl_tabs;
    private MyViewPage vp_viewpage;
    /**
     * fragmentList, tab_name, tab_icon_sel and tab_icon are parallel lists: initFragment appends
     * to all four in the same order, so index i in each describes tab i, and the tab listener
     * looks up icons by tab position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> tab_name = new ArrayList<>();
    private List<Integer> tab_icon_sel = new ArrayList<>();
    private List<Integer> tab_icon = new ArrayList<>();
    private Mainpage_Adapter adapter;
    /**
     * Installed versionName, read in initView before initFragment calls go_update; it stays empty
     * if the package lookup fails, and compareVersions then treats every part of it as 0.
     */
    private String vString = "";
    private UserConfig userConfig;
    private ProgressBar mProgress;
    /**
     * Message codes for mHandler: DOWNLOAD refreshes the progress bar from progress, and
     * DOWNLOAD_FINISH starts installApk.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * Set by the download thread to the external storage root plus "download"; installApk joins it
     * with file_name, so it must be set before an install is attempted.
     */
    private String mSavePath;
    /**
     * Percentage written by the download thread and read on the main thread when mHandler handles
     * DOWNLOAD.
     */
    private int progress;
    private Dialog mDownloadDialog;
    /**
     * The same file name is used to write the download and to find it again in installApk.
     */
    private String file_name = "call_phone.apk";
    /**
     * dialog is created once and reused by show_Update_Dialog; vos_dialog is rebuilt each time
     * linphone_login shows it.
     */
    private Dialog dialog;
    private Dialog vos_dialog;

    /**
     * newd_up and new_url are filled from the version response; the download thread reads new_url
     * to open its connection, and its read loop only keeps going while new_url is not empty.
     */
    private boolean newd_up;
    private String new_url;
    private Intent call_service;
    private boolean isTrialAccount = false;
    /**
     * Request code that checkSyncPermission passes to checkAndRequestPermission for
     * WRITE_SYNC_SETTINGS.
     */
    private static final int PERMISSIONS_REQUEST_SYNC = 207;
    private Call_Fragment call_fragment;
    /**
     * True only when the five-argument requestLocat finds the contacts permissions held,
     * LinphoneService ready and the user not a company user; getData_mine starts a SIP login only
     * while it is true.
     */
    private boolean linphone_init;
    /**
     * Number of retries made by createErrorDialog; the registration listener retries while it is
     * below 3 and reports failure after that.
     */
    private int login_times = 0;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A "refre_call_setting" broadcast rereads the call settings and switches the bound
            // service's calling on for call_type_sel "2" and off for any other value; nothing
            // happens until CallServiceConn has set callInterface.
            if (intent != null) {//注册通话
                String action = intent.getAction();
                if (action.equals("refre_call_setting")) {
                    if (callInterface != null) {
                        userConfig.getCall_setting(instance);
                        if (userConfig.call_type_sel.equals("2")) {
                            callInterface.start_call();
                        } else {
                            callInterface.stop_call();
                        }
                    }
                }
            }
        }
    };

    /**
     * SIP identity built in saveCreatedAccount; the registration listener ignores events for any
     * proxy whose address string differs from it.
     */
    private LinphoneAddress address;
    /**
     * mListener receives registration events for the login started by startsip, and onDestroy
     * removes it from the core.
     */
    private LinphoneCoreListenerBase mListener;
    private LinphoneAccountCreator accountCreator;

    private LinphonePreferences mPrefs;

    /**
     * Each tab's parent view is tagged with its index in initTab, so a tap anywhere on the tab
     * selects the tab at that index.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            if (tl_tabs != null) {
                TabLayout.Tab tabAt = tl_tabs.getTabAt(tag);
                if (tabAt != null)
                    tabAt.select();
            }
        }
    };
    /**
     * Set when LockService is bound; mReceiver drives it to start or stop calling.
     */
    private CallInterface callInterface;
    private CallServiceConn callServiceConn;

    @Override
    protected int getLayoutId() {
        instance = this;
        userConfig = UserConfig.instance();
        userConfig.getUserConfig(instance);
        userConfig.getCall_setting(instance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        get_power();
        return R.layout.activity_main;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * True once getLayoutId has assigned instance.
     */
    public static final boolean isInstanciated() {
        return getInstance() != null;
    }

    private void get_power() {
        request_power(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        requestLocat(Manifest.permission.CALL_PHONE);
    }

    /**
     * Requests both permissions together through PermissionsUtil when either one is missing; when
     * both are already held nothing is requested.
     */
    public void request_power(String persion, String persion1) {
        if (PermissionsUtil.hasPermission(MainActivity.this, persion) && PermissionsUtil.hasPermission(MainActivity.this, persion1)) {
        } else {
            PermissionListener mPermissionListener = new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    if (PermissionsUtil.hasPermission(MainActivity.this, persion)) {
                        PermissionsUtil.hasPermission(MainActivity.this, persion1);
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                }
            };
            PermissionsUtil.requestPermission(MainActivity.this, mPermissionListener, persion, persion1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets isExit, shows the exit hint and posts message 1010 to mhandler
        // 2 s later; a press while isExit is still true stops the call-state listener, finishes
        // and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                toast(getString(R.string.exit_app));
                Message msg_real = new Message();
                msg_real.what = 1010;
                mhandler.sendMessageDelayed(msg_real, 2000);
            } else {
                new CallingStateListener(instance).stopListener();
                finish();
                System.exit(0);
            }
            // Returns without calling super.onKeyDown for back, so the default back handling on
            // this path does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("index")) {
                    if (tl_tabs != null) {
                        TabLayout.Tab tabAt = tl_tabs.getTabAt(0);
                        if (tabAt != null) {
                            tabAt.select();
                        }
                    }
                } else if (action.equals("index_1")) {
                    if (tl_tabs != null) {
                        TabLayout.Tab tabAt = tl_tabs.getTabAt(1);
                        if (tabAt != null) {
                            tabAt.select();
                        }
                    }
                } else if (action.equals("logout")) {
                    boolean aBoolean = intent.getBooleanExtra("EXIST", false);
                    if (aBoolean) {
                        toast("请登录...");
                        startActivity_go_login();
                        finish();
                    } else {
                        toast("请登录...");
                        startActivity_go_login();
                    }
                } else if (action.equals("NEWS_MODEL")) {
                    String push_link = intent.getStringExtra("push_link");
                    if (!TextUtils.isEmpty(push_link)) {
                        userConfig.getUserConfig(instance);
                        if (mhandler != null) {
                            showPrograssDialog(instance, getString(R.string.loading));
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    go_Activity(push_link);
                                }
                            }, 1500);
                        }
                    }
                }
            }
            // The "name" extra is checked whatever the action is, so an intent carrying both a
            // push_link and a name schedules two go_Activity runs.
            String hw_name = intent.getStringExtra("name");
            if (!TextUtils.isEmpty(hw_name)) {
                userConfig.getUserConfig(instance);
                if (mhandler != null) {
                    showPrograssDialog(instance, getString(R.string.loading));
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            go_Activity(hw_name);
                        }
                    }, 1500);
                }
            }
        }
    }

    /**
     * Closes the loading dialog the caller opened, then parses the JSON into Push_Bean; any
     * exception while parsing or routing is swallowed, so a bad payload only closes the dialog.
     */
    private void go_Activity(String json) {
        dismissProgressDialog();
        try {
            Push_Bean bean = mGson.fromJson(json, Push_Bean.class);
            go_push(bean);
        } catch (Exception e) {
        }
    }

    /**
     * A missing bean or url does nothing. With out equal to "1" the router string opens
     * WebActivity as its "url" extra; any other out value, empty included, hands router, cname,
     * the params id, phone and order to Util.getPushUrl.
     */
    private void go_push(Push_Bean bean) {
        if (bean != null) {
            Push_Bean.UrlBean url = bean.getUrl();
            Push_Bean.ParamsBean params = bean.getParams();
            if (url != null) {
                String out = url.getOut();//是否是外部连接1是0不是
                String router = url.getRouter();//链接
                String phone = url.getPhone();
                String order = url.getOrder();
                String gid = url.getGid();
                String cname = url.getCname();
                Log.i("hw_name_go_3", out + "---" + router + "---" + phone + "---" + order + "---" + gid + "---" + cname);
                if (!TextUtils.isEmpty(out) && out.equals("1")) {
                    startActivity(new Intent(instance, WebActivity.class).putExtra("url", router));
                } else {
                    // params is dereferenced here without a null check; a payload without params
                    // throws, and go_Activity's catch absorbs it.
                    Util.getPushUrl(instance, router, cname, params.getId(), phone, order);
                }
            }
        }
    }

    /**
     * Runs only when a default proxy config and a stored in-app popup time both exist. It fetches
     * the trial flag asynchronously, stores it in isTrialAccount and then chains
     * getExpirationAccount so the notice text can depend on it; errors are ignored.
     */
    private void isTrialAccount() {
        if (LinphoneManager.getLc().getDefaultProxyConfig() != null && LinphonePreferences.instance().getInappPopupTime() != null) {
            new XmlRpcHelper().isTrialAccountAsync(new XmlRpcListenerBase() {
                @Override
                public void onTrialAccountFetched(boolean trial) {
                    isTrialAccount = trial;
                    getExpirationAccount();
                }

                @Override
                public void onError(String response) {
                }
            }, LinphonePreferences.instance().getAccountUsername(LinphonePreferences.instance().getDefaultAccountIndex()),
                    LinphonePreferences.instance().getAccountHa1(LinphonePreferences.instance().getDefaultAccountIndex()));
        }
    }

    /**
     * Treats the returned expiry as epoch milliseconds and shows the in-app notice when the days
     * left are within days_notification_shown. For example, expiry on day 120 and today on day 115
     * of the same year give 5, shown when the resource is 5 or more.
     */
    private void getExpirationAccount() {
        if (LinphoneManager.getLc().getDefaultProxyConfig() != null && LinphonePreferences.instance().getInappPopupTime() != null) {
            new XmlRpcHelper().getAccountExpireAsync(new XmlRpcListenerBase() {
                @Override
                public void onAccountExpireFetched(String expire) {
                    if (expire != null) {
                        long expireTimeStamp = Long.parseLong(expire);
                        Calendar calExpire = Calendar.getInstance();
                        calExpire.setTimeInMillis(expireTimeStamp);
                        int diff = getDiffDays(calExpire, Calendar.getInstance());
                        // getDiffDays returns -1 when the dates cannot be compared, and that value
                        // suppresses the notice.
                        if (diff != -1) {
                            if (diff <= getResources().getInteger(R.integer.days_notification_shown)) {
                                displayInappNotification(timestampToHumanDate(calExpire));
                            }
                        }
                    }
                }

                @Override
                public void onError(String response) {
                }
            }, LinphonePreferences.instance().getAccountUsername(LinphonePreferences.instance().getDefaultAccountIndex()),
                    LinphonePreferences.instance().getAccountHa1(LinphonePreferences.instance().getDefaultAccountIndex()));
        }
    }

    /**
     * Counts days only within the same era and year, by subtracting day-of-year values; for
     * example, expiry on day 69 and today on day 62 give 7, but today on December 30 and expiry on
     * January 2 give -1.
     */
    private int getDiffDays(Calendar expire, Calendar today) {
        if (expire == null || today == null) {
            return -1;
        }
        if (expire.get(Calendar.ERA) != today.get(Calendar.ERA) || expire.get(Calendar.YEAR) != today.get(Calendar.YEAR))
            return -1;
        return expire.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
    }

    public void displayInappNotification(String date) {
        // Don't spam user with dialog
        Timestamp timestamp = new Timestamp((new Date()).getTime());
        // Popup time holds the earliest moment, in epoch milliseconds, at which the next notice
        // may appear; while it is still in the future the method returns.
        if (LinphonePreferences.instance().getInappPopupTime() != null && Long.parseLong(LinphonePreferences.instance().getInappPopupTime()) > timestamp.getTime())
            return;

        // The interval resource is added to a millisecond timestamp, so it is in milliseconds: now
        // at 1,000,000 with an interval of 86,400,000 stores 87,400,000, and calls before then
        // return early.
        long transform = timestamp.getTime();
        transform += getResources().getInteger(R.integer.time_between_inapp_notification);
        LinphonePreferences.instance().setInappPopupTime(String.valueOf(transform));

        // isTrialAccount is filled by the XML-RPC callback before this runs on that path, and it
        // picks the trial or the regular expiry message.
        if (isTrialAccount) {
            LinphoneService.instance().displayInappNotification(String.format(getString(R.string.inapp_notification_trial_expire), date));
        } else {
            LinphoneService.instance().displayInappNotification(String.format(getString(R.string.inapp_notification_account_expire), date));
        }
    }

    /**
     * The pattern comes from a string resource and is formatted with the default locale.
     */
    private String timestampToHumanDate(Calendar calendar) {
        SimpleDateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.inapp_popup_date_format));
        return formatter.format(calendar.getTime());
    }

    private void checkSyncPermission() {
        String sync_permission = Manifest.permission.WRITE_SYNC_SETTINGS;
        checkAndRequestPermission(sync_permission, PERMISSIONS_REQUEST_SYNC);
    }

    /**
     * Asks only when the permission is not granted and either LinphonePreferences reports this is
     * the first request for it or the system says a rationale should be shown; otherwise it
     * returns silently and makes no request.
     */
    public void checkAndRequestPermission(String permission, int result) {
        if (getPackageManager().checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            if (LinphonePreferences.instance().firstTimeAskingForPermission(permission)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, result);
            }
        }
    }

    @Override
    protected void initView() {
        try {
            vString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            vString = "";
        }
        tl_tabs = (TabLayout) find_ViewById(R.id.tl_tabs);
        vp_viewpage = (MyViewPage) find_ViewById(R.id.vp_viewpage);
        // Loads the stored auto-call flag and delay into Api statics, with defaults false and
        // "10秒".
        Api.self_action_call = (Boolean) SPUtils.get(instance, "self_action_call", false);
        Api.self_action_call_time = (String) SPUtils.get(instance, "self_action_call_time", "10秒");
        requestLocat(Manifest.permission.ACCESS_COARSE_LOCATION);
        requestLocat(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        call_service = new Intent(this, LockService.class);
        // The service is started before it is bound so it runs independently of the binding;
        // onDestroy unbinds and then stops it.
        startService(call_service);
        callServiceConn = new CallServiceConn();
        bindService(call_service, callServiceConn, BIND_AUTO_CREATE);
        initFragment();
        // Reads Api.is_company as it stands when this screen opens; the later account refresh in
        // getData_mine can change it but does not rebuild the tabs or repeat this call.
        if (Api.is_company) {
            getLeaderapply();
        }
        // Push-token registration waits 3 s, which gives the user config and MyApp.SYS time to be
        // filled.
        mhandler.postDelayed(new MyImage_Run(), 3000);
        regisBro();
        // The launch intent's push payload goes through the same delayed go_Activity path as
        // onNewIntent, since a cold start does not pass through onNewIntent.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("NEWS_MODEL")) {
                String push_link = intent.getStringExtra("push_link");
                if (!TextUtils.isEmpty(push_link)) {
                    userConfig.getUserConfig(instance);
                    if (mhandler != null) {
                        showPrograssDialog(instance, getString(R.string.loading));
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                go_Activity(push_link);
                            }
                        }, 1500);
                    }
                }
            }
            String hw_name = intent.getStringExtra("name");
            if (!TextUtils.isEmpty(hw_name)) {
                userConfig.getUserConfig(instance);
                if (mhandler != null) {
                    showPrograssDialog(instance, getString(R.string.loading));
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            go_Activity(hw_name);
                        }
                    }, 1500);
                }
            }
        }
    }

    /**
     * 上传推送的token 参数 user_id, dev_token, band
     * MyApp.SYS 或 user_id 为空时直接返回
     */
    private void addtoken_push() {
        if (TextUtils.isEmpty(userConfig.uid)) {
            return;
        }
        if (TextUtils.isEmpty(MyApp.SYS)) {
            return;
        }
        // The token is chosen by MyApp.SYS: "xiaomi" sends Api.xiaomi_Arg, and "huawei" sends
        // Api.huawei_Arg but falls back to xiaomi_Arg with band "xiaomi" when no huawei token is
        // stored.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userConfig.uid);
        if (!TextUtils.isEmpty(MyApp.SYS)) {
            if (MyApp.SYS.equals("xiaomi")) {
                map.put("dev_token", Api.xiaomi_Arg);
                map.put("band", MyApp.SYS);
            } else if (MyApp.SYS.equals("huawei")) {
                if (!TextUtils.isEmpty(Api.huawei_Arg)) {
                    map.put("dev_token", Api.huawei_Arg);
                    map.put("band", MyApp.SYS);
                } else {
                    map.put("dev_token", Api.xiaomi_Arg);
                    map.put("band", "xiaomi");
                }
            } else {
                // For any other SYS value, a stored xiaomi_Arg causes MyApp.SYS itself to be
                // overwritten with "xiaomi" before it is sent; without one, only user_id goes in
                // the map.
                if (!TextUtils.isEmpty(Api.xiaomi_Arg)) {
                    MyApp.SYS = "xiaomi";
                    map.put("dev_token", Api.xiaomi_Arg);
                    map.put("band", MyApp.SYS);
                }
            }
        }

        Http_Request.post_Data("user", "addtoken", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * getToken blocks, so it runs on a new thread using the app id in Api.hua_wei and scope "HCM".
     * A non-empty token is stored and uploaded; an exception still uploads through addtoken_push's
     * fallback; an empty token with no exception uploads nothing.
     */
    private void getToken() {
        final HmsInstanceId inst = HmsInstanceId.getInstance(instance);
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = inst.getToken(Api.hua_wei, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        Api.huawei_Arg = token;
                        addtoken_push();
                    }
                } catch (Exception e) {
                    addtoken_push();
                    Log.i("HmsInstanceId_1", e.toString());
                }
            }
        }.start();
    }

    /**
     * Registered once from initView and unregistered in onDestroy, so the receiver's lifetime
     * matches this activity.
     */
    private void regisBro() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refre_call_setting");
        registerReceiver(mReceiver, intentFilter);//刷新通话注册
    }

    /**
     * On code 200 with a non-empty audit value, copies audit, id_card and memo into Api statics.
     * Audit "1" shows nothing and any other value opens show_info_Dialog; JSON errors are printed
     * and request errors ignored.
     */
    private void getLeaderapply() {
        Http_Request.post_Data("company", "viewinfo", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        DL_UP_Bean bean = mGson.fromJson(s, DL_UP_Bean.class);
                        DL_UP_Bean.DataBean data = bean.getData();
                        if (data != null) {
                            String audit = data.getAudit();
                            if (!TextUtils.isEmpty(audit)) {
                                Api.audit = audit;
                                Api.id_card = data.getId_card();
                                Api.memo = data.getMemo();
                                if (audit.equals("1")) {//审核已通过
                                } else {
                                    show_info_Dialog(instance, data.getId_card(), audit, data.getMemo());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Subscribes to the friend list only when the preference is on and a default proxy config
     * exists, then sets the presence to online in either case.
     */
    public void init_linphone() {
        if (LinphonePreferences.instance().isFriendlistsubscriptionEnabled() && LinphoneManager.getLc().getDefaultProxyConfig() != null) {
            LinphoneManager.getInstance().subscribeFriendList(true);
        } else {
            LinphoneManager.getInstance().subscribeFriendList(false);
        }
        LinphoneManager.getInstance().changeStatusToOnline();
    }

    /**
     * At the initView call the arguments are write/read call log, write/read contacts and camera;
     * only persion3 and persion4, the contacts pair there, decide linphone_init. All five are
     * requested together when that pair is missing.
     */
    public void requestLocat(String permission, String permission1, String persion3, String persion4, String persion_last) {
        if (PermissionsUtil.hasPermission(instance, persion3, persion4)) {
            if (LinphoneService.isReady()) {
                if (!Api.is_company) {
                    linphone_init = true;
                    init_linphone();
                } else {
                    linphone_init = false;
                }
            } else {
                // When LinphoneService is not ready yet, linphone_init stays false and nothing
                // here checks again later, so getData_mine will not start a SIP login on this run.
                linphone_init = false;
            }
        } else {
            // After a grant the same checks run as in the branch above; a denial leaves
            // linphone_init as it was.
            PermissionListener mPermissionListener = new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    if (PermissionsUtil.hasPermission(instance, persion3, persion4)) {
                        if (LinphoneService.isReady()) {
                            if (!Api.is_company) {
                                linphone_init = true;
                                init_linphone();
                            } else {
                                linphone_init = false;
                            }
                        } else {
                            linphone_init = false;
                        }
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                }
            };
            PermissionsUtil.requestPermission(instance, mPermissionListener, permission, permission1, persion3, persion4, persion_last);
        }
    }

    /**
     * Both branches build five tabs: company users get main, mission, client, ranking and mine;
     * others get call, mission, client, statistic and mine. call_fragment is created only in the
     * second branch, so it stays null for company users and the registration callbacks skip it.
     */
    private void initFragment() {
        if (Api.is_company) {//企业用户
            Company_Main_Fragment company_main_fragment = new Company_Main_Fragment();
            fragmentList.add(company_main_fragment);
            tab_name.add(getString(R.string.tab_6));
            tab_icon_sel.add(R.mipmap.company_tag_1_sel);
            tab_icon.add(R.mipmap.company_tag_1_nor);
            Company_Mission_Fragment mission_fragment = new Company_Mission_Fragment();
            fragmentList.add(mission_fragment);
            tab_name.add(getString(R.string.tab_2));
            tab_icon_sel.add(R.mipmap.mission_sel);
            tab_icon.add(R.mipmap.mission_nor);
            Company_Client_Fragment client_fragment = new Company_Client_Fragment();
            fragmentList.add(client_fragment);
            tab_name.add(getString(R.string.tab_3));
            tab_icon_sel.add(R.mipmap.client_sel);
            tab_icon.add(R.mipmap.clernt_nor);
            Company_Ranking_Fragment company_ranking_fragment = new Company_Ranking_Fragment();
            fragmentList.add(company_ranking_fragment);
            tab_name.add(getString(R.string.tab_7));
            tab_icon_sel.add(R.mipmap.company_tag_4_sel);
            tab_icon.add(R.mipmap.company_tag_4_nor);
            Mine_Fragment mine_fragment = new Mine_Fragment();
            fragmentList.add(mine_fragment);
            tab_name.add(getString(R.string.tab_5));
            tab_icon_sel.add(R.mipmap.mine_sel);
            tab_icon.add(R.mipmap.mine_nor);
        } else {//普通用户
            call_fragment = new Call_Fragment();
            call_fragment.setLogin_linphone_Callback(this);
            fragmentList.add(call_fragment);
            tab_name.add(getString(R.string.tab_1));
            tab_icon_sel.add(R.mipmap.call_sel);
            tab_icon.add(R.mipmap.call_nor);
            Mission_Fragment mission_fragment = new Mission_Fragment();
            fragmentList.add(mission_fragment);
            tab_name.add(getString(R.string.tab_2));
            tab_icon_sel.add(R.mipmap.mission_sel);
            tab_icon.add(R.mipmap.mission_nor);
            Client_Fragment client_fragment = new Client_Fragment();
            fragmentList.add(client_fragment);
            tab_name.add(getString(R.string.tab_3));
            tab_icon_sel.add(R.mipmap.client_sel);
            tab_icon.add(R.mipmap.clernt_nor);
            Statistic_Fragment statistic_fragment = new Statistic_Fragment();
            fragmentList.add(statistic_fragment);
            tab_name.add(getString(R.string.tab_4));
            tab_icon_sel.add(R.mipmap.sta_sel);
            tab_icon.add(R.mipmap.sta_nor);
            Mine_Fragment mine_fragment = new Mine_Fragment();
            fragmentList.add(mine_fragment);
            tab_name.add(getString(R.string.tab_5));
            tab_icon_sel.add(R.mipmap.mine_sel);
            tab_icon.add(R.mipmap.mine_nor);
        }

        // The tabs are built first; the system-info, account and version requests then run
        // concurrently, and their responses may arrive in any order.
        initTab(fragmentList);
        get_sysinfo();
        getData_mine();
        go_update();
    }

    /**
     * Shows a loading dialog and posts sign, platform "android" and the local version when known;
     * the dialog is dismissed on request error and at the end of response handling.
     */
    private void go_update() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", Configure.sign_key);
        map.put("mobile_globle_model", "android");
        if (!TextUtils.isEmpty(vString)) {
            map.put("version", vString);
        }
        Http_Request.post_Data("appdown", "version", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.has("data")) {
                        JSONObject data = jo.getJSONObject("data");
                        if (data != null) {
                            // getJSONObject throws JSONException when "list" is missing; that is
                            // caught below, so no dialog or toast appears on that path.
                            JSONObject list = data.getJSONObject("list");
                            if (list != null) {
                                if (list.has("version")) {
                                    // Only a dotted version is compared, part by part as numbers.
                                    // For example, server "2.10.0" is newer than a local
                                    // "2.9.5", so an update is offered. A version without a
                                    // dot leaves newd_up as it was.
                                    String version = list.getString("version");
                                    if (!TextUtils.isEmpty(version)) {
                                        if (version.contains(".")) {
                                            String replace1 = version.replace(".", "");
                                            // parseInt throws if a part is not all digits, for
                                            // example "1.0-beta". The JSONException catch does not
                                            // cover that.
                                            if (!TextUtils.isEmpty(replace1)) {
                                                if (compareVersions(vString, version) < 0) {//小于
                                                    newd_up = true;
                                                } else {
                                                    newd_up = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                // When newd_up is true, the update dialog appears only if the
                                // response also carries a non-empty url; when it is false the
                                // "new_v" toast is shown.
                                if (newd_up) {
                                    if (list.has("url")) {
                                        new_url = list.getString("url");
                                        if (!TextUtils.isEmpty(new_url)) {
                                            show_Update_Dialog(instance, getString(R.string.new_vewsion), new_url);
                                        }
                                    }
                                } else {
                                    toast(getString(R.string.new_v));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Compares part by part as integers, counting a missing or empty part as 0, and returns -1, 0
     * or 1. For example, local "3.1" against remote "3.0.9" returns 1; "1.2" against "1.2.0"
     * returns 0; an empty local against "1.0" returns -1.
     */
    static int compareVersions(String local, String remote) {
        String[] a = TextUtils.isEmpty(local) ? new String[0] : local.split("\\.");
        String[] b = remote.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length && !TextUtils.isEmpty(a[k]) ? Integer.parseInt(a[k]) : 0;
            int y = k < b.length && !TextUtils.isEmpty(b[k]) ? Integer.parseInt(b[k]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The dialog object is created once and reused. Its content view is set after show() because
     * an AlertDialog builds its own content when first shown, which would replace a view set
     * earlier. Declining finishes the activity and exits the process, so the app cannot be used
     * without updating; accepting starts the download.
     */
    public void show_Update_Dialog(Context context, String title, final String new_url) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(view);
        Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
        cancel.setText(getString(R.string.new_vewsion_no));
        cancel.setTextColor(getResources().getColor(R.color.gray_del));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        Button ok = (Button) view.findViewById(R.id.dialog_ok);
        ok.setText(getString(R.string.new_vewsion_up));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDownloadDialog(new_url);
            }
        });
        TextView text_about = (TextView) view.findViewById(R.id.dialog_text_about);
        TextView text = (TextView) view.findViewById(R.id.dialog_text);
        text.setText(R.string.new_vewsion_ti);
        text_about.setText(title);
    }

    /**
     * mProgress must be assigned before downloadApk starts the thread, because the first DOWNLOAD
     * message makes mHandler use it.
     */
    private void showDownloadDialog(String new_url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle("正在更新");
        final LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        downloadApk();
    }

    /**
     * On code 200, usertype_id "3" marks a company user and any other value clears that flag, then
     * the profile, company and user-type fields are copied into userConfig. Code 401 sends the
     * user to login and finishes. Every exception is swallowed.
     */
    private void getData_mine() {
        Http_Request.get_Data("account", "my", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 200) {
                        My_Bean bean = mGson.fromJson(s, My_Bean.class);
                        My_Bean.DataBean data = bean.getData();
                        if (data != null) {
                            String usertype_id = data.getUsertype_id();
                            if (!TextUtils.isEmpty(usertype_id) && usertype_id.equals("3")) {
                                Api.is_company = true;//企业用户
                            } else {
                                Api.is_company = false;
                            }
                            data.getId();
                            // Keep this after the overwrite: "agent_account" stores the
                            // phone from this refresh, and startsip later reads it as the
                            // SIP username.
                            userConfig.phone = data.getMobile();//用户手机号
                            SPUtils.put(instance, "agent_account", userConfig.phone);
                            userConfig.share_url = data.getShare_url();//分享链接
                            userConfig.share_pic = data.getShare_pic();//分享图片
                            userConfig.call_fee = data.getMoney();//余额
                            My_Bean.DataBean.AppuserBean appuser = data.getAppuser();
                            if (appuser != null) {
                                userConfig.icon = appuser.getIcon();//头像
                                userConfig.nickname = appuser.getNickname();//昵称
                            }
                            Company_Bean company = data.getCompany();//个人企业
                            if (company != null) {
                                userConfig.hold_msm = company.getHoldMsn();
                                userConfig.phoneEncode = company.getPhoneEncode();
                                userConfig.signCustomer = company.getSignCustomer();
                                userConfig.can_recharge = company.getCan_recharge();
                                userConfig.is_vifter = company.getIs_vifter();
                            }
                            My_Bean.DataBean.UsertypeBean usertype = data.getUsertype();//用户类型
                            if (usertype != null) {
                                userConfig.level_id = usertype.getId();
                            }
                            // The SIP login starts 2 s later, only for non-company users with a
                            // non-empty call code and linphone_init already true; a contacts
                            // permission granted after this response arrives leaves linphone_init
                            // false at this point, so no login starts.
                            final String call_code = data.getDirectCall();//通话信息
                            //有通话信息且linphone已初始化时开始登录
                            if (!TextUtils.isEmpty(call_code) && linphone_init && !Api.is_company) {
                                if (mhandler != null) {
                                    mhandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startsip(call_code);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        toast("请先登录...");
                        startActivity_go_login();
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Adds the registration listener to the core when one exists, then after 800 ms decodes the
     * call code with Des3.decode, parses it into Linphone_Code_Bean, stores its pre value in
     * userConfig and logs in over UDP with the saved agent_account, the bean's pwd and its url as
     * the server. An empty decode result starts no login.
     */
    private void startsip(final String iphone_code) {
        mListener = new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message) {
            }

            @Override
            public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
            }

            @Override
            public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String smessage) {
                // Only events for the proxy matching address count. RegistrationOk tells
                // Call_Fragment of success; RegistrationFailed retries while login_times is below
                // 3 and reports failure after that, so failures with login_times at 0, 1 and 2
                // retry and the next one calls login_failed. Other states are ignored.
                if (address != null && address.asString().equals(proxy.getAddress().asString())) {
                    if (state == LinphoneCore.RegistrationState.RegistrationOk) {
                        if (call_fragment != null) {
                            call_fragment.login_success();
                        }
                    } else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
                        if (login_times < 3) {
                            createErrorDialog();
                        } else {
                            if (call_fragment != null) {
                                call_fragment.login_failed();
                            }
                        }
                    }
                }
            }
        };
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mListener);
        }
        if (mhandler != null) {
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String agent_account = (String) SPUtils.get(instance, "agent_account", "");
                    String account = agent_account;
                    String new_phone_code = Des3.decode(iphone_code);
                    if (!TextUtils.isEmpty(new_phone_code)) {
                        Linphone_Code_Bean bean = mGson.fromJson(new_phone_code, Linphone_Code_Bean.class);
                        bean.getPort();
                        userConfig.pre = bean.getPre();
                        String pwd = bean.getPwd();
                        String softSwitchIp = bean.getUrl();
                        LinphoneAddress.TransportType transport = LinphoneAddress.TransportType.LinphoneTransportUdp;
                        genericLogIn(account, pwd, null, softSwitchIp, transport);
                    }
                }
            }, 800);
        }
    }

    /**
     * Shows no dialog: after 1.5 s it increments login_times, removes the default proxy config,
     * resets its stored preferences and refreshes registrations, which produces a new registration
     * event for the listener.
     */
    public void createErrorDialog() {
        if (mhandler != null) {
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ++login_times;
                    LinphoneManager.getLc().removeProxyConfig(LinphoneManager.getLc().getDefaultProxyConfig());
                    LinphonePreferences.instance().resetDefaultProxyConfig();//AccountPreference
                    LinphoneManager.getLc().refreshRegisters();
                }
            }, 1500);
        }
    }

    /**
     * mPrefs is assigned here because saveCreatedAccount reads it at its end; the password is
     * passed on as given, with no prefix.
     */
    private void genericLogIn(String login, String password,
                              String ha1, String softSwitchIp, LinphoneAddress.TransportType transport) {
        mPrefs = LinphonePreferences.instance();
        String decryptedPassword = password;
        retryLogin(login, decryptedPassword, null, ha1, softSwitchIp, transport, false);
    }

    /**
     * Forwards everything except isDecrypted to saveCreatedAccount.
     */
    public void retryLogin(String login, String password, String prefix, String ha1, String ip,
                           LinphoneAddress.TransportType transport, boolean isDecrypted) {
        saveCreatedAccount(login, password, prefix, ha1, ip, transport);
    }

    public void saveCreatedAccount(String username, String password, String prefix,
                                   String ha1, String softSwitchIp, LinphoneAddress.TransportType transport) {
        accountCreator = LinphoneCoreFactory.instance()
                .createAccountCreator(LinphoneManager.getLc(), LinphonePreferences.instance().getXmlrpcUrl());
        accountCreator.setDomain(getResources().getString(R.string.default_domain));
        username = LinphoneUtils.getDisplayableUsernameFromAddress(username);
        String domain = LinphoneUtils.getDisplayableUsernameFromAddress(softSwitchIp);
        String identity = "sip:" + username + "@" + domain;
        try {
            // If parsing fails the error is logged and address keeps its previous value, so
            // registration events for the new proxy do not match the listener's check.
            address = LinphoneCoreFactory.instance().createLinphoneAddress(identity);
        } catch (LinphoneCoreException e) {
            org.linphone.mediastream.Log.e(e);
        }
        boolean isMainProxyConfig = false;
        if (domain.equals(getString(R.string.default_domain))) {
            isMainProxyConfig = true;
        }
        LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                .setUsername(username)
                .setDomain(domain)
                .setHa1(ha1)
                .setPassword(password);
        // A prefix is applied only when one is given; genericLogIn always passes null here.
        if (prefix != null) {
            builder.setPrefix(prefix);
        }
        String softSwitchIpForPrefs = "";
        if (!TextUtils.isEmpty(softSwitchIpForPrefs)) {
            builder
                    .setProxy(softSwitchIpForPrefs)
                    .setOutboundProxyEnabled(true)
                    .setAvpfRRInterval(5);
        }
        // startsip passes UDP, so the transport is set on that path.
        if (transport != null) {
            builder.setTransport(transport);
        }
        boolean pushNotifEnabled = getResources().getBoolean(R.bool.enable_push_id);
        try {
            // saveNewAccount creates the proxy config that starts registration; a failure is
            // logged and no account is saved.
            builder.saveNewAccount();
        } catch (LinphoneCoreException e) {
            org.linphone.mediastream.Log.e(e);
        }

        // Count empty echo cancellation calibration value as a fail to show the wizard
        if (!LinphoneManager.getLc().needsEchoCalibration() || !mPrefs.isFirstLaunch()) {
            // The first launch counts as completed when echo calibration is not needed or this is
            // not the first launch.
            mPrefs.firstLaunchSuccessful();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestLocat(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    /**
     * When both permissions are held, LinphoneService is started with ACTION_MAIN unless it is
     * already ready; otherwise both are requested and the same start runs after the grant.
     */
    public void requestLocat(String persion_write, String persion_read) {
        if (PermissionsUtil.hasPermission(instance, persion_write, persion_read)) {
            if (!LinphoneService.isReady()) {
                startService(new Intent(Intent.ACTION_MAIN).setClass(instance, LinphoneService.class));
            }
        } else {
            PermissionListener mPermissionListener = new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    if (PermissionsUtil.hasPermission(instance, persion_write, persion_read)) {
                        if (!LinphoneService.isReady()) {
                            startService(new Intent(Intent.ACTION_MAIN).setClass(instance, LinphoneService.class));
                        }
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                }
            };
            PermissionsUtil.requestPermission(instance, mPermissionListener, persion_write, persion_read);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && mListener != null) {
            lc.removeListener(mListener);
        }
        if (callServiceConn != null) {
            unbindService(callServiceConn);
            if (call_service != null) {
                stopService(call_service);
            }
        }
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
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
     * On code 200, copies kf_phone into hotline and oss_prefix, man_des and pay_mod into the
     * same-named userConfig fields; a key absent from data leaves that field unchanged, and JSON
     * errors are printed.
     */
    private void get_sysinfo() {
        Http_Request.post_Data("user", "sysinfo", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("code") == 200) {
                        JSONObject data = jo.getJSONObject("data");
                        if (data.has("kf_wx")) {
                            String wx = data.getString("kf_wx");//kf_wx客服微信
                        }
                        if (data.has("kf_phone")) {
                            String kf_phone = data.getString("kf_phone");//kf_phone客服电话
                            userConfig.hotline = kf_phone;
                        }
                        if (data.has("loginBanner")) {
                            String loginBanner = data.getString("loginBanner");
                        }
                        if (data.has("oss_prefix")) {//域名
                            String oss_prefix = data.getString("oss_prefix");
                            userConfig.oss_prefix = oss_prefix;
                        }
                        if (data.has("man_des")) {
                            String man_des = data.getString("man_des");
                            userConfig.man_des = man_des;
                        }
                        if (data.has("pay_mod")) {
                            String pay_mod = data.getString("pay_mod");
                            userConfig.pay_mod = pay_mod;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing for an empty list. Swiping is turned off, so tabs change only by selection.
     * Each tab gets the adapter's custom view, and that view's parent is tagged with the tab index
     * and given mTabOnClickListener so the whole tab area reacts to taps.
     */
    private void initTab(List<Fragment> list) {
        if (list.size() > 0) {
            adapter = new Mainpage_Adapter(getSupportFragmentManager(), list, instance,
                    tab_name, tab_icon_sel, tab_icon);
            vp_viewpage.setAdapter(adapter);
            vp_viewpage.setNoScroll(true);
            tl_tabs.setupWithViewPager(vp_viewpage);
            for (int i = 0; i < tl_tabs.getTabCount(); ++i) {
                TabLayout.Tab tabAt = tl_tabs.getTabAt(i);
                if (tabAt != null) {
                    tabAt.setCustomView(adapter.getTabView(i));
                    if (tabAt.getCustomView() != null) {
                        View parent = (View) tabAt.getCustomView().getParent();
                        parent.setTag(i);
                        parent.setOnClickListener(mTabOnClickListener);
                    }
                }
            }
            // Selection swaps the icon from tab_icon_sel or tab_icon by tab position and switches
            // the text color, which relies on the parallel lists having one entry per tab.
            tl_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @SuppressLint("NewApi")
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    view.findViewById(R.id.tabicon).setBackgroundResource(tab_icon_sel.get(tab.getPosition()));
                    ((TextView) view.findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.app_color));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    view.findViewById(R.id.tabicon).setBackgroundResource(tab_icon.get(tab.getPosition()));
                    ((TextView) view.findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.gray_new_del));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private void downloadApk() {
        downloadApkThread downloadApkThread = new downloadApkThread();
        downloadApkThread.start();
    }

    /**
     * Downloads only when external storage is mounted, into the download folder under the storage
     * root as file_name, in 1 KB chunks; streams and connection are closed in finally, and the
     * dialog is dismissed after any outcome.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(new_url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength gives the total size used for the percentage.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        // mkdir creates only the last folder level, which is enough here because
                        // the storage root already exists.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, file_name);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Integer percent of bytes read so far: with a length of 2,048,000 and
                        // 1,024,000 bytes read, progress is 50.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of zero or fewer bytes ends the transfer and sends
                        // DOWNLOAD_FINISH, which triggers installApk on the main thread.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!TextUtils.isEmpty(new_url));
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                if (conn != null) conn.disconnect();
            }
            // 取消下载对话框显示
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
        }
    }

    /**
     * Created during activity construction with no Looper argument, so it runs on the main thread;
     * messages sent by the download thread are therefore handled where the progress bar and
     * install intent may be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 设置进度条
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns if the file is missing, and deletes it with an error toast if its signatures do not
     * match the installed app. From Android N the file is shared through the
     * "<package>.fileprovider" authority with a read grant and ACTION_INSTALL_PACKAGE; older
     * versions get a file Uri with NEW_TASK. Any exception shows the same error toast.
     */
    private void installApk() {
        try {
            File apkfile = new File(mSavePath, file_name);
            if (!apkfile.exists()) {
                return;
            }
            if (!hasInstalledAppSignature(apkfile)) {
                apkfile.delete();
                toast(getString(R.string.err_up));
                return;
            }
            //安装包的路径
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            //判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 通过FileProvider创建一个content类型的Uri,进行封装
                data = FileProvider.getUriForFile(instance, this.getApplication().getPackageName() + ".fileprovider", apkfile);
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(apkfile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            toast(getString(R.string.err_up));
        }
    }

    /**
     * Returns false when the archive cannot be read, has no signatures or names another package.
     * Otherwise it compares the signature sets, so order does not matter: an archive signed {A}
     * matches installed {A}, while {A, B} against {A} does not. NameNotFoundException is left to
     * installApk's catch.
     */
    private boolean hasInstalledAppSignature(File apkFile) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (installed.signatures == null) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }

    /**
     * Called by Call_Fragment through Login_linphone_Callback and leads to the re-login prompt.
     */
    @Override
    public void login_linphone() {
        linphone_login();
    }

    public void linphone_login() {
        // A new prompt is built only when none is showing, so repeated requests do not stack
        // dialogs.
        if (vos_dialog == null || !vos_dialog.isShowing()) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.act_dialog, null);
            vos_dialog = new AlertDialog.Builder(instance, R.style.mdialog).create();
            vos_dialog.show();
            vos_dialog.setCanceledOnTouchOutside(true);
            vos_dialog.getWindow().setContentView(view);
            Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
            cancel.setText(getString(R.string.cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vos_dialog.dismiss();
                }
            });
            Button ok = (Button) view.findViewById(R.id.dialog_ok);
            ok.setText(getString(R.string.login));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming removes the default proxy config, resets its preferences and
                    // refreshes registrations at once; unlike createErrorDialog, it does not
                    // change login_times.
                    LinphoneManager.getLc().removeProxyConfig(LinphoneManager.getLc().getDefaultProxyConfig());
                    LinphonePreferences.instance().resetDefaultProxyConfig();//AccountPreference
                    LinphoneManager.getLc().refreshRegisters();
                    vos_dialog.dismiss();
                }
            });
            TextView text_about = (TextView) view.findViewById(R.id.dialog_text_about);
            TextView text = (TextView) view.findViewById(R.id.dialog_text);
            text.setText(R.string.title);
            text_about.setText(getString(R.string.vos_login_again));
        }
    }

    /**
     * Casts the binder to CallInterface, so LockService's binder must implement that interface; a
     * disconnect leaves callInterface pointing at the old binder.
     */
    class CallServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            callInterface = (CallInterface) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * With MyApp.SYS "huawei" it fetches a fresh token and uploads it on getToken's thread; for
     * any other or empty value it uploads only when userConfig.uid is set, and addtoken_push's own
     * checks still apply.
     */
    public class MyImage_Run implements Runnable {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(MyApp.SYS)) {
                if (MyApp.SYS.equals("huawei")) {
                    getToken();
                } else {
                    if (!TextUtils.isEmpty(userConfig.uid)) {
                        addtoken_push();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(userConfig.uid)) {
                    addtoken_push();
                }
            }
        }
    }
}
