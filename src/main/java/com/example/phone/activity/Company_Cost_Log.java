/*
 * Pages through the company account's expense records from "suite"/"paylog", 20 at a time, into a
 * LoadListView with pull-to-refresh. page is shared state: a refresh resets it to 1, and loading
 * more increments it before the request. Each request remembers the page it asked for in reqPage.
 * That lets a reply that arrives after a refresh be dropped, and a failed load-more step page
 * back.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Cost_Log_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Cost_Log_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业账户开支记录
 */
public class Company_Cost_Log extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadListView.ILoadListener{
    private Company_Cost_Log instance;
    private Cost_Log_Adapter adapter;
    /**
     * Keeps a second pull from starting another refresh while the spinner is still shown.
     */
    private boolean isRefresh = false;

    /**
     * Pages are numbered from 1, and page 1 replaces the list instead of appending to it.
     */
    private int page = 1;
    private int pagesize = 20;
    private List<Cost_Log_Bean.DataBean> all_data = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.company_cost_log_lay;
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

        adapter = new Cost_Log_Adapter(instance,all_data);
        load_listview.setAdapter(adapter);

        getData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }


    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        // Captured at send time so the callbacks can compare it with page once the reply arrives.
        final int reqPage = page;
        Http_Request.post_Data("suite", "paylog", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String res) {
                // The loading footer is cleared before any checks, so it is cleared even for a
                // reply that is then dropped.
                load_listview.loadComplete();
                // Example: page 3 is loading, then a refresh sets page to 1. When the page-3 reply
                // arrives, 3 > 1, so it is dropped instead of being appended to fresh data.
                if (reqPage > page) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(res);
                    if (object.getInt("code") == 200) {
                        Cost_Log_Bean info = mGson.fromJson(res,Cost_Log_Bean.class);
                        List<Cost_Log_Bean.DataBean> datas = info.getData();
                        // An empty page changes nothing. page is not stepped back, and a refresh
                        // that returns no rows keeps the old rows on screen.
                        if(datas!=null&&datas.size()>0){
                            if(reqPage ==1){
                                all_data.clear();
                            }
                            all_data.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Steps back only when this request is still the newest page and not the first.
                // Example: page 2 fails, page becomes 1, and the next load asks for 2 again.
                if (reqPage > 1 && reqPage == page) {
                    page--;
                }
                toast("加载失败");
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
        if (!isRefresh) {
            isRefresh = true;

            // With no network, the spinner stops at once and no request is sent.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page = 1;
            getData();
            // The spinner is hidden after a fixed 1200 ms, whether or not the reply has arrived.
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
        // Page is advanced before the request and stepped back if it fails. A refresh resets
        // it to 1.
        page++;
        getData();
    }
}
