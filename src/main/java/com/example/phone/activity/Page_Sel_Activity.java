/*
 * Shows a paged list of suites fetched from "suite"/"list" and lets the user pick one. It confirms
 * the price in a dialog with a suite_auto toggle, then pays through "suite"/"pay". LoadListView
 * calls onLoad to fetch the next page, and a failed request rolls page back. The selection
 * defaults to the first item of page 1 and changes on each tap. A code 200 pay reply finishes with
 * RESULT_OK after 500 ms.
 */
package com.example.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.Page_All_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Suite_List_bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Page_Sel_Activity extends BaseActivity implements LoadListView.ILoadListener {
    /**
     * The activity itself, set in getLayoutId. It is the context for the adapter, the inflater and
     * the dialog.
     */
    private Page_Sel_Activity instance;
    private Page_All_Adapter adapter;
    private List<String> datas = new ArrayList<>();
    private LoadListView load_listview;
    /**
     * page is 1-based. onLoad raises it before each request, and a network error lowers it again.
     * pagesize is always sent as 20.
     */
    private int page = 1, pagesize = 20;
    /**
     * Shared with the adapter by reference. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Suite_List_bean.DataBean> all_dataBeans = new ArrayList<>();
    /**
     * The item the pay dialog opens for. It is null until page 1 arrives with data or the user
     * taps an item.
     */
    private Suite_List_bean.DataBean dataBean;
    /**
     * Created once and reused. Each call to show_pay_dialog replaces its content with a freshly
     * inflated layout.
     */
    private Dialog info_dialog;
    /**
     * Holds "1" or "0". It is flipped in the dialog, kept across dialog openings and sent with the
     * pay request.
     */
    private String suite_auto = "1";

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.page_sel_lay;
    }

    @Override
    protected void initView() {
        ((ImageView) find_ViewById(R.id.img_back)).setOnClickListener(this);
        ((TextView) find_ViewById(R.id.tx_next)).setOnClickListener(this);

        load_listview = (LoadListView) find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new Page_All_Adapter(instance, all_dataBeans);
        load_listview.setAdapter(adapter);

        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // sel_pos runs before the lookup. Any exception, such as a position outside
                // all_dataBeans, is swallowed and leaves dataBean unchanged.
                try {
                    adapter.sel_pos(i);
                    dataBean = all_dataBeans.get(i);
                } catch (Exception e) {
                }
            }
        });
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        Http_Request.post_Data("suite", "list", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                // loadComplete runs before parsing, so the list's loading state ends even when the
                // body cannot be parsed.
                load_listview.loadComplete();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        Suite_List_bean suite_list_bean = mGson.fromJson(response, Suite_List_bean.class);
                        List<Suite_List_bean.DataBean> data = suite_list_bean.getData();
                        if (data != null && data.size() > 0) {
                            // Page 1 replaces the list and later pages add to it. After a
                            // non-empty page 1, the selection falls back to the first item. An empty
                            // page leaves both the list and the selection unchanged.
                            if (page == 1)
                                all_dataBeans.clear();
                            all_dataBeans.addAll(data);
                            adapter.notifyDataSetChanged();
                            if (page == 1)
                                dataBean = all_dataBeans.get(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls back the increment from onLoad so the next load asks for the same page.
                // For example, page 2 moves to 3, the request fails, and page returns to 2. Page 1
                // never drops below 1.
                if (page > 1)
                    page--;
                load_listview.loadComplete();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_next:
                // Tapping next before any page has arrived or any item was picked only shows a
                // toast.
                if (dataBean != null) {
                    show_pay_dialog(dataBean);
                } else {
                    toast("请选择套餐");
                }
                break;
        }
    }

    @Override
    public void onLoad() {
        // Called by LoadListView when more rows are wanted, and fetches the following page.
        page++;
        getData();
    }

    private void show_pay_dialog(Suite_List_bean.DataBean dataBean) {
        // Inflated fresh on each call, so the listeners below bind to the new views while the
        // dialog object is reused.
        RelativeLayout pay_dialog =
                (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.suit_pay_dialog, null);
        if (info_dialog == null)
            info_dialog = new AlertDialog.Builder(instance, R.style.mdialog).create();

        info_dialog.setCanceledOnTouchOutside(false);
        info_dialog.show();
        // The window's content is replaced only after show(), and the child views are looked up
        // from the new layout.
        info_dialog.getWindow().setContentView(pay_dialog);
        ImageView img_close = (ImageView) pay_dialog.findViewById(R.id.img_close);
        final ImageView img_sel = (ImageView) pay_dialog.findViewById(R.id.img_sel);
        TextView tx_msg = (TextView) pay_dialog.findViewById(R.id.tx_msg);
        TextView tx_pay = (TextView) pay_dialog.findViewById(R.id.tx_pay);

        // Builds the message from the selected item's price string. For example, a price of "30"
        // gives "套餐需要支付30元".
        tx_msg.setText("套餐需要支付" + dataBean.getPrice() + "元");

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                info_dialog.dismiss();
            }
        });

        img_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips suite_auto and swaps the icon to match the new value.
                if (suite_auto.equals("1")) {
                    suite_auto = "0";
                    img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
                } else {
                    suite_auto = "1";
                    img_sel.setImageResource(R.mipmap.msg_check);
                }
            }
        });

        tx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the item passed in when the dialog opened, so a later change to the field
                // does not affect this payment.
                pay_for_suite(dataBean.getId());
                info_dialog.dismiss();
            }
        });
    }

    private void pay_for_suite(String id) {
        // The progress dialog is dismissed on both the error path and the response path.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("suite_id", id);
        params.put("suite_auto", suite_auto);
        Http_Request.post_Data("suite", "pay", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    toast(msg);
                    // Other codes only show msg, and the screen stays open for another attempt.
                    if (jsonObject.getInt("code") == 200) {
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
