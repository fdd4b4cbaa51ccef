/*
 * Common base for the app's activities: onCreate sets the layout from getLayoutId, creates a
 * shared Handler and Gson, locks portrait, then calls the subclass hooks initView, setListener and
 * initData in that order. Clicks that reach onClick are debounced before being passed to
 * viewClick. It also provides shared helpers for status-bar colour, the soft keyboard,
 * permissions, a cached progress dialog and two cached alert dialogs whose buttons call back into
 * the overridable dialog_Click hooks. It also has a delayed logout that relies on the Handler
 * created in onCreate.
 */
package com.example.phone.base;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.phone.R;
import com.example.phone.activity.Company_Msg_Post_Activity;
import com.example.phone.activity.Login_Company_Activity;
import com.example.phone.activity.MainActivity;
import com.example.phone.activity.WebActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.LoadingDialog;
import com.example.phone.net_http.Api;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;

/**
 * 说明:基类超类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the Context by the web, logout and intent
     * helpers; it is null before onCreate runs.
     */
    public BaseActivity base_instance;
    /**
     * Created in onCreate only if a subclass has not already assigned one; logout_ posts to it, so
     * it must exist before that call.
     */
    public Handler mhandler;
    public final int EXIT_INFO = 1010;
    public Gson mGson;
    /**
     * Shared by both showMyDialog overloads, so it is built once with the first context given and
     * reused after that.
     */
    private Dialog dialog;
    /**
     * Built on the first show_info_Dialog call and reused after that.
     */
    private Dialog info_dialog;
    /**
     * Holds only the latest animator from the two-colour setBar_color_top, so stopAnimation can
     * cancel it; each call replaces it, and the animators made by color() are never stored here.
     */
    private ValueAnimator colorAnimation;
    /**
     * Created once by showPrograssDialog; later calls reuse it with its first title.
     */
    private LoadingDialog progressDialog;
    public boolean isExit = false;
    /**
     * Runs before the Handler's own handleMessage; a message whose what is EXIT_INFO clears
     * isExit, and returning false lets the message continue on to normal handling.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case EXIT_INFO:
                    isExit = false;
                    break;
            }

            return false;
        }
    };
    private UserConfig userConfig;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    /**
     * Receives clicks from onClick only after the 500 ms debounce has let them through.
     */
    public abstract void viewClick(View view);

    /**
     * Empty hooks for subclasses to override; the dialog confirm buttons call dialog_Click, and
     * the cancel button of the one-argument showMyDialog calls dialog_Click_cancle.
     */
    public void dialog_Click_new() {
    }

    public void dialog_Click() {
    }

    public void dialog_Click_cancle() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs so that its view lookups find the inflated
        // views.
        setContentView(getLayoutId());
        base_instance = this;
        if (mhandler == null) {
            mhandler = new Handler(callback);
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        userConfig = UserConfig.instance();
        //设置窗口方向,强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 初始化布局
        initView();
        // 设置监听
        setListener();
        // 设置数据
        initData();
    }

    //跳转到用户协议
    public void go_msg_user() {

        // Opens the in-app web page for the user agreement, passing the full URL (Api.BIZ plus the
        // article path) in the url extra.
        startActivity(new Intent(base_instance, WebActivity.class)
                .putExtra("url", Api.BIZ + "detail/article?type=userprotocol")
        );

    }

    //跳转到隐私政策
    public void go_msg_secret() {

        // Same as go_msg_user but with the privacy type in the query.
        startActivity(new Intent(base_instance, WebActivity.class)
                .putExtra("url", Api.BIZ + "detail/article?type=privacy")
        );
    }

    @Override
    public void onClick(View view) {
        // Taps that come within 500 ms of the last accepted one are dropped.
        if (fastClick()) {
            viewClick(view);
        }
    }

    private long lastClick = 0;

    /**
     * Returns true when more than 500 ms have passed since the last accepted click, then records
     * the time; rejected clicks leave lastClick unchanged. For example, taps at 1000, 1400 and
     * 1600 ms give true, false, true, since 1400 is 400 ms after 1000 and 1600 is 600 ms after it.
     */
    private boolean fastClick() {
        if (System.currentTimeMillis() - lastClick <= 500) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    /**
     * 隐藏(显示)软键盘
     */
    public void hideSoftWorldInput(EditText searchKeyEditText, boolean isClose) {
        InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
        // When isClose is false the keyboard is shown with SHOW_FORCED; when true it is hidden by
        // the field's window token, so the field must be attached to a window.
        if (!isClose) {
            imm.showSoftInput(searchKeyEditText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchKeyEditText.getWindowToken(), 0);
        }
    }

    /**
     * 启动Activity（带参数）
     *
     * @param cls
     * @param extras
     */
    protected void startActivity_to(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // A null Bundle starts the activity with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void startActivity_go_login() {
        startActivity_to(Login_Company_Activity.class, null);
    }

    public void showPrograssDialog(Context context, String title_) {
        // The title and context only matter the first time; later calls show the same dialog
        // again.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, title_);
        }
        progressDialog.show();
    }

    public Boolean dismissProgressDialog() {
        // Returns true only when a dialog existed and was showing, so callers can tell whether
        // anything was dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 启动Activity（无参数）
     *
     * @param cls
     */
    protected void startActivity_to(Class<?> cls) {
        startActivity_to(cls, null);
    }

    public <T extends View> T find_ViewById(int id) {
        // Unchecked cast: a wrong target type fails with a ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    protected void toast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 公共方法
     */
    @SuppressLint("NewApi")
    public void setBar_color(int color) {
        // Takes a colour resource id and resolves it; the system-bar flag is required for
        // setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(color));
    }

    @SuppressLint("NewApi")
    public void setBar_color_top(final int startColor, final int to_color) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Interpolates the ARGB channels from startColor to to_color over 800 ms and writes each
        // frame to the status bar; both arguments are colour values, not resource ids.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, to_color);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                getWindow().setStatusBarColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(800);
        colorAnimation.start();
    }

    /**
     * 修改颜色
     *
     * @param _color
     */
    @SuppressLint("NewApi")
    public void setBar_color_top(int _color) {
        // Unlike setBar_color, _color is a colour value applied directly, not a resource id.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(_color);
    }

    public void stopAnimation() {
        if (colorAnimation != null)
            colorAnimation.cancel();
    }

    public void requestLocat(String persion) {
        // Asks only when the permission is not yet held; both result callbacks are empty, so the
        // outcome is not acted on here.
        if (!PermissionsUtil.hasPermission(this, persion)) {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {

                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {

                }
            }, persion);
        }

    }

    public void requestLocat(String persion, String _persion, String _persion_2, String _persion_3, final String persion5, final String persion6, String _persion_4) {
        // When the utility reports that the seven permissions are not all held, all seven are
        // requested in one prompt.
        if (!PermissionsUtil.hasPermission(this, persion, _persion, _persion_2, _persion_3, persion5, persion6, _persion_4)) {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    if (PermissionsUtil.hasPermission(BaseActivity.this, persion5)) {
                        PermissionsUtil.hasPermission(BaseActivity.this, persion6);
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {

                }
            }, persion, _persion, _persion_2, _persion_3, persion5, persion6, _persion_4);
        } else {
            if (!PermissionsUtil.hasPermission(this, persion5) || !PermissionsUtil.hasPermission(this, persion6)) {
                PermissionsUtil.requestPermission(this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        if (PermissionsUtil.hasPermission(BaseActivity.this, persion5)) {
                            PermissionsUtil.hasPermission(BaseActivity.this, persion6);
                        }
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {

                    }
                }, persion5, persion6);
            }

        }
    }

    //判断是否安装某个应用
    public static boolean checkPackage(Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //我的弹窗
    public void showMyDialog(Context context, String title) {
        // A fresh layout is inflated on each call, so the old listeners are discarded along with
        // the previous layout.
        RelativeLayout main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(main_layout);
        Button cancel = (Button) main_layout.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_Click_cancle();
            }
        });

        Button ok = (Button) main_layout.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_Click();
            }
        });
        TextView text_about = (TextView) main_layout.findViewById(R.id.dialog_text_about);
        TextView text = (TextView) main_layout.findViewById(R.id.dialog_text);
        // The heading comes from a fixed string resource, and the title argument fills the body
        // text.
        text.setText(R.string.title);
        text_about.setText(title);
    }

    //我的弹窗
    public void showMyDialog(Context context, String text_t, String text_b) {
        // Works like the overload above, but both texts come from the arguments and cancel only
        // dismisses, without calling dialog_Click_cancle.
        RelativeLayout main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(main_layout);
        Button cancel = (Button) main_layout.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button ok = (Button) main_layout.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_Click();
            }
        });
        TextView text_about = (TextView) main_layout.findViewById(R.id.dialog_text_about);
        TextView text = (TextView) main_layout.findViewById(R.id.dialog_text);
        text.setText(text_t);
        text_about.setText(text_b);
    }

    /**
     * 资质提醒提醒
     *
     * @param context
     */
    public void show_info_Dialog(Context context, String id_card, String result, String erro) {
        RelativeLayout main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.info_dialog, null);
        if (info_dialog == null) {
            info_dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        info_dialog.show();
        info_dialog.setCanceledOnTouchOutside(true);
        Window window = info_dialog.getWindow();
        window.setContentView(main_layout);
        ImageView img = main_layout.findViewById(R.id.img);
        TextView content = main_layout.findViewById(R.id.tx_msg);
        TextView cancel = (TextView) main_layout.findViewById(R.id.dialog_cancel);
        TextView ok = (TextView) main_layout.findViewById(R.id.dialog_ok);
        // Only the result values "0" and "2" change the layout; any other value, null or empty
        // leaves the layout defaults, and the confirm button then just dismisses.
        if (!TextUtils.isEmpty(result)) {
            // For "0", an empty id_card picks the third status image and a verify label; a
            // non-empty id_card picks the first image and a plain confirm label.
            if (result.equals("0")) {
                if (TextUtils.isEmpty(id_card)) {
                    img.setImageResource(R.mipmap.info_status_3);
                    content.setText(getString(R.string.info_tip_1));
                    ok.setText("去认证");
                } else {
                    img.setImageResource(R.mipmap.info_status_1);
                    content.setText(getString(R.string.info_tip_2));
                    ok.setText("确定");
                }


            } else if (result.equals("2")) {
                img.setImageResource(R.mipmap.info_status_2);
                // The error text erro is appended to the failure tip.
                content.setText(getString(R.string.info_tip_3) + erro);
                ok.setText("去认证");
            }

        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_dialog.dismiss();
                // Repeats the branch above: the post activity opens for "0" with an empty id_card
                // and for "2", while "0" with an id_card only closes the dialog.
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("0")) {//未认证||身份证正反未认证
                        if (TextUtils.isEmpty(id_card)) {
                            startActivity(new Intent(context, Company_Msg_Post_Activity.class));
                        }
                    } else if (result.equals("2")) {//审核失败
                        startActivity(new Intent(context, Company_Msg_Post_Activity.class));
                    }
                }


            }
        });

    }

    //延迟退出操作
    public void logout_() {
        // Waits 500 ms on mhandler, then calls exit on the user config and opens MainActivity with
        // the action logout and EXIST set to true; mhandler must already have been created by
        // onCreate.
        mhandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                UserConfig.instance().exit(base_instance);
                Intent intent = new Intent(base_instance, MainActivity.class);
                intent.setAction("logout");
                intent.putExtra("EXIST", true);
                startActivity(intent);
            }
        }, 500);

    }

    //将token拷贝到复制板
    public void copy_token(String strBianqie) {
        try {
            // Any exception while copying is swallowed, and in that case no success toast is
            // shown.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(strBianqie);
            toast(getString(R.string.copy_success));
        } catch (Exception e) {
        }
    }

    public void color(final View viewpage, int from_color, int to_color) {
        // This animator is local, so stopAnimation does not cancel it; a null view is skipped on
        // each frame rather than stopping the animation.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from_color, to_color);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (viewpage != null)
                    viewpage.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(800);
        colorAnimation.start();
    }

}
