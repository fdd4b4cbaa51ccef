/*
 * Shows a paged list of the messages of one type, passed in as the "dataBean" extra, tells the
 * server that type has been read, and lets the user delete messages one at a time or by
 * multi-selection. initView hooks the list's load-more callback, the pull-to-refresh callback and
 * the adapter callbacks to this activity, then sends the read request and loads page 1. getData
 * puts each page into all_Data, the list the adapter was built with. The page field is shared by
 * every request path: refresh and successful deletes reset it to 1, onLoad advances it, and a
 * failed later page steps it back. Deletes gather ids into del_ids before del_msg posts them, and
 * a successful delete reloads page 1 and sets RESULT_OK for the caller.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Message_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Message_De_Bean;
import com.example.phone.bean.Msg_Type;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.SwipeListLayout;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.example.phone.tools.TUtils;
import com.example.phone.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Message_Meua_Acticity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, Message_Adapter.Message_Callback {
    private TextView tx_cancle;
    private ImageView img_del;
    /**
     * Holds this activity and is assigned in getLayoutId; initView passes it to the adapter, so it
     * would still be null there if initView ran first.
     */
    private Message_Meua_Acticity instance;
    /**
     * 1-based number of the last requested page, sent as "page" by getData.
     */
    private int page = 1;
    /**
     * Sent as "pagesize" with every list request.
     */
    private int pagesize = 30;
    private Msg_Type.DataBean dataBean;
    private String ctype;
    private LoadListView load_view;
    private SwipeRefreshLayout swipeLayout;
    private Message_Adapter adapter;
    /**
     * One set instance is handed to both the adapter and the list view, so both work on the same
     * swipe rows.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    private RelativeLayout rel_btn;
    private ImageView img_check_all;
    /**
     * Set back to false whenever delete mode is entered and flipped by each tap on the select-all
     * row.
     */
    private boolean is_check_all = false;//是否全部选择
    /**
     * Rows of every loaded page in order; a page-1 result replaces the contents and later pages
     * append to them.
     */
    private List<Message_De_Bean.DataBean.ListBean> all_Data = new ArrayList<>();
    /**
     * Ids for the next del_msg call; both the batch delete and the single swipe delete clear it
     * and then refill it.
     */
    private List<String> del_ids = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.msssage_meua_lay;
    }

    @Override
    protected void initView() {
        // Without the extra, ctype stays null and the list is never requested, so the screen stays
        // empty.
        Intent intent = getIntent();
        if (intent != null) {
            dataBean = (Msg_Type.DataBean) intent.getSerializableExtra("dataBean");
        }
        TextView main_title = (TextView) find_ViewById(R.id.main_title);
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_del = (ImageView) find_ViewById(R.id.img_del);
        tx_cancle = (TextView) find_ViewById(R.id.tx_cancle);
        img_del.setOnClickListener(this);
        tx_cancle.setOnClickListener(this);
        img_back.setOnClickListener(this);
        load_view = (LoadListView) find_ViewById(R.id.load_view);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_view.setInterface(this);
        rel_btn = (RelativeLayout) find_ViewById(R.id.rel_btn);
        LinearLayout lin_check_all = (LinearLayout) find_ViewById(R.id.lin_check_all);
        img_check_all = (ImageView) find_ViewById(R.id.img_check_all);
        TextView del_all = (TextView) find_ViewById(R.id.del_all);
        lin_check_all.setOnClickListener(this);
        del_all.setOnClickListener(this);
        adapter = new Message_Adapter(instance, all_Data, sets);
        adapter.setCallback(this);
        load_view.setAdapter(adapter);
        load_view.update_set(sets);
        // Read-marking and the first load only happen when a message type was passed in.
        if (dataBean != null) {
            ctype = dataBean.getCtype();
            main_title.setText(dataBean.getTitle());
            msg_click();
            getData();
        }
    }

    /*点击*/
    private void msg_click() {
        // Marks this ctype as read; the result and any error are ignored. With no ctype the
        // request carries no parameters.
        HashMap<String, String> maps = new HashMap<>();
        if (!TextUtils.isEmpty(ctype)) {
            maps.put("ctype", ctype);
        }
        Http_Request.post_Data("message", "read", maps, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void getData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("pagesize", String.valueOf(pagesize));
        // Captures the page this request is for, because page can change before the reply arrives;
        // e.g. page 3 is requested, a refresh sets page to 1, and the late reply has requestPage 3
        // > 1.
        final int requestPage = page;
        if (!TextUtils.isEmpty(ctype)) {
            maps.put("ctype", ctype);
        }
        Http_Request.post_Data("message", "list", maps, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // Called before the stale check, so the load-more state is released even for
                // replies that are thrown away.
                load_view.loadComplete();
                // A later page that returns after the list went back to page 1 is dropped.
                if (requestPage > page)
                    return;
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // A code other than 200, or a JSON error, leaves all_Data and the view
                    // unchanged.
                    if (code == 200) {
                        Message_De_Bean de_bean = mGson.fromJson(response, Message_De_Bean.class);
                        Message_De_Bean.DataBean data = de_bean.getData();
                        List<Message_De_Bean.DataBean.ListBean> list = data.getList();
                        if (list != null && list.size() > 0) {
                            if (requestPage == 1) {
                                all_Data.clear();
                            }
                            all_Data.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page 1 empties the list; an empty later page adds nothing
                            // and leaves page where onLoad moved it.
                            if (requestPage == 1) {
                                all_Data.clear();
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
                load_view.loadComplete();
                // Only a later page that is still the current one is stepped back; e.g. onLoad
                // moves page 2→3, the request fails, and page returns to 2 so the next onLoad asks
                // for 3 again.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                toast("加载失败，请检查网络");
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
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_del:
                // Entering delete mode starts with nothing selected: all row flags and del_ids are
                // cleared, and the adapter is told to show selection with none checked.
                is_check_all = false;
                img_check_all.setImageResource(R.mipmap.ic_uncheck_nor);
                /*取消全选*/
                if (all_Data.size() > 0) {
                    del_ids.clear();
                    for (Message_De_Bean.DataBean.ListBean bean : all_Data) {
                        bean.setIs_sel(false);
                    }
                }
                tx_cancle.setVisibility(View.VISIBLE);
                img_del.setVisibility(View.GONE);
                rel_btn.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notify_view(true, is_check_all);
                }
                break;
            case R.id.lin_check_all:
                // The flag is flipped after the adapter call, so this branch tests the state from
                // before the tap.
                if (is_check_all) {
                    img_check_all.setImageResource(R.mipmap.ic_uncheck_nor);
                    if (adapter != null) {
                        adapter.notify_all(false);
                    }
                } else {
                    img_check_all.setImageResource(R.mipmap.msg_check);
                    if (adapter != null) {
                        adapter.notify_all(true);
                    }
                }
                is_check_all = !is_check_all;
                break;
            case R.id.del_all:
                // Ids of rows whose selection flag is set are sent; with no rows nothing happens,
                // and with rows but none selected a prompt is shown.
                if (all_Data.size() > 0) {
                    del_ids.clear();
                    for (Message_De_Bean.DataBean.ListBean bean : all_Data) {
                        if (bean.isIs_sel()) {
                            del_ids.add(bean.getId());
                        }
                    }
                    if (del_ids.size() > 0) {
                        del_msg();
                    } else {
                        toast("请选择删除信息");
                    }
                }
                break;
            case R.id.tx_cancle:
                // Leaves delete mode; row flags are not cleared here but are cleared the next time
                // the mode is entered.
                tx_cancle.setVisibility(View.GONE);
                img_del.setVisibility(View.VISIBLE);
                rel_btn.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notify_view(false);
                }
                break;
        }
    }

    /*下拉刷新*/
    private boolean isRefresh = false;

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // With no network the spinner is hidden at once and no request is sent.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                page = 1;
                getData();
                // The spinner is hidden and the guard released after a fixed 1200 ms, not when the
                // reply arrives.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 1200);
            }
        }
    }

    /*上滑加载*/
    @Override
    public void onLoad() {
        // Moves to the next page before fetching; if that request fails, onError moves page back.
        page++;
        getData();
    }

    /*item条目删除*/
    @Override
    public void item_deleter(Message_De_Bean.DataBean.ListBean bean) {
        // Replaces any pending ids with this one, so del_msg deletes only this row.
        if (bean != null) {
            del_ids.clear();
            String id = bean.getId();
            del_ids.add(id);
            del_msg();
        }
    }

    /*跳转至条目链接*/
    @Override
    public void click_item(Message_De_Bean.DataBean.ListBean bean) {
        // A row without a url does nothing on tap.
        String url = bean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Util.getUrl(instance, url);
        }
    }

    private void del_msg() {
        HashMap<String, String> map = new HashMap<>();
        // "ids" is left out when nothing is queued; ctype is added when known.
        if (del_ids.size() > 0) {
            map.put("ids", TUtils.listtoString(del_ids));
        }
        if (!TextUtils.isEmpty(ctype)) {
            map.put("ctype", ctype);
        }
        Http_Request.post_Data("message", "del", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's msg is shown whatever the code; a reply with no "msg" throws
                    // and skips the code check.
                    String msg = object.getString("msg");
                    toast(msg);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // On success page 1 is reloaded, replacing all_Data, and RESULT_OK is set
                        // for the calling screen.
                        page = 1;
                        getData();
                        setResult(RESULT_OK);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
