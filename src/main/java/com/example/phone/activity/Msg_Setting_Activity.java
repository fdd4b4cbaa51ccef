/*
 * Shows message templates from the "msntemplate" service in a paged, pull-to-refresh list, lets
 * the user mark one as default and save that choice, and opens Msg_Add_Activity to add or edit
 * templates. getData is the only fetch path, and all fetches share the page field: onLoad advances
 * it, while a refresh, a successful delete and an OK result from the add/edit screen each reset it
 * to 1. sel_id is set from fetched pages and from the user's picks in msg_sel, and the post button
 * sends it through edit_del. Row actions come back from the adapter through msg_edit, msg_del and
 * msg_sel.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Msg_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Term_Bean;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.SwipeListLayout;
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

public class Msg_Setting_Activity extends BaseActivity implements Msg_Adapter.Msg_CallBack, SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    private Msg_Setting_Activity instance;
    private LoadListView my_list;
    private Msg_Adapter adapter;
    private TextView tx_msg;
    private UserConfig userConfig;
    /**
     * The adapter receives this same set instance, so both sides share its contents.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private SwipeRefreshLayout swipeLayout;
    /**
     * 1-based number of the most recently requested page; getData's callbacks compare against it
     * to spot replies that are stale.
     */
    private int page = 1;
    private int pagesize = 20;
    private List<Term_Bean.DataBean> all_list = new ArrayList<>();
    private String sel_id;
    /**
     * Stays true from the start of a refresh until the 1300 ms timer in onRefresh clears it, so
     * further pulls are ignored in that time.
     */
    private boolean isRefresh;

    @Override
    protected int getLayoutId() {
        // initView reads userConfig.man_des and passes instance to the adapter, so both fields
        // must be set here first.
        instance = this;
        userConfig = UserConfig.instance();
        return R.layout.msg_setting_lay;
    }

    @Override
    protected void initView() {
        ((ImageView) find_ViewById(R.id.img_back)).setOnClickListener(this);
        my_list = (LoadListView) find_ViewById(R.id.my_list);
        my_list.setInterface(this);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        // Pull distance, in pixels, that the user must drag before a refresh starts.
        swipeLayout.setDistanceToTriggerSync(300);
        swipeLayout.setOnRefreshListener(this);
        ((TextView) find_ViewById(R.id.tx_msg_add)).setOnClickListener(this);
        tx_msg = (TextView) find_ViewById(R.id.tx_msg);
        tx_msg.setText(userConfig.man_des);
        ((TextView) find_ViewById(R.id.post)).setOnClickListener(this);
        // all_list is passed by reference, so every later clear or addAll on it shows once
        // notifyDataSetChanged is called.
        adapter = new Msg_Adapter(instance, all_list, sets, true);
        adapter.setMsg_Call(this);
        my_list.setAdapter(adapter);
        getData();
    }

    /**
     * Fetches page number "page" with 20 items. Page 1 replaces the list and later pages append to
     * it, so an empty page 1 empties it. A null or empty page leaves sel_id unchanged.
     */
    private void getData() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("is_page", "1");
        stringStringHashMap.put("page", String.valueOf(page));
        stringStringHashMap.put("pagesize", String.valueOf(pagesize));
        // Captures the page this request is for, because page can change before the reply arrives.
        final int requestPage = page;
        Http_Request.post_Data("msntemplate", "list", stringStringHashMap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                my_list.loadComplete();
                // A failed later page rolls page back so the next onLoad asks for it again, but
                // only if no newer request has moved page in the meantime. For example, page 3
                // fails while page is still 3, so page becomes 2 and the next scroll requests 3
                // again. A failed page 1 leaves page at 1.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                toast("加载失败");
            }

            @Override
            public void onResponse(String response) {
                my_list.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other code leaves the list exactly as it was.
                    if (jsonObject.getInt("code") == 200) {
                        if (requestPage == 1) {
                            all_list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Term_Bean term_bean = mGson.fromJson(response, Term_Bean.class);
                        List<Term_Bean.DataBean> dataBeans = term_bean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            if (requestPage == 1) {
                                all_list.clear();
                                all_list.addAll(dataBeans);
                            } else {
                                all_list.addAll(dataBeans);
                            }
                            adapter.notifyDataSetChanged();
                            // Only the items just fetched are scanned, and the first one with
                            // is_default "1" sets sel_id. A later page that holds a default item
                            // therefore overrides what page 1 set.
                            for (Term_Bean.DataBean dataBean : dataBeans) {
                                String is_default = dataBean.getIs_default();
                                if (!TextUtils.isEmpty(is_default) && is_default.equals("1")) {
                                    sel_id = dataBean.getId();
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON throws before anything is cleared, so the list stays
                    // unchanged and the error is only logged.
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
    public void viewClick(View view) {
        int i = view.getId();
        if (i == R.id.img_back) {
            finish();
        } else if (i == R.id.post) {
            // sel_id is empty until a fetched item is marked default or the user picks a row.
            if (TextUtils.isEmpty(sel_id)) {
                toast("请选择默认模版");
                return;
            }
            edit_del(sel_id);
        } else if (i == R.id.tx_msg_add) {
            Intent intent = new Intent(instance, Msg_Add_Activity.class);
            // Request code 1 is the one onActivityResult listens for, and the edit path uses the
            // same code.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Saves the chosen template as the default on the server. The list is not reloaded afterwards,
     * so the local is_default flags set by msg_sel stay as they are.
     */
    private void edit_del(String sel_id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("id", sel_id);
        stringStringHashMap.put("is_default", "1");
        Http_Request.post_Data("msntemplate", "edit", stringStringHashMap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed reply still closes it.
                // Any parse error is then dropped without a message.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit both return through code 1, so a single reload from page 1 covers both.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                page = 1;
                getData();
            }
        }
    }

    @Override
    public void msg_edit(Term_Bean.DataBean bean) {
        Intent intent = new Intent(instance, Msg_Add_Activity.class);
        // Opens the same screen as the add button, this time carrying the row under "dataBean"
        // together with is_edit set to true.
        intent.putExtra("is_edit", true);
        intent.putExtra("dataBean", bean);
        startActivityForResult(intent, 1);
    }

    @Override
    public void msg_del(Term_Bean.DataBean dataBean) {
        String id = dataBean.getId();
        // Rows without an id are ignored and no request is sent.
        if (!TextUtils.isEmpty(id)) {
            del_msg(id);
        }
    }

    private void del_msg(String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("id", id);
        Http_Request.post_Data("msntemplate", "del", stringStringHashMap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        // After a successful delete the list reloads from page 1, so the first
                        // page replaces what was shown.
                        page = 1;
                        getData();
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void msg_sel(Term_Bean.DataBean bean) {
        if (bean != null) {
            // Marks only the matching rows "1" and all others "0", and the change stays local
            // until post is tapped. If the bean has an empty id, every row becomes "0" and post
            // then warns that nothing is chosen.
            sel_id = bean.getId();
            for (Term_Bean.DataBean dataBean : all_list) {
                if (!TextUtils.isEmpty(sel_id) && sel_id.equals(dataBean.getId())) {
                    dataBean.setIs_default("1");
                } else {
                    dataBean.setIs_default("0");
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            boolean netWorkAvailable = NetWorkUtils.isNetWorkAvailable(instance);
            // When offline, the spinner is stopped at once and nothing is fetched.
            if (!netWorkAvailable) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            page = 1;
            getData();
            // The spinner stops after a fixed 1300 ms, not when the reply arrives, so the two can
            // finish in either order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    @Override
    public void onLoad() {
        // page is raised before the fetch, and getData's error path lowers it again on failure.
        page++;
        getData();
    }
}
