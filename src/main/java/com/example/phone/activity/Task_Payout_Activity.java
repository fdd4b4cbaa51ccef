/*
 * Lists company tasks from company/task with paging, pull-to-refresh and load-more, and lets the
 * user dispatch the task of each row. getData follows the page field: page 1 replaces all_data,
 * and later pages append. The adapter reports a dispatch through pf_task, which posts the task id
 * to company/tasksend and, on success, resets to page 1 and reloads. The sets collection is given
 * to both the adapter and the list view, so both hold one shared instance.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Task_Payout_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Company_Task_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派发任务
 */

public class Task_Payout_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , LoadListView.ILoadListener, Task_Payout_Adapter.Task_Callback {

    private Task_Payout_Activity instance;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private Task_Payout_Adapter adapter;
    /**
     * Guards onRefresh so overlapping pulls start only one fetch; it is cleared by the 1300 ms
     * timer.
     */
    private boolean isRefresh;
    /**
     * One set instance shared by the adapter and by load_listview through update_set; this class
     * hands it out but never reads it.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private int page = 1;
    private int pageSize = 20;
    /**
     * The list object the adapter was built with; it is cleared and refilled in place.
     */
    private List<Company_Task_Bean.DataBean> all_data = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.task_payout_lay;
    }

    @Override
    protected void initView() {
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        swipeLayout.setOnRefreshListener(this);
        load_listview.setInterface(this);
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        adapter = new Task_Payout_Adapter(instance, all_data, sets);
        adapter.setTaskCallBack(this);
        load_listview.setAdapter(adapter);
        // Passes the same set that was given to the adapter, so both hold one instance.
        load_listview.update_set(sets);
        getData();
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
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    private void getData() {
        // Unlike the log screen, no is_page flag is sent, only page and pagesize.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("page", String.valueOf(page));
        parms.put("pagesize", String.valueOf(pageSize));
        Http_Request.post_Data("company", "task", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                // The load-more state ends on every response, before any parsing can fail.
                load_listview.loadComplete();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Company_Task_Bean company_task_bean = mGson.fromJson(resoutResult, Company_Task_Bean.class);
                        List<Company_Task_Bean.DataBean> dataBeans = company_task_bean.getData();
                        // An empty response on page 1 clears the list, so no stale tasks remain;
                        // an empty later page leaves the rows and the page counter as they are.
                        if (dataBeans != null && dataBeans.size() > 0) {
                            if (page == 1) {
                                all_data.clear();
                                all_data.addAll(dataBeans);
                            } else {
                                all_data.addAll(dataBeans);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (page == 1) {
                                all_data.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                // Example: page goes from 1 to 2 on load, the request fails, and page returns to
                // 1, so the next load asks for 2 again.
                if (page > 1) {
                    page -= 1;
                }
                load_listview.loadComplete();
            }
        });
    }

    @Override
    public void onLoad() {
        // Page is advanced before the request, and onError undoes it on failure.
        page += 1;
        getData();
    }

    @Override
    public void pf_task(Company_Task_Bean.DataBean dataBean) {
        String id = dataBean.getId();
        // Rows with an empty id are ignored without a message.
        if (!TextUtils.isEmpty(id)){
            tasksend(id);
        }
    }

    private void tasksend(String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> parms = new HashMap<>();
        parms.put("task_id", id);
        Http_Request.post_Data("company", "tasksend", parms, new Http_Request.Callback() {
            @Override
            public void onResponse(String resoutResult) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(resoutResult);
                    int code = object.getInt("code");
                    if (code == 200) {
                        toast(object.getString("data"));
                        // Reset to page 1 before reloading, because getData replaces rows only on
                        // page 1; otherwise the currently loaded page would be fetched again and
                        // appended after the existing rows.
                        page = 1;
                        getData();
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception e, int i) {
                // On a network failure the dialog closes without a message, and the list is not
                // reloaded.
                dismissProgressDialog();
            }
        });
    }
}
