/*
 * Message centre screen. It loads message categories from message/my into `dataBeanList`, which
 * `Msg_Type_Adapter` displays. It also offers two fixed entries that open `Message_Meua_Acticity`
 * with type 2 (`rel_sys`) or 3 (`rel_gg`). Tapping a list row opens that same screen with the
 * row's `DataBean` under request code 1, and the list reloads when it returns. `tx_del` posts
 * message/read and reloads the list when the server answers with code 200.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.adapter.Msg_Type_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Msg_Type;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class App_Msg_Activity extends BaseActivity {
    private App_Msg_Activity instance;
    private ListView listview;
    private Msg_Type_Adapter adapter;
    /**
     * Backing list for the adapter, replaced as a whole on each successful load.
     */
    private List<Msg_Type.DataBean> dataBeanList = new ArrayList<>();
    private TextView msg_num_gg;
    private TextView msg_num_sys;
    private TextView tx_del;
    private ImageView img_back;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.message_new;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_del = (TextView) findViewById(R.id.tx_del);
        tx_del.setOnClickListener(this);
        RelativeLayout rel_sys = find_ViewById(R.id.rel_sys);
        RelativeLayout rel_gg = find_ViewById(R.id.rel_gg);
        rel_sys.setOnClickListener(this);
        rel_gg.setOnClickListener(this);

        msg_num_sys = find_ViewById(R.id.msg_num_sys);
        msg_num_gg = find_ViewById(R.id.msg_num_gg);
        listview = find_ViewById(R.id.listview);
        adapter = new Msg_Type_Adapter(instance, dataBeanList);
        listview.setAdapter(adapter);
        // The position indexes `dataBeanList` directly, since the list has no header. Any
        // exception thrown while opening the row is ignored.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Msg_Type.DataBean dataBean = dataBeanList.get(position);
                    // Putting the bean in an Intent extra requires `DataBean` to be `Serializable`
                    // or `Parcelable`.
                    startActivityForResult(new Intent(instance, Message_Meua_Acticity.class).putExtra("dataBean", dataBean), 1);
                } catch (Exception e) {

                }
            }
        });
        get_message();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the detail screen opened from a row returns, whatever its result code.
        if (requestCode == 1) {
            get_message();
        }

    }

    private void get_message() {
        Http_Request.post_Data("message", "my", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // The code is checked on a plain `JSONObject` first; the same text is then
                        // parsed again with Gson into `Msg_Type`.
                        Msg_Type msg_type = mGson.fromJson(response, Msg_Type.class);
                        List<Msg_Type.DataBean> data = msg_type.getData();
                        // A null or empty data list keeps the rows already shown.
                        if (data != null && data.size() > 0) {
                            dataBeanList.clear();
                            dataBeanList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.rel_sys:
                startActivity(new Intent(instance, Message_Meua_Acticity.class).putExtra("type", 2));
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_del:
                msg_click();
                break;
            case R.id.rel_gg:
                startActivity(new Intent(instance, Message_Meua_Acticity.class).putExtra("type", 3));
                break;
        }
    }


    /**
     * Toasts the server's "msg" whatever the code, and reloads the categories only on code 200.
     */
    private void msg_click() {
        Http_Request.post_Data("message", "read", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    toast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        get_message();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }
}
