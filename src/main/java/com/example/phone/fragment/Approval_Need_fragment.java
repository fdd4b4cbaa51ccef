/*
 * Shows the approval list requested with is_status "1", one page of pagesize rows at a time from
 * the clock/myapproval endpoint. Pull-to-refresh, update with a new type and a RESULT_OK return
 * from the detail screen all reset page to 1 and reload, while onLoad asks for the next page. Each
 * page-1 request starts a new generation, and responses from an older generation are dropped, so
 * rows of a superseded list are never appended to the new one. Each accepted 200 response also
 * passes its count to the registered callback.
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

public class Approval_Need_fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.ILoadListener {

    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    private int page = 1;
    private int pagesize = 20;
    private Approval_Adapter adapter;
    private List<Approval_Bean.DataBeanX.DataBean> all_data = new ArrayList<>();
    private boolean isRefresh;
    /**
     * Incremented by each page-1 request and captured by its callback. Example: page 3 is
     * requested in generation 2, then a refresh makes the generation 3; the page 3 response
     * compares 2 with 3 and is ignored.
     */
    private int requestGeneration;
    private Need_Approval_CallBack need_approval_callBack;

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
                    // Request code 1 is the one onActivityResult checks before reloading.
                    startActivityForResult(new Intent(getActivity(), Approval_Detail_Activity.class).putExtra("id", dataBean.getId()), 1);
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
        // Captured so the callback acts on the page this request asked for, even if page moves
        // before the response arrives.
        final int requestPage = page;
        if (requestPage == 1)
            requestGeneration++;
        final int generation = requestGeneration;
        map.put("is_status", "1");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        if (!TextUtils.isEmpty(type))
            map.put("type", type);
        Http_Request.post_Data("clock", "myapproval", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Runs before the generation check so the list's loading state also ends for
                // dropped responses.
                load_listview.loadComplete();
                if (generation != requestGeneration)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Approval_Bean data = mGson.fromJson(response, Approval_Bean.class);
                        Approval_Bean.DataBeanX dataX = data.getData();
                        String count = dataX.getCount();
                        if (need_approval_callBack != null)
                            need_approval_callBack.approcal(count);
                        List<Approval_Bean.DataBeanX.DataBean> list = dataX.getData();
                        // A non-empty page 1 replaces the rows and later pages append; an empty
                        // page 1 clears the list, while an empty later page leaves it as is and
                        // page stays advanced.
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
                    // Non-200 codes and unparsable responses leave the list unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Steps page back only for a failed later page that is still the current one, so
                // the next onLoad asks for it again. Example: page 3 fails while page is 3, page
                // becomes 2, and the next scroll retries page 3.
                if (requestPage > 1 && page == requestPage)
                    page--;
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.approval_need_lay;
    }

    @Override
    public void onRefresh() {
        // isRefresh ignores further pulls until the 1300 ms timer clears it; the spinner stops on
        // that timer, not on the response.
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
        // page is raised before the request; onError lowers it again if that page fails.
        page++;
        getData();
    }

    /**
     * approcal receives the count string from each accepted 200 response.
     */
    public interface Need_Approval_CallBack {
        void approcal(String type);
    }

    public void setNeed_Approval_CallBack(Need_Approval_CallBack need_approval_callBack) {
        this.need_approval_callBack = need_approval_callBack;
    }

    public void update(String type) {
        this.type = type;
        // Resetting to page 1 starts a new generation, so responses still in flight for the old
        // filter are dropped.
        page = 1;
        getData();
    }
}
