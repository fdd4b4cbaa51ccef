/*
 * Runs the settings screen: rows that open other settings screens, a two-way dial-control picker
 * saved through UserConfig, logout, and an in-app update check. For a company account whose audit
 * value is non-empty and not "1", the message, password, phone-binding, sale-call and update rows
 * show the audit info dialog instead of acting. The update path runs go_update (server check),
 * then showMyDialog (confirm), then showDownloadDialog, which starts downloadApkThread. That
 * thread writes the package into the external download folder and posts progress and finish
 * messages to mHandler, whose finish case calls installApk. installApk installs only if the file
 * matches this app's package name and signatures. new_url, mSavePath, progress and mProgress are
 * shared between these steps and the download thread.
 */
package com.example.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Configure;
import com.example.phone.bean.UserConfig;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置界面
 * */
public class User_Setting_Activity extends BaseActivity {
    /**
     * Assigned in getLayoutId rather than a constructor, so it stays null until that method has
     * run; dialogs, pickers and requests below use it as their Context.
     */
    private User_Setting_Activity instance;

    /**
     * Shared settings object; call_type_sel holds "1" for phone control and "2" for back-end
     * control once a choice has been saved.
     */
    private UserConfig userConfig;
    private Dialog dialog;

    /**
     * Picker entries in index order: index 0 maps to call_type_sel "1" and index 1 to "2" in
     * sel_call_type, so the order must not change.
     */
    private List<String> call_list;
    private TextView tx_call_sel_name;

    //软件更新
    private TextView tx_update;
    /**
     * Installed versionName, or empty if the lookup fails; when empty, go_update leaves the
     * version field out of its request.
     */
    private String vString="";
    /**
     * Set by go_update from the server reply and read later by the download thread, not only
     * passed as a parameter.
     */
    private String new_url;
    /**
     * Keeps its previous value (initially false) when a reply has no usable dotted version, so an
     * earlier result can carry over.
     */
    private boolean newd_up;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.user_setting_lay;
    }


    @Override
    protected void initView() {
        userConfig = UserConfig.instance();
        // Loads the saved dial setting into userConfig before call_type_sel is read below to pick
        // the label.
        userConfig.getCall_setting(instance);
        call_list = new ArrayList<>();
        call_list.add("手机控制");
        call_list.add("后台控制");
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        RelativeLayout rel_msg_set = find_ViewById(R.id.rel_msg_set);
        rel_msg_set.setOnClickListener(this);

        RelativeLayout rel_pwd = find_ViewById(R.id.rel_pwd);
        rel_pwd.setOnClickListener(this);

        RelativeLayout rel_bind_phone = find_ViewById(R.id.rel_bind_phone);
        rel_bind_phone.setOnClickListener(this);

        RelativeLayout rel_sale_motion_call = find_ViewById(R.id.rel_sale_motion_call);
        rel_sale_motion_call.setOnClickListener(this);
        //设置更新
        RelativeLayout rel_update = find_ViewById(R.id.rel_update);
        rel_update.setOnClickListener(this);
        tx_update=find_ViewById(R.id.tx_update);

        TextView tx_logout = find_ViewById(R.id.tx_logout);
        tx_logout.setOnClickListener(this);

        RelativeLayout rel_call_sel = find_ViewById(R.id.rel_call_sel);
        rel_call_sel.setOnClickListener(this);
        tx_call_sel_name = find_ViewById(R.id.tx_call_sel_name);
        // Any value other than "1", including "2", shows the back-end label.
        if (userConfig.call_type_sel.equals("1")) {
            tx_call_sel_name.setText("手机控制");
        } else {
            tx_call_sel_name.setText("后台控制");
        }
        //获取版本号
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // versionName is used both for the label here and as the local side of the update
            // comparison.
            vString = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            vString = "";
        }
        tx_update.setText(getString(R.string.ver_v_code)+ (vString));

        LinearLayout lin_set = find_ViewById(R.id.lin_set);
        // Company accounts lose the lin_set group and the phone-binding row; other accounts see
        // both.
        if (Api.is_company) {
            lin_set.setVisibility(View.GONE);
            rel_bind_phone.setVisibility(View.GONE);
        } else {
            lin_set.setVisibility(View.VISIBLE);
            rel_bind_phone.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            //个人设置
            case R.id.rel_msg_set:
                // Gate shared by several rows: non-company accounts always pass, and company
                // accounts pass when audit is empty or "1". For example audit "0" opens
                // show_info_Dialog with the ID card, audit value and memo instead of the next
                // screen.
                if (Api.is_company && !TextUtils.isEmpty(Api.audit) && !Api.audit.equals("1")) {
                    show_info_Dialog(instance, Api.id_card, Api.audit, Api.memo);
                } else {
                    startActivity(new Intent(instance, Msg_Setting_Activity.class));
                }

                break;
            //密码设置
            case R.id.rel_pwd:
                if (Api.is_company && !TextUtils.isEmpty(Api.audit) && !Api.audit.equals("1")) {
                    show_info_Dialog(instance, Api.id_card, Api.audit, Api.memo);
                } else {
                    startActivity(new Intent(instance, Rel_PWD_Activity.class));
                }

                break;
            //手机绑定
            case R.id.rel_bind_phone:
                if (Api.is_company && !TextUtils.isEmpty(Api.audit) && !Api.audit.equals("1")) {
                    show_info_Dialog(instance, Api.id_card, Api.audit, Api.memo);
                } else {
                    startActivity(new Intent(instance, Bing_Phone_Activity.class));
                }

                break;
            //销售移动通话
            case R.id.rel_sale_motion_call:
                if (Api.is_company && !TextUtils.isEmpty(Api.audit) && !Api.audit.equals("1")) {
                    show_info_Dialog(instance, Api.id_card, Api.audit, Api.memo);
                } else {
                    startActivity(new Intent(instance, Sale_Motion_Call_Activity.class));
                }
                break;
            //版本更新
            case R.id.rel_update:
                if (Api.is_company && !TextUtils.isEmpty(Api.audit) && !Api.audit.equals("1")) {
                    show_info_Dialog(instance, Api.id_card, Api.audit, Api.memo);
                } else {
                    go_update();
                }
                break;
            //退出登录
            case R.id.tx_logout:
                // The two-argument dialog comes from the base class; confirming it runs
                // dialog_Click below.
                showMyDialog(instance, "确定退出登录？");
                break;
            //拨号控制
            case R.id.rel_call_sel:
                sel_call_type();
                break;
        }
    }

    /**
     * 拨号控制
     */
    private void sel_call_type() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String res = call_list.get(options1);
                tx_call_sel_name.setText(res);
                if (!TextUtils.isEmpty(res)) {
                    if (res.equals("手机控制")) {
                        // Saves and broadcasts only when the choice actually changes; picking the
                        // current entry just rewrites the label.
                        if (!userConfig.call_type_sel.equals("1")) {
                            userConfig.call_type_sel = "1";
                            userConfig.saveCall_setting(instance, userConfig.call_type_sel);
                            send_bro();
                        }
                    } else {
                        if (!userConfig.call_type_sel.equals("2")) {
                            userConfig.call_type_sel = "2";
                            userConfig.saveCall_setting(instance, userConfig.call_type_sel);
                            send_bro();
                        }
                    }
                }
            }
        })
                .setTitleText("拨号控制")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        pvOptions.setPicker(call_list);//一级选择器
        pvOptions.show();
    }

    /*
     * 发送广播
     * */
    private void send_bro() {
        Intent intent = new Intent();
        // The broadcast carries no extras, so the new value is passed on only through what
        // saveCall_setting stored.
        intent.setAction("refre_call_setting");
        sendBroadcast(intent);
    }

    /*
     * 点击确定
     * */
    @Override
    public void dialog_Click() {
        // logout only starts an asynchronous request and returns, so logout_ and finish run right
        // away, without waiting for the server reply.
        logout();
        logout_();
        finish();
    }

    //登出方法
    private void logout() {
        // The progress dialog is dismissed on every callback path, including a reply that cannot
        // be parsed.
        showPrograssDialog(instance, "退出登录...");
        Http_Request.get_Data("account", "logout", new Http_Request.Callback() {
            @Override
            public void onResponse(String res) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    // A 200 reply toasts data.msg only when a data object is present; any other
                    // code toasts the top-level msg.
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject data_json = jsonObject.getJSONObject("data");
                            toast(data_json.getString("msg"));
                        }
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }


    //软件更新

    /* 下载保存路径 */
    private String mSavePath;

    /* 下载对话框 */
    private Dialog mDownloadDialog;

    /**
     * Message codes for mHandler: DOWNLOAD refreshes the bar, DOWNLOAD_FINISH starts installation.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    /**
     * Fixed name inside mSavePath, so each download overwrites the previous file.
     */
    private String file_name = "call_phone.apk";
    /* 进度条与通知ui刷新的handler和msg常量 */
    private ProgressBar mProgress;

    /**
     * Written by the download thread and read in mHandler when a DOWNLOAD message arrives.
     */
    private int progress;


    /**
     * Created without a Looper while the activity is built, so it is tied to that thread's looper
     * and its messages run there, where mProgress and installApk are used.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD: // 正在下载
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH: // 下载结束
                    installApk();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /*
     * 更新版本
     * */
    private void go_update() {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> mmap = new HashMap<>();
        // Sends the sign key, platform and, if known, the installed version name.
        mmap.put("sign", Configure.sign_key);
        mmap.put("mobile_globle_model", "android");
        if (!TextUtils.isEmpty(vString)) {
            mmap.put("version", vString);
        }
        Http_Request.post_Data("appdown", "version", mmap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The server message is toasted before the reply is checked; a missing msg
                    // raises JSONException, which skips the rest of the parsing.
                    String msg = jsonObject.getString("msg");
                    toast(msg);
                    if (jsonObject.has("data")) {
                        JSONObject data_json = jsonObject.getJSONObject("data");
                        if (data_json != null) {
                            // getJSONObject throws JSONException when list is absent or not an
                            // object, which sends control to the catch; the dismiss after the try
                            // still runs.
                            JSONObject list_json = data_json.getJSONObject("list");
                            if (list_json != null) {


                                if (list_json.has("version")) {
                                    String ver = list_json.getString("version");
                                    if (!TextUtils.isEmpty(ver)) {
                                        // Compares only when the server version contains a dot;
                                        // for example installed "1.2" against server "1.3" gives a
                                        // negative result and marks an update, while "13" without
                                        // a dot leaves newd_up unchanged.
                                        if (ver.contains(".")) {
                                            String r = ver.replace(".", "");
                                            if (!TextUtils.isEmpty(r)) {
                                                //判断是否更新
                                                // Part by part as numbers, as MainActivity does.
                                                if (MainActivity.compareVersions(vString, ver) < 0) {
                                                    newd_up = true;
                                                } else {
                                                    newd_up = false;
                                                }
                                            }
                                        }
                                    }
                                }

                                // An update needs a non-empty url before the prompt appears; with
                                // no update the "latest version" toast is shown.
                                if (newd_up) {
                                    if (list_json.has("url")) {
                                        new_url = list_json.getString("url");
                                        if (!TextUtils.isEmpty(new_url)) {
                                            showMyDialog(instance, getString(R.string.new_vewsion), new_url);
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
                // Runs after both successful parsing and a caught JSONException, so the loading
                // dialog always closes here.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 版本更新提示框
     **/
    @Override
    public void showMyDialog(Context context, String title, String new_url) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(rl);

        Button dialog_cancel = (Button) rl.findViewById(R.id.dialog_cancel);
        dialog_cancel.setText(getString(R.string.new_vewsion_no));
        dialog_cancel.setTextColor(getResources().getColor(R.color.gray_del));
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Button dialog_ok = (Button) rl.findViewById(R.id.dialog_ok);
        dialog_ok.setText(getString(R.string.new_vewsion_up));
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the download dialog opens, so only one dialog is
                // visible at a time.
                dialog.dismiss();
                //显示下载进度条
                showDownloadDialog(new_url);
            }
        });

        TextView tx_info = (TextView) rl.findViewById(R.id.dialog_text_about);

        TextView tx_title = (TextView) rl.findViewById(R.id.dialog_text);
        // The title is always the fixed resource; the title argument is shown as the body text
        // below.
        tx_title.setText(R.string.new_vewsion_ti);

        tx_info.setText(title);

    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog(String new_url) {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        // No buttons are added; the download thread dismisses this dialog when it ends.
        builder.setTitle("正在更新");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        // mProgress must be assigned before the thread starts so that DOWNLOAD messages have a bar
        // to update.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     *
     */
    private class downloadApkThread extends Thread {
        /**
         * Does nothing unless external storage is mounted; in every case it falls through to
         * dismissing the dialog.
         */
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // The file ends up at the external storage root plus "download/" plus
                    // file_name.
                    mSavePath = sdpath + "download";
                    // Reads the field new_url set by go_update, not the parameter passed to
                    // showDownloadDialog; in this flow both hold the same value.
                    URL url = new URL(new_url);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last folder, which is enough here because the
                        // storage root already exists.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, file_name);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    // Running total of bytes read, used only to work out the percentage.
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Each pass reads up to 1024 bytes. For example, 1,024,000 bytes read out
                        // of a 2,048,000-byte content length gives progress 50.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at the end of the stream; a DOWNLOAD message has already
                        // gone out on that pass, so the last bar update is queued before
                        // DOWNLOAD_FINISH. The loop exits only through this break.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!TextUtils.isEmpty(new_url));
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
        }
    }

    ;

    /**
     * 安装APK文件
     */
    private void installApk() {
        try {

            // Runs on the handler's thread after DOWNLOAD_FINISH and rebuilds the same path the
            // download thread wrote.
            File apkfile = new File(mSavePath, file_name);
            if (!apkfile.exists()) {
                return;
            }
            // A package whose name or signatures do not match the running app is deleted and
            // reported as an update error.
            if (!isSignedLikeInstalled(apkfile)) {
                apkfile.delete();
                toast(getString(R.string.err_up));
                return;
            }
            // 通过Intent安装APK文件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            //版本在7.0以上是不能直接通过uri访问的
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(apkfile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                uri = FileProvider.getUriForFile(instance, getApplication().getPackageName() + ".fileprovider", apkfile);
                // From 7.0 on the install action replaces ACTION_VIEW, and the read grant lets the
                // installer open the content URI.
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            toast(getString(R.string.err_up));
        }

    }

    /**
     * 校验安装包与当前应用包名及签名一致
     */
    private boolean isSignedLikeInstalled(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo gives null for a file it cannot parse; the package name must
            // equal the running app's name.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires at least one archive signature and compares both arrays element by element
            // in order, so any difference in count or content fails.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Failure to look up the installed package counts as a mismatch.
            return false;
        }
    }


}
