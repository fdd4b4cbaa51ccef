/*
 * Shows a paged, pull-to-refresh list of seat records loaded from the seat/list endpoint, and lets
 * the user top up a chosen seat. onRefresh, onLoad and the request callbacks share the paging
 * state in page and listGeneration, so late or failed replies neither overwrite newer data nor
 * skip a page. A recharge tap from the adapter opens an amount dialog and then a payment-way
 * dialog. That dialog's callback posts seat/recharge, and the returned data string goes either to
 * PayTask on a worker thread, with the result coming back through mHandler, or to a web view
 * screen.
 */
package com.example.phone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.example.phone.R;
import com.example.phone.adapter.Line_Table_Adapter;
import com.example.phone.alipay.PayResult;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Seat_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.custom.ShowPayDialog;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to four sources: swipe refresh, the list's load-more request, recharge taps from the
 * adapter, and the choice made in the payment-way dialog.
 */
public class Line_Table_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, Line_Table_Adapter.Line_Recharge_Call, ShowPayDialog.Sel_Way_CallBack {
    /**
     * Set in getLayoutId rather than at construction, so the adapter, dialogs and handler that use
     * it depend on getLayoutId running before initView.
     */
    private Line_Table_Activity instance;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;


    /**
     * Blocks a second refresh while one is running; it is cleared either at once when there is no
     * network or by the delayed reset in onRefresh.
     */
    private boolean isRefresh;

    /**
     * One-based page number sent with each request. onRefresh sets it back to 1, onLoad moves it
     * forward, and a failed later-page load in getData moves it back.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Raised each time a refresh returns to page 1, so replies to requests sent before it are dropped.
     */
    private int listGeneration;

    /**
     * The adapter holds this same list, so it is only ever cleared and refilled in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private List<Seat_Bean.DataBean> all_data = new ArrayList<>();
    private Line_Table_Adapter adapter;
    /**
     * Hold the chosen seat and the typed amount between the amount dialog, the payment-way dialog
     * and go_pay.
     */
    private String seat_id, pay_money;
    private AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.line_table_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        find_ViewById(R.id.img_back).setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Line_Table_Adapter(instance, all_data);
        adapter.setRechargeCall(this);
        load_listview.setAdapter(adapter);
        // First load, with page 1 and generation 0, so a reply fills the empty list.
        getData();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // With no network the refresh is dropped and the spinner stopped at once; page and
            // listGeneration stay unchanged, so any load-more reply still in flight is still
            // accepted.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }

            page = 1;
            // Bumping the generation makes any earlier request, such as a slow page-3 load, be
            // ignored when it returns after this page-1 request.
            listGeneration++;
            getData();
            // The spinner is stopped after a fixed 1300 ms whether or not the reply has arrived;
            // it is not tied to the response.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1300);
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_page", "1");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        // Page and generation are captured at send time, because the fields may have moved on by
        // the time the callback runs.
        final int reqPage = page;
        final int reqGen = listGeneration;
        Http_Request.post_Data("seat", "list", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // The page is rolled back only for a failed later page that is still current. For
                // example, if onLoad moved page to 3 and that request fails, page returns to 2, so
                // the next onLoad asks for 3 again; a failed page-1 request changes nothing.
                if (reqPage > 1 && reqGen == listGeneration && page == reqPage) {
                    page--;
                    toast("加载失败，请重试");
                }
            }

            @Override
            public void onResponse(String response) {
                load_listview.loadComplete();
                // Stale replies still end the footer loading state above, but their data is
                // dropped.
                if (reqGen != listGeneration) {
                    return;
                }
                try {
                    JSONObject job = new JSONObject(response);
                    int code = job.getInt("code");
                    if (code == 200) {
                        Seat_Bean bean = mGson.fromJson(response, Seat_Bean.class);
                        List<Seat_Bean.DataBean> data = bean.getData();
                        // A reply whose code is not 200 is ignored. An empty later page leaves the
                        // list unchanged and page stays advanced.
                        if (data != null && data.size() > 0) {
                            if (reqPage == 1) {
                                all_data.clear();
                                all_data.addAll(data);
                            } else {
                                all_data.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the list, so a refresh that finds no
                            // records shows an empty list rather than the old rows.
                            if (reqPage == 1) {
                                all_data.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // Called by LoadListView through setInterface when more rows are wanted; getData's error
        // path undoes this increment if the request fails.
        page++;
        getData();
    }

    @Override
    public void recharge(Seat_Bean.DataBean data) {
        seat_id = data.getId();
        // A seat with an empty id opens no dialog, and seat_id keeps that empty value, so a later
        // go_pay would leave seat_id out of the request.
        if (!TextUtils.isEmpty(seat_id)) {
            showMyDialog();
        }
    }

    private void showMyDialog() {
        RelativeLayout lin_shangjia = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.recharge_dialog, null);
        dialog = new AlertDialog.Builder(instance).create();
        // A throwaway EditText is set as the dialog view before show(), and the window content is
        // then replaced with the inflated layout; the input field used is the one inside that
        // layout.
        EditText edit = new EditText(instance);
        dialog.setView(edit);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window win = dialog.getWindow();
        win.setContentView(lin_shangjia);

        EditText edit_phone = (EditText) lin_shangjia.findViewById(R.id.edit_phone);
        TextView shangjia_ok = (TextView) lin_shangjia.findViewById(R.id.shangjia_ok);
        TextView shangjia_cancle = (TextView) lin_shangjia.findViewById(R.id.shangjia_cancle);
        shangjia_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is trimmed and only checked for being non-empty; any other checking
                // is left to the server.
                pay_money = edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(pay_money)) {
                    toast("请输入充值金额");
                    return;
                }
                dialog.dismiss();
                v.setEnabled(false);
                sel_pay_way();
            }
        });

        shangjia_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void sel_pay_way() {
        ShowPayDialog payDialog = new ShowPayDialog(instance);
        payDialog.setSel_Way(this);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
    }

    @Override
    public void open_wx() {
        // Both dialog callbacks go to go_pay, differing only in the payType code: "2" here and "1"
        // in open_zfb.
        go_pay("2");
    }

    @Override
    public void open_zfb() {
        go_pay("1");
    }

    //1:支付宝，2：微信
    private void go_pay(final String payType) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        // An empty seat_id or amount is left out of the request rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(seat_id)) {
            map.put("seat_id", seat_id);
        }
        if (!TextUtils.isEmpty(pay_money)) {
            map.put("money", pay_money);
        }
        map.put("payType", payType);
        Http_Request.post_Data("seat", "recharge", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only closes the progress dialog; nothing is shown to the user.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject job = new JSONObject(response);
                    int code = job.getInt("code");
                    if (code == 200) {
                        // Payment starts only for code 200 with a non-empty data string; any other
                        // reply just closes the progress dialog.
                        if (job.has("data")) {
                            String data = job.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // Any payType other than "1" takes the web view path.
                                if (payType.equals("1")) {
                                    alipay(data);
                                } else {
                                    wechatpay(data);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void wechatpay(String url) {
        // The data string is opened as a URL in New_WebViewActivity under the "url" extra.
        startActivity(new Intent(instance, New_WebViewActivity.class).putExtra("url", url));
    }

    private void alipay(final String data) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(instance);
                // PayTask.pay blocks until the payment flow ends, so it runs on a new thread, and
                // its result string is handed to the main-thread handler.
                String result = alipay.pay(data);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread pay_thread = new Thread(payRunnable);
        pay_thread.start();
    }

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that creates the activity, which is the main thread; the worker
     * thread's message is handled there, where toasts may be shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult parses the raw result string; the getResult() value on the next
                    // line is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" shows nothing, "8000" shows a toast that the result is still
                    // being confirmed, and every other status shows a payment-failed toast.
                    if (TextUtils.equals(resultStatus, "9000")) {

                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(instance, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100:
                    String obj = (String) msg.obj;
                    Toast.makeText(instance,obj,Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    };
}
