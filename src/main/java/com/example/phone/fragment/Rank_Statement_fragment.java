/*
 * Shows a ranking screen: a list header with summary counts, label rows and three ring charts
 * filled from the "sysinfo" request, above a paged list of per-user rows filled from the
 * "usersort" request. Both requests send the chosen period in time_type, and the list request also
 * sends cate and page. A period change reloads both, a tag change reloads only the list from page
 * 1, pull-to-refresh reloads both, and reaching the list bottom asks for the next page. Responses
 * arrive in callbacks and write into all_data, the same list the adapter was built with, so rows
 * are redrawn through notifyDataSetChanged.
 */
package com.example.phone.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.activity.Rank_Statement_Activity;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Per_Adapter;
import com.example.phone.bean.Rank_List_Bean;
import com.example.phone.bean.User_Data;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Rank_Statement_fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener , LoadListView.ILoadListener {
    private SwipeRefreshLayout swipeLayout;
    private TextView tx_d, tx_w, tx_m;
    private LoadListView my_list;
    private PieChart pichart_task,pichart_call,pichart_zh;
    private TextView tx_tag_1,tx_tag_2,tx_tag_3,tx_tag_4;//顶部tag标签
    private TextView tx_level_num,tx_un_call,tx_has_call,tx_add_kf,tx_all_time,tx_is_answer,tx_no_answer,kf_normal,kf_yx,kf_normal_name,kf_yx_name;
    private Per_Adapter adapter;//列表
    /**
     * Set to "d", "w" or "m" by the three period buttons in onClick, sent with both requests and
     * passed on to the detail screen.
     */
    private String time_type = "d";//日,周，月
    /**
     * Set to "0" to "3" by the four header tags; only the list request sends it, and the adapter
     * is told it through setDataType.
     */
    private String cate = "0";
    private LinearLayout lin_add;

    /**
     * True from the start of onRefresh until the delayed reset 1300 ms later, so pulls made in
     * that window start no extra requests.
     */
    private boolean isRefresh;
    private List<Rank_List_Bean.DataBean> all_data = new ArrayList<>();
    /**
     * Both lists hold views in click order, so init_tv and init_date can highlight one and dim the
     * rest.
     */
    private List<TextView> tv_list = new ArrayList<>();
    private List<TextView> date_list = new ArrayList<>();


    @Override
    protected void initView(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setDistanceToTriggerSync(300);

        tx_d = (TextView) view.findViewById(R.id.tx_d);
        tx_w = (TextView) view.findViewById(R.id.tx_w);
        tx_m = (TextView) view.findViewById(R.id.tx_m);
        tx_d.setOnClickListener(this);
        tx_w.setOnClickListener(this);
        tx_m.setOnClickListener(this);

        date_list.add(tx_d);
        date_list.add(tx_w);
        date_list.add(tx_m);
        
        my_list = (LoadListView) view.findViewById(R.id.my_list);
        adapter = new Per_Adapter(getActivity(), all_data);
        my_list.setAdapter(adapter);
        my_list.setInterface(this);

        // The header takes list position 0, so each user row sits one position after its index in
        // all_data.
        View header_view = LayoutInflater.from(getActivity()).inflate(R.layout.rank_head, null);
        my_list.addHeaderView(header_view);

        my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header. Row i maps to all_data index i-1, so tapping the first
                // user row (i = 1) opens index 0; any exception here is swallowed and nothing
                // opens.
                if (i==0){
                    return;
                }
                try {
                    String uid = all_data.get(i-1).getUser_id();
                    startActivity(new Intent(getActivity(), Rank_Statement_Activity.class).putExtra("time_type",time_type)
                        .putExtra("user_id",uid));
                }catch (Exception e){

                }
            }
        });
        pichart_task = (PieChart) header_view.findViewById(R.id.pichart_task);
        pichart_call = (PieChart) header_view.findViewById(R.id.pichart_call);
        pichart_zh = (PieChart) header_view.findViewById(R.id.pichart_zh);

        tx_tag_1 = (TextView) header_view.findViewById(R.id.tx_tag_1);
        tx_tag_2 = (TextView) header_view.findViewById(R.id.tx_tag_2);
        tx_tag_3 = (TextView) header_view.findViewById(R.id.tx_tag_3);
        tx_tag_4 = (TextView) header_view.findViewById(R.id.tx_tag_4);
        tx_tag_1.setOnClickListener(this);
        tx_tag_2.setOnClickListener(this);
        tx_tag_3.setOnClickListener(this);
        tx_tag_4.setOnClickListener(this);
        tv_list.add(tx_tag_1);
        tv_list.add(tx_tag_2);
        tv_list.add(tx_tag_3);
        tv_list.add(tx_tag_4);

        tx_level_num = (TextView) header_view.findViewById(R.id.tx_level_num);
        tx_un_call = (TextView) header_view.findViewById(R.id.tx_un_call);
        tx_has_call = (TextView) header_view.findViewById(R.id.tx_has_call);
        tx_add_kf = (TextView) header_view.findViewById(R.id.tx_add_kf);
        tx_all_time = (TextView) header_view.findViewById(R.id.tx_all_time);
        tx_is_answer = (TextView) header_view.findViewById(R.id.tx_is_answer);
        tx_no_answer = (TextView) header_view.findViewById(R.id.tx_no_answer);
        kf_normal = (TextView) header_view.findViewById(R.id.kf_normal);
        kf_yx = (TextView) header_view.findViewById(R.id.kf_yx);
        kf_normal_name = (TextView) header_view.findViewById(R.id.kf_normal_name);
        kf_yx_name = (TextView) header_view.findViewById(R.id.kf_yx_name);
        lin_add = (LinearLayout) header_view.findViewById(R.id.lin_add);
        // The first load uses the defaults: period "d", tag "0" and page 1.
        get_All_Data();
        get_List_data();

    }

    private void get_All_Data(){
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("time_type", time_type);
        // Only a response whose code is 200 is parsed into User_Data and shown; other codes and
        // JSON errors leave the header as it was. Both callbacks dismiss the progress dialog that
        // onClick shows.
        Http_Request.post_Data("server", "sysinfo", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        User_Data my_data = mGson.fromJson(response, User_Data.class);
                        User_Data.DataBean data = my_data.getData();
                        init_data(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Index of the next label to place in an added row; it starts at 2 because labels 0 and 1 go
     * to the fixed kf_normal and kf_yx views.
     */
    private int num = 2;
    //数据
    private void init_data(User_Data.DataBean data) {
        // The fixed label views are blanked first, so a response with fewer labels does not keep
        // text from the previous one.
        kf_normal.setText("");
        kf_normal_name.setText("");
        kf_yx.setText("");
        kf_yx_name.setText("");
        // Rows added by an earlier response are removed before rebuilding, so a response with two
        // labels or fewer leaves none behind, and a refresh or period change stacks no second set.
        if (view_all.size()>0){
            for (View view : view_all){
                if (null != view){
                    lin_add.removeView(view);
                }
            }
            view_all.clear();
        }
        // Reset before init_tag runs; otherwise row building would start at the index left by the
        // previous response.
        num = 2;
        tx_level_num.setText(data.getChildNum());//人员层级
        tx_un_call.setText(data.getNot_call());//未拨打
        tx_has_call.setText(data.getIs_call());//已拨打
        tx_add_kf.setText(data.getAddKf());//新增客户
        tx_all_time.setText(data.getAll_stime());//总通话时长
        tx_is_answer.setText(data.getIs_answer());//已接通
        tx_no_answer.setText(data.getNo_answer());//未接通
        //普通意向相关
        List<User_Data.DataBean.LabelBean> label = data.getLabel();
        // With no labels the fixed views stay blank and no rows are added.
        if (null !=label && label.size()>0){
            User_Data.DataBean.LabelBean normal = label.get(0);
            kf_normal.setText(normal.getValue());
            kf_normal_name.setText(normal.getName());
            if (label.size()>1){
                User_Data.DataBean.LabelBean  yx = label.get(1);
                kf_yx.setText(yx.getValue());
                kf_yx_name.setText(yx.getName());
            }

            if (label.size()>2){
                //其它意向相加
                init_tag(label);
            }
        }
        //任务完成比例
        init_pieChart_call(pichart_task,data.getEnd_bl());
        //已接通比例
        init_pieChart_call(pichart_call,data.getAnswer_bl());
        //转化率
        init_pieChart_call(pichart_zh,data.getKf_bl());
    }
    /**
     * Every row init_tag adds, kept so that the next init_data call can remove them from lin_add.
     */
    private List<View> view_all = new ArrayList<>();
    //其它意向相加
    private void init_tag(List<User_Data.DataBean.LabelBean> label) {
        // Each call builds one row of up to three labels starting at num, adds it, moves num on by
        // 3 and recurses while labels remain. With 7 labels the first row shows indices 2, 3 and
        // 4, num becomes 5, the second row shows 5 and 6, num becomes 8 and the recursion stops. A
        // slot with no label keeps the text from the row layout.
        if (label.size()>num){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.rank_lin,null);
            TextView tag_1 = (TextView) view.findViewById(R.id.tag_1);
            TextView tag_name_1 = (TextView) view.findViewById(R.id.tag_name_1);
            TextView tag_2 = (TextView) view.findViewById(R.id.tag_2);
            TextView tag_name_2 = (TextView) view.findViewById(R.id.tag_name_2);
            TextView tag_3 = (TextView) view.findViewById(R.id.tag_3);
            TextView tag_name_3 = (TextView) view.findViewById(R.id.tag_name_3);

            User_Data.DataBean.LabelBean JJ = label.get(num);
            tag_1.setText(JJ.getValue());
            tag_name_1.setText(JJ.getName());
            if (label.size()>(num+1)){
                User_Data.DataBean.LabelBean JJ_2 = label.get(num+1);
                tag_2.setText(JJ_2.getValue());
                tag_name_2.setText(JJ_2.getName());
            }
            if (label.size()>(num+2)){
                User_Data.DataBean.LabelBean JJ_3 = label.get(num+2);
                tag_3.setText(JJ_3.getValue());
                tag_name_3.setText(JJ_3.getName());
            }
            // Recorded before being added so the removal in init_data can find it.
            view_all.add(view);
            lin_add.addView(view);
            num = num + 3;
            if (label.size()>num){
                //其它意向相加
                init_tag(label);
            }
        }
    }
    /**
     * Current list page: reset to 1 by refresh and by every filter change, raised by onLoad;
     * pagesize rows are asked for each time.
     */
    private int page = 1;
    private int pagesize = 20;
    //列表
    private void get_List_data() {
        HashMap<String,String> params = new HashMap<>();
        params.put("time_type",time_type);
        params.put("cate",cate);
        params.put("is_page","1");
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pagesize));
        // The request's page and filter are captured so the callbacks can compare them with the
        // fields, which the user may have changed while the call was in flight.
        final int req_page = page;
        final String req_time_type = time_type, req_cate = cate;
        Http_Request.post_Data("server", "usersort", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The footer is released on both outcomes so the list can ask for more again.
                my_list.loadComplete();
                dismissProgressDialog();
                // A failed load-more page is given back so the next load asks for it again.
                if (req_page > 1 && page == req_page && time_type.equals(req_time_type) && cate.equals(req_cate)) {
                    page--;
                }
            }
            @Override
            public void onResponse(String response) {
                my_list.loadComplete();
                dismissProgressDialog();
                // A response for a filter that is no longer active, or for a later page that
                // returns after the list went back to page 1, is ignored.
                if (!time_type.equals(req_time_type) || !cate.equals(req_cate) || req_page > page) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Rank_List_Bean my_data = mGson.fromJson(response,Rank_List_Bean.class);
                        List<Rank_List_Bean.DataBean> data = my_data.getData();
                        if (null != data && data.size()>0){
                            // Page 1 replaces the rows and later pages append: page 1 with 20 rows
                            // and then page 2 with 20 rows leaves 40.
                            if (req_page == 1) {
                                all_data.clear();
                            }
                            all_data.addAll(data);
                            // The adapter learns the current tag only when rows arrive.
                            adapter.setDataType(cate);
                            adapter.notifyDataSetChanged();
                        }else if (req_page == 1) {
                            all_data.clear();
                           adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
}
    //pieChart统计
    private void init_pieChart_call(PieChart pieChart, String end_bl) {
        //添加数据
        float percent = 0;
        // The share stays 0 when the text is empty or cannot be parsed as a float.
        if (!TextUtils.isEmpty(end_bl)){
            try {
                percent = Float.valueOf(end_bl);
            }catch (Exception e){

            }
        }
        // The second slice fills the ring to 100: "37.5" gives slices of 37.5 and 62.5, and a
        // value above 100 gives a remainder of 0 rather than a negative slice.
        float not_percent = 100 - percent;
        if (not_percent < 0){
            not_percent = 0;
        }
        List<PieEntry> pieEntryList = new ArrayList<PieEntry>();
        pieEntryList.add(new PieEntry(percent, ""));
        pieEntryList.add(new PieEntry(not_percent, ""));
        PieDataSet set1 = new PieDataSet(pieEntryList,"");
        //颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colors apply in entry order: the first for the share, the second for the remainder.
        colors.add(ColorTemplate.rgb("#2762DD"));
        colors.add(ColorTemplate.rgb("#EDEFF2"));
        set1.setColors(colors);
        PieData data = new PieData(set1);
        // Slice values are hidden; the number appears only as centre text, which float
        // concatenation renders as "37.5%", or "0.0%" for the default.
        data.setDrawValues(false);
        pieChart.setData(data); // 设置数据
        pieChart.getLegend().setEnabled(false); //设置比例图
        pieChart.setRotationEnabled(false); //设置饼状图不能转动
        pieChart.setDescription(null);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setCenterText(percent + "%");
        pieChart.setCenterTextColor(getResources().getColor(R.color.sj_txt));
        pieChart.setCenterTextSize(14);
        // Each call replaces the chart's data and replays a 1400 ms animation on both axes.
        pieChart.animateXY(1400, 1400);
        pieChart.setHoleRadius(68);
        pieChart.setTransparentCircleRadius(60);
        pieChart.invalidate();
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // Without a network the spinner stops at once and the flag is cleared, so a later pull
            // can try again.
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            // Page goes back to 1 before the list request so it reloads from the start and
            // replaces the rows.
            page = 1;
            get_All_Data();
            get_List_data();
            // The spinner is stopped on a fixed 1300 ms timer, not when the responses arrive.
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
    public void onClick(View view) {
        // Each button returns early when its value is already chosen, so no reload happens.
        // Otherwise it shows the dialog that the callbacks dismiss, sets the filter and resets
        // page to 1 before requesting, so the captured request values match the fields.
        switch (view.getId()){
            case R.id.tx_d:
                if (time_type.equals("d")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                time_type = "d";
                page = 1;
                init_date(tx_d);
                get_List_data();
                get_All_Data();
                break;
            case R.id.tx_w:
                if (time_type.equals("w")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                time_type = "w";
                page = 1;
                init_date(tx_w);
                get_List_data();
                get_All_Data();
                break;
            case R.id.tx_m:
                if (time_type.equals("m")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                time_type = "m";
                page = 1;
                init_date(tx_m);
                get_List_data();
                get_All_Data();
                break;

            // Tag changes reload only the list, because the summary request does not send cate.
            case R.id.tx_tag_1:
                if (cate.equals("0")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                cate = "0";
                page =1;
                init_tv(tx_tag_1);
                get_List_data();
                break;
            case R.id.tx_tag_2:
                if (cate.equals("1")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                cate = "1";
                page =1;
                init_tv(tx_tag_2);
                get_List_data();
                break;
            case R.id.tx_tag_3:
                if (cate.equals("2")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                cate = "2";
                page =1;
                init_tv(tx_tag_3);
                get_List_data();
                break;
            case R.id.tx_tag_4:
                if (cate.equals("3")){
                    return;
                }
                showPrograssDialog(getActivity(),getString(R.string.loading));
                cate = "3";
                page =1;
                init_tv(tx_tag_4);
                get_List_data();
                break;
        }
    }

    /**
     * Views are matched by reference: the chosen tag gets the highlight color and every other tag
     * gets the gray one.
     */
    private void init_tv(TextView tx_tag_4) {
        for (TextView tv : tv_list){
            if (tv == tx_tag_4){
                tv.setTextColor(getResources().getColor(R.color.client_color_2));
            }else {
                tv.setTextColor(getResources().getColor(R.color.gray_new_del));
            }
        }
    }
    /**
     * Matched by reference: the chosen period gets the filled background and white text, the
     * others the plain background and the default text color.
     */
    private void init_date(TextView textView) {
        for (TextView tv : date_list){
            if (tv == textView){
                tv.setBackgroundResource(R.drawable.meua_1);
                tv.setTextColor(getResources().getColor(R.color.white));
            }else {
                tv.setBackgroundResource(R.drawable.meua_2);
                tv.setTextColor(getResources().getColor(R.color.sj_txt));
            }
        }
    }


    @Override
    public void onLoad() {
        // The page is raised before the request; the error callback lowers it again when the load
        // fails, so the next load asks for the same page.
        page++;
        get_List_data();

    }

    @Override
    protected int setLayout() {
        return R.layout.rank_statement_frag;
    }
}
