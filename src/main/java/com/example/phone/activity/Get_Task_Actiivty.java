/*
 * Shows a paged task list that fetches 20 rows per request from the "task"/"list" endpoint.
 * Pull-to-refresh resets to page 1, and the list's load-more callback advances the page. Both
 * paths go through getData, which records the page it asked for, so the response either replaces
 * or extends dataList, the list handed to the adapter. Tapping a row opens Task_Msg_Activity with
 * that row's bean as a Serializable "data" extra.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Task_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Task_List_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取任务
 */
public class Get_Task_Actiivty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadListView.ILoadListener{
    /**
     * Assigned in getLayoutId and used as the Context for the adapter, the intents and the network
     * check.
     */
    private Get_Task_Actiivty instance;
    private LoadListView load_listview;
    private SwipeRefreshLayout swipeLayout;
    private Task_Adapter adapter;
    //第一个默认分页
    private int page = 1;
    //默认分页数
    private int pageSize = 20;
    //当前任务数据
    private List<Task_List_Bean.DataBean>dataList = new ArrayList<>();
    /**
     * Blocks overlapping pull-to-refresh runs; cleared by the delayed runnable, or at once when
     * the network check fails.
     */
    private boolean isRefresh;
    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.get_task_lay;
    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView tx_task_log = find_ViewById(R.id.tx_task_log);
        tx_task_log.setOnClickListener(this);
        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        // dataList is only cleared and appended in place after this, never reassigned, so the same
        // instance given to the adapter is the one that changes.
        adapter = new Task_Adapter(instance,dataList);
        load_listview.setAdapter(adapter);
        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                       // Any exception here, such as a stale position outside dataList, is
                       // swallowed, so a bad tap does nothing.
                       startActivity(new Intent(instance,Task_Msg_Activity.class).putExtra("data",(Serializable) dataList.get(position)));
                }catch (Exception e){ };
            }
        });
        getData();

    }

    /**
     * 获取任务
     */
    private void getData() {
        HashMap<String,String>map = new HashMap<>();
        map.put("is_page","1");
        map.put("page",String.valueOf(page));
        map.put("pagesize",String.valueOf(pageSize));
        // Snapshot of the requested page, because page can change before the callback runs; for
        // example, a refresh resets it to 1 while a page 3 request is in flight.
        final int reqPage = page;
        Http_Request.post_Data("task", "list", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment made by onLoad so the next load retries the same page: a
                // failed page 3 request with page still 3 sets page to 2. Page 1 is never rolled
                // back, and a page that has since moved on is left alone.
                if (reqPage > 1 && page == reqPage) {
                    page--;
                }
                load_listview.loadComplete();
                toast("加载失败，请重试");
            }
            @Override
            public void onResponse(String response) {
                // Ends the list's loading state before parsing, so it also ends when the body
                // turns out bad.
                load_listview.loadComplete();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Task_List_Bean tb = mGson.fromJson(response, Task_List_Bean.class);
                        List<Task_List_Bean.DataBean> data = tb.getData();
                        // An empty or missing data array leaves the rows unchanged and leaves page
                        // where onLoad put it.
                        if (data != null && data.size() > 0) {
                            // Chosen by reqPage rather than page, so a page 1 response replaces
                            // the list even if page has changed since.
                            if (reqPage == 1) {
                                //第一页刷新
                                dataList.clear();
                                dataList.addAll(data);
                            } else {
                                dataList.addAll(data);
                            }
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
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
           case R.id.tx_task_log:
               startActivity_to(Task_Log_Activity.class);
            break;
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
            // The spinner is hidden after a fixed 1300 ms, whether or not the response has
            // arrived.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);

        }
    }

    @Override
    public void onLoad() {
        // Incremented before the request; onError rolls it back if that request fails.
        page++;
        getData();
    }
}
