/*
 * Shows a paged list of articles of type "commonproblem", fetched with a GET to the article search
 * endpoint using page and pageSize. Pull-to-refresh resets page to 1 and reloads, while onLoad
 * from LoadListView advances page and fetches the next one. Each request keeps its page number as
 * requestPage, so its callback can tell a page-1 reload, which replaces all_data, from a later
 * page, which appends, and can undo the page advance on failure. Tapping an item passes its
 * position to the adapter's set_Sel.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Commonproblem_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Article_Bean;
import com.example.phone.bean.UserConfig;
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
 * The swipe layout calls onRefresh and, through setInterface in initView, the list calls onLoad.
 */
public class User_Question_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    private User_Question_Activity instance;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;//列表
    /**
     * True from the start of a refresh until the delayed reset 1300 ms later, so repeated pulls in
     * that time start no new request.
     */
    private boolean isRefresh;
    private Commonproblem_Adapter adapter;
    /**
     * 1-based page number; onLoad advances it before the request is made.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<Article_Bean.DataBeanX.DataBean> all_data = new ArrayList<>();
    private UserConfig userConfig;


    @Override
    protected int getLayoutId() {
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.user_question_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Commonproblem_Adapter(instance, all_data);
        load_listview.setAdapter(adapter);
        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from set_Sel is caught and ignored.
                try {
                    adapter.set_Sel(position);
                } catch (Exception e) {

                }
            }
        });
        // The first load uses page 1, so its response fills all_data from empty.
        get_official();
    }

    //文章管理
    private void get_official() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", page + "");
        hashMap.put("pagesize", pageSize + "");
        // Captured because page can change before the response arrives, through a refresh back to
        // 1 or a further onLoad.
        final int requestPage = page;
        hashMap.put("type", "commonproblem");
        hashMap.put("user_id ", userConfig.uid);

        Http_Request.get_Data("article", "search", hashMap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int errorCode) {
                // loadComplete runs in both callbacks so the list's loading state ends whether the
                // request worked or not.
                load_listview.loadComplete();
                // Rolls back only if page still equals requestPage: onLoad moves page 2 to 3 and a
                // failure puts it back to 2, but if a refresh set page to 1 meanwhile, 3 does not
                // equal 1 and page stays 1.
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
                    if (jsonObject.getInt("code") == 200) {
                        Article_Bean article_bean = mGson.fromJson(response, Article_Bean.class);
                        Article_Bean.DataBeanX dataBeans = article_bean.getData();
                        if (null != dataBeans) {
                            List<Article_Bean.DataBeanX.DataBean> data = dataBeans.getData();
                            if (null != data && data.size() > 0) {
                                // A page-1 response replaces the rows and any other appends; an
                                // empty data array changes nothing, so a reload that returns no
                                // items keeps the rows already shown.
                                if (requestPage == 1) {
                                    all_data.clear();
                                    all_data.addAll(data);
                                } else {
                                    all_data.addAll(data);
                                }
                                adapter.notifyDataSetChanged();
                            }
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
    public void viewClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // Without a network the spinner is stopped at once and no request is made.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                // Resetting to 1 makes the response replace all_data instead of appending to it.
                page = 1;
                get_official();
                // The spinner is hidden after a fixed 1300 ms, whether or not the response has
                // come back.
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
    public void onLoad() {
        // page is advanced before the request; it is rolled back when the request fails, not when
        // it returns no items.
        page++;
        // get_official captures the advanced value as requestPage, e.g. 2 when loading after the
        // first page.
        get_official();
    }
}
