package com.example.phone.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.phone.activity.MainActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.LoadingDialog;
import com.google.gson.Gson;

/**
 * 说明: Fragment超类, BaseLazyFragment creates mhandler and mGson in onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    public Handler mhandler;
    public Gson mGson;
    private LoadingDialog progressDialog;

    //布局id
    protected abstract int setLayout();

    protected void toast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showPrograssDialog(Context context, String title_) {
        // Built once with the first context and title, as in BaseActivity.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, title_);
        }
        progressDialog.show();
    }

    public Boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 隐藏(显示)软键盘
     */
    public void hideSoftWorldInput(EditText searchKeyEditText, boolean isClose) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!isClose) {
            imm.showSoftInput(searchKeyEditText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchKeyEditText.getWindowToken(), 0);
        }
    }

    //延迟退出操作
    public void logout_base() {
        // As BaseActivity.logout_: after 500 ms the user config is cleared and MainActivity is
        // started with action "logout" and EXIST set, which sends the user to log in.
        final FragmentActivity activity = getActivity();
        mhandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                UserConfig.instance().exit(activity);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setAction("logout");
                intent.putExtra("EXIST", true);
                activity.startActivity(intent);
            }
        }, 500);
    }
}
