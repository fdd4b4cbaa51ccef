/*
 * Shows departments page by page in a LoadListView with pull-to-refresh, and handles the adapter's
 * edit, delete and select callbacks. getData posts a page request; all_data is shared with
 * Team_Adapter, so replies change it in place and notify the adapter. request_seq makes only the
 * newest request's reply count, and loading blocks a second load-more while one is pending. A
 * successful add, edit or delete resets page to 1 and reloads.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Team_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Depart_Bean;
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

public class Team_Manager_Activity extends BaseActivity implements LoadListView.ILoadListener,
        SwipeRefreshLayout.OnRefreshListener, Team_Adapter.Depart_CallBack {

    private Team_Manager_Activity instance;
    private LoadListView listview;
    /**
     * 1-based page number of the last requested page; page 1 replaces the list and later pages
     * append.
     */
    private int page = 1;
    private int pagesize = 20;
    private List<Depart_Bean.DataBean> all_data = new ArrayList<>();
    private Team_Adapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefresh;
    /**
     * Passed to Team_Adapter together with all_data; this class only hands it over.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    /**
     * Incremented on every getData call; a reply whose captured seq no longer matches is stale and
     * ignored.
     */
    private int request_seq;
    /**
     * True from request start until the current request answers. A stale reply does not clear it,
     * but the newer request's reply does.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.team_manager;
    }

    @Override
    protected void initView() {
        find_ViewById(R.id.img_back).setOnClickListener(this);
        listview = find_ViewById(R.id.listview);
        listview.setInterface(this);

        find_ViewById(R.id.add_team).setOnClickListener(this);

        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setDistanceToTriggerSync(300);

        adapter = new Team_Adapter(instance, all_data, sets);
        adapter.setDepart_Call(this);
        listview.setAdapter(adapter);

        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {

        HashMap<String, String> hash = new HashMap<>();
        hash.put("is_page", "1");
        hash.put("page", String.valueOf(page));
        hash.put("pagesize", String.valueOf(pagesize));
        // Example: load-more for page 3 gets seq 5, then a refresh sends page 1 as seq 6. When seq
        // 5's reply arrives it no longer matches request_seq and is dropped, so page 3 rows never
        // append onto the refreshed list.
        final int seq = ++request_seq;
        // The page is captured because page may be changed by a refresh or rollback before this
        // reply arrives.
        final int reqPage = page;
        loading = true;

        Http_Request.post_Data("depart", "list", hash, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                if (seq != request_seq) {
                    return;
                }
                loading = false;
                listview.loadComplete();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        Depart_Bean depart_bean = mGson.fromJson(response, Depart_Bean.class);
                        List<Depart_Bean.DataBean> data = depart_bean.getData();
                        // Page 1 replaces the list and later pages append. A failed response
                        // leaves all_data as it was.
                        if (reqPage == 1) {
                            all_data.clear();
                        }
                        if (data != null && data.size() > 0) {
                            all_data.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (seq != request_seq) {
                    return;
                }
                loading = false;
                listview.loadComplete();
                // Undoes onLoad's increment: if page 3 fails, page returns to 2 so the next
                // load-more asks for 3 again. A failed page 1 has nothing to undo.
                if (reqPage > 1) {
                    page = reqPage - 1;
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
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.add_team:
                startActivityForResult(new Intent(instance, Depart_Add_Activity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both for adding and for editing a department, so either result
        // triggers a reload from page 1.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                page = 1;
                getData();
            }
        }
    }

    @Override
    public void onLoad() {
        // While a request is pending, the footer is closed and page is left unchanged, so quick
        // scrolls do not skip pages.
        if (loading) {
            listview.loadComplete();
            return;
        }
        // The page number advances before the request, and goes back if that request fails.
        page = page + 1;
        getData();
    }

    @Override
    public void onRefresh() {
        // isRefresh ignores repeated pulls until the spinner-hiding runnable clears it.
        if (!isRefresh) {
            isRefresh = true;
            //无网络
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                // 收起刷新进度
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                // A refresh does not check loading; it starts a new sequence number, so any
                // pending load-more reply is discarded.
                page = 1;
                getData();

                // 收起刷新进度
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 1300);
            }
        }
    }

    @Override
    public void depart_edit(Depart_Bean.DataBean bean) {
        startActivityForResult(new Intent(instance, Depart_Add_Activity.class)
                .putExtra("is_edit", true)
                .putExtra("dataBean", bean), 1);
    }

    @Override
    public void depart_del(Depart_Bean.DataBean bean) {
        String id = bean.getId();
        if (!TextUtils.isEmpty(id)) {
            del_depart(id);
        }
    }

    @Override
    public void depart_sel(Depart_Bean.DataBean bean) {
        startActivity(new Intent(instance, Team_List_Activity.class).putExtra("dataBean", bean));
    }

    /**
     * 删除部门
     */
    private void del_depart(String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> hash = new HashMap<>();
        hash.put("id", id);
        Http_Request.post_Data("depart", "del", hash, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        toast(object.getString("data"));
                        // After a delete the list reloads from page 1 so later pages are not
                        // shifted by the removed row.
                        page = 1;
                        getData();
                    } else {
                        toast(object.getString("msg"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
