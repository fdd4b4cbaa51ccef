/*
 * Lets the user edit one client's custom attributes. It reads the client bean and the raw detail
 * response from the intent, then fetches the attribute definitions from the customer attlist
 * endpoint and inflates one row per definition into lin_roll. Each row's input view is tagged with
 * its definition, prefilled from the detail's data object by att_key and collected in all_views.
 * Date rows open a day picker and follow or label rows open an option picker. Saving posts the
 * client id plus every non-empty row value to the customer edit endpoint; the screen finishes with
 * RESULT_OK after a successful save and with -2 when the user backs out.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Arr_List_Baen;
import com.example.phone.bean.Client_Bean;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Cliend_Edit_Activity extends BaseActivity {

    /**
     * Used as the Context for inflaters, pickers and the progress dialog, including inside
     * anonymous callbacks where this would mean the callback object.
     */
    private Cliend_Edit_Activity instance;
    private LinearLayout lin_roll;
    /**
     * Client passed under the "bean" extra; only its id is used, as the id sent on save.
     */
    private Client_Bean listBean;
    private String id;
    private EditText edit_phonenumber, edit_name, edit_campany_name, edit_log, edit_msg;
    private TimeSelector timeSelectorlector;
    private String put_str;
    private TextView tx_tag;
    private List<String> table_list;
    /**
     * Set only when put_str parses with code 200; set_code reads it by att_key to prefill rows.
     */
    private JSONObject data;//原数据

    //全部三种类型可编辑的
    private List<View> all_views = new ArrayList<>();

    /**
     * Display texts of the options of the row last clicked; cleared and refilled on every follow
     * or label click and indexed by the picker's first-column selection.
     */
    private List<String> follow_key = new ArrayList<>();
    /**
     * Option values in the same order as follow_key.
     */
    private List<String> follow_val = new ArrayList<>();

    //数据集合
    private List<Arr_List_Baen.DataBean> arr_dataBeans = new ArrayList<>();
    /**
     * Together with arr_dataBeans these hold the definitions split by atype; addview lays out all
     * att rows first, then follow rows, then label rows, whatever order the server sent.
     */
    private List<Arr_List_Baen.DataBean> follow_dataBeans = new ArrayList<>();
    private List<Arr_List_Baen.DataBean> label_dataBeans = new ArrayList<>();


    @Override
    protected void initData() {

    }


    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.cliend_edit_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Both extras are optional: without a bean id the save button does nothing, and without
        // put_str no form is requested.
        if (intent != null) {
            listBean = (Client_Bean) intent.getSerializableExtra("bean");
            put_str = intent.getStringExtra("put_str");
            if (listBean != null) {
                id = listBean.getId();
            }
        }

        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_tag = find_ViewById(R.id.tx_tag);
        tx_tag.setOnClickListener(this);
        edit_phonenumber = find_ViewById(R.id.edit_phonenumber);
        edit_name = find_ViewById(R.id.edit_name);
        edit_campany_name = find_ViewById(R.id.edit_campany_name);
        edit_log = find_ViewById(R.id.edit_log);
        edit_msg = find_ViewById(R.id.edit_msg);
        lin_roll = find_ViewById(R.id.lin_roll);
        TextView tx_save = find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);

        // The form is requested only after the passed detail response parses with code 200, so
        // data is already set when addview and set_code run; any other code or malformed JSON
        // leaves the form with no rows.
        if (!TextUtils.isEmpty(put_str)) {
            try {
                JSONObject jsonObject = new JSONObject(put_str);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    data = jsonObject.getJSONObject("data");
                    get_arrList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 获取动态表单
     */
    private void get_arrList() {
        // A failed request or a non-200 code leaves the form without rows, since onError does
        // nothing.
        Http_Request.post_Data("customer", "attlist", new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Arr_List_Baen arrListBaen = mGson.fromJson(json, Arr_List_Baen.class);
                        List<Arr_List_Baen.DataBean> data = arrListBaen.getData();
                        // Definitions with an empty or unrecognised atype are dropped; addview
                        // runs once, after every definition is sorted, and only if the list is
                        // non-empty.
                        if (data != null && data.size() > 0) {
                            for (Arr_List_Baen.DataBean bean : data) {
                                String atype = bean.getAtype();
                                if (!TextUtils.isEmpty(atype)) {
                                    if (atype.equals("att")) {
                                        //1.可编辑文本
                                        arr_dataBeans.add(bean);
                                    } else if (atype.equals("follow")) {
                                        //2.跟进方式不可编辑
                                        follow_dataBeans.add(bean);
                                    } else if (atype.equals("label")) {
                                        //3.标签 不可编辑
                                        label_dataBeans.add(bean);
                                    }
                                }

                            }
                            addview();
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

    /**
     * Text, number and date att types each use their own row layout, and an att definition with
     * any other type gets no row. Every input view is tagged with its definition, prefilled
     * through set_code and appended to all_views, which edit_client later walks to build the
     * request.
     */
    private void addview() {
        //1.可编辑文本
        if (arr_dataBeans.size() > 0) {
            for (Arr_List_Baen.DataBean dataBean : arr_dataBeans) {
                String type = dataBean.getType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("text")) {
                        View view = LayoutInflater.from(instance).inflate(R.layout.arr_item_lay, null);
                        TextView tx_name = view.findViewById(R.id.tx_name);
                        tx_name.setText(dataBean.getAtt_name());
                        // Local to the row; the field of the same name still refers to the fixed
                        // header input.
                        EditText edit_msg = view.findViewById(R.id.edit_msg);
                        edit_msg.setTag(dataBean);
                        edit_msg.setHint("请输入" + dataBean.getAtt_name());
                        // The static type EditText selects the EditText overload of set_code.
                        set_code(edit_msg, dataBean.getAtt_key());
                        all_views.add(edit_msg);
                        lin_roll.addView(view);
                    } else if (type.equals("number")) {
                        View view = LayoutInflater.from(instance).inflate(R.layout.arr_edit_item_lay, null);
                        TextView tx_name = view.findViewById(R.id.tx_name);
                        tx_name.setText(dataBean.getAtt_name());
                        EditText edit_msg = view.findViewById(R.id.edit_msg);
                        edit_msg.setHint("请输入" + dataBean.getAtt_name());
                        edit_msg.setTag(dataBean);
                        set_code(edit_msg, dataBean.getAtt_key());
                        all_views.add(edit_msg);
                        lin_roll.addView(view);
                    } else if (type.equals("date")) {
                        View view = LayoutInflater.from(instance).inflate(R.layout.arr_date_item_lay, null);
                        TextView tx_name = view.findViewById(R.id.tx_name);
                        tx_name.setText(dataBean.getAtt_name());
                        TextView tx_msg = view.findViewById(R.id.tx_msg);
                        // Every date row carries the id tx_msg, so viewClick handles them in one
                        // case and uses the clicked view itself as the target.
                        tx_msg.setOnClickListener(this);
                        tx_msg.setTag(dataBean);
                        tx_msg.setHint("请选择日期");
                        // The static type TextView selects the TextView overload of set_code.
                        set_code(tx_msg, dataBean.getAtt_key());
                        all_views.add(tx_msg);
                        lin_roll.addView(view);
                    }
                }

            }
        }
        //2.跟进方式不可编辑
        if (follow_dataBeans.size() > 0) {
            for (Arr_List_Baen.DataBean dataBean : follow_dataBeans) {
                View view = LayoutInflater.from(instance).inflate(R.layout.follow_item_lay, null);
                TextView tx_name = view.findViewById(R.id.tx_name);
                tx_name.setText(dataBean.getAtt_name());
                // Follow and label rows are filled only by picking from the definition's options,
                // not by typing.
                TextView tx_msg_follow = view.findViewById(R.id.tx_msg_follow);
                tx_msg_follow.setHint("请选择");
                tx_msg_follow.setOnClickListener(this);
                tx_msg_follow.setTag(dataBean);
                set_code(tx_msg_follow, dataBean.getAtt_key());
                all_views.add(tx_msg_follow);
                lin_roll.addView(view);
            }
        }
        //3.标签 不可编辑
        if (label_dataBeans.size() > 0) {
            for (Arr_List_Baen.DataBean dataBean : label_dataBeans) {
                View view = LayoutInflater.from(instance).inflate(R.layout.label_item_lay, null);
                TextView tx_name = view.findViewById(R.id.tx_name);
                tx_name.setText(dataBean.getAtt_name());
                TextView tx_msg_label = view.findViewById(R.id.tx_msg_label);
                tx_msg_label.setHint("请选择");
                tx_msg_label.setOnClickListener(this);
                tx_msg_label.setTag(dataBean);
                set_code(tx_msg_label, dataBean.getAtt_key());
                all_views.add(tx_msg_label);
                lin_roll.addView(view);
            }
        }
    }


    /***
     * 可编辑填充信息
     * @param edit
     * @param att_key
     */
    private void set_code(EditText edit, String att_key) {
        //初始原数据为空 或 key 对应不到
        if (data == null || TextUtils.isEmpty(att_key) || !data.has(att_key)) {
            return;
        }
        // An empty stored value leaves the hint showing instead of writing blank text.
        try {
            String val = data.getString(att_key);
            if (!TextUtils.isEmpty(val)) {
                edit.setText(val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 不可编辑填充信息
     * @param tx
     * @param att_key
     */
    private void set_code(TextView tx, String att_key) {
        // Unlike the EditText overload there is no null check on data; it relies on addview
        // running only after initView has set data.
        if (TextUtils.isEmpty(att_key) || !data.has(att_key)) {
            return;
        }
        try {
            String val = data.getString(att_key);
            if (!TextUtils.isEmpty(val)) {
                tx.setText(val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void viewClick(View v) {
        // Row ids tx_msg, tx_msg_follow and tx_msg_label are shared by every row of that kind, so
        // the clicked view and its tag identify the row.
        switch (v.getId()) {
            case R.id.img_back:
                // -2 is not RESULT_OK, so the detail screen's onActivityResult skips its reload.
                setResult(-2);
                finish();
                break;
            case R.id.tx_save:
                // Without a client id the save is skipped silently and nothing is posted.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // The header fields serve only as anchors for hiding the keyboard; their contents
                // are not part of the saved parameters.
                hideSoftWorldInput(edit_campany_name, true);
                edit_client();
                break;
            case R.id.tx_msg:
                hideSoftWorldInput(edit_phonenumber, true);
                sel_satrt_time((TextView) v);
                break;
            case R.id.tx_msg_follow:
            case R.id.tx_msg_label:
                hideSoftWorldInput(edit_phonenumber, true);
                // The tag is the row's definition set in addview; its options supply the picker
                // entries.
                Arr_List_Baen.DataBean bean = (Arr_List_Baen.DataBean) v.getTag();
                List<Arr_List_Baen.DataBean.OptionBean> beanOption = bean.getOption();
                // A definition with no options opens no picker and the row stays unchanged.
                if (beanOption != null && beanOption.size() > 0) {
                    follow_key.clear();
                    follow_val.clear();
                    for (Arr_List_Baen.DataBean.OptionBean optionBean : beanOption) {
                        follow_key.add(optionBean.getText());
                        follow_val.add(optionBean.getValue());
                    }
                    if (follow_key.size() > 0) {
                        sel_follow_table(follow_key, (TextView) v);
                    }
                }

                break;
        }

    }

    /***
     * 选择 跟进方式
     */
    private void sel_follow_table(List<String> follow_key, TextView tx) {
        // The first-column index selects from follow_key, so the row shows the option's display
        // text, and that text, not the option value, is what edit_client later submits.
        // setOutSideCancelable(false) keeps outside taps from dismissing the picker.
        OptionsPickerView pickerView = new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String name = follow_key.get(options1);
                tx.setText(name);
            }
        }).setTitleText("选择").setTitleBgColor(Color.WHITE).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).setSubCalSize(16).setTitleSize(16).setOutSideCancelable(false)
                .build();
        pickerView.setPicker(follow_key);
        pickerView.show();
    }

    /***
     * 选择日期
     * @param v 时间显示的控件
     */
    private void sel_satrt_time(final TextView v) {
        // The selectable range is bounded by DateUtil's client start and end times, and YMD mode
        // limits picking to year, month and day.
        timeSelectorlector = new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // If the returned string holds a time after a space, only the part before the
                    // first space is shown, so the row keeps a date alone.
                    if (time.contains(" ")) {
                        String[] split = time.split(" ");
                        v.setText(split[0]);
                    } else {
                        v.setText(time);
                    }
                }
            }
        }, DateUtil.client_StartTime(), DateUtil.client_EndTime());
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);
        timeSelectorlector.show();
    }

    /***
     * 编辑单条客户数据
     */
    private void edit_client() {
        // Dismissed again in both onResponse and onError.
        showPrograssDialog(instance, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }

        // Each row contributes under its definition's att_key and empty values are omitted, so
        // clearing a field sends nothing for it; if two rows share a key, the later row's value
        // overwrites the earlier one in the map.
        if (all_views.size() > 0) {
            for (View v : all_views) {
                Arr_List_Baen.DataBean bean = (Arr_List_Baen.DataBean) v.getTag();
                String att_key = bean.getAtt_key();

                try {
                    // The TextView cast covers EditText rows too, since EditText is a TextView.
                    String value = ((TextView) v).getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        params.put(att_key, value);
                    }
                } catch (Exception e) {
                    String value = ((EditText) v).getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        params.put(att_key, value);
                    }
                }


            }
        }
        Http_Request.post_Data("customer", "edit", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // On success the server's data string is shown and the activity finishes with
                    // RESULT_OK after 500 ms, which makes the detail screen refetch; if mhandler
                    // is null the screen stays open.
                    if (code == 200) {
                        toast(jsonObject.getString("data"));
                        if (mhandler != null) {
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 500);
                        }
                    } else {
                        // Any other code shows the msg field and keeps the screen open for another
                        // attempt.
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                toast("保存失败，请检查网络");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with -2 just as img_back does, and returns false instead of
                // passing the event to super.
                setResult(-2);
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
