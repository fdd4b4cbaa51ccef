/*
 * Shows one customer's records from the customerremit list endpoint as a paged list with
 * pull-to-refresh and load-more. Tapping a row opens Add_Client_Money_Activity to edit it, and the
 * add button opens the same screen empty. initView reads the customer id and name, binds the list
 * to all_data and fetches page 1. onRefresh, onLoad and a RESULT_OK for request code 1 only change
 * page and call getData. Each response is checked against the page it asked for, reqPage. It is
 * used only while reqPage is not above the current page, so answers for pages dropped by a refresh
 * are ignored.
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
import com.example.phone.activity.Add_Client_Money_Activity;
import com.example.phone.adapter.HK_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.HK_Bean;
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

public class Client_Detail_Money_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, View.OnClickListener {
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listview;
    /**
     * Set while a pull-to-refresh is running, so another swipe within the 1300 ms window is
     * ignored.
     */
    private boolean isRefresh;
    private HK_Adapter adapter;
    /**
     * 1-based page of the latest request; onLoad raises it, refresh and onActivityResult reset it
     * to 1, and a failed later page lowers it again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Rows handed to the adapter; a page-1 response replaces them and later pages append to them.
     */
    private List<HK_Bean.DataBean> all_data = new ArrayList<>();
    /**
     * Customer id and name from the arguments, forwarded to the add/edit screen; without an id
     * getData sends nothing.
     */
    private String cliend_id;
    private String cliend_name;

    @Override
    protected int setLayout() {
        return R.layout.client_detail_money;
    }

    @Override
    protected void initView(View mRootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cliend_id = arguments.getString("cliend_id");
            cliend_name = arguments.getString("cliend_name");
        }
        swipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listview = (LoadListView) mRootView.findViewById(R.id.listview);
        listview.setInterface(this);
        adapter = new HK_Adapter(getActivity(), all_data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the row lookup or the launch is swallowed, so a click on a
                // position outside all_data does nothing.
                try {
                    HK_Bean.DataBean dataBean = all_data.get(position);
                    // Edit mode sends the tapped row as the dataBean extra with is_edit true;
                    // request code 1 makes a saved edit reload the list.
                    startActivityForResult(new Intent(getActivity(), Add_Client_Money_Activity.class).putExtra("cliend_id", cliend_id).putExtra("is_edit", true).putExtra("dataBean", dataBean).putExtra("cliend_name", cliend_name), 1);
                } catch (Exception e) {
                }
            }
        });
        TextView tx_add = (TextView) mRootView.findViewById(R.id.tx_add);
        tx_add.setOnClickListener(this);

        // The global Api.is_company flag hides the add button, while rows can still be opened for
        // editing.
        if (Api.is_company) {
            tx_add.setVisibility(View.GONE);
        } else {
            tx_add.setVisibility(View.VISIBLE);
        }

        getData();
    }

    private void getData() {
        if (TextUtils.isEmpty(cliend_id)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("is_page", "1");
        map.put("page", String.valueOf(page));
        // Captured so the callbacks can compare the page they asked for with page as it is when
        // they run.
        final int reqPage = page;
        map.put("pagesize", String.valueOf(pageSize));
        map.put("customer_id", cliend_id);
        Http_Request.post_Data("customerremit", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // The load-more state is ended before parsing, so it is also ended for dropped or
                // unparseable responses.
                listview.loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        HK_Bean hk_bean = mGson.fromJson(response, HK_Bean.class);
                        List<HK_Bean.DataBean> data = hk_bean.getData();
                        // Example: page is 1 after a refresh while an older page-2 request
                        // answers. Its reqPage 2 > 1, so its rows are dropped. An empty or non-200
                        // response changes nothing, and page is not lowered for it.
                        if (data != null && data.size() > 0 && reqPage <= page) {
                            // Replacing depends on reqPage, not page, so any accepted page-1
                            // answer clears the list before adding its rows.
                            if (reqPage == 1) {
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
                // A failed load-more rolls page back only while it is still the current page; a
                // failure of page 1 leaves page at 1.
                if (reqPage > 1 && page == reqPage) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // Without a network the spinner stops at once and no request is sent.
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                page = 1;
                getData();
                // The spinner is hidden and isRefresh cleared after a fixed 1300 ms, regardless of
                // when the response arrives.
                new Handler().postDelayed(new Runnable() {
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
        // page is raised before the request; an error for this page lowers it again.
        page++;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_add:
                startActivityForResult(new Intent(getActivity(), Add_Client_Money_Activity.class).putExtra("cliend_id", cliend_id).putExtra("cliend_name", cliend_name), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, shared by add and edit, together with RESULT_OK reloads from page
        // 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            getData();
        }
    }
}
