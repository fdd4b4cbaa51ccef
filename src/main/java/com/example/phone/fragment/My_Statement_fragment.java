/*
 * Shows a statistics dashboard for one period: day, week or month, held in time_type as "d", "w"
 * or "m". get_All_Data posts a "sysinfo" request for that period. On a 200 reply, init_data maps
 * the JSON into User_Data, fills the text fields, rebuilds the bar chart from label name/value
 * pairs and redraws three ring charts. The period buttons and pull-to-refresh both call
 * get_All_Data again. A reply is shown only if time_type has not changed since its request was
 * sent.
 */
package com.example.phone.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.User_Data;
import com.example.phone.custom.BarChartView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Statement_fragment extends BaseLazyFragment implements  SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private PieChart pichart_call,pichart_task,pichart_zh;
    private SwipeRefreshLayout swipeLayout;
    private boolean isRefresh = false; //刷新与加载的缓存机制。防止刷新滚动条恢复时再次触发刷新
    private BarChartView chart;
    private TextView tx_task_start,tx_task_end,tx_time,to_day,to_week,to_mouth,tx_call_alled;
    private TextView tx_call_allno,tx_user_all,tx_time_all,tx_call_all;
    private String time_type = "d";  //数据时间分类
    /**
     * key_list and value_list are parallel: index i of each comes from the same label. Both are
     * rebuilt only when a reply has at least one label, so an empty label list leaves the previous
     * bars on screen.
     */
    private List<String> key_list= new ArrayList<>();
    private List<String> value_list = new ArrayList<>();
    /**
     * Holds the three period buttons so that init_date can restyle all of them in one pass.
     */
    private List<TextView> date_list = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.my_statement_frag;
    }
    @Override
    protected void initView(View view) {
        pichart_call = view.findViewById(R.id.pichart_call);
        pichart_task = view.findViewById(R.id.pichart_task);
        pichart_zh = view.findViewById(R.id.pichart_zh);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // Sets how far the list must be pulled before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(300);
        chart = view.findViewById(R.id.chart);
        tx_task_start = view.findViewById(R.id.tx_task_start);
        tx_task_end = view.findViewById(R.id.tx_task_end);
        tx_call_all = view.findViewById(R.id.tx_call_all);
        tx_call_alled = view.findViewById(R.id.tx_call_alled);
        tx_call_allno = view.findViewById(R.id.tx_call_allno);
        tx_time = view.findViewById(R.id.tx_time);
        tx_time_all = view.findViewById(R.id.tx_time_all);
        tx_user_all = view.findViewById(R.id.tx_user_all);
        to_day = view.findViewById(R.id.to_day);
        to_week = view.findViewById(R.id.to_week);
        to_mouth = view.findViewById(R.id.to_mouth);
        to_day.setOnClickListener(this);
        to_week.setOnClickListener(this);
        to_mouth.setOnClickListener(this);
        date_list.add(to_day);
        date_list.add(to_week);
        date_list.add(to_mouth);
        // The first load uses the default "d" period and opens no progress dialog. The dismiss
        // calls in the callback still run.
        get_All_Data();
    }


    /**
     * 获取数据
     */
    private void get_All_Data() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("type", "0");
        stringHashMap.put("time_type", time_type);
        // time_type is captured when the request is sent. onResponse compares the snapshot with
        // the current value, so a reply for a period the user has already left is dropped. For
        // example, the user taps week and then month before the week reply arrives.
        final String request_type = time_type;
        Http_Request.post_Data("server", "sysinfo", stringHashMap, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the stale-reply check, so a dropped reply still
                // closes the spinner opened by onClick.
                dismissProgressDialog();
                if (!request_type.equals(time_type)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Codes other than 200 are ignored, and the screen keeps the previous period's
                    // values. A malformed body only prints the JSONException.
                    if (code == 200) {
                        User_Data user_data = mGson.fromJson(response, User_Data.class);
                        User_Data.DataBean dataBean = user_data.getData();
                        init_data(dataBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 得到数据
     *
     * @param dataBean
     */
    private void init_data(User_Data.DataBean dataBean) {
        // A null or empty label list skips the bar chart, while the text fields and ring charts
        // below are always overwritten.
        List<User_Data.DataBean.LabelBean> label = dataBean.getLabel();
        if (label != null && label.size()>0) {
            key_list.clear();
            value_list.clear();
            for (User_Data.DataBean.LabelBean labelBean : label) {
                key_list.add(labelBean.getName());
                value_list.add(labelBean.getValue());
            }
            initBarChart();
        }
        tx_task_start.setText(dataBean.getHasPhone());
        tx_task_end.setText(dataBean.getTaskAll()); // 任务下载号码
        // The task ring shows hasPhone as part of taskAll. The call ring below shows is_answer as
        // part of userAll.
        init_pieChart_task(dataBean.getHasPhone(),dataBean.getTaskAll());
        tx_call_all.setText(dataBean.getUserAll());   //客户总通话
        tx_call_alled.setText(dataBean.getIs_answer()); //客户接通量
        tx_call_allno.setText(dataBean.getNot_is_answer());     //客户未接通量
        init_pieChart_call(dataBean.getIs_answer(),dataBean.getUserAll());    //接通率图
        tx_user_all.setText(dataBean.getAddKf());  //新增客户数
        tx_time_all.setText(dataBean.getAll_stime());  //本次累计通话时长
        tx_time.setText(dataBean.getP_ctime()); //平均通话时长
        init_pieChart_zh(dataBean.getKf_bl());
    }


    /**
     * 设置数据
     */
    private void initBarChart() {
        List<Float>values = new ArrayList<>();
        // Empty or null values are kept as 0, so values stay as long as the labels. A value that
        // fails to parse is kept as 0.
        for (String v : value_list) {
            float value = 0;
            if (!TextUtils.isEmpty(v)) {
                try {
                    value = Float.valueOf(v);
                } catch (Exception e) {
                }
            }
            values.add(value);
        }
        // Labels are set before values. The loop above keeps both lists the same length, so each
        // bar lines up with its label.
        chart.setXAxisLabels(key_list);
        chart.setXAxisValues(values);
        chart.notifyDataSetChanged();
    }

    private void init_bar_chart() {
    }


    /**
     * 任务完成率图
     * @param have
     * @param all
     */
    private void init_pieChart_task(String have ,String all) {
        // Empty or unparsable strings leave the value at 0 instead of throwing.
        float a = 0,b = 0 ;
        if (!TextUtils.isEmpty(have)) {
            try {
                a = Float.valueOf(have);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(all)) {
            try {
                b = Float.valueOf(all);
            } catch (Exception e) {
            }
        }
        String value_bl = "0";
        // A total of 0 or less leaves the percentage at "0" and uses 100 as the total. For have=0,
        // all=0, this gives slices 0 and 100: a fully grey ring reading "0%".
        if (b<=0) {
            b = 100;
        }else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            // Two decimals with at least one integer digit. For have=30, all=120: 30/120*100 = 25,
            // shown as "25.00%", with slices 30 and 90.
            value_bl = decimalFormat.format((a/b)*100);
        }
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(a, ""));
        float c = b-a;
        // If have exceeds the total, the grey slice is clamped to 0. For have=150, all=100, the
        // text reads "150.00%" and the ring is fully blue.
        if (c < 0) {
            c = 0;
        }
        entries.add(new PieEntry(c, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorTemplate.rgb("#2762DD"));
        colors.add(ColorTemplate.rgb("#EDEFF2"));
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        // Slice values are hidden, so the percentage appears only in the center text.
        pieData.setDrawValues(false);
        pichart_task.setData(pieData);
        Legend legend = pichart_task.getLegend();
        legend.setEnabled(false);
        pichart_task.setRotationEnabled(false);
        pichart_task.setDescription(null);
        pichart_task.setDrawHoleEnabled(true);
        pichart_task.setHighlightPerTapEnabled(true);
        pichart_task.setCenterText(value_bl+"%\n任务完成率");
        pichart_task.setCenterTextColor(getResources().getColor(R.color.sj_txt));
        pichart_task.setCenterTextSize(10);
        pichart_task.animateXY(1400, 1400);
        pichart_task.setHoleRadius(68);
        pichart_task.setTransparentCircleRadius(60);
        pichart_task.invalidate();
    }

    /**
     * 接通率图
     * @param have
     * @param all
     */
    private void init_pieChart_call(String have ,String all) {
        // Same computation as the task ring. For is_answer=45 and userAll=60, the center reads
        // "75.00%" with slices 45 and 15.
        float a = 0,b = 0 ;
        if (!TextUtils.isEmpty(have)) {
            try {
                a = Float.valueOf(have);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(all)) {
            try {
                b = Float.valueOf(all);
            } catch (Exception e) {
            }
        }
        String value_bl = "0";
        if (b<=0) {
            b = 100;
        }else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            value_bl = decimalFormat.format((a/b)*100);
        }
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(a, ""));
        float c = b-a;
        if (c < 0) {
            c = 0;
        }
        entries.add(new PieEntry(c, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorTemplate.rgb("#2762DD"));
        colors.add(ColorTemplate.rgb("#EDEFF2"));
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        pichart_call.setData(pieData);
        Legend legend = pichart_call.getLegend();
        legend.setEnabled(false);
        pichart_call.setRotationEnabled(false);
        pichart_call.setDescription(null);
        pichart_call.setDrawHoleEnabled(true);
        pichart_call.setHighlightPerTapEnabled(true);
        pichart_call.setCenterText(value_bl+"%\n接通率");
        pichart_call.setCenterTextColor(getResources().getColor(R.color.sj_txt));
        pichart_call.setCenterTextSize(10);
        pichart_call.animateXY(1400, 1400);
        pichart_call.setHoleRadius(68);
        pichart_call.setTransparentCircleRadius(60);
        pichart_call.invalidate();
    }

    /**
     * 有效转化率图
     * @param data
     */
    private void init_pieChart_zh(String data) {
        // The input is already a percentage, so the grey slice is 100 minus it and no division
        // takes place.
        float a = 0;
        if (!TextUtils.isEmpty(data)) {
            try {
                a = Float.valueOf(data);
            } catch (Exception e) {
            }
        }
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(a, ""));
        float b = 100-a;
        // A rate above 100 clamps the grey slice to 0, giving a fully blue ring.
        if (b < 0) {
            b = 0;
        }
        entries.add(new PieEntry(b, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorTemplate.rgb("#2762DD"));
        colors.add(ColorTemplate.rgb("#EDEFF2"));
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        pichart_zh.setData(pieData);
        Legend legend = pichart_zh.getLegend();
        legend.setEnabled(false);
        pichart_zh.setRotationEnabled(false);
        pichart_zh.setDescription(null);
        pichart_zh.setDrawHoleEnabled(true);
        pichart_zh.setHighlightPerTapEnabled(true);
        // The float is concatenated directly, without DecimalFormat. "12" shows as "12.0%" and
        // "12.5" as "12.5%", unlike the two-decimal text of the other rings.
        pichart_zh.setCenterText(a+"%\n有效转化率");
        pichart_zh.setCenterTextColor(getResources().getColor(R.color.sj_txt));
        pichart_zh.setCenterTextSize(10);
        pichart_zh.animateXY(1400, 1400);
        pichart_zh.setHoleRadius(68);
        pichart_zh.setTransparentCircleRadius(60);
        pichart_zh.invalidate();
    }


    @Override
    public void onRefresh() {
        // isRefresh blocks a second refresh while one is pending. Without a network connection,
        // the spinner is stopped at once and nothing is requested.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            get_All_Data();
            // The spinner stops after a fixed 1300 ms, whether or not the reply has arrived by
            // then.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_day:
                // Tapping the active period returns early, with no dialog and no request.
                if (time_type.equals("d")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                // time_type changes before get_All_Data, so the new request carries the new period
                // and any reply still in flight for the old one is rejected.
                time_type = "d";
                init_date(to_day);
                get_All_Data();
                break;
            case R.id.to_week:
                if (time_type.equals("w")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                time_type = "w";
                init_date(to_week);
                get_All_Data();
                break;
            case R.id.to_mouth:
                if (time_type.equals("m")) {
                    return;
                }
                showPrograssDialog(getActivity(), getString(R.string.loading));
                time_type = "m";
                init_date(to_mouth);
                get_All_Data();
                break;
        }
    }

    /**
     * Buttons are matched by reference. The chosen one gets meua_1 with white text, and the others
     * get meua_2 with sj_txt text.
     */
    private void init_date(TextView v) {
        for (TextView textView : date_list) {
            if (textView == v) {
                textView.setBackgroundResource(R.drawable.meua_1);
                textView.setTextColor(getResources().getColor(R.color.white));
            }else {
                textView.setBackgroundResource(R.drawable.meua_2);
                textView.setTextColor(getResources().getColor(R.color.sj_txt));
            }
        }
    }

}
