/*
 * Loads staff from the server page by page, lets the user tick rows, and returns the ids of the
 * ticked rows to the caller. getList posts a request for the current page and appends the returned
 * rows to all_data, which the adapter shows, and LoadListView calls onLoad to fetch the next page.
 * Rows whose id is in the "notRecoveryUser" extra arrive ticked, and a tap flips a row's flag.
 * tx_next returns the ticked ids under "ids_list" with RESULT_OK, and does nothing while no row is
 * ticked.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.Sel_Pople_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Staff_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Sel_Pople_Activity extends BaseActivity implements LoadListView.ILoadListener {
    private Sel_Pople_Activity instance;
    /**
     * One-based page number sent to the server; onLoad moves it forward and onError may move it
     * back.
     */
    private int page = 1;
    private int pageSize = 20;
    private List<Staff_Bean.DataBean> all_data = new ArrayList<>();
    private LoadListView load_listview;
    private Sel_Pople_Adapter adapter;
    private TextView tx_next;
    /**
     * Comma-separated ids from the starting Intent; it may be null or empty, in which case no row
     * is preticked.
     */
    private String notRecoveryUser;
    /**
     * Rebuilt on each tx_next tap from the flags in all_data.
     */
    private List<String> ids = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.sel_pople_lay;
    }

    @Override
    protected void initView() {
        notRecoveryUser = getIntent().getStringExtra("notRecoveryUser");
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        tx_next = (TextView) find_ViewById(R.id.tx_next);
        tx_next.setOnClickListener(this);
        load_listview.setInterface(this);
        // The adapter is built over all_data once; later pages are appended to that list and the
        // adapter is notified.
        adapter = new Sel_Pople_Adapter(instance, all_data);
        load_listview.setAdapter(adapter);
        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception, such as an IndexOutOfBoundsException for a position past the end
                // of all_data, is ignored and the row stays as it was.
                try {
                    if (all_data.get(position).isIs_sel() == true) {
                        all_data.get(position).setIs_sel(false);
                    } else {
                        all_data.get(position).setIs_sel(true);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

        //获取人员数据
        getList();
    }

    @Override
    protected void initData() {

    }

    private void getList() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("is_page", "1");
        // Captured at send time so the error handler can tell whether page still names this
        // request: if a request for page 3 fails while page is 3, page becomes 2 and the next
        // onLoad asks for page 3 again.
        final int requestPage = page;
        stringStringHashMap.put("page", String.valueOf(requestPage));
        stringStringHashMap.put("pagesize", String.valueOf(pageSize));
        Http_Request.post_Data("staff", "list", stringStringHashMap, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                // Called first in both callbacks so the list's loading state ends whatever the
                // outcome.
                load_listview.loadComplete();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // Other codes are dropped silently and, unlike a failed request, leave page
                    // advanced.
                    if (code == 200) {
                        Staff_Bean bean = mGson.fromJson(result, Staff_Bean.class);
                        List<Staff_Bean.DataBean> data = bean.getData();
                        if (data != null && data.size() > 0) {
                            if (!TextUtils.isEmpty(notRecoveryUser)){
                                // A row is preselected when its id is one of the comma-separated
                                // ids in notRecoveryUser.
                                List<String> kept_ids = Arrays.asList(notRecoveryUser.split(","));
                                for (Staff_Bean.DataBean dataBean : data) {
                                    // Matching is exact string comparison: with "3,7", kept_ids is
                                    // ["3", "7"] and a row with id "7" is ticked, but "3, 7" would
                                    // yield " 7" and tick nothing for 7.
                                    if (kept_ids.contains(dataBean.getId())){
                                        dataBean.setIs_sel(true);
                                    }
                                }
                            }
                            // Rows are appended, never replaced, so ticks made on earlier pages
                            // are kept.
                            all_data.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; page stays advanced.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // If page no longer equals requestPage, a later onLoad has already moved it, and
                // it is left alone.
                if (page == requestPage) {
                    page = requestPage - 1;
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_next:
                if (all_data.size() > 0) {
                    ids.clear();
                    for (Staff_Bean.DataBean datum : all_data) {
                        if (datum.isIs_sel()) {
                            ids.add(datum.getId());
                        }
                    }
                    if (ids.size() > 0) {
                        Intent intent = new Intent();
                        // The cast holds because ids is created as an ArrayList in its field
                        // initializer.
                        intent.putStringArrayListExtra("ids_list", (ArrayList<String>) ids);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onLoad() {
        // page advances before the request. An empty response leaves it advanced; a failed
        // request steps it back so that page is requested again.
        page++;
        getList();
    }
}
