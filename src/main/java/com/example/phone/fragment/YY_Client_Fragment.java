/*
 * Shows a paged customer list from the server with pull-to-refresh and load-more, and opens a
 * detail screen for a tapped row. The page field drives every request: refresh and a successful
 * detail result reset it to 1, load-more increments it, and a failed latest request above page 1
 * steps it back. getData posts the page and size. Its callback then replaces dataBeans on page 1
 * or appends to it on later pages, and notifies the adapter. The num value from the first page's
 * reply is passed to CallBackUtils.doThing.
 */
package com.example.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.activity.YY_cliend_Detail_Activity;
import com.example.phone.adapter.YY_Cliend_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.YY_Cliend_Bean;
import com.example.phone.callback.CallBackUtils;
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

public class YY_Client_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    private LoadListView load_listview;
    /**
     * Blocks onRefresh from running again until the delayed reset clears it.
     */
    private boolean isRefresh;
    private SwipeRefreshLayout swipeLayout;

    private YY_Cliend_Adapter adapter;

    /**
     * 1-based page number of the latest request; the response callback compares against it to drop
     * stale replies.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Cleared and refilled in place on page 1 and appended to on later pages; each change is
     * followed by notifyDataSetChanged.
     */
    private List<YY_Cliend_Bean.YY_DataBean.DataBean> dataBeans = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.yy_client_frag;
    }

    @Override
    protected void initView(View view) {

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        load_listview = (LoadListView) view.findViewById(R.id.load_listview);
        load_listview.setInterface(this);

        adapter = new YY_Cliend_Adapter(getActivity(), dataBeans);
        load_listview.setAdapter(adapter);

        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the lookup or from starting the activity is dropped, so the
                // tap just does nothing.
                try {

                    YY_Cliend_Bean.YY_DataBean.DataBean bean = dataBeans.get(position);
                    // Request code 1 is matched in onActivityResult, which reloads the list from
                    // page 1 when the detail screen returns RESULT_OK.
                    startActivityForResult(new Intent(getActivity(), YY_cliend_Detail_Activity.class).putExtra("bean", bean), 1);
                } catch (Exception e) {

                }

            }
        });

        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            getData();
        }
    }

    private void getData() {
        // Captures the page this request is for. If page changes before the reply arrives, for
        // example a refresh resets 3 to 1 while page 3 is loading, the older reply is ignored.
        final int reqPage = page;
        HashMap<String, String> params = new HashMap<>();
        params.put("is_page", "1");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));

        Http_Request.post_Data("customerdate", "list", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Ends the load-more state before the stale check, so even a dropped reply clears
                // it.
                load_listview.loadComplete();
                if (reqPage != page) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        YY_Cliend_Bean bean = mGson.fromJson(response, YY_Cliend_Bean.class);
                        YY_Cliend_Bean.YY_DataBean yy_dataBean = bean.getData();
                        if (yy_dataBean != null) {
                            String num = yy_dataBean.getNum();
                            if (page==1 && !TextUtils.isEmpty(num)){
                                CallBackUtils.doThing(num);
                            }
                        }
                        List<YY_Cliend_Bean.YY_DataBean.DataBean> data = yy_dataBean != null ? yy_dataBean.getData() : null;
                        if (data != null && data.size() > 0) {
                            if (page == 1) {
                                dataBeans.clear();
                                dataBeans.addAll(data);
                            } else {
                                dataBeans.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the list as it is, and page stays
                            // advanced; an empty first page clears the list.
                            if (page == 1) {
                                dataBeans.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        // A 401 only sets the shared logout flag; the list is left unchanged.
                        Api.is_logout = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Steps back only when this failure is for the latest request, so the next onLoad
                // retries the same page. For example, a failed page 3 sets page back to 2, and
                // onLoad then asks for 3 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        if (isRefresh) {
            return;
        } else {
            isRefresh = true;
        }
        // Without a network the spinner is stopped and the guard is cleared at once, and no
        // request is sent.
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            swipeLayout.setRefreshing(false);
            isRefresh = false;
            return;
        }
        page = 1;
        getData();
        // The spinner and guard are reset after a fixed 1300 ms, whether or not the reply has
        // arrived.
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
        page++;
        getData();
    }
}
