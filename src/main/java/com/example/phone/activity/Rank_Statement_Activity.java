/*
 * Shows statistics for one user and time range, with a paged client list by label below them.
 * get_User_Data posts the user_id and time_type from the intent, and init_data fills the header
 * counters, the three pie charts and the label value rows. On the first response only, it also
 * builds one tab per label after a leading "全部" tab. Selecting a tab stores its text in table and
 * reloads page 1 through get_list, and scrolling to the end raises page. Pull to refresh reloads
 * both the statistics and page 1.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.User_Client_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.Client_List_Bean;
import com.example.phone.bean.User_Data;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Rank_Statement_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.ILoadListener {
    private SwipeRefreshLayout swipeLayout;
    private Rank_Statement_Activity instance;
    /**
     * isRefresh blocks another pull-to-refresh until the current one's spinner is closed.
     */
    private boolean isRefresh;
    private LoadListView my_list;
    private User_Client_Adapter adapter;
    private ArrayList<Client_Bean> all_data = new ArrayList<>();
    private PieChart pichart_task;
    private PieChart pichart_call;
    private PieChart pichart_zh;
    private TabLayout tablay;
    private List<View> view_all = new ArrayList<>();
    private LinearLayout lin_add;
    /**
     * num is the index of the next label init_tag places; labels 0 and 1 have fixed fields, so it
     * starts at 2.
     */
    private int num = 2;
    private TextView tx_un_call;
    private TextView tx_has_call;
    private TextView tx_add_kf;
    private TextView tx_all_time;
    /**
     * is_first becomes true once the tabs are built, so later statistics responses do not add them
     * again.
     */
    private boolean is_first;
    private int page = 1;
    /**
     * Bumped whenever a first page is requested, so responses of an older list are ignored.
     */
    private int list_gen;
    private int pagesize = 20;
    /**
     * Tab texts: "全部" followed by each label name in the order the server sends them.
     */
    private List<String> table_list = new ArrayList<>();
    /**
     * table is the label sent with list requests; it stays null until the first statistics
     * response, and get_list does nothing before then.
     */
    private String table;
    private TextView tx_is_answer;
    private TextView tx_no_answer;
    private TextView kf_normal;
    private TextView kf_yx;
    private TextView kf_normal_name;
    private TextView kf_yx_name;
    private String time_type;
    private String user_id;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.rank_user_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            time_type = intent.getStringExtra("time_type");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // The distance, in pixels, that a pull must travel before a refresh fires.
        swipeLayout.setDistanceToTriggerSync(300);
        my_list = (LoadListView) findViewById(R.id.my_list);//自定义的ListView，用来实现上拉加载
        adapter = new User_Client_Adapter(instance, all_data);
        my_list.setAdapter(adapter);
        my_list.setInterface(this);
        // The header is inflated without a parent and added to the list, so the statistics scroll
        // with the clients; all header views are therefore looked up in head_view rather than in
        // the activity.
        View head_view = LayoutInflater.from(instance).inflate(R.layout.rank_user_head, null);
        my_list.addHeaderView(head_view);
        pichart_task = (PieChart) head_view.findViewById(R.id.pichart_task);
        pichart_call = (PieChart) head_view.findViewById(R.id.pichart_call);
        pichart_zh = (PieChart) head_view.findViewById(R.id.pichart_zh);
        tx_un_call = (TextView) head_view.findViewById(R.id.tx_un_call);
        tx_has_call = (TextView) head_view.findViewById(R.id.tx_has_call);
        tx_add_kf = (TextView) head_view.findViewById(R.id.tx_add_kf);
        tx_all_time = (TextView) head_view.findViewById(R.id.tx_all_time);
        tx_is_answer = (TextView) head_view.findViewById(R.id.tx_is_answer);
        tx_no_answer = (TextView) head_view.findViewById(R.id.tx_no_answer);
        kf_normal = (TextView) head_view.findViewById(R.id.kf_normal);
        kf_yx = (TextView) head_view.findViewById(R.id.kf_yx);
        kf_normal_name = (TextView) head_view.findViewById(R.id.kf_normal_name);
        kf_yx_name = (TextView) head_view.findViewById(R.id.kf_yx_name);
        lin_add = (LinearLayout) head_view.findViewById(R.id.lin_add);
        LinearLayout lin_detail = (LinearLayout) head_view.findViewById(R.id.lin_detail);
        lin_detail.setOnClickListener(this);
        tablay = (TabLayout) head_view.findViewById(R.id.tablay);
        // Only statistics are requested here; the first client list is requested from init_data
        // once the tabs exist.
        get_User_Data();
    }

    private void get_User_Data() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0");
        if (!TextUtils.isEmpty(time_type)) {
            map.put("time_type", time_type);
        }
        if (!TextUtils.isEmpty(user_id)) {
            map.put("sel_user_id", user_id);
        }
        Http_Request.post_Data("server", "sysinfo", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        User_Data user = mGson.fromJson(result, User_Data.class);
                        User_Data.DataBean data = user.getData();
                        init_data(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }

    private void init_data(User_Data.DataBean data) {
        // Every response first resets the label texts and tab names, so values from an earlier
        // response do not remain.
        table_list.clear();
        table_list.add("全部");
        kf_normal.setText("");
        kf_normal_name.setText("");
        kf_yx.setText("");
        kf_yx_name.setText("");
        tx_un_call.setText(data.getTaskUncall());
        tx_has_call.setText(data.getHasPhone());
        tx_add_kf.setText(data.getAddKf());
        tx_all_time.setText(data.getAll_stime());
        tx_is_answer.setText(data.getIs_answer());
        tx_no_answer.setText(data.getNo_answer());
        // Rows added by an earlier init_tag call are removed before new ones are built, so a
        // refresh does not stack duplicate rows.
        if (view_all.size() > 0) {
            for (View view : view_all) {
                if (view != null) {
                    lin_add.removeView(view);
                }
            }
            view_all.clear();
        }
        List<User_Data.DataBean.LabelBean> label = data.getLabel();
        if (label != null && label.size() > 0) {
            for (User_Data.DataBean.LabelBean labelBean : label) {
                table_list.add(labelBean.getName());
            }
            // The first two labels go to the fixed fields; any further labels go to rows of three
            // built by init_tag.
            User_Data.DataBean.LabelBean label_1 = label.get(0);
            kf_normal.setText(label_1.getValue());
            kf_normal_name.setText(label_1.getName());
            if (label.size() > 1) {
                User_Data.DataBean.LabelBean label_2 = label.get(1);
                kf_yx.setText(label_2.getValue());
                kf_yx_name.setText(label_2.getName());
            }
            if (label.size() > 2) {
                // num is reset because init_tag advances it past the labels it has placed.
                num = 2;
                init_tag(label);
            }
        }
        init_pieChart_call(pichart_task, data.getEnd_bl());
        init_pieChart_call(pichart_call, data.getAnswer_bl());
        init_pieChart_call(pichart_zh, data.getKf_bl());
        // The tabs are built once from the first response. onTabSelected requests the label
        // shown on the selected tab.
        if (!is_first) {
            if (table_list.size() > 0) {
                for (String str : table_list) {
                    TabLayout.Tab tab = tablay.newTab();
                    tab.setText(str);
                    tablay.addTab(tab);
                }
                tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
                // The listener is registered after the tabs are added, and the first tab is
                // selected while it is added, before the listener exists; that is why the first
                // list is requested explicitly below.
                tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        table = String.valueOf(tab.getText());
                        page = 1;
                        get_list();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                page = 1;
                table = table_list.get(0);
                get_list();
                is_first = true;
            }
        }
    }

    private void get_list() {
        // Nothing is requested until a label has been chosen.
        if (TextUtils.isEmpty(table)) {
            return;
        }
        // A first page starts a new generation; later pages share the generation of the first page
        // they extend.
        if (page == 1) {
            list_gen++;
        }
        // The generation and page are captured so the reply can be matched to the list it was
        // requested for. Example: tab A's page 2 is loading when tab B is selected; list_gen goes
        // from 1 to 2, so A's reply, carrying generation 1, is ignored.
        final int req_gen = list_gen;
        final int req_page = page;
        HashMap<String, String> map = new HashMap<>();
        map.put("is_page", "1");
        map.put("label", table);
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        map.put("orderType", "1");
        Http_Request.post_Data("customer", "list", map, new Http_Request.Callback() {
            @Override
            public void onResponse(String result) {
                my_list.loadComplete();
                if (req_gen != list_gen) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        Client_List_Bean bean = mGson.fromJson(result, Client_List_Bean.class);
                        Client_List_Bean.Client_Data data = bean.getData();
                        if (data != null) {
                            List<Client_Bean> list = data.getData();
                            if (list != null && list.size() > 0) {
                                // A first page replaces the list and later pages append to it; an
                                // empty first page clears the list, and an empty later page
                                // changes nothing.
                                if (req_page == 1) {
                                    all_data.clear();
                                    all_data.addAll(list);
                                } else {
                                    all_data.addAll(list);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (req_page == 1) {
                                    all_data.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (object.getInt("code") == 401) {
                        // A 401 reply only sets the shared Api.is_logout flag and leaves the list
                        // as it was.
                        Api.is_logout = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                my_list.loadComplete();
                // The page is rolled back only when the failed request is the latest request of
                // the current list and is not a first page, so the next scroll retries that page.
                if (req_gen == list_gen && req_page == page && req_page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Builds one row of three labels starting at index num, then calls itself until every label
     * has a row. Example with 7 labels: the first row shows indices 2 to 4 and num becomes 5; the
     * second row shows 5 and 6 with the third slot blank, num becomes 8, and the recursion stops.
     */
    private void init_tag(List<User_Data.DataBean.LabelBean> labelBeans) {
        if (labelBeans.size() > num) {
            View v_3 = LayoutInflater.from(instance).inflate(R.layout.rank_lin, null);
            TextView tag_1 = (TextView) v_3.findViewById(R.id.tag_1);
            TextView tag_name_1 = (TextView) v_3.findViewById(R.id.tag_name_1);
            TextView tag_2 = (TextView) v_3.findViewById(R.id.tag_2);
            TextView tag_name_2 = (TextView) v_3.findViewById(R.id.tag_name_2);
            TextView tag_3 = (TextView) v_3.findViewById(R.id.tag_3);
            TextView tag_name_3 = (TextView) v_3.findViewById(R.id.tag_name_3);
            User_Data.DataBean.LabelBean labelBean_1 = labelBeans.get(num);
            tag_1.setText(labelBean_1.getValue());
            tag_name_1.setText(labelBean_1.getName());
            if (labelBeans.size() > num + 1) {
                User_Data.DataBean.LabelBean labelBean_2 = labelBeans.get(num + 1);
                tag_2.setText(labelBean_2.getValue());
                tag_name_2.setText(labelBean_2.getName());
            }
            if (labelBeans.size() > num + 2) {
                User_Data.DataBean.LabelBean labelBean_2 = labelBeans.get(num + 2);
                tag_3.setText(labelBean_2.getValue());
                tag_name_3.setText(labelBean_2.getName());
            }
            view_all.add(v_3);
            lin_add.addView(v_3);
            num += 3;
            if (labelBeans.size() > num) {
                init_tag(labelBeans);
            }
        }
    }

    /**
     * Draws a two-slice ring made of the parsed value and the remainder up to 100.
     */
    private void init_pieChart_call(PieChart chart, String number) {
        float i;
        // An empty or unparsable value is drawn as 0.
        if (!TextUtils.isEmpty(number)) {
            try {
                i = Float.valueOf(number);
            } catch (Exception e) {
                i = 0;
            }
        } else {
            i = 0;
        }
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(i, ""));
        // The remainder is clamped at 0, so a value over 100 fills the whole ring. Example: "35"
        // gives slices of 35 and 65 and the centre text "35.0%", because a float is printed with a
        // decimal point.
        float f = 100 - i;
        if (f < 0) {
            f = 0;
        }
        entries.add(new PieEntry(f, ""));
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ColorTemplate.rgb("#2762DD"));
        colors.add(ColorTemplate.rgb("#EDEFF2"));
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        chart.setData(pieData);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setRotationEnabled(false);
        chart.setDescription(null);
        chart.setDrawHoleEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setCenterText(i + "%");
        chart.setCenterTextColor(getResources().getColor(R.color.sj_txt));
        chart.setCenterTextSize(14f);
        chart.animateXY(1400, 1400);
        chart.setHoleRadius(68f);
        chart.setTransparentCircleRadius(60f);
        chart.invalidate();
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_detail://统计详情
                // Opens the call log list without extras, so it starts unfiltered.
                Intent intent = new Intent(instance, Rank_Log_List_Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onRefresh() {
        // Further pulls are ignored while a refresh is running.
        if (!isRefresh) {
            isRefresh = true;
            // Without a network, the spinner is closed at once and nothing is requested.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            get_User_Data();
            page = 1;
            get_list();
            // The spinner closes after a fixed 1300 ms, not when the responses arrive.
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
        // Loading more requests the next page of the current label within the current generation,
        // since list_gen only changes on a first page.
        page++;
        get_list();
    }
}
