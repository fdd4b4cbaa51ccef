/*
 * Shows a paged, filterable list of learning-material items, fetched from the server twenty at a
 * time. Pull-to-refresh, the search button and the type tabs all reset page to 1 and call getData,
 * while reaching the list end raises page and calls it again. getData reads the current type and
 * search text on every call, so every request carries both filters. Replies either replace or
 * extend all_data, the list the adapter was built on. A tap on an item opens either a web page or
 * a detail screen, depending on the item's type.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Huashu_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Teem_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaShu_Learning_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    /**
     * Assigned in getLayoutId and used as the Context for the adapter, the network check and the
     * screens started from here.
     */
    private HuaShu_Learning_Activity instance;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True while a pull-to-refresh is in progress; onRefresh ignores further pulls until it is
     * cleared, either at once when there is no network or 1300 ms later.
     */
    private boolean isRefresh;
    private LoadListView load_listview;
    private Huashu_Adapter adapter;
    /**
     * page is the next page to ask for, counting from 1; refresh, search and tab changes reset it
     * to 1, onLoad raises it, and getData steps it back when a load-more request fails.
     */
    private int page = 1, pageSize = 20;
    /**
     * The adapter holds this same list, so it is always changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Teem_Bean.DataBeanX.DataBean> all_data = new ArrayList<>();
    private EditText edit_number;
    private String type = "0";// 0:全部 1：文字  2：图片  3：视频  4：链接
    private TextView tx_all, tx_pic, tx_video, tx_link, tx_text;
    /**
     * Tabs whose highlight refre_view sets; their order here does not matter because refre_view
     * only compares them by identity.
     */
    private List<TextView> tv_list = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.huashu_learning_lay;
    }

    @Override
    protected void initView() {
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        adapter = new Huashu_Adapter(instance, all_data);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        load_listview.setAdapter(adapter);

        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        ImageView img_search = (ImageView) find_ViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        edit_number = (EditText) find_ViewById(R.id.edit_number);

        tx_all = (TextView) find_ViewById(R.id.tx_all);
        tx_pic = (TextView) find_ViewById(R.id.tx_pic);
        tx_video = (TextView) find_ViewById(R.id.tx_video);
        tx_link = (TextView) find_ViewById(R.id.tx_link);
        tx_text = (TextView) find_ViewById(R.id.tx_text);

        tx_all.setOnClickListener(this);
        tx_pic.setOnClickListener(this);
        tx_video.setOnClickListener(this);
        tx_link.setOnClickListener(this);
        tx_text.setOnClickListener(this);

        tv_list.add(tx_all);
        tv_list.add(tx_text);
        tv_list.add(tx_pic);
        tv_list.add(tx_video);
        tv_list.add(tx_link);

        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes all_data directly; any exception, such as a position past
                    // its end, is swallowed, so the tap does nothing.
                    Teem_Bean.DataBeanX.DataBean bean = all_data.get(position);
                    if (bean != null) {
                        String type = bean.getType();
                        // Type "4" items open their url in WebActivity with their title; every
                        // other type, including an empty one, passes the whole bean to the detail
                        // screen.
                        if (!TextUtils.isEmpty(type) && type.equals("4")) {// 外链
                            startActivity(new Intent(instance, WebActivity.class)
                                    .putExtra("url", bean.getUrl())
                                    .putExtra("title", bean.getTitle()));
                        } else {// 详情
                            startActivity(new Intent(instance, HuaShu_Detail_Activity.class)
                                    .putExtra("dataBean", bean));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // The first page loads with type "0" and whatever text the search box holds.
        getData();
    }

    private void getData() {
        // The search text is read at request time, so a tab change or load-more also filters by
        // any keyword left in the box, even if search was never pressed.
        String ed_str = edit_number.getText().toString();
        // The page is captured so the callbacks can tell whether page has moved on since this
        // request was sent.
        final int reqPage = page;

        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(reqPage));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("type", type);
        if (!TextUtils.isEmpty(ed_str)) map.put("keyword", ed_str);
        Http_Request.post_Data("material", "term", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // A failed load-more steps page back so the next onLoad asks for the same page
                // again: page 3 fails and page returns to 2. page is left alone for page 1, or if
                // it has since been reset.
                if (reqPage > 1 && reqPage == page) page--;
            }

            @Override
            public void onResponse(String response) {
                load_listview.loadComplete();
                // Drops a stale reply: if a load-more for page 3 is still in flight when a tab
                // resets page to 1, its reply has reqPage 3 > 1 and is ignored, so it cannot
                // append to the new list.
                if (reqPage > page) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Replies with another code leave the list unchanged, and unparseable ones end
                    // in the catch.
                    if (code == 200) {
                        Teem_Bean bean = mGson.fromJson(response, Teem_Bean.class);
                        Teem_Bean.DataBeanX data = bean.getData();
                        if (data != null) {
                            List<Teem_Bean.DataBeanX.DataBean> data1 = data.getData();
                            if (data1 != null && data1.size() > 0) {
                                // Page 1 replaces the list and later pages append to it.
                                if (reqPage == 1) {
                                    all_data.clear();
                                    all_data.addAll(data1);
                                } else all_data.addAll(data1);
                                adapter.notifyDataSetChanged();
                            } else if (reqPage == 1) {
                                all_data.clear();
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
            case R.id.img_search://搜索
                String ed_str = edit_number.getText().toString();
                // An empty keyword is refused with a toast, so search never runs without text.
                if (TextUtils.isEmpty(ed_str)) {
                    toast("搜索内容不能为空");
                    return;
                }
                hideSoftWorldInput(edit_number, true);
                // Resetting page makes the reply replace the list instead of appending to it.
                page = 1;
                getData();
                break;
            case R.id.tx_all://分类切换
                // Each tab sets type, restarts from page 1 and fetches, then moves the highlight
                // to itself.
                type = "0";
                page = 1;
                getData();//选择类型获取数据
                refre_view(tx_all);
                break;
            case R.id.tx_link:
                type = "4";
                page = 1;
                getData();//选择类型获取数据
                refre_view(tx_link);
                break;
            case R.id.tx_pic:
                type = "2";
                page = 1;
                getData();//选择类型获取数据
                refre_view(tx_pic);
                break;
            case R.id.tx_text:
                type = "1";
                page = 1;
                getData();//选择类型获取数据
                refre_view(tx_text);
                break;
            case R.id.tx_video:
                type = "3";
                page = 1;
                getData();//选择类型获取数据
                refre_view(tx_video);
                break;
        }
    }

    /**
     * Gives the chosen tab the selected background and white text, and resets every other tab in
     * tv_list to the normal look.
     */
    private void refre_view(TextView textView) {
        for (TextView text : tv_list) {
            if (text == textView) {
                text.setBackgroundResource(R.drawable.meua_1);
                text.setTextColor(getResources().getColor(R.color.white));
            } else {
                text.setBackgroundResource(R.drawable.meua_2);
                text.setTextColor(getResources().getColor(R.color.sj_txt));
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // Without a network the spinner is stopped at once and no request is made.
            if (NetWorkUtils.isNetWorkAvailable(instance)) {
                page = 1;
                getData();
            } else {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            // The spinner is hidden after a fixed 1300 ms, whether or not the reply has arrived.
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
        // Asks for the next page; getData's error callback undoes the increment if the request
        // fails.
        page++;
        getData();
    }
}
