/*
 * Creates a single task for a customer from a form with name, phone, company and note fields.
 * viewClick hides the keyboard, requires a name and then a phone, and passes all four values to
 * post_add. post_add sends them to the "task"/"add" endpoint and leaves company and note out of
 * the request when they are empty. On code 200 it shows the returned data and finishes after 500
 * ms; any other code shows the server's "msg".
 */
package com.example.phone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_SingleTask_Actiivty extends BaseActivity {
    private Add_SingleTask_Actiivty instance;
    private EditText edit_name, edit_number, edit_company_name, edit_task;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.add_single_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        edit_name = (EditText) find_ViewById(R.id.edit_name);
        edit_number = (EditText) find_ViewById(R.id.edit_number);
        edit_company_name = (EditText) find_ViewById(R.id.edit_company_name);
        edit_task = (EditText) find_ViewById(R.id.edit_task);
        TextView tx_save = (TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The keyboard is dismissed before leaving so it does not stay up over the
                // previous screen.
                hideSoftWorldInput(edit_name, true);
                finish();
                break;
            case R.id.tx_save:


                // The keyboard is hidden before validation, so it is gone even when a check fails
                // and a toast is shown.
                hideSoftWorldInput(edit_name, true);
                String name = edit_name.getText().toString();
                String number = edit_number.getText().toString();
                String cpnp = edit_company_name.getText().toString();
                String task = edit_task.getText().toString();
                // The name is checked before the phone, so only the first missing field is
                // reported.
                if (TextUtils.isEmpty(name)) {
                    toast("请输入客户姓名");
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    toast("请输入客户电话");
                    return;
                }
                // Company and task may be empty here; post_add decides whether to include them.
                post_add(name, number, cpnp, task);
                break;
        }
    }

    /**
     * 提交
     */
    private void post_add(String name, String number, String cpnp, String task) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", number);
        map.put("name", name);
        // Empty optional values are left out of the map rather than sent as empty strings.
        if (!TextUtils.isEmpty(cpnp))
            map.put("compay", cpnp);
        if (!TextUtils.isEmpty(task))
            map.put("memo", task);
        Http_Request.post_Data("task", "add", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the dialog is dismissed on failure; no message tells the user the request
                // failed.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jso = new JSONObject(response);
                    // A missing "code" throws JSONException, which is only printed, so the user
                    // sees nothing.
                    if (jso.getInt("code") == 200) {
                        toast(jso.getString("data"));
                        // No result code is set before finishing; if mhandler is null the screen
                        // simply stays open after the toast.
                        if (mhandler != null)
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                    } else {
                        toast(jso.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
