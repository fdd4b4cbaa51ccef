/*
 * Lists the entries of one category, meua_id, taken from the launch extras, with three tabs that
 * set a type filter of "0", "1" or "2". Each search posts the category and the type to
 * "college"/"search" and rebuilds the shared listBeans list that both the adapter and the row
 * clicks read. A separate "college"/"cate" request loads the categories into dataBeans for a
 * drop-down popup. Picking a category in the popup replaces meua_id and the title and then
 * searches again with the current type. A pull to refresh repeats the current search, guarded by
 * isRefresh in the same way as a 1500 ms refresh cycle.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Meua_List_Adapter;
import com.example.phone.adapter.Shop_School_Meua_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Meua_List_Bean;
import com.example.phone.bean.Shop_School_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_School_Meua_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Shop_School_Meua_Activity instance;
    private TextView tv_title;
    private TextView meua_all;
    private TextView meua_video;
    private TextView meua_pic;
    private ListView listview;
    private SwipeRefreshLayout swipeLayout;
    private String meua_id;
    /**
     * Starts at "0", which matches the meua_all tab's selected state; the meua_video tab sets "1"
     * and the meua_pic tab sets "2".
     */
    private String type = "0";
    private boolean isRefresh;
    /**
     * This one list instance is cleared and refilled in place by each search, and row clicks index
     * it directly by position.
     */
    private List<Shop_School_Bean.DataBean.ListBean> listBeans = new ArrayList<>();
    private Shop_School_Meua_Adapter meua_adapter;
    /**
     * Stays null until the cate response arrives, and the meua_sel click does nothing while it is
     * null or empty.
     */
    private List<Meua_List_Bean.DataBean> dataBeans;
    /**
     * Holds the most recently shown popup so that a row click inside it can dismiss it.
     */
    private PopupWindow popupWindow_brand;
    private RelativeLayout rel_root;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.shop_school_meua_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Without an intent, meua_id stays null, so search_meua_id returns at once and no list is
        // loaded.
        if (intent != null) {
            meua_id = intent.getStringExtra("meua_id");
            String meua_name = intent.getStringExtra("meua_name");
            tv_title = find_ViewById(R.id.tv_title);
            tv_title.setText(meua_name);
        }
        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        TextView iv_title_left = find_ViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(this);
        listview = find_ViewById(R.id.listview);
        meua_all = find_ViewById(R.id.meua_all);
        meua_video = find_ViewById(R.id.meua_video);
        meua_pic = find_ViewById(R.id.meua_pic);
        LinearLayout meua_sel = find_ViewById(R.id.meua_sel);
        meua_all.setOnClickListener(this);
        meua_video.setOnClickListener(this);
        meua_pic.setOnClickListener(this);
        meua_sel.setOnClickListener(this);
        rel_root = find_ViewById(R.id.rel_root);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The row position is used as an index into listBeans; any exception here,
                    // such as an out-of-range index, is caught and ignored.
                    if(listBeans.size()>0){
                        Shop_School_Bean.DataBean.ListBean bean = listBeans.get(i);
                        if (bean != null) {
                            String type = bean.getType();
                            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                                // A video entry also gets the whole current list, which is cast to
                                // Serializable and works because it is an ArrayList.
                                startActivity(new Intent(instance, Shop_School_Play_Activity.class)
                                        .putExtra("video_data", bean).putExtra("video_data_list", (Serializable) listBeans));
                            } else {
                                startActivity(new Intent(instance, WebActivity.class).putExtra("url", bean.getUrl()));
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // Every path of search_meua_id dismisses this dialog: the empty id, an error, and any
        // response, including one that fails to parse.
        showPrograssDialog(instance, this.getString(R.string.loading));
        search_meua_id();
        //系列
        get_cate();
    }

    /**
     * Errors are ignored, and a response other than 200 leaves dataBeans as it was.
     */
    private void get_cate() {
        Http_Request.post_Data("college", "cate", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Meua_List_Bean key_bean = mGson.fromJson(response, Meua_List_Bean.class);
                        dataBeans = key_bean.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void search_meua_id() {
        // With no category id there is nothing to search, so the loading dialog is dismissed and
        // no request is sent.
        if (TextUtils.isEmpty(meua_id)) {
            dismissProgressDialog();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cate", meua_id);
        // Both the category and the type are read when the call is made, so a tab or category
        // change must update its field before calling this method.
        map.put("type", type);
        Http_Request.post_Data("college", "search", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // getJSONArray throws when "data" is missing or is not an array; the catch
                        // handles that, and the dialog is still dismissed afterwards.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            // Cleared before refilling so that entries from an earlier category or
                            // type do not stay in the list.
                            listBeans.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                Shop_School_Bean.DataBean.ListBean bean = mGson.fromJson(jsonObject1.toString(), Shop_School_Bean.DataBean.ListBean.class);
                                if (bean != null) {
                                    listBeans.add(bean);
                                }
                            }
                            if (listBeans.size() > 0) {
                                // A new adapter is built for each search that returns entries,
                                // rather than the old one being notified.
                                meua_adapter = new Shop_School_Meua_Adapter(instance, listBeans);
                                listview.setAdapter(meua_adapter);
                            }
                        } else {
                            // On an empty result, the shared list is emptied and the existing
                            // adapter is cleaned and redrawn, so old rows disappear; before any
                            // adapter exists, nothing is shown.
                            listBeans.clear();
                            if (meua_adapter != null) {
                                meua_adapter.clean();
                                meua_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so it runs on success, on an empty result and on a
                // parse failure alike.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.meua_all:
                // Each tab gives itself the meua_1 background and white text and gives the other
                // two meua_2 and black, then sets type and searches again with the loading dialog
                // shown.
                meua_all.setBackgroundResource(R.drawable.meua_1);
                meua_video.setBackgroundResource(R.drawable.meua_2);
                meua_pic.setBackgroundResource(R.drawable.meua_2);
                meua_all.setTextColor(getResources().getColor(R.color.white));
                meua_video.setTextColor(getResources().getColor(R.color.black));
                meua_pic.setTextColor(getResources().getColor(R.color.black));
                type = "0";
                showPrograssDialog(instance, this.getString(R.string.loading));
                search_meua_id();
                break;
            case R.id.meua_video:
                meua_all.setBackgroundResource(R.drawable.meua_2);
                meua_video.setBackgroundResource(R.drawable.meua_1);
                meua_pic.setBackgroundResource(R.drawable.meua_2);
                meua_all.setTextColor(getResources().getColor(R.color.black));
                meua_video.setTextColor(getResources().getColor(R.color.white));
                meua_pic.setTextColor(getResources().getColor(R.color.black));
                type = "1";
                showPrograssDialog(instance, this.getString(R.string.loading));
                search_meua_id();
                break;
            case R.id.meua_pic:
                meua_all.setBackgroundResource(R.drawable.meua_2);
                meua_video.setBackgroundResource(R.drawable.meua_2);
                meua_pic.setBackgroundResource(R.drawable.meua_1);
                meua_all.setTextColor(getResources().getColor(R.color.black));
                meua_video.setTextColor(getResources().getColor(R.color.black));
                meua_pic.setTextColor(getResources().getColor(R.color.white));
                type = "2";
                showPrograssDialog(instance, this.getString(R.string.loading));
                search_meua_id();
                break;
            case R.id.meua_sel:
                // The popup opens only after the categories have loaded.
                if (dataBeans == null || dataBeans.size() <= 0)
                    return;
                // The popup is anchored below rel_root, not below the clicked meua_sel view.
                showPopuWindow_Meua(rel_root);
                break;

            default:
                break;
        }
    }


    /**
     * Builds a new popup from dataBeans on every call; a pick sets the title and meua_id, searches
     * again with the current type, and closes the popup.
     */
    public void showPopuWindow_Meua(View view) {
        View inflate = LayoutInflater.from(instance).inflate(R.layout.meua_sel_lay, null);
        LinearLayout sel_lay = (LinearLayout) inflate;
        ListView listview = sel_lay.findViewById(R.id.listview);
        Meua_List_Adapter adapter = new Meua_List_Adapter(instance, dataBeans);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    Meua_List_Bean.DataBean dataBean = dataBeans.get(pos);
                    if (dataBean != null) {
                        String id1 = dataBean.getId();
                        String name = dataBean.getName();
                        tv_title.setText(name);
                        meua_id = id1;
                        search_meua_id();
                        if (popupWindow_brand != null && popupWindow_brand.isShowing()) {
                            popupWindow_brand.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        popupWindow_brand = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a non-null background let a tap outside the popup or the back
        // key dismiss it; older platform versions need the background drawable for outside-tap
        // dismissal.
        popupWindow_brand.setOutsideTouchable(true);
        popupWindow_brand.setFocusable(true);
        popupWindow_brand.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_brand.showAsDropDown(view);
    }

    @Override
    public void onRefresh() {
        // Same guard as the list screen: without a network, the spinner stops at once, otherwise
        // it stops after a fixed 1500 ms.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            search_meua_id();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1500);
        }
    }
}
