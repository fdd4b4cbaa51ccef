/*
 * Shows the log of received tasks as a paged list with pull-to-refresh and load-more. page and
 * pageSize drive getData, which posts to task/receivelog; page 1 replaces dataList and later pages
 * append to it. onRefresh resets page to 1, and onLoad increments it before fetching. A failed
 * fetch of a later page steps page back, so the same page is requested again next time.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Task_Log_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Task_Log;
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
 * 领取任务日志
 */

public class Task_Log_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {

    private Task_Log_Activity instance;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private Task_Log_Adapter adapter;
    /**
     * Guards onRefresh so overlapping pulls start only one fetch; it is cleared by the 1300 ms
     * timer, not by the response.
     */
    private boolean isRefresh;
    /**
     * 1-based page index; each page asks for pageSize rows, 20 here.
     */
    private int page = 1;
    private int pageSize = 20;
    private List<Task_Log.DataBean> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.task_log_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Task_Log_Adapter(instance, dataList);
        load_listview.setAdapter(adapter);
        getData();
    }

    private void getData() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("is_page", "1");
        parms.put("page", String.valueOf(page));
        parms.put("pagesize", String.valueOf(pageSize));
        Http_Request.post_Data("task", "receivelog", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                // The load-more state ends on every response before parsing, so it clears even
                // when the code is not 200 or the JSON fails to parse.
                load_listview.loadComplete();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Task_Log task_bean = mGson.fromJson(resoutResult, Task_Log.class);
                        List<Task_Log.DataBean> dataBeans = task_bean.getData();
                        // An empty page changes nothing: on page 1 the old rows remain, and on
                        // later pages page stays advanced.
                        if (dataBeans != null && dataBeans.size() > 0) {
                            if (page == 1) {
                                dataList.clear();
                                dataList.addAll(dataBeans);
                            } else {
                                dataList.addAll(dataBeans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                // Example: onLoad moves page from 2 to 3, the request fails, and page returns to
                // 2, so the next onLoad asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
                load_listview.loadComplete();
            }
        });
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
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // When offline, the spinner stops at once and the guard is released without a request.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page = 1;
            getData();
            // The spinner is hidden after a fixed 1300 ms, whenever the response arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    @Override
    public void onLoad() {
        // Page is advanced before the request, and onError undoes it on failure.
        page += 1;
        getData();
    }
}
