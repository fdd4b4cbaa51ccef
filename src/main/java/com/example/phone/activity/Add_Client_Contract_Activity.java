/*
 * Runs a screen for adding or editing a client's contract. initView reads the client id, client
 * name, edit flag and an existing contract bean from the launching intent. In edit mode it fills
 * the form from that bean; in add mode it fetches the client's orders so one can be picked. Order
 * numbers go into sn_list in the same order as dataBeanList, so the position chosen in the picker
 * leads back to the order id kept in sn_id. Tapping tx_new checks the required fields and then
 * posts to the edit or add endpoint; on code 200 the screen sets RESULT_OK and closes after a 400
 * ms delay.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Contract_Bean;
import com.example.phone.bean.Order_List_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Client_Contract_Activity extends BaseActivity {

    /**
     * Holds this activity so the anonymous callbacks below can pass it where a context is needed,
     * for the progress dialog, the order picker and the date selector.
     */
    private Add_Client_Contract_Activity instance;
    /**
     * Both date fields share this field, and each tap on a date field replaces it with a new
     * selector.
     */
    private TimeSelector timeSelectorlector;
    private String cliend_id;
    private String cliend_name;
    /**
     * Stays false when the intent lacks the extra, so add mode is the default.
     */
    private boolean is_edit;
    private TextView tx_sel_star_time, tx_sel_end_time, tx_sn_sel;
    private EditText edit_title, edit_no, edit_msg;
    /**
     * Filled by getAll_Order; its positions line up with sn_list because both are built in the
     * same loop.
     */
    private List<Order_List_Bean.DataBean> dataBeanList;
    private List<String> sn_list;
    /**
     * Id of the order picked in add mode; contract_add sends it as order_id only when it is
     * non-empty.
     */
    private String sn_id;
    private Contract_Bean.DataBean dataBean;
    /**
     * Only edit mode sets this, copied from the passed contract bean; contract_edit sends it as
     * the "id" parameter and does nothing when it is empty.
     */
    private String order_id;


    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.add_client_contract_lay;
    }

    @Override
    protected void initView() {
        // Any extra may be missing: the strings are then null, is_edit is false, and a null
        // dataBean leaves the edit form blank.
        Intent intent = getIntent();
        if (intent != null) {
            cliend_id = intent.getStringExtra("cliend_id");
            cliend_name = intent.getStringExtra("cliend_name");
            is_edit = intent.getBooleanExtra("is_edit", false);
            dataBean = (Contract_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        tx_sel_star_time = (TextView) find_ViewById(R.id.tx_sel_star_time);
        tx_sel_end_time = (TextView) find_ViewById(R.id.tx_sel_end_time);
        tx_sel_star_time.setOnClickListener(this);
        tx_sel_end_time.setOnClickListener(this);

        edit_title = (EditText) find_ViewById(R.id.edit_title);
        edit_no = (EditText) find_ViewById(R.id.edit_no);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);

        TextView tx_name = (TextView) find_ViewById(R.id.tx_name);
        tx_name.setText(cliend_name);

        tx_sn_sel = (TextView) find_ViewById(R.id.tx_sn_sel);
        tx_sn_sel.setOnClickListener(this);

        TextView tx_new = (TextView) find_ViewById(R.id.tx_new);
        tx_new.setOnClickListener(this);

        TextView tx_title = (TextView) find_ViewById(R.id.title);
        // In edit mode the order field only shows the contract's order number and cannot be
        // tapped, because the order is fixed for an existing contract.
        if (is_edit) {
            tx_title.setText("编辑合同");
            tx_sn_sel.setEnabled(false);
            if (dataBean != null) {
                order_id = dataBean.getOrder_id();
                tx_sn_sel.setText(dataBean.getOrder_sn());
                edit_title.setText(dataBean.getTitle());
                edit_no.setText(dataBean.getContract_sn());

                tx_sel_star_time.setText(dataBean.getStart_time());
                tx_sel_end_time.setText(dataBean.getEnd_time());

                edit_msg.setText(dataBean.getNote());
            }
        } else {
            tx_title.setText("添加合同");
            tx_sn_sel.setEnabled(true);
            // The order list loads asynchronously. Until a successful response arrives, sn_list is
            // null, and tapping the order field shows the empty-data toast.
            getAll_Order();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Requests all of the client's orders in one unpaged call (is_page "0") and returns at once
     * when there is no client id. A non-200 code, an empty list or a parse failure leaves sn_list
     * as it was, and the error callback does nothing.
     */
    private void getAll_Order() {
        if (TextUtils.isEmpty(cliend_id)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("is_page", "0");
        params.put("customer_id", cliend_id);

        Http_Request.post_Data("customerorder", "list", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getInt throws JSONException when "code" is missing or not numeric; the catch
                    // below only logs it.
                    if (jsonObject.getInt("code") == 200) {
                        Order_List_Bean bean = mGson.fromJson(string, Order_List_Bean.class);
                        dataBeanList = bean.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            sn_list = new ArrayList<>();
                            for (Order_List_Bean.DataBean beans : dataBeanList) {
                                sn_list.add(beans.getOrder_sn());
                            }
                        }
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

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_new:
                String sn = tx_sn_sel.getText().toString();
                String title = edit_title.getText().toString();
                String no = edit_no.getText().toString();
                String star_time = tx_sel_star_time.getText().toString();
                String end_time = tx_sel_end_time.getText().toString();
                String note = edit_msg.getText().toString();
                // Checks run in a fixed order and the first empty field stops the save with its
                // own toast. For example, with both title and number empty, only the title message
                // appears. The note is the one optional field.
                if (TextUtils.isEmpty(sn)) {
                    toast("请选择订单");
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    toast("请输入合同标题");
                    return;
                }
                if (TextUtils.isEmpty(no)) {
                    toast("请输入合同编号");
                    return;
                }
                if (TextUtils.isEmpty(star_time)) {
                    toast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(end_time)) {
                    toast("请选择结束时间");
                    return;
                }
                // Hides the keyboard before the request so it doesn't cover the progress dialog or
                // the result toast.
                hideSoftWorldInput(edit_title, true);
                if (is_edit) {
                    contract_edit(sn, title, no, star_time, end_time, note);
                } else {
                    contract_add(sn, title, no, star_time, end_time, note);
                }
                break;
            case R.id.tx_sel_end_time:
                hideSoftWorldInput(edit_title, true);
                sel_end_time();
                break;
            case R.id.tx_sel_star_time:
                hideSoftWorldInput(edit_title, true);
                sel_satrt_time();
                break;
            case R.id.tx_sn_sel:
                // Opens the picker only when at least one order number has loaded.
                if (sn_list != null && sn_list.size() > 0) {
                    sn_sel(sn_list);
                } else {
                    toast(getString(R.string.data_emty));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the edited title, number, dates and note to customercontract/edit, keyed by order_id.
     * The order number is not sent, since it cannot change in edit mode.
     */
    private void contract_edit(final String sn, final String title, final String no, final String star_time, final String end_time, final String note) {
        if (TextUtils.isEmpty(order_id)) return;
        // The dialog is dismissed in both the response and the error callback, so every finished
        // request clears it.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", order_id);
        params.put("title", title);
        params.put("contract_sn", no);
        params.put("start_time", star_time);
        params.put("end_time", end_time);
        // An empty note leaves the key out of the request rather than sending an empty value.
        if (!TextUtils.isEmpty(note)) {
            params.put("note", note);
        }
        Http_Request.post_Data("customercontract", "edit", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String string) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("code") == 200) {
                        // On success, the server's "data" field is the toast text; any other code
                        // shows its "msg" field instead.
                        toast(jsonObject.getString("data"));
                        if (mhandler != null) {
                            // The 400 ms delay lets the toast appear before the screen closes.
                            // When mhandler is null, no result is set and the screen stays open.
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response still has its dialog dismissed, but it shows no toast
                    // and leaves the screen open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Posts a new contract to customercontract/add. The customer id is always sent, and order_id
     * only when an order was picked.
     */
    private void contract_add(final String sn, final String title, final String no, final String star_time, final String end_time, final String note) {
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", cliend_id);
        // sn_id is empty or null when no order was picked or its lookup failed, so the key is left
        // out.
        if (!TextUtils.isEmpty(sn_id)) {
            params.put("order_id", sn_id);
        }
        params.put("title", title);
        params.put("contract_sn", no);
        params.put("start_time", star_time);
        params.put("end_time", end_time);
        if (!TextUtils.isEmpty(note)) {
            params.put("note", note);
        }
        Http_Request.post_Data("customercontract", "add", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String string) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("code") == 200) {
                        toast(jsonObject.getString("data"));
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 400);
                        }
                    } else {
                        toast(jsonObject.getString("msg"));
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

    /**
     * Shows a single-column picker over the given order numbers; options1 is the chosen row, and
     * the other two indices are unused because there is only one column.
     */
    private void sn_sel(final List<String> list) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picked value goes straight into the order field, which viewClick later
                // checks for emptiness.
                String time = list.get(options1);
                tx_sn_sel.setText(time);
                if (!TextUtils.isEmpty(time)) {
                    // The position from indexOf is used in dataBeanList because sn_list was built
                    // from it in the same order. Any lookup failure resets sn_id to empty, so no
                    // order_id is sent.
                    int index = list.indexOf(time);
                    try {
                        sn_id = dataBeanList.get(index).getId();
                    } catch (Exception e) {
                        sn_id = "";
                    }
                }
            }
        }).setTitleText("订单选择")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(list);
        pickerView.show();
    }

    /**
     * Lets the user pick a start date between DateUtil.get_new_StartTime() and
     * DateUtil.getEndTime(). A result with a space is cut before the first space, so only the date
     * part is shown.
     */
    private void sel_satrt_time() {
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // An empty result leaves the previous text unchanged.
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        tx_sel_star_time.setText(time.split(" ")[0]);
                    } else {
                        tx_sel_star_time.setText(time);
                    }
                }
            }
        }, DateUtil.get_new_StartTime(), DateUtil.getEndTime());
        // 隐藏时分秒
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);
        timeSelectorlector.show();
    }

    /**
     * Works the same way as the start date picker but writes to the end date field. Both pickers
     * use the same range, and each is chosen on its own.
     */
    private void sel_end_time() {
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        // split(" ")[0] keeps everything before the first space; a result with no
                        // space goes in unchanged through the else branch.
                        tx_sel_end_time.setText(time.split(" ")[0]);
                    } else {
                        tx_sel_end_time.setText(time);
                    }
                }
            }
        }, DateUtil.get_new_StartTime(), DateUtil.getEndTime());
        // 隐藏时分秒
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);
        timeSelectorlector.show();
    }
}
