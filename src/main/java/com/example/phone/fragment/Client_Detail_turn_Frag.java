/*
 * Lists a customer's transfer records from the "customer" transfer endpoint, keyed by the phone
 * number from the fragment arguments, twenty per page. Pull-to-refresh resets to page 1, and
 * reaching the end of the list loads the next page. Each request remembers its page: page 1
 * replaces all_data and later pages append unless the counter has since dropped below them. A
 * failed later page steps the counter back. With no phone number nothing is requested.
 */
package com.example.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Trans_Log_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Trans_Log_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_Detail_turn_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener{
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listview;

    private int page = 1;
    private int pageSize = 20;
    private boolean isRefresh;
    private Trans_Log_Adapter adapter;
    private List<Trans_Log_Bean.DataBean> all_data = new ArrayList<>();
    private String cliend_id;
    private String cliend_phone;

    @Override
    protected int setLayout() {
        return R.layout.client_detail_turn;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cliend_id = bundle.getString("cliend_id");
            cliend_phone = bundle.getString("cliend_phone");
        }

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listview = (LoadListView) view.findViewById(R.id.listview);
        listview.setInterface(this);
        adapter = new Trans_Log_Adapter(getActivity(), all_data);
        listview.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The query needs the phone number, so an empty or absent one ends here.
        if (TextUtils.isEmpty(cliend_phone)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("is_page", "1");
        params.put("page", String.valueOf(page));
        // Taken before the call so the callback compares against the page it asked for, not the
        // current one.
        final int requestPage = page;
        params.put("pagesize", String.valueOf(pageSize));
        params.put("customer_phone", cliend_phone);
        Http_Request.post_Data("customer", "transfer", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Runs for every response, including one that is then discarded as stale.
                listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Trans_Log_Bean trans_log_bean = mGson.fromJson(response, Trans_Log_Bean.class);
                        List<Trans_Log_Bean.DataBean> data = trans_log_bean.getData();
                        // A non-200 code, missing data or an empty page each leave the list as it
                        // was.
                        if (data != null && data.size() > 0) {
                            // For example, after a refresh page is 1 and the reply for page 1
                            // clears the old rows, while a reply for page 2 is appended to them.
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
                // Undoes onLoad's increment only if page has not moved since; page 1 is never
                // lowered.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignores a swipe while the previous refresh is still marked as running.
        if (!isRefresh) {
            isRefresh = true;
        } else {
            return;
        }
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            swipeLayout.setRefreshing(false);
            isRefresh = false;
            return;
        }
        // Starts over from the first page, whose reply will replace the list.
        page = 1;
        getData();
        // The spinner and the flag are reset after a fixed 1300 ms, independent of the response.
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
        // Advances the counter first, so getData sends the new value.
        page++;
        getData();
    }
}
