/*
 * Shows the user's official system messages as a paged list with pull-to-refresh and load-more,
 * and opens a tapped message's URL in WebActivity. get_official requests one page of the article
 * search for type official and the current uid. Page 1 replaces the rows in all_data and later
 * pages append to them, with the adapter sharing that list. onRefresh resets the page counter to 1
 * and onLoad advances it; each response compares that shared counter with the page its request
 * captured, to drop late results or roll back a failed page.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Article_Adapter;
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
 * 系統消息
 */

public class System_Msg_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    private System_Msg_Activity instance;
    private UserConfig userConfig;
    private SwipeRefreshLayout swipeLayout;

    private Article_Adapter adapter;
    private LoadListView load_listview;
    private boolean isRefresh;  //是否下拉刷新
    /**
     * 1-based page counter shared by refresh, load-more and the response handlers; pageSize is
     * sent as the number of rows per page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Article_Bean.DataBeanX.DataBean> all_data = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.system_msg_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        ((ImageView) find_ViewById(R.id.img_back)).setOnClickListener(this);
        adapter = new Article_Adapter(instance, all_data);
        load_listview.setAdapter(adapter);
        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    Article_Bean.DataBeanX.DataBean dataBean =
                            all_data.get(position);
                    startActivity(new Intent(instance, WebActivity.class)
                            .putExtra("url",dataBean.getUrl()));
                }catch (Exception e){}
            }
        });
        get_official();
    }
//获取系統消息列表
    private void get_official(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page",page+"");
        hashMap.put("pagesize",pageSize+"");
        // The page is captured at request time because page may change before the response
        // arrives.
        final int requestPage = page;
        hashMap.put("type","official");
        hashMap.put("user_id ",userConfig.uid);
        Http_Request.get_Data("article", "search", hashMap, new Http_Request.Callback() {
            @Override
            public void onResponse(String s) {
                // loadComplete runs first, even for a response that is then dropped, so the
                // load-more footer is always released.
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");
                    if (code==200){
                        Article_Bean article_bean = mGson.fromJson(s, Article_Bean.class);
                        Article_Bean.DataBeanX data = article_bean.getData();
                        if (data!=null){
                            List<Article_Bean.DataBeanX.DataBean> data1 = data.getData();
                            if (data1!=null&&data1.size()>0){
                                // Page 1 replaces the rows and later pages append. An empty or
                                // non-200 result leaves the list unchanged, so a refresh that
                                // returns nothing keeps the old rows.
                                if (requestPage==1){
                                    all_data.clear();
                                    all_data.addAll(data1);
                                }else all_data.addAll(data1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                load_listview.loadComplete();
                // Rolls back only if no other request moved page in the meantime: a failed page 3
                // with page still 3 sets it to 2, so the next scroll asks for page 3 again.
                if (requestPage>1&&page==requestPage){
                    page--;
                }
                toast("加载失败");
            }
        });
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // isRefresh blocks overlapping pulls; it and the spinner are cleared after a fixed 1300
        // ms, not when the response arrives.
        if(isRefresh)return;
        isRefresh = true;
        // Without a network the spinner is cleared at once and no request is sent.
        if(!NetWorkUtils.isNetWorkAvailable(instance)){
            swipeLayout.setRefreshing(false);
            isRefresh = false;
            return;
        }
        page = 1;
        get_official();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            }
        }, 1300);
    }
    @Override
    public void onLoad() {
        // The page number advances before the request. It is rolled back if the request fails, not
        // if it returns no rows.
        page++;
        get_official();
    }
}
