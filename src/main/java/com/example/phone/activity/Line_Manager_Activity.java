/*
 * Shows call lines from call/calline in a pull-to-refresh list, and a tap makes that line the
 * default through call/default. default_id mirrors the entry whose defaultX is "1". getData sets
 * it from the server list, while call_default sets it and rewrites every entry's flag locally
 * after success, so the list updates without a refetch. Tapping the current default sends nothing.
 * isRefresh keeps overlapping pulls down to one request.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Line_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Line_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Line_Manager_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Line_Manager_Activity instance;
    private SwipeRefreshLayout swipeLayout;
    private ListView listview;
    /**
     * This is the same list object handed to the adapter, so it is only changed in place with
     * clear and addAll, then notifyDataSetChanged is called.
     */
    private List<Line_Bean.DataBean> all_datas = new ArrayList<>();
    private Line_Adapter adapter;
    private String default_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.line_manager_lay;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        listview = (ListView) find_ViewById(R.id.listview);
        swipeLayout.setOnRefreshListener(this);
        adapter = new Line_Adapter(instance, all_datas);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click position indexes all_datas directly because the adapter is built
                    // on that list. Any exception from the lookup is swallowed.
                    String id_str = all_datas.get(position).getId();
                    if (!TextUtils.isEmpty(default_id)) {
                        if (default_id.equals(id_str)) {
                            return;
                        }
                    }
                    call_default(id_str);
                } catch (Exception e) {
                }
            }
        });
        getData();
    }

    /**
     * An empty id sends nothing. After code 200, each entry whose id equals sel_id gets "1" and
     * every other entry gets "0", including those with an empty id. For example, with ids A, B and
     * C and B as the default, tapping C leaves A "0", B "0", C "1" and sets default_id to C.
     */
    private void call_default(final String sel_id) {
        if (TextUtils.isEmpty(sel_id)) {
            return;
        }
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("id", sel_id);
        Http_Request.post_Data("call", "default", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String respose) {
                dismissProgressDialog();
                try {
                    JSONObject all_jb = new JSONObject(respose);
                    int code = all_jb.getInt("code");
                    if (code == 200) {
                        toast(all_jb.getString("data"));
                        default_id = sel_id;
                        if (all_datas.size() > 0) {
                            for (Line_Bean.DataBean b : all_datas) {
                                if (!TextUtils.isEmpty(b.getId())) {
                                    if (b.getId().equals(sel_id)) {
                                        b.setDefaultX("1");
                                        continue;
                                    }
                                }
                                b.setDefaultX("0");
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Other codes show the server's msg and leave default_id and the flags
                        // unchanged.
                        toast(all_jb.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    private boolean isRefresh;

    @Override
    public void onRefresh() {
        // A second pull while one is running returns at once. Without a network, the spinner stops
        // immediately and the flag is cleared.
        if (!isRefresh) {
            isRefresh = true;
        } else {
            return;
        }
        if (!NetWorkUtils.isNetWorkAvailable(instance)) {
            swipeLayout.setRefreshing(false);
            isRefresh = false;
            return;
        }
        getData();
        // The spinner is stopped after a fixed 1300 ms, not when the reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            }
        }, 1300);
    }

    /**
     * Only code 200 changes the list. A non-empty list replaces the contents, and default_id
     * becomes the id of the first entry flagged "1". If no entry is flagged, or the list is empty
     * and gets cleared, default_id keeps its earlier value. Errors leave the list as it was.
     */
    private void getData() {
        Http_Request.post_Data("call", "calline", new Http_Request.Callback() {
            @Override
            public void onResponse(String respose) {
                try {
                    JSONObject all_jb = new JSONObject(respose);
                    int code = all_jb.getInt("code");
                    if (code == 200) {
                        Line_Bean jsonBean = mGson.fromJson(respose, Line_Bean.class);
                        List<Line_Bean.DataBean> datas = jsonBean.getData();
                        if (datas != null && datas.size() > 0) {
                            all_datas.clear();
                            all_datas.addAll(datas);
                            adapter.notifyDataSetChanged();
                            for (Line_Bean.DataBean b : datas) {
                                if (!TextUtils.isEmpty(b.getDefaultX())) {
                                    if (b.getDefaultX().equals("1")) {
                                        default_id = b.getId();
                                        break;
                                    }
                                }
                            }
                        } else {
                            all_datas.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
