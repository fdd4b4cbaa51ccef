/*
 * Shows a company's balance, its current suite title and a paged list of seats, and lets the user
 * assign, unassign, renew or toggle auto-renew on each seat. initView wires the views and starts
 * two loads: getData fills the balance and suite header, and get_seat fills the list page by page
 * through the shared page counter. Seat actions arrive through seat_do, which stores the tapped
 * seat's id in seat_id before any request, because the staff picker path reads it later. Every
 * seat action that returns code 200 resets page to 1 and reloads the list. Returning with
 * RESULT_OK from the page-select, add-seat or recharge screens reloads the header, and the
 * add-seat return also reloads the list.
 */
package com.example.phone.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.adapter.My_Seat_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.My_Seat_List;
import com.example.phone.bean.Staff_List_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more and seat-action listener, so all list events come back to
 * this one instance.
 */
public class Company_Recharge_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, My_Seat_Adapter.Seat_CallBack {
    /**
     * Set in getLayoutId and used as the Context for the adapter, dialogs, picker and intents.
     */
    private Company_Recharge_Activity instance;
    /**
     * One-based page for get_seat; onLoad raises it, a failed load lowers it, and refresh or any
     * successful seat action sets it back to 1.
     */
    private int page = 1;
    private int pagesize = 20;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    /**
     * Backing list owned by the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<My_Seat_List.DataBean> all_dataBeans = new ArrayList<>();
    private My_Seat_Adapter adapter;
    private boolean isRefresh;
    private TextView tx_page_sel, tx_add_seat, tx_money;
    /**
     * Parallel to username: index i in both lists is the same staff member, so the picker's row
     * index picks from both.
     */
    private List<String> user_id = new ArrayList<>();
    private List<String> username = new ArrayList<>();
    private String u_id;
    /**
     * Id of the seat last tapped; set by seat_do and read later when the staff picker calls
     * assign.
     */
    private String seat_id;
    private Dialog info_dialog;
    /**
     * Auto-renew flag sent by pay_for_suite, "1" on or "0" off. The renew dialog toggles it, and
     * it is not reset between dialog openings.
     */
    private String suite_auto="1";


    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.company_recharge_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        LinearLayout lin_recharge = find_ViewById(R.id.lin_recharge);
        lin_recharge.setOnClickListener(this);
        tx_page_sel = find_ViewById(R.id.tx_page_sel);
        tx_money = find_ViewById(R.id.tx_money);
        LinearLayout lin_page_sel = find_ViewById(R.id.lin_page_sel);
        lin_page_sel.setOnClickListener(this);
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // Raises the pull distance needed to start a refresh to 300.
        swipeLayout.setDistanceToTriggerSync(300);
        load_listview = find_ViewById(R.id.load_listview);
        load_listview.setInterface(this);
        adapter = new My_Seat_Adapter(instance, all_dataBeans);
        adapter.setSeat_CallBack(this);
        load_listview.setAdapter(adapter);
        tx_add_seat = find_ViewById(R.id.tx_add_seat);
        tx_add_seat.setOnClickListener(this);
        // Header and first list page load independently, so either may finish first.
        getData();
        get_seat();
    }

    private void get_staff() {
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showPrograssDialog(instance, getString(R.string.loading));
        Http_Request.post_Data("company", "staff", new Http_Request.Callback() {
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
                        // The lists are cleared only on code 200, so any other code leaves the
                        // previous staff list in place and no picker is shown.
                        user_id.clear();
                        username.clear();
                        Staff_List_Bean staff_list_bean = mGson.fromJson(response, Staff_List_Bean.class);
                        List<Staff_List_Bean.DataBean> data = staff_list_bean.getData();
                        if (data != null && data.size() > 0) {
                            for (Staff_List_Bean.DataBean dataBean : data) {
                                user_id.add(dataBean.getUser_id());
                                username.add(dataBean.getUsername());
                            }
                        }
                        // The picker opens only with at least one staff member; otherwise a toast
                        // is shown and seat_id is left unused.
                        if (user_id.size() > 0) {
                            sel_table();
                        } else {
                            toast("暂无坐席可选择");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sel_table() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // options1 is the picked row of username, which is also valid in user_id because
                // both lists were filled in the same loop.
                u_id = user_id.get(options1);
                String name = username.get(options1);
                // An empty user id sends no assign request; the picker simply closes.
                if (!TextUtils.isEmpty(u_id)) {
                    assign(u_id, seat_id);
                }
            }
        })
                .setTitleText("坐席选择")
                .setTitleBgColor(0xFFFFFFFF)
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(username);
        pickerView.show();
    }

    /**
     * Each argument goes into the request only when it is non-empty, so a missing seat_id sends a
     * request without that key.
     */
    private void assign(String user, String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(user)) {
            params.put("staff_user_id", user);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("seat_id", id);
        }
        Http_Request.post_Data("seat", "assign", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Reloads from page 1 so the changed seat is shown, which also replaces
                        // the whole list.
                        page = 1;
                        get_seat();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void rmassign(String id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("seat_id", id);
        }
        Http_Request.post_Data("seat", "rmassign", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        page = 1;
                        get_seat();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Page 1 replaces the list and later pages append to it. A missing or empty data array leaves
     * the list as it was, even on page 1. A failure shows a toast and steps a later page back.
     */
    private void get_seat() {
        HashMap<String, String> params = new HashMap<>();
        // The page is captured now, so the response decides between replace and append by the page
        // it asked for even if page has changed meanwhile.
        final int req_page = page;
        params.put("page", String.valueOf(req_page));
        params.put("pagesize", String.valueOf(pagesize));
        Http_Request.post_Data("suite", "seat", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                load_listview.loadComplete();
                // This reads the current page, not req_page: if a refresh has already set page to
                // 1 it stays 1; if it is 3 it becomes 2.
                if (page > 1) {
                    page--;
                }
                toast("加载失败");
            }

            @Override
            public void onResponse(String response) {
                load_listview.loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        My_Seat_List my_seat_list = mGson.fromJson(response, My_Seat_List.class);
                        List<My_Seat_List.DataBean> data = my_seat_list.getData();
                        if (data != null && data.size() > 0) {
                            // Clearing happens only once non-empty data has arrived, so the old
                            // rows stay on screen until a new first page replaces them.
                            if (req_page == 1) {
                                all_dataBeans.clear();
                            }
                            all_dataBeans.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        Http_Request.post_Data("suite", "user", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Each key is checked with has(), so a missing field leaves the view
                        // showing its earlier value rather than throwing.
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("money")) {
                                String money = data.getString("money");
                                tx_money.setText(money);
                            }
                            if (data.has("suite")) {
                                JSONObject suite = data.getJSONObject("suite");
                                if (suite.has("id")) {
                                    String id = suite.getString("id");
                                    // An empty suite id hides the add-seat button; without an "id"
                                    // key its visibility is left unchanged.
                                    if (TextUtils.isEmpty(id)) {
                                        tx_add_seat.setVisibility(View.GONE);
                                    } else {
                                        tx_add_seat.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (suite.has("title")) {
                                    String title = suite.getString("title");
                                    tx_page_sel.setText(title);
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

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        // Each of the three screens uses its own request code (page select 1, add seat 2, recharge
        // 3), which onActivityResult matches.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_add_seat:
                startActivityForResult(new Intent(instance, Page_Sel_Time_Activity.class), 2);
                break;
            case R.id.lin_page_sel:
                startActivityForResult(new Intent(instance, Page_Sel_Activity.class), 1);
                break;
            case R.id.lin_recharge:
                startActivityForResult(new Intent(instance, Balance_Recharge_Activity.class), 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; cancelling any of these screens leaves the data as it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                getData();
            }
        } else if (requestCode == 2) {
            // Adding seats can change both balance and seat list, so both are reloaded, the list
            // from page 1.
            if (resultCode == RESULT_OK) {
                getData();
                page = 1;
                get_seat();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                getData();
            }
        }
    }

    @Override
    public void onRefresh() {
        // isRefresh blocks a second pull while one is running; it is cleared on the offline path
        // and by the delayed task below.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
                return;
            }
            getData();
            page = 1;
            get_seat();
            // The spinner stops after a fixed 1200 ms, not when the requests finish, so it can
            // stop before or after the data arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 1200);
        }
    }

    @Override
    public void onLoad() {
        // page is advanced before the request. It is rolled back if the request fails, not if it
        // returns nothing.
        page++;
        get_seat();
    }

    // type: 1 assign staff, 2 remove assignment, 3 auto-renew off, 4 auto-renew on, 5 renew dialog
    @Override
    public void seat_do(int type, My_Seat_List.DataBean bean) {
        // seat_id is stored before branching because type 1 finishes asynchronously: get_staff,
        // then the picker, then assign reads this field.
        seat_id = bean.getId();
        if (type == 1) {
            get_staff();
        } else if (type == 2) {
            rmassign(seat_id);
        } else if (type == 3) {
            updateauto(seat_id, "0");
        } else if (type == 4) {
            updateauto(seat_id, "1");
        } else if (type == 5) {
            show_dialog(bean);
        }
    }

    private void show_dialog(My_Seat_List.DataBean dataBean) {
        RelativeLayout lay = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.seat_pay_dialog, null);
        // One dialog object is created and reused, so each opening replaces its content with a
        // newly inflated layout.
        if (info_dialog == null) {
            info_dialog = new AlertDialog.Builder(instance, R.style.mdialog).create();
        }
        info_dialog.setCanceledOnTouchOutside(false);
        info_dialog.show();
        // The content is set after show() because an AlertDialog installs its own layout when
        // first shown, which would otherwise replace lay.
        info_dialog.getWindow().setContentView(lay);
        ImageView img_close = lay.findViewById(R.id.img_close);
        ImageView img_sel = lay.findViewById(R.id.img_sel);
        TextView tx_msg = lay.findViewById(R.id.tx_msg);
        TextView tx_pay = lay.findViewById(R.id.tx_pay);
        // The price is concatenated as returned by the bean.
        tx_msg.setText("续费将扣除" + dataBean.getSeat_price() + "元");
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_dialog.dismiss();
            }
        });
        img_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips suite_auto and its icon, e.g. "1" becomes "0" with the unchecked
                // icon; the new value is what tx_pay sends.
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
            public void onClick(View v) {
                // Uses the bean's own ids rather than the seat_id field, then closes the dialog
                // without waiting for the request.
                pay_for_suite(dataBean.getId(), dataBean.getSeat_suite_id());
                info_dialog.dismiss();
            }
        });
    }

    private void pay_for_suite(String seat_id, String suite_id) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(seat_id)) {
            params.put("seat_id", seat_id);
        }
        if (!TextUtils.isEmpty(suite_id)) {
            params.put("suite_id", suite_id);
        }
        // suite_auto is always sent, unlike the two ids, which are sent only when non-empty.
        params.put("suite_auto", suite_auto);
        Http_Request.post_Data("suite", "seatpay", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        page = 1;
                        get_seat();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The suite_auto parameter hides the field of the same name, so this call sends the value from
     * seat_do ("0" or "1") and leaves the dialog's flag untouched.
     */
    private void updateauto(String seat_id, String suite_auto) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(seat_id)) {
            params.put("seat_id", seat_id);
        }
        // Sent even when seat_id is empty, so the request always has at least this key.
        params.put("suite_auto", suite_auto);
        Http_Request.post_Data("seat", "updateauto", params, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    toast(jsonObject.getString("msg"));
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        page = 1;
                        get_seat();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
