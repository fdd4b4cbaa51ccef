/*
 * Shows a list of college entries fetched with a "college"/"list" request in a pull-to-refresh
 * ListView. When it is started with a non-empty "college_detail_id" extra, it also waits 500 ms,
 * fetches that one entry with "college"/"detail", opens it and then closes itself. An entry whose
 * type is "1" opens in Shop_School_Play_Activity, and any other type opens its url in WebActivity.
 * The isRefresh flag is shared between the refresh callback and its timer, so that a pull cannot
 * start a second request while one refresh cycle is running.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Shop_School_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Shop_School_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_School_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in getLayoutId and used as the Context inside the anonymous callbacks, where `this`
     * would refer to the callback object instead of the activity.
     */
    private Shop_School_Activity instance;
    private ListView listview;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True from the start of a pull refresh until the 1500 ms timer or the no-network branch
     * clears it.
     */
    private boolean isRefresh;

    @Override
    protected int getLayoutId() {
        // Assigned before the layout id is returned, so any code that reads instance depends on
        // this method having run first.
        instance = this;
        return R.layout.shop_school_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listview = find_ViewById(R.id.listview);
        listview.setFocusable(false);
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        // The list request starts first and runs on its own, so the detail lookup below does not
        // wait for it.
        getData();

        Intent intent = getIntent();
        if (intent != null) {
            final String college_detail_id = intent.getStringExtra("college_detail_id");
            if (!TextUtils.isEmpty(college_detail_id)) {
                // If mhandler is null, the detail is never fetched and the screen just shows the
                // list.
                if (mhandler != null) {
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            get_Detail(college_detail_id);
                        }
                    }, 500);
                }
            }
        }
    }

    private void get_Detail(String college_detail_id) {
        // The dialog is dismissed in both onError and onResponse, so every finished request hides
        // it.
        showPrograssDialog(instance, this.getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("id", college_detail_id);
        Http_Request.post_Data("college", "detail", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // With org.json, getJSONObject throws JSONException when "data" is
                        // missing, and the catch below handles that case.
                        if (data == null)
                            return;

                        Shop_School_Bean.DataBean.ListBean bean = mGson.fromJson(data.toString(), Shop_School_Bean.DataBean.ListBean.class);
                        if (bean != null) {
                            String type = bean.getType();
                            // Only the exact string "1" selects the player, which receives the
                            // whole bean; an empty, null or other type sends bean.getUrl() to
                            // WebActivity.
                            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                                startActivity(new Intent(instance, Shop_School_Play_Activity.class).putExtra("video_data", bean));
                            } else {
                                startActivity(new Intent(instance, WebActivity.class).putExtra("url", bean.getUrl()));
                            }
                            // Removes this screen from the back stack once the detail screen has
                            // been launched, so going back skips the list.
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        // If the response is not 200 or "data" is empty, the current adapter is kept and the list
        // keeps its old rows.
        Http_Request.post_Data("college", "list", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Shop_School_Bean bean = mGson.fromJson(response, Shop_School_Bean.class);
                        List<Shop_School_Bean.DataBean> data = bean.getData();
                        if (data != null && data.size() > 0) {
                            // The screen density is passed to the adapter, for example 2.0 on a
                            // screen with 320 dpi.
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            float density = dm.density;
                            Shop_School_Adapter shop_school_adapter = new Shop_School_Adapter(instance, data, density);
                            listview.setAdapter(shop_school_adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network, the spinner stops at once and the flag resets, so the next pull can
        // try again.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            getData();
            // The spinner stops after a fixed 1500 ms whether or not the list response has arrived
            // by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1500);
        }
    }
}
