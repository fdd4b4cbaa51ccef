/*
 * Lists one customer's orders from the "customerorder" list endpoint, twenty per page, in a
 * swipe-to-refresh list that asks for the next page when scrolled to its end. The customer id and
 * name come from the fragment arguments, and with no id no request is sent. The page counter and
 * the all_data list are shared by every request callback: page 1 replaces the list, later pages
 * append, and a failed later page rolls the counter back. Tapping a row opens the order screen in
 * edit mode and the add button opens it blank. A RESULT_OK return from either screen reloads page
 * 1.
 */
package com.example.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.activity.Add_Client_Order_Activity;
import com.example.phone.adapter.Order_List_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Order_List_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_Detail_Order_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, View.OnClickListener {
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listview;

    /**
     * Next page to request, starting at 1. onLoad raises it before fetching, while onRefresh and
     * onActivityResult reset it to 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set while a pull refresh is in progress, so a second swipe is ignored until the delayed
     * reset clears it.
     */
    private boolean isRefresh;
    private Order_List_Adapter adapter;
    /**
     * The adapter holds this list by reference, so callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<Order_List_Bean.DataBean> all_data = new ArrayList<>();
    private String cliend_id;
    private String cliend_name;

    @Override
    protected int setLayout() {
        return R.layout.client_detail_order;
    }

    @Override
    protected void initView(View view) {
        TextView tx_add = view.findViewById(R.id.tx_add);
        tx_add.setOnClickListener(this);
        // Company accounts get no add button; every other account sees it.
        if (Api.is_company) {//公司帐号不能添加订单
            tx_add.setVisibility(View.GONE);
        } else {
            tx_add.setVisibility(View.VISIBLE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            cliend_id = bundle.getString("cliend_id");
            cliend_name = bundle.getString("cliend_name");
        }

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(this);
        listview = (LoadListView) view.findViewById(R.id.listview);
        listview.setInterface(this);

        adapter = new Order_List_Adapter(getActivity(), all_data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The row position indexes all_data directly, because the adapter was built on
                    // that same list.
                    Order_List_Bean.DataBean dataBean = all_data.get(i);
                    startActivityForResult(new Intent(getActivity(), Add_Client_Order_Activity.class).putExtra("cliend_id", cliend_id).putExtra("cliend_name", cliend_name).putExtra("order_bean", dataBean).putExtra("is_edit", true), 1);
                } catch (Exception e) {

                }
            }
        });
        getData();
    }

    private void getData() {
        if (TextUtils.isEmpty(cliend_id)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("is_page", "1");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("customer_id", cliend_id);
        // Captures the page this request asks for, because page may change before the response
        // arrives.
        final int requestPage = page;
        Http_Request.post_Data("customerorder", "list", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Ends the list's loading state on every response, even one that is then dropped
                // or fails to parse.
                listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any other code leaves the list as it is.
                    if (code == 200) {
                        Order_List_Bean order_list_bean = mGson.fromJson(response, Order_List_Bean.class);
                        List<Order_List_Bean.DataBean> data = order_list_bean.getData();
                        // An empty or missing page leaves both the list and the page counter
                        // unchanged.
                        if (data != null && data.size() > 0) {
                            if (requestPage == 1) {
                                all_data.clear();
                                all_data.addAll(data);
                            } else {
                                all_data.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listview.loadComplete();
                // Steps the counter back only if no load or refresh has moved it since, so the
                // same page is asked for again. For example, page 3 fails while page is still 3,
                // page becomes 2, and the next onLoad requests page 3 again.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Drops a swipe that arrives while an earlier refresh is still running.
        if (!isRefresh) {
            isRefresh = true;
        } else {
            return;
        }
        // With no network the spinner is hidden at once and no request is made.
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            swipeLayout.setRefreshing(false);
            isRefresh = false;
            return;
        }
        page = 1;
        getData();
        // The spinner and the flag are cleared after a fixed 1300 ms, whether or not the response
        // has come back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            }
        }, 1300);
    }

    @Override
    public void onLoad() {
        // Advances before fetching because getData reads page; onError undoes this step if the
        // request fails.
        page++;
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_add:
                startActivityForResult(new Intent(getActivity(), Add_Client_Order_Activity.class).putExtra("cliend_id", cliend_id).putExtra("cliend_name", cliend_name), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add and the edit launches both use request code 1, so a saved order from either one
        // reloads from page 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            getData();
        }
    }
}
