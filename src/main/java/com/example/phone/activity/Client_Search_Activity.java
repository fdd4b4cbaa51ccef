/*
 * Searches the customer list with a keyword and a chosen search type, then lists the results with
 * paging. Search types come from the "dataBean" intent extra and fill a grid; a tap there changes
 * sel_val and the input hint. The search button, pull-to-refresh and bottom loading all call
 * get_list, which sends page, pagesize, keyword and searchType to customer/list. A full page of 50
 * schedules next_task, so pages keep loading until a short page arrives, and a new search or
 * refresh cancels that chain. Row callbacks send a customer to seapush or del and remove it from
 * the local list on success.
 */
package com.example.phone.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Client_Adapter;
import com.example.phone.adapter.Search_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.Client_List_Bean;
import com.example.phone.bean.Searchoption_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the refresh listener, the bottom-load listener and the row callback for its own
 * list.
 */
public class Client_Search_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener,Client_Adapter.Client_Callback {
    private Client_Search_Activity instance;
    private ArrayList<Client_Bean> contactsArrayList;
    private Client_Adapter adapter;
    /**
     * 1-based page; onLoad and next_task raise it, search and refresh reset it to 1, and a failed
     * later page lowers it again.
     */
    private int page = 1;
    /**
     * A reply with exactly this many rows is taken to mean more may follow.
     */
    private int pageSize = 50;
    private LinearLayout lin_type;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    /**
     * Blocks a second refresh gesture until the 1200 ms timer in onRefresh clears it.
     */
    private boolean isRefresh;
    private EditText edir_msg;
    private GridView my_gride;
    private List<Searchoption_Bean.DataBean.SearchTypeBean> searchTypeBeans;
    /**
     * Value of the chosen search type sent as searchType; the first type is preselected in
     * initView.
     */
    private String sel_val;
    /**
     * Captured only when search is pressed, so later typing does not change the pages being
     * fetched.
     */
    private String search_code;
    private RelativeLayout rel_list;
    private Set<SwipeListLayout> sets = new HashSet<>();
    /**
     * Posted by load_next to fetch the following page; search and refresh remove it so an old
     * chain cannot append pages onto new results.
     */
    private final Runnable next_task = new Runnable() {

        @Override
        public void run() {
            page++;
            get_list();
        }
    };

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_search_lay;
    }

    @Override
    protected void initView() {
        Searchoption_Bean.DataBean dataBean = (Searchoption_Bean.DataBean) getIntent().
                getSerializableExtra("dataBean");
        // Without the extra, no grid is filled and sel_val stays null, so searchType is left out
        // of requests.
        if (dataBean!=null){
            searchTypeBeans = dataBean.getSearchType();
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        TextView tx_search = (TextView) find_ViewById(R.id.tx_search);
        rel_list = (RelativeLayout) find_ViewById(R.id.rel_list);
        lin_type = (LinearLayout) find_ViewById(R.id.lin_type);
        img_back.setOnClickListener(this);
        tx_search.setOnClickListener(this);
        edir_msg = (EditText) find_ViewById(R.id.edir_msg);
        my_gride = (GridView) find_ViewById(R.id.my_gride);
        contactsArrayList = new ArrayList<>();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = (LoadListView) findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Client_Adapter(instance, contactsArrayList, sets);
        adapter.setCallback(this);
        load_listview.setAdapter(adapter);
        load_listview.update_set(sets);

        if (searchTypeBeans!=null&&searchTypeBeans.size()>0){
            sel_val = searchTypeBeans.get(0).getValue();
            edir_msg.setHint("搜索"+searchTypeBeans.get(0).getText());
            Search_Adapter search_adapter = new Search_Adapter(instance, searchTypeBeans);
            my_gride.setAdapter(search_adapter);
            // Picking a type changes only sel_val and the hint; it does not rerun the search.
            my_gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    search_adapter.refre_view(position);
                    sel_val = Client_Search_Activity.this.searchTypeBeans.get(position).getValue();
                    edir_msg.setHint("搜索"+Client_Search_Activity.this.searchTypeBeans.get(position).getText());
                }
            });
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Hides the keyboard before leaving the screen.
                hideSoftWorldInput(edir_msg, true);
                finish();
                break;
            case R.id.tx_search:
                search_code = edir_msg.getText().toString();
                // Empty input only shows a toast and keeps the type grid visible.
                if (TextUtils.isEmpty(search_code)){
                    toast("请输入搜索内容");
                }else {
                    hideSoftWorldInput(edir_msg, true);
                    // Swaps the type grid for the result list once a search starts.
                    rel_list.setVisibility(View.VISIBLE);
                    lin_type.setVisibility(View.GONE);
                    // Stops any queued next page from the previous search before restarting at
                    // page 1, whose reply replaces the list.
                    if (mhandler != null) {
                        mhandler.removeCallbacks(next_task);
                    }
                    page = 1;
                    get_list();
                }
                break;
        }
    }

    private void get_list() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("is_page", "1");
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // Captures which page this request asks for, since page can change while it is in flight.
        // Example: page 3 is pending, the user searches again and page becomes 1, so the late page
        // 3 reply is dropped.
        final int requestPage = page;
        if (!TextUtils.isEmpty(search_code)){
            params.put("keyword", search_code);
        }
        if (!TextUtils.isEmpty(sel_val)){
            params.put("searchType", sel_val);
        }
        Http_Request.post_Data("customer", "list", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Called before the stale check so the list's loading state ends either way.
                load_listview.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if(code == 200){
                        Client_List_Bean bean = mGson.fromJson(response.toString(),
                                Client_List_Bean.class);
                        Client_List_Bean.Client_Data data = bean.getData();
                        if(data != null){
                            List<Client_Bean> client_data = data.getData();
                            if (client_data != null && client_data.size() > 0) {
                                // Page 1 replaces the results; later pages append.
                                if (requestPage == 1) {
                                    contactsArrayList.clear();
                                    contactsArrayList.addAll(client_data);
                                } else {
                                    contactsArrayList.addAll(client_data);
                                }
                                adapter.notifyDataSetChanged();
                                // Example with 120 matches: pages return 50, 50 and 20 rows, so
                                // load_next runs after pages 1 and 2 and the chain stops after
                                // page 3.
                                if (client_data.size() == pageSize){
                                    load_next();
                                }
                            } else {
                                // An empty first page clears old results; an empty later page
                                // leaves the list as it is.
                                if (requestPage == 1) {
                                    contactsArrayList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }else if (code==401){
                        // Only sets the shared Api.is_logout flag; this screen takes no other
                        // action.
                        Api.is_logout=true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // Rolls a failed later page back so the next load asks for it again, but only if
                // no other change moved page meanwhile. Example: page 2 fails while page is still
                // 2, so page returns to 1 and the next onLoad requests 2 again; a failed page 1
                // leaves page at 1.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                toast("加载失败");
            }
        });
    }

    /**
     * Fetches the next page after 400 ms. Nothing happens if mhandler is null. A fetch already
     * queued is replaced, so full pages from a load at the bottom and from the chain keep one chain.
     */
    private void load_next() {
        if(mhandler != null){
            mhandler.removeCallbacks(next_task);
            mhandler.postDelayed(next_task, 400);
        }
    }

    /**
     * Without a network the spinner stops at once. Otherwise it cancels the pending chain,
     * restarts at page 1 and clears the spinner after a fixed 1200 ms, whether or not the reply
     * has arrived.
     */
    @Override
    public void onRefresh() {
        if (isRefresh) {
            return;
        } else {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            } else {
                if (mhandler != null) {
                    mhandler.removeCallbacks(next_task);
                }
                page = 1;
                get_list();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 1200);
            }
        }
    }

    /**
     * Triggered by LoadListView at the bottom; page is raised before the request, and onError
     * undoes it if the fetch fails.
     */
    @Override
    public void onLoad() {
        page++;
        get_list();
    }

    /**
     * Does nothing for a null bean or one with an empty id.
     */
    @Override
    public void put_client(Client_Bean bean) {
        if (bean!=null){
            String id = bean.getId();
            if (!TextUtils.isEmpty(id)){
                    pot_add_client(id,bean);
            }
        }
    }

    /**
     * Does nothing for a null bean or one with an empty id.
     */
    @Override
    public void del_client(Client_Bean bean) {
        if (bean!=null){
            String id = bean.getId();
            if (!TextUtils.isEmpty(id)){
                client_del(id,bean);
            }
        }
    }

    /**
     * Sends the single id as "ids". On 200 it shows the reply's data field and removes that bean
     * from contactsArrayList without refetching, so page stays unchanged; other codes show msg.
     */
    private void pot_add_client(String id, Client_Bean bean) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", id);  //客户id
        Http_Request.post_Data("customer", "seapush", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        String data = object.getString("data");
                        toast(data);
                        contactsArrayList.remove(bean);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = object.getString("msg");
                        toast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as pot_add_client but against customer/del: remove the bean locally on 200,
     * otherwise show msg.
     */
    private void client_del(String id, Client_Bean bean) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", id);  //客户id
        Http_Request.post_Data("customer", "del", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception exception, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        String data = object.getString("data");
                        toast(data);
                        contactsArrayList.remove(bean);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = object.getString("msg");
                        toast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
