/*
 * Shows a company's payment log as a paged list with pull-to-refresh and load-more. initView
 * builds the adapter on all_data and loads the first page through getData, which sends the shared
 * page counter. onRefresh resets page to 1 and onLoad raises it before calling getData, and the
 * callbacks compare the page they asked for with the current page to decide whether to roll back
 * or drop the response.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Recharge_Log_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Pay_Log_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Company_Recharge_Log extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    /**
     * Set in getLayoutId and used as the Context for the adapter and the network check.
     */
    private Company_Recharge_Log instance;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private int page = 1;
    private int pagesize = 20;
    private boolean isRefresh;
    /**
     * Backing list shared with the adapter; changed in place, then notifyDataSetChanged.
     */
    private List<Pay_Log_Bean.DataBean> all_data=new ArrayList<>();
    private Recharge_Log_Adapter adapter;


    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.company_log_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setDistanceToTriggerSync(300);
        swipeLayout.setOnRefreshListener(this);
        load_listview = find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Recharge_Log_Adapter(instance, all_data);
        load_listview.setAdapter(adapter);
        getData();
    }

    /**
     * Page 1 replaces the list and later pages append to it. A missing or empty data array leaves
     * the list unchanged, even on page 1. A failed load-more gives its page back.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        // The page is captured so each callback can tell whether page has moved on since this
        // request was sent.
        final int requestPage = page;
        Http_Request.post_Data("call", "paylog", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Rolls back only when page still equals this request's page: a failed page 3
                // lowers page to 2, but if a refresh has set page to 1, or a later onLoad has
                // raised it to 4, page is left alone.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                toast("加载失败");
            }

            @Override
            public void onResponse(String response) {
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Pay_Log_Bean pay_log_bean = mGson.fromJson(response, Pay_Log_Bean.class);
                        List<Pay_Log_Bean.DataBean> data = pay_log_bean.getData();
                        if (data != null && data.size() > 0) {
                            // Clearing waits for non-empty data, so the old rows stay until a new
                            // first page arrives.
                            if (requestPage == 1) {
                                all_data.clear();
                            }
                            all_data.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // isRefresh prevents overlapping refreshes; it is cleared on the offline path or by the
        // delayed task.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            // Resetting before the request makes requestPage 1, so the response replaces the list
            // instead of appending.
            page = 1;
            getData();
            // The spinner stops after 1200 ms regardless of when the request finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1200);
        }

    }

    @Override
    public void onLoad() {
        // page is advanced before the request; a failure rolls it back, an empty page does not.
        page++;
        getData();
    }
}
