/*
 * Shows a ranking list that the user filters by time range and by category, with pull-to-refresh
 * and load-more paging. The fields time_type, cate and page hold the active filter and page, and
 * get_List_data posts them to the server. The tab clicks, onRefresh and onLoad each change these
 * fields and then call get_List_data. The callbacks compare the values captured at request time
 * with the current fields, so replies for an old filter or page do not overwrite newer rows. Rows
 * are kept in all_data, which the adapter shows.
 */
package com.example.phone.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Per_Adapter;
import com.example.phone.bean.Rank_List_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.example.phone.tools.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Company_Ranking_Fragment extends BaseLazyFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    private TextView tx_today, tx_yesday, tx_week;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView my_list;
    private Per_Adapter adapter;
    /**
     * The adapter is given this same list instance, so the code changes it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<Rank_List_Bean.DataBean> all_data = new ArrayList<>();
    private String time_type = "d", cate = "0";
    /**
     * page is 1-based. Page 1 replaces the rows and any later page appends. pagesize stays at 20.
     */
    private int page = 1, pagesize = 20;
    private TextView tx_tag_1, tx_tag_2, tx_tag_3, tx_tag_4;
    private List<TextView> tv_list = new ArrayList<>();

    @Override
    protected void initView(View view) {
        View view_top = view.findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height, so the content starts below the status
        // bar.
        LinearLayout.LayoutParams layoutParams_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()));
        view_top.setLayoutParams(layoutParams_top);
        tx_today = (TextView) view.findViewById(R.id.tx_today);
        tx_today.setSelected(true);
        tx_yesday = (TextView) view.findViewById(R.id.tx_yesday);
        tx_week = (TextView) view.findViewById(R.id.tx_week);
        tx_today.setOnClickListener(this);
        tx_yesday.setOnClickListener(this);
        tx_week.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // The user must pull this far, in pixels, before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(300);
        swipeLayout.setOnRefreshListener(this);
        my_list = (LoadListView) view.findViewById(R.id.my_list);
        my_list.setInterface(this);
        adapter = new Per_Adapter(getActivity(), all_data);
        my_list.setAdapter(adapter);
        tx_tag_1 = (TextView) view.findViewById(R.id.tx_tag_1);
        tx_tag_2 = (TextView) view.findViewById(R.id.tx_tag_2);
        tx_tag_3 = (TextView) view.findViewById(R.id.tx_tag_3);
        tx_tag_4 = (TextView) view.findViewById(R.id.tx_tag_4);
        tx_tag_1.setOnClickListener(this);
        tx_tag_2.setOnClickListener(this);
        tx_tag_3.setOnClickListener(this);
        tx_tag_4.setOnClickListener(this);
        tv_list.add(tx_tag_1);
        tv_list.add(tx_tag_2);
        tv_list.add(tx_tag_3);
        tv_list.add(tx_tag_4);
        // The first load uses the defaults "d", "0" and page 1, and shows no progress dialog.
        get_List_data();
    }


    private void get_List_data() {
        HashMap<String, String> map = new HashMap<>();
        map.put("time_type", time_type);
        map.put("cate", cate);
        map.put("is_page", "1");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        // Captures the request's page and filter so each callback can compare them with the
        // fields, which may change while the call is in flight.
        final int req_page = page;
        final String req_time_type = time_type, req_cate = cate;
        Http_Request.post_Data("server", "usersort", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                my_list.loadComplete();
                // On error the dialog is hidden and the rows stay as they were. A failed
                // load-more page is given back so the next load asks for it again.
                dismissProgressDialog();
                // The current page and filter must still match the request. If a tab click or
                // refresh has reset page to 1 in the meantime, decrementing would corrupt the new
                // count. Example: onLoad moves page from 2 to 3, the request fails, and page goes
                // back to 2.
                if (req_page > 1 && page == req_page && time_type.equals(req_time_type) && cate.equals(req_cate)) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response) {
                my_list.loadComplete();
                dismissProgressDialog();
                // A response for a filter that is no longer active, or for a later page that
                // returns after the list went back to page 1, is ignored.
                if (!time_type.equals(req_time_type) || !cate.equals(req_cate) || req_page > page) {
                    return;
                }
                try {
                    JSONObject jso = new JSONObject(response);
                    // Any code other than 200 leaves the rows unchanged.
                    if (jso.getInt("code") == 200) {
                        Rank_List_Bean contentBean = mGson.fromJson(response, Rank_List_Bean.class);
                        List<Rank_List_Bean.DataBean> data = contentBean.getData();
                        if (data != null && data.size() > 0) {
                            // Only a page-1 reply clears the list first. Later pages are appended
                            // after the existing rows.
                            if (req_page == 1) {
                                all_data.clear();
                            }
                            all_data.addAll(data);
                            // Gives the adapter the category that was active when these rows were
                            // accepted. The check above makes it equal req_cate.
                            adapter.setDataType(cate);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page 1 empties the list. An empty later page keeps the
                            // rows, and page stays advanced.
                            if (req_page == 1) {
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
    public void onClick(View v) {

        // Each tab returns early when its value is already active, so repeated taps send no
        // request. Otherwise it updates the highlight, shows the dialog, sets the filter and
        // resets page to 1 before fetching. The order matters: the fetch reads the fields.
        switch (v.getId()) {
            case R.id.tx_today:
                if (time_type.equals("d")) {
                    return;
                }
                tx_today.setSelected(true);
                tx_yesday.setSelected(false);
                tx_week.setSelected(false);
                showPrograssDialog(getActivity(), getString(R.string.loading));
                time_type = "d";
                page = 1;
                get_List_data();
                break;
            case R.id.tx_yesday:
                if (time_type.equals("yest")) {
                    return;
                }
                tx_today.setSelected(false);
                tx_yesday.setSelected(true);
                tx_week.setSelected(false);
                showPrograssDialog(getActivity(), getString(R.string.loading));
                time_type = "yest";
                page = 1;
                get_List_data();
                break;
            case R.id.tx_week:
                if (time_type.equals("last30day")) {
                    return;
                }
                tx_today.setSelected(false);
                tx_yesday.setSelected(false);
                tx_week.setSelected(true);
                showPrograssDialog(getActivity(), getString(R.string.loading));
                time_type = "last30day";
                page = 1;
                get_List_data();
                break;
            case R.id.tx_tag_1:
                if (cate.equals("0")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                cate = "0";
                page = 1;
                init_tv(tx_tag_1);
                get_List_data();
                break;
            case R.id.tx_tag_2:
                if (cate.equals("1")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                cate = "1";
                page = 1;
                init_tv(tx_tag_2);
                get_List_data();
                break;
            case R.id.tx_tag_3:
                if (cate.equals("2")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                cate = "2";
                page = 1;
                init_tv(tx_tag_3);
                get_List_data();
                break;
            case R.id.tx_tag_4:
                if (cate.equals("3")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                cate = "3";
                page = 1;
                init_tv(tx_tag_4);
                get_List_data();
                break;
        }
    }

    /**
     * Colours the tapped category tag and greys the other three in tv_list. The time tabs use
     * setSelected instead.
     */
    private void init_tv(TextView tv) {
        for (TextView t : tv_list) {
            if (t == tv) {
                t.setTextColor(getResources().getColor(R.color.client_color_2));
            } else {
                t.setTextColor(getResources().getColor(R.color.gray_new_del));
            }
        }
    }

    //下拉刷新
    private boolean isRefresh;

    /**
     * isRefresh drops pulls that arrive while a refresh is running. Without a network the spinner
     * stops at once and the rows stay. Otherwise page 1 is requested and the spinner is hidden
     * after a fixed 1200 ms, whether or not the reply has come.
     */
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                // Resetting to page 1 makes the reply replace the list and makes older later-page
                // replies be ignored.
                page = 1;
                get_List_data();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 1200);
            }
        }
    }

    @Override
    public void onLoad() {
        page++;
        get_List_data();
    }

    @Override
    protected int setLayout() {
        return R.layout.company_ranking_frag;
    }
}
