/*
 * Shows the same paged approval list as the pending one but requested with is_status "2", and
 * reports counts through Approvaled_CallBack. page is the only shared state. Refresh, update and a
 * RESULT_OK return reset it to 1, onLoad raises it, and onError lowers it for a failed later page.
 * Stale responses are recognised by comparing the page they asked for with the current page, not
 * by a generation count.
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
import com.example.phone.activity.Approval_Detail_Activity;
import com.example.phone.adapter.Approval_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Approval_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Approvaled_fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.ILoadListener {

    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private int page = 1;
    private int pagesize = 20;
    private Approval_Adapter adapter;
    private List<Approval_Bean.DataBeanX.DataBean> all_data = new ArrayList<>();
    private boolean isRefresh;
    private Approvaled_CallBack approvaled_callBack;

    /**
     * Optional filter set by update; null or empty leaves the type key out of the request.
     */
    private String type;

    @Override
    protected void initView(View view) {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        load_listview = view.findViewById(R.id.load_listview);
        swipeLayout.setOnRefreshListener(this);
        load_listview.setInterface(this);
        adapter = new Approval_Adapter(getActivity(), all_data);
        load_listview.setAdapter(adapter);
        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Approval_Bean.DataBeanX.DataBean dataBean = all_data.get(position);
                if (dataBean != null) {
                    // Started from the fragment, so the result returns to this fragment's
                    // onActivityResult with request code 1.
                    Approvaled_fragment.this.startActivityForResult(new Intent(getActivity(), Approval_Detail_Activity.class).putExtra("id", dataBean.getId()), 1);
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

    /*获取审批列表*/
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_status", "2");
        map.put("page", String.valueOf(page));
        // Captured so the callback knows which page it asked for even after page changes.
        final int requestPage = page;
        map.put("pagesize", String.valueOf(pagesize));
        if (!TextUtils.isEmpty(type))
            map.put("type", type);
        Http_Request.post_Data("clock", "myapproval", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // loadComplete runs before the staleness check so the loading state also ends for
                // dropped responses.
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                // A page-1 response always passes the guard. When two page-1 requests overlap,
                // such as a refresh followed by update, both responses are applied and the one
                // arriving last sets the list.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Approval_Bean data = mGson.fromJson(response, Approval_Bean.class);
                        Approval_Bean.DataBeanX dataX = data.getData();
                        String count = dataX.getCount();
                        if (approvaled_callBack != null)
                            approvaled_callBack.approcaled(count);
                        List<Approval_Bean.DataBeanX.DataBean> list = dataX.getData();
                        // A non-empty page 1 replaces the rows and later pages append; an empty
                        // page 1 clears the list and an empty later page leaves it unchanged.
                        if (list != null && list.size() > 0) {
                            if (requestPage == 1)
                                all_data.clear();
                            all_data.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (requestPage == 1) {
                                all_data.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Steps back only when this failed page is still current. Example: page 3 fails
                // while page is 3, page becomes 2, and the next onLoad asks for page 3 again;
                // after a reset to 1, page is left alone.
                if (requestPage > 1 && page == requestPage)
                    page--;
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.approvaled_frag;
    }

    @Override
    public void onRefresh() {
        // isRefresh blocks further pulls until the 1300 ms timer clears it; without a network the
        // spinner stops at once and nothing is requested.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page = 1;
            getData();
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
        // Raised before the request, so the guard in onResponse compares against the new value.
        page++;
        getData();
    }

    public interface Approvaled_CallBack {
        /**
         * approcaled receives the count string from each accepted 200 response.
         */
        void approcaled(String type);
    }

    public void setApprovaled_CallBack(Approvaled_CallBack approvaled_callBack) {
        this.approvaled_callBack = approvaled_callBack;
    }

    public void update(String type) {
        this.type = type;
        // Resetting page to 1 makes any later-page response still in flight fail the guard, so it
        // is dropped.
        page = 1;
        getData();
    }
}
