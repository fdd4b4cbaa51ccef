/*
 * Shows a company dashboard: one "companyindex" request fills text counters, a row of inflated
 * summary cards, a pie chart of seat usage, a single-series bar chart, a two-line chart and a
 * two-series bar chart. When a reply arrives, init_data spreads it over the views. It stores each
 * chart's full list of periods as the tag of that chart's header, and draws the first period.
 * Tapping a header reads the tag back, lists the period names in a picker, and redraws only that
 * chart with the chosen period. Pull-to-refresh repeats the request and always hides the spinner
 * after a fixed delay.
 */
package com.example.phone.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Company_Msg_Bean;
import com.example.phone.bean.HistogramItemBean;
import com.example.phone.bean.HistogramListBean;
import com.example.phone.custom.DetailsMarkerView;
import com.example.phone.custom.HistogramView;
import com.example.phone.custom.HistogramView_Two;
import com.example.phone.custom.MyLineChart;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.DateUtil;
import com.example.phone.tools.NetWorkUtils;
import com.example.phone.tools.StatusBarUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are bound in initView, which the BaseLazyFragment base calls on the
 * inflated R.layout.company_main_lay; it is also the refresh and click listener for its own views.
 */
public class Company_Main_Fragment extends BaseLazyFragment implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set while a pull-to-refresh is in progress so a second refresh gesture is ignored; cleared
     * only by the delayed runnable or the no-network path in onRefresh.
     */
    private boolean isRefresh;
    private PieChart pichart_seat;//坐席占有率
    private HistogramView multiGroupHistogramView;//线下柱状图
    private HistogramView_Two history_two;//意向柱状图
    private MyLineChart line_chart;
    private LinearLayout lin_add;//新增
    private TextView tx_un_user, tx_user_ing;//未使用  使用中
    private TextView tx_hf_all, tx_hf_today;//全部话费  今日话费
    private TextView tx_call_tab_name;//线下拨打效果
    private TextView tx_client_add, tx_client_success;//  新增客户  意向客户
    private TextView tx_callphone_tab_name;//电话拨打效果
    private TextView tx_cliend_tab_name;//客户拨打效果
    private LinearLayout lin_call_tab;//点击显示下拉框
    private LinearLayout lin_cliend_tab;
    private LinearLayout lin_callphone_tab;
    private TextView tx_today_call;//今日拨打
    private TextView tx_today_get;//今日接通
    private TextView tx_today_per;//接通率
    private TextView tx_call_name, tx_get_name;//拨打线条 接通线条
    private TextView tx_add_num;//新增客户数量
    private TextView tx_success_num;//意向客户数量

    /**
     * Reusable label buffers for the three period pickers; each is cleared and refilled from the
     * matching header tag on every tap, so it always mirrors the latest server data.
     */
    private List<String> call_lable = new ArrayList<>();//拨打效果
    private List<String> call_phone_lable = new ArrayList<>();//电话拨打
    private List<String> call_client_lable = new ArrayList<>();//客户拨打

    @Override
    protected void initView(View view) {
        // Sizes the top spacer to the status bar height so the content starts below it.
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // 300 is the pull distance, in pixels, needed before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeLayout.setOnRefreshListener(this);
        pichart_seat = (PieChart) view.findViewById(R.id.pichart_seat);
        multiGroupHistogramView = (HistogramView) view.findViewById(R.id.history);
        history_two = (HistogramView_Two) view.findViewById(R.id.history_two);
        line_chart = (MyLineChart) view.findViewById(R.id.line_chart);
        lin_add = (LinearLayout) view.findViewById(R.id.lin_add);
        tx_un_user = (TextView) view.findViewById(R.id.tx_un_user);
        tx_user_ing = (TextView) view.findViewById(R.id.tx_user_ing);
        tx_hf_all = (TextView) view.findViewById(R.id.tx_hf_all);
        tx_hf_today = (TextView) view.findViewById(R.id.tx_hf_today);
        tx_call_tab_name = (TextView) view.findViewById(R.id.tx_call_tab_name);
        tx_client_add = (TextView) view.findViewById(R.id.tx_client_add);
        tx_client_success = (TextView) view.findViewById(R.id.tx_client_success);
        tx_callphone_tab_name = (TextView) view.findViewById(R.id.tx_callphone_tab_name);
        tx_cliend_tab_name = (TextView) view.findViewById(R.id.tx_cliend_tab_name);
        lin_call_tab = (LinearLayout) view.findViewById(R.id.lin_call_tab);
        lin_cliend_tab = (LinearLayout) view.findViewById(R.id.lin_cliend_tab);
        lin_callphone_tab = (LinearLayout) view.findViewById(R.id.lin_callphone_tab);
        lin_call_tab.setOnClickListener(this);
        lin_callphone_tab.setOnClickListener(this);
        lin_cliend_tab.setOnClickListener(this);
        tx_today_call = (TextView) view.findViewById(R.id.tx_today_call);
        tx_today_get = (TextView) view.findViewById(R.id.tx_today_get);
        tx_today_per = (TextView) view.findViewById(R.id.tx_today_per);
        tx_call_name = (TextView) view.findViewById(R.id.tx_call_name);
        tx_get_name = (TextView) view.findViewById(R.id.tx_get_name);
        tx_add_num = (TextView) view.findViewById(R.id.tx_add_num);
        tx_success_num = (TextView) view.findViewById(R.id.tx_success_num);

        // Must come after every findViewById above, because the response handler writes straight
        // into these fields.
        get_companyindex();
    }

    //企业中心首页
    private void get_companyindex() {
        // A non-200 code or a failed request leaves all views unchanged, since onError does
        // nothing.
        Http_Request.post_Data("server", "companyindex", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    // The code is read with a plain JSONObject first, so Gson only parses replies
                    // the server marked as successful.
                    if (new JSONObject(response).getInt("code") == 200) {
                        // mGson is inherited from BaseLazyFragment; a reply with a null data
                        // object is dropped without touching the screen.
                        Company_Msg_Bean company_msg_bean = mGson.fromJson(response, Company_Msg_Bean.class);
                        Company_Msg_Bean.DataBean data = company_msg_bean.getData();
                        if (data != null) {
                            init_data(data);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; if the reply is not a JSON object, or has
                    // no code field, it is logged and ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Fills every dashboard part from one reply. Each list-backed chart (tab cards, call money,
     * call log, customer) is updated only when its list is non-empty, so a missing list keeps
     * whatever the previous load drew.
     */
    private void init_data(Company_Msg_Bean.DataBean data) {

        // The money strings are shown with two decimals: "12.5" becomes "12.50" through the
        // "##0.00" pattern. Text that Float.valueOf cannot parse falls back to "0.0", and an empty
        // string leaves the previous text unchanged.
        String com_money = data.getCom_money();//全部话费
        if (!TextUtils.isEmpty(com_money)) {
            String format = "0.0";
            try {
                Float aFloat = Float.valueOf(com_money);
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                format = decimalFormat.format(aFloat);
            } catch (Exception e) {

            }
            tx_hf_all.setText(format);
        }

        // Same formatting and fallbacks as the total money above, applied to today's cost.
        String today_call_cost = data.getToday_call_cost();//今日话费
        if (!TextUtils.isEmpty(today_call_cost)) {
            String format = "0.0";
            try {
                Float aFloat = Float.valueOf(today_call_cost);
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                format = decimalFormat.format(aFloat);
            } catch (Exception e) {

            }
            tx_hf_today.setText(format);
        }
        tx_today_call.setText(data.getToday_call_total());
        tx_today_get.setText(data.getToday_call_answer());
        // The rate arrives as a bare number and only gets the percent sign here, so "85" is shown
        // as "85%".
        tx_today_per.setText(data.getToday_call_rate()+"%");
        tx_add_num.setText(data.getToday_new_customer());
        tx_success_num.setText(data.getToday_finish_customer());
        List<Company_Msg_Bean.DataBean.TabBean> tab = data.getTab();
        if (tab != null && tab.size() > 0) {
            // Old cards are removed only when a new non-empty list arrives, so a refresh never
            // shows duplicates, and an empty list keeps the previous cards.
            lin_add.removeAllViews();
            add_view(tab);
        }
        tx_un_user.setText(data.getUnuse_seat());
        tx_user_ing.setText(data.getUse_seat());
        // Both seat counts are passed as raw strings; init_pieChart_seat does the parsing and the
        // zero fallbacks.
        init_pieChart_seat(data.getUnuse_seat(), data.getTotal_seat());
        List<Company_Msg_Bean.DataBean.CallMoneyBean> callMoney = data.getCallMoney();
        if (callMoney != null && callMoney.size() > 0) {
            // The whole list is kept as the header's tag so onClick can rebuild the picker later;
            // only element 0 is drawn now, and the header shows its date_text.
            lin_call_tab.setTag(callMoney);
            tx_call_tab_name.setText(callMoney.get(0).getDate_text());
            initMultiGroupHistogramView(callMoney.get(0).getX(), callMoney.get(0).getY());
        }
        List<Company_Msg_Bean.DataBean.CallLogBean> call_log = data.getCall_log();//电话拨打
        if (call_log != null && call_log.size() > 0) {
            // The line chart's legend captions come from the first period's lable list: entry 0
            // names the first line and entry 1 the second. Blank or missing entries keep the
            // captions already on screen.
            lin_callphone_tab.setTag(call_log);
            tx_callphone_tab_name.setText(call_log.get(0).getDate_text());
            List<String> lable = call_log.get(0).getLable();
            if (lable != null && lable.size() > 0) {
                String s = lable.get(0);
                if (!TextUtils.isEmpty(s)) {
                    tx_call_name.setText(s);
                }
                if (lable.size() > 1) {
                    String s1 = lable.get(1);
                    if (!TextUtils.isEmpty(s1)) {
                        tx_get_name.setText(s1);
                    }
                }
            }
            // Called with line_chart; the Y values become the first line and Y2 the second.
            setchartData(call_log.get(0).getX(), call_log.get(0).getY(), call_log.get(0).getY2(), line_chart);
        }
        List<Company_Msg_Bean.DataBean.CustomerBean> customer = data.getCustomer();//客户
        if (customer != null && customer.size() > 0) {
            // Same tag-and-first-period pattern for the customer chart; lable entries 0 and 1
            // caption its two bar series.
            lin_cliend_tab.setTag(customer);
            tx_cliend_tab_name.setText(customer.get(0).getDate_text());
            List<String> lable = customer.get(0).getLable();
            if (lable != null && lable.size() > 0) {
                String s = lable.get(0);
                if (!TextUtils.isEmpty(s)) {
                    tx_client_add.setText(s);
                }
                if (lable.size() > 1) {
                    String s1 = lable.get(1);
                    if (!TextUtils.isEmpty(s1)) {
                        tx_client_success.setText(s1);
                    }
                }
            }
            init_history_two(customer.get(0).getX(), customer.get(0).getY(), customer.get(0).getY2());
        }
    }

    /**
     * Inflates one tab_lay card per TabBean and appends it to lin_add, in list order. The caller
     * clears lin_add first.
     */
    private void add_view(List<Company_Msg_Bean.DataBean.TabBean> tab) {

        for (Company_Msg_Bean.DataBean.TabBean tabBean : tab) {
            // Inflated with a null parent, so the card is sized by lin_add's default layout params
            // when added.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_lay, null);
            RelativeLayout rel_roll = view.findViewById(R.id.rel_roll);
            // A non-empty color must be a string Color.parseColor accepts, such as "#RRGGBB". It
            // becomes a rounded rectangle with radius argument 20; an empty color falls back to
            // the company_bg_1 drawable.
            if (!TextUtils.isEmpty(tabBean.getColor())) {
                rel_roll.setBackground(DateUtil.createRectangleDrawable(Color.parseColor(tabBean
                        .getColor()), 20));
            } else {
                rel_roll.setBackgroundResource(R.drawable.company_bg_1);
            }
            ImageView img_pic = view.findViewById(R.id.img_pic);
            Image_load.loadImg(getActivity(), tabBean.getIcon(), img_pic);
            ((TextView) view.findViewById(R.id.tx_name)).setText(tabBean.getText());
            ((TextView) view.findViewById(R.id.tx_num)).setText(tabBean.getNum());
            lin_add.addView(view);
        }
    }


    /**
     * Draws two lines on the given chart. Y and Y2 are plotted against their own indices 0..n-1,
     * and X is used only for the axis labels. If any of the three lists is null or empty, the
     * method returns before touching the chart, so it keeps its previous data.
     */
    private void setchartData(final List<String> X, List<Float> Y, List<Float> Y2, final MyLineChart chart) {
        if (X == null || X.size() == 0 || Y == null || Y.size() == 0 || Y2 == null || Y2.size() == 0) {
            return;
        }
        List<Entry> values = new ArrayList<>();
        // Entry x is the list index, so Y = [5, 8, 3] gives the points (0,5), (1,8), (2,3); the
        // value formatter then maps x = 1 to X.get(1).
        for (int i = 0; i < Y.size(); i++) {
            values.add(new Entry(i, Y.get(i)));
        }

        // The "Label" text is not visible, because the legend form is NONE and its text is white.
        LineDataSet set = new LineDataSet(values, "Label");
        set.setColor(Color.parseColor("#5D7CFF"));
        set.setCircleColor(Color.parseColor("#5D7CFF"));//线上的点
        set.setLineWidth(1.2f);
        set.setDrawValues(false);
        set.setValueTextSize(9);
        set.setValueTextColor(Color.parseColor("#5D7CFF"));
        set.setDrawCircleHole(false);
        set.setCircleSize(3);
        set.setHighLightColor(Color.parseColor("#5D7CFF"));

//通话
        List<Entry> values1 = new ArrayList<>();
        for (int i = 0; i < Y2.size(); i++) {
            values1.add(new Entry(i, Y2.get(i)));
        }
        LineDataSet set_call = new LineDataSet(values1, "Label_call");
        set_call.setHighlightEnabled(true);//高亮显示
        set_call.setColor(Color.parseColor("#0ED5AC"));
        set_call.setDrawValues(false);
        set_call.setValueTextSize(9);
        set_call.setValueTextColor(Color.parseColor("#0ED5AC"));
        set_call.setDrawCircleHole(false);
        set_call.setCircleColor(Color.parseColor("#0ED5AC"));//线上的点颜色
        set_call.setCircleSize(3);
        set_call.setHighLightColor(Color.parseColor("#0ED5AC"));
        set_call.setLineWidth(1.2f);
        //----------设置y轴
        YAxis mRightAxis = chart.getAxisRight();
        mRightAxis.setEnabled(false);
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The Y axis is pinned at zero, so all values sit above the baseline even when every point
        // is large.
        axisLeft.setAxisMinimum(0);
        axisLeft.setEnabled(true);  //是否启用Y轴
        axisLeft.setTextColor(Color.parseColor("#969696"));
        axisLeft.setDrawAxisLine(true);//y轴线
        axisLeft.setDrawGridLines(false);//网格横

        //-------------设置x轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#969696"));
        xAxis.setTextSize(10);
        xAxis.setAxisMinimum(0);
        xAxis.setDrawAxisLine(true);//x轴线
        xAxis.setDrawGridLines(false);//网格竖线
        xAxis.setDrawLabels(true);//lable值
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps the labels on whole indices, so the formatter's (int) cast
        // lands on real entries of X.
        xAxis.setGranularity(1); // 设置label间隔
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Indices at or past the end of X get an empty label: with 7 labels, x = 6 shows
                // X.get(6) and x = 7 shows "". A fractional value is cut down by the int cast.
                if (X.size() <= value) {
                    return "";
                } else {
                    return X.get((int) value);
                }
            }
        });
        //-----------图例
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);

        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        //拖动
        chart.zoom(0, 1, 0, 0);
        chart.zoom(X.size() / 7f, 1, 0, 0);

        //设置点击事件
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // When chart.isMarkerAllNull() reports true, the marker view is created on the
                // first selection and the same highlight is applied again, so that the tap the
                // user made is displayed with the new marker.
                if (chart.isMarkerAllNull()) {
                    createMakerView();
                    chart.highlightValue(h);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Data is set after the axes, formatter and zoom are configured; invalidate then redraws
        // with all of it.
        chart.setData(new LineData(set, set_call));
        chart.invalidate();
    }

    //创建MarkerView
    public void createMakerView() {
        // Always attaches to the line_chart field, which is the only chart this fragment passes to
        // setchartData.
        DetailsMarkerView detailsMarkerView = new DetailsMarkerView(getActivity());
        detailsMarkerView.setChartView(line_chart);
        line_chart.setDetailsMarkerView(detailsMarkerView);
    }

    /**
     * Builds one group per X label, each holding a single bar with the matching Y value. Y must
     * have at least as many entries as X, because Y.get(i) is read for every i below X.size();
     * extra Y values are ignored.
     */
    private void initMultiGroupHistogramView(List<String> X, List<Float> Y) {
        if (X == null || X.size() == 0 || Y == null || Y.size() == 0) {
            return;
        }
        // For example, X = ["Mon", "Tue"] and Y = [10, 20] give two groups, each with one bar of
        // height 10 or 20.
        int groupCount = X.size(); //组的数量
        List<HistogramListBean> dataList = new ArrayList<HistogramListBean>(); //数据
        for (int i = 0; i < groupCount; i++) {
            List<HistogramItemBean> itemList = new ArrayList<HistogramItemBean>(); //每一组的数据
            HistogramListBean list = new HistogramListBean();
            list.setGroupName(X.get(i));   //设置组名
            HistogramItemBean histogramItemBean = new HistogramItemBean();
            histogramItemBean.setValue(Y.get(i)); //第一组数据
            itemList.add(histogramItemBean);
            list.setList(itemList);
            dataList.add(list);
        }
        multiGroupHistogramView.setDataList(dataList);
        // Both slots of the color pair use chart_1, so every bar has one flat color.
        int[] color = {getResources().getColor(R.color.chart_1), getResources().getColor(R.color.chart_1)};
        multiGroupHistogramView.setHistogramColor(new int[][]{color});

    }

    /**
     * Like initMultiGroupHistogramView, but each group holds two bars: call_per[i] first and
     * y_per[i] second. Both lists must be at least as long as X.
     */
    private void init_history_two(List<String> X, List<Float> call_per, List<Float> y_per) {
        if (X == null || X.size() == 0 || call_per == null || call_per.size() == 0 || y_per == null || y_per.size() == 0) {
            return;
        }
        int groupCount = X.size(); //组的数量
        List<HistogramListBean> dataList = new ArrayList<HistogramListBean>(); //数据
        for (int i = 0; i < groupCount; i++) {
            List<HistogramItemBean> itemList = new ArrayList<HistogramItemBean>(); //每一组的数据
            HistogramListBean list = new HistogramListBean();
            list.setGroupName(X.get(i));   //设置组名
            HistogramItemBean call_bean = new HistogramItemBean();
            call_bean.setValue(call_per.get(i)); //第一组数据
            itemList.add(call_bean);
            HistogramItemBean callphone_bean = new HistogramItemBean();
            callphone_bean.setValue(y_per.get(i)); //第二组数据
            itemList.add(callphone_bean);
            list.setList(itemList);
            dataList.add(list);
        }
        history_two.setDataList(dataList);

        // The first array (chart_3) is passed first, matching the order in which the two bars are
        // added to each group; chart_1 colors the second bar.
        int[] color = {getResources().getColor(R.color.chart_3), getResources().getColor(R.color.chart_3)};
        int[] color_1 = {getResources().getColor(R.color.chart_1), getResources().getColor(R.color.chart_1)};
        history_two.setHistogramColor(color, color_1);
    }

    /**
     * Parses both seat strings, with 0 used for empty or unparsable text. It then draws two
     * slices: unused seats, and total minus unused (never below zero). For total 10 and unused 3
     * the slices are 3 and 7. For total 2 and unused 5 the second slice is clamped to 0, and the
     * pie shows only the unused slice.
     */
    private void init_pieChart_seat(String unuse, String total_seat) {
        float i_sy;
        if (!TextUtils.isEmpty(unuse)) {
            try {
                i_sy = Float.valueOf(unuse);
            } catch (Exception e) {
                i_sy = 0f;
            }
        } else {
            i_sy = 0f;
        }

        float i_zlx;
        if (!TextUtils.isEmpty(total_seat)) {
            try {
                i_zlx = Float.valueOf(total_seat);
            } catch (Exception e) {
                i_zlx = 0f;
            }
        } else {
            i_zlx = 0f;
        }
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(i_sy, ""));
        float i = i_zlx - i_sy;
        if (i < 0f) {
            i = 0f;
        }
        entries.add(new PieEntry(i, ""));
        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        // The color order matches the entry order: the first color goes to the unused slice, the
        // second to the remainder.
        colors.add(ColorTemplate.rgb("#FFC423"));
        colors.add(ColorTemplate.rgb("#5D7CFF"));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);//不显示图表上的值
        pichart_seat.setData(data);
        Legend l = pichart_seat.getLegend();
        l.setEnabled(false);
        pichart_seat.setRotationEnabled(false);// 触摸旋转
        pichart_seat.setDescription(null);//设置右下角的描述
        // 设置pieChart图表的值内边环是否绘制
        pichart_seat.setDrawHoleEnabled(true);
        // 设置高亮的动画
        pichart_seat.setHighlightPerTapEnabled(true);
        // The center shows the raw total_seat string rather than the parsed number, so it matches
        // exactly what the server sent.
        pichart_seat.setCenterText("全部坐席\n" + total_seat);
        pichart_seat.setCenterTextColor(getResources().getColor(R.color.sj_txt));
        pichart_seat.setCenterTextSize(12);
        // 设置pieChart图表展开动画效果
        pichart_seat.animateXY(1400, 1400);
        // The transparent circle radius (60) is smaller than the hole (68), so it is hidden behind
        // the hole.
        pichart_seat.setHoleRadius(68f);//设置中间透明圆盘大小
        pichart_seat.setTransparentCircleRadius(60f);
        pichart_seat.invalidate();
    }

    @Override
    protected int setLayout() {
        return R.layout.company_main_lay;
    }

    @Override
    public void onRefresh() {
        // Gestures that arrive while a refresh is running are ignored. Without network the spinner
        // is hidden and the flag reset at once, so the next pull is accepted.
        if (isRefresh) return;
        isRefresh = true;
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            swipeLayout.setRefreshing(false);
            isRefresh = false;
            return;
        }

        get_companyindex();
        // The spinner is hidden after a fixed 1200 ms whatever happens to the request. The
        // response may still update the views after the spinner is gone, or a second refresh may
        // start before the first reply arrives. The Handler is tied to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 刷新结束
                swipeLayout.setRefreshing(false);
                isRefresh = false;

            }
        }, 1200);

    }


    @Override
    public void onClick(View v) {
        // Each header reads back the list that init_data stored in its tag. A tap before any data
        // has loaded finds a null tag and does nothing.
        switch (v.getId()) {
            case R.id.lin_call_tab:
                // This unchecked cast relies on init_data storing only a CallMoneyBean list on
                // lin_call_tab; the other two cases rely on the same kind of pairing.
                List<Company_Msg_Bean.DataBean.CallMoneyBean> tag = (List<Company_Msg_Bean.DataBean.CallMoneyBean>) lin_call_tab.getTag();
                if (tag != null && tag.size() > 0) {
                    call_lable.clear();
                    for (Company_Msg_Bean.DataBean.CallMoneyBean callMoneyBean : tag) {
                        call_lable.add(callMoneyBean.getDate_text());
                    }
                    if (call_lable.size() > 0) {
                        sel_call_table(call_lable, tag);
                    }
                }
                break;

            case R.id.lin_callphone_tab:
                List<Company_Msg_Bean.DataBean.CallLogBean> tag2 = (List<Company_Msg_Bean.DataBean.CallLogBean>) lin_callphone_tab.getTag();
                if (tag2 != null && tag2.size() > 0) {
                    call_phone_lable.clear();
                    for (Company_Msg_Bean.DataBean.CallLogBean callLogBean : tag2) {
                        call_phone_lable.add(callLogBean.getDate_text());
                    }
                    if (call_phone_lable.size() > 0) {
                        sel_call_phone_table(call_phone_lable, tag2);
                    }
                }
                break;

            case R.id.lin_cliend_tab:
                List<Company_Msg_Bean.DataBean.CustomerBean> tag3 = (List<Company_Msg_Bean.DataBean.CustomerBean>) lin_cliend_tab.getTag();
                if (tag3 != null && tag3.size() > 0) {
                    call_client_lable.clear();
                    for (Company_Msg_Bean.DataBean.CustomerBean customerBean : tag3) {
                        call_client_lable.add(customerBean.getDate_text());
                    }
                    if (call_client_lable.size() > 0) {
                        sel_client_table(call_client_lable, tag3);
                    }
                }
                break;
        }

    }

    /**
     * Shows a single-column picker of period names. The choice sets the header text and redraws
     * the bar chart with that period. Tapping outside does not close the picker, so the user must
     * confirm or cancel.
     */
    private void sel_call_table(final List<String> text_list, final List<Company_Msg_Bean.DataBean.CallMoneyBean> bean_list) {
        OptionsPickerView build = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the selected row. indexOf finds the first list entry with that text,
                // which is the same row when all names are different; that index picks the bean
                // whose X and Y are drawn.
                String s = text_list.get(options1);
                if (!TextUtils.isEmpty(s)) {
                    tx_call_tab_name.setText(s);
                    int index = text_list.indexOf(s);
                    initMultiGroupHistogramView(bean_list.get(index).getX(), bean_list.get(index).getY());
                }
            }
        }).setTitleText("选择")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        build.setPicker(text_list);//添加数据
        build.show();

    }

    /**
     * Same picker as sel_call_table, but the choice redraws line_chart through setchartData,
     * replacing its data, listener and zoom.
     */
    private void sel_call_phone_table(final List<String> text_list, final List<Company_Msg_Bean.DataBean.CallLogBean> bean_list) {
        OptionsPickerView build = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // An empty period name is ignored, so the chart and header keep their current
                // state.
                String s = text_list.get(options1);
                if (!TextUtils.isEmpty(s)) {
                    tx_callphone_tab_name.setText(s);
                    int index = text_list.indexOf(s);
                    setchartData(bean_list.get(index).getX(), bean_list.get(index).getY(),
                            bean_list.get(index).getY2(), line_chart);
                }
            }
        }).setTitleText("选择")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        build.setPicker(text_list);//添加数据
        build.show();

    }

    /**
     * Same picker again, for the customer periods; the choice redraws the two-series bar chart
     * through init_history_two.
     */
    private void sel_client_table(final List<String> text_list, final List<Company_Msg_Bean.DataBean.CustomerBean> bean_list) {
        OptionsPickerView build = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String s = text_list.get(options1);
                if (!TextUtils.isEmpty(s)) {
                    tx_cliend_tab_name.setText(s);
                    int index = text_list.indexOf(s);
                    // The line captions set in init_data are not refreshed here, so the captions
                    // from the first period stay in place after switching.
                    init_history_two(bean_list.get(index).getX(), bean_list.get(index).getY(),
                            bean_list.get(index).getY2());
                }
            }
        }).setTitleText("选择")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        build.setPicker(text_list);//添加数据
        build.show();

    }
}
