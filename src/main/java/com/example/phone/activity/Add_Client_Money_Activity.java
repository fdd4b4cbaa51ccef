/*
 * Lets the user add a customer remittance record or edit an existing one, and posts it to the
 * customerremit endpoints. initView reads the customer and the mode from the launching Intent and
 * fills the form in edit mode. It then starts asynchronous loads of the type and way option lists
 * and, when adding, of the customer's orders. Those callbacks fill shared list fields that
 * viewClick checks before opening a picker. A tap made before a load finishes, or after it fails,
 * therefore does nothing or only shows a toast. Submitting validates the form and calls hk_edit or
 * hk_add depending on is_edit.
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
import com.example.phone.bean.HK_Bean;
import com.example.phone.bean.HK_Type_Bean;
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

public class Add_Client_Money_Activity extends BaseActivity{

    /**
     * Set in getLayoutId and used as the Context for the progress dialog, the pickers and the date
     * selector.
     */
    private Add_Client_Money_Activity instance;
    private String cliend_id;
    private String cliend_name;
    private boolean is_edit;
    /**
     * Record passed in by the caller for edit mode; it stays null in add mode or when the extra is
     * absent.
     */
    private HK_Bean.DataBean dataBean;
    /**
     * Holds dataBean's id, not an order's id; it is only set in edit mode, and hk_edit returns
     * without sending anything while it is empty.
     */
    private String order_id;
    private TextView tx_sn_sel;
    private TextView type_sel;
    private EditText edit_price;
    private TextView tx_sel_star_time;
    private TextView tx_sel_way;
    private EditText edit_msg;
    private TextView tx_new;
    /**
     * Stays null until get_way gets a 200 reply; until then, taps on the way field are ignored.
     */
    private List<String>way_list;
    private TimeSelector timeSelectorlector;
    /**
     * Stays null until get_type gets a 200 reply; until then, taps on the type field are ignored.
     */
    private List<String> type_list;
    /**
     * Order numbers in the same order as dataBeanList, so index i here names the order at index i
     * there; it is built only when the order list is non-empty.
     */
    private List<String> sn_list;
    private List<Order_List_Bean.DataBean> dataBeanList;
    /**
     * Id of the order chosen in the order picker, sent as order_id by hk_add; it is empty when the
     * lookup in sn_sel failed and null if nothing was picked.
     */
    private String sn_id;

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.add_client_money_lay;
    }

    @Override
    protected void initView() {
        Intent intent=getIntent();
        if(intent!=null){
            cliend_id=intent.getStringExtra("cliend_id");
            cliend_name=intent.getStringExtra("cliend_name");
            // The false default means a missing extra opens the screen in add mode.
            is_edit=intent.getBooleanExtra("is_edit",false);
            dataBean= (HK_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView img_back=(ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView tx_name=(TextView) find_ViewById(R.id.tx_name);
        tx_name.setText(cliend_name);
        tx_sn_sel=(TextView) find_ViewById(R.id.tx_sn_sel);
        tx_sn_sel.setOnClickListener(this);
        type_sel=(TextView) find_ViewById(R.id.type_sel);
        type_sel.setOnClickListener(this);
        edit_price=(EditText) find_ViewById(R.id.edit_price);
        tx_sel_star_time=(TextView) find_ViewById(R.id.tx_sel_star_time);
        tx_sel_star_time.setOnClickListener(this);
        tx_sel_way=(TextView) find_ViewById(R.id.tx_sel_way);
        tx_sel_way.setOnClickListener(this);
        edit_msg=(EditText) find_ViewById(R.id.edit_msg);
        tx_new = (TextView) find_ViewById(R.id.tx_new);
        tx_new.setOnClickListener(this);
        TextView title=(TextView)find_ViewById(R.id.title);
        // In edit mode the order picker is disabled because hk_edit sends no order, and the fields
        // are filled from dataBean when it was passed.
        if(is_edit){
            title.setText("编辑回款");
            tx_sn_sel.setEnabled(false);
            if(dataBean!=null){
                order_id=dataBean.getId();
                tx_sn_sel.setText(dataBean.getOrder_sn());
                type_sel.setText(dataBean.getType());
                edit_price.setText(dataBean.getMoney());
                tx_sel_star_time.setText(dataBean.getRemit_time());
                tx_sel_way.setText(dataBean.getIncome_way());
                edit_msg.setText(dataBean.getNote());
            }
        }else {
            title.setText("添加回款");
            // Only add mode needs the order list, since only here can an order be picked.
            tx_sn_sel.setEnabled(true);
            //请求用户订单
            getAll_Order();
        }
        // The type and way lists are loaded in both modes, so either picker can change an existing
        // record.
        get_type();
        get_way();
    }

    /**
     * Posts customerremit/way and, on code 200, parses the whole reply with Gson into HK_Type_Bean
     * and keeps its data list as way_list; a non-200 code, a reply without "code" (caught as
     * JSONException) or a network error leaves way_list as it was.
     */
    private void get_way() {
        Http_Request.post_Data("customerremit", "way",
                new Http_Request.Callback() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int code=jsonObject.getInt("code");
                            if(code==200){
                                HK_Type_Bean hk_type_bean=mGson.fromJson(json,HK_Type_Bean.class);
                                way_list = hk_type_bean.getData();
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
     * Same flow as get_way, but for the type endpoint, and the result goes to type_list.
     */
    private void get_type() {
        Http_Request.post_Data("customerremit", "type",
                new Http_Request.Callback() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int code=jsonObject.getInt("code");
                            if(code==200){
                                HK_Type_Bean hk_type_bean=mGson.fromJson(json,HK_Type_Bean.class);
                                type_list = hk_type_bean.getData();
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
     * Does nothing without a customer id, so sn_list stays null and the order field only shows the
     * empty-data toast.
     */
    private void getAll_Order() {
        if(TextUtils.isEmpty(cliend_id))return;
        HashMap<String,String> map_sn=new HashMap<>();
        // is_page "0" is sent together with the customer id; the reply's data list is used as the
        // full set of orders to pick from.
        map_sn.put("is_page","0");
        map_sn.put("customer_id",cliend_id);
        Http_Request.post_Data("customerorder", "list",map_sn,
                new Http_Request.Callback() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int code=jsonObject.getInt("code");
                            if(code==200){
                                Order_List_Bean order_list_bean=mGson.fromJson(json,Order_List_Bean.class);
                                dataBeanList = order_list_bean.getData();
                                // An empty or missing data list leaves sn_list unset, which
                                // viewClick treats the same as no data.
                                if(dataBeanList!=null&&dataBeanList.size()>0){
                                    sn_list=new ArrayList<>();
                                    for(Order_List_Bean.DataBean dataBean:dataBeanList){
                                        sn_list.add(dataBean.getOrder_sn());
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
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_sn_sel:
                // Only the order field warns when its list is missing; the type and way fields
                // ignore the tap silently.
                if(sn_list!=null&&sn_list.size()>0){
                    hideSoftWorldInput(edit_price,true);
                    sn_sel(sn_list);
                }else {
                    toast(getString(R.string.data_emty));
                }
                break;
            case R.id.type_sel:
                if(type_list!=null&&type_list.size()>0){
                    hideSoftWorldInput(edit_price,true);
                    type_sel(type_list);
                }
                break;
            case R.id.tx_sel_star_time:
                hideSoftWorldInput(edit_price,true);
                sel_satrt_time();
                break;
            case R.id.tx_sel_way:
                if(way_list!=null&&way_list.size()>0){
                    hideSoftWorldInput(edit_price,true);
                    way_sel(way_list);
                }
                break;
            case R.id.tx_new:
                // Validation stops at the first empty field in the order order, type, amount,
                // date, way, and only that field's toast appears; the note is optional.
                String sn = tx_sn_sel.getText().toString();
                String type = type_sel.getText().toString();
                String money = edit_price.getText().toString();
                String star_time = tx_sel_star_time.getText().toString();
                String way = tx_sel_way.getText().toString();
                String note = edit_msg.getText().toString();
                if (TextUtils.isEmpty(sn)) {
                    toast("请选择订单");
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    toast("请选择类型");
                    return;
                }
                // The amount is only checked for being non-empty and is sent exactly as typed.
                if (TextUtils.isEmpty(money)) {
                    toast("请输入金额");
                    return;
                }
                if (TextUtils.isEmpty(star_time)) {
                    toast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(way)) {
                    toast("请选择方式");
                    return;
                }
                hideSoftWorldInput(edit_price,true);
                if(is_edit){
                    hk_edit(sn,type,money,star_time,way,note);
                }else {
                    hk_add(sn,type,money,star_time,way,note);
                }
                break;
        }
    }

    /**
     * Sends the record id with the editable fields; the sn argument is not put in the request,
     * which matches the order picker being disabled in edit mode.
     */
    private void hk_edit(String sn, String type, String money, String star_time, String way, String note) {
        if(TextUtils.isEmpty(order_id))return;
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        map.put("id",order_id);
        map.put("type",type);
        map.put("money",money);
        map.put("remit_time",star_time);
        map.put("income_way",way);
        // An empty note is left out of the request instead of being sent as an empty string.
        if(!TextUtils.isEmpty(note))map.put("note",note);
        Http_Request.post_Data("customerremit", "edit",map,new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int code=jsonObject.getInt("code");
                    // On code 200 the "data" string is shown, and after 400 ms the screen closes
                    // with RESULT_OK; if mhandler is null, the toast appears but the screen stays
                    // open. Any other code shows "msg".
                    if(code==200){
                        toast(jsonObject.getString("data"));
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },400);
                        }
                    }else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only dismisses the dialog, so the user gets no message and the
                // form stays filled for a retry.
                dismissProgressDialog();
            }
        });


    }

    /**
     * customer_id is always sent, even when the Intent carried none. order_id is added only when
     * sn_sel resolved the picked number to an order.
     */
    private void hk_add(String sn, String type, String money, String star_time, String way, String note) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        map.put("customer_id",cliend_id);
        if(!TextUtils.isEmpty(sn_id))map.put("order_id",sn_id);
        map.put("type",type);
        map.put("money",money);
        map.put("remit_time",star_time);
        map.put("income_way",way);
        if(!TextUtils.isEmpty(note))map.put("note",note);
        Http_Request.post_Data("customerremit", "add",map,new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int code=jsonObject.getInt("code");
                    // Same reply handling as hk_edit: a toast from "data", then RESULT_OK and
                    // finish after 400 ms, or a toast from "msg" on any other code.
                    if(code==200){
                        toast(jsonObject.getString("data"));
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },400);
                        }
                    }else {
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
     * Shows a single-column picker over way_list; options1 is the index of the chosen entry, and
     * it is copied into the way field. The picker cannot be dismissed by tapping outside it.
     */
    private void way_sel(final List<String> way_list) {
        OptionsPickerView pickerView=new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String province = way_list.get(options1);
                tx_sel_way.setText(province);
            }
        }).setTitleText("选择方式")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) // 设置选中项文字颜色
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(way_list);
        pickerView.show();
    }

    /**
     * The selector is limited to the range given by the two DateUtil values and shows only year,
     * month and day. The handler keeps only the text before the first space, so a result shaped
     * like "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD". An empty result leaves the field unchanged.
     */
    private void sel_satrt_time() {
        timeSelectorlector=new TimeSelector(instance, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if(!TextUtils.isEmpty(time)){
                    if(time.contains(" ")){
                        tx_sel_star_time.setText(time.split(" ")[0]);
                    }else {
                        tx_sel_star_time.setText(time);
                    }
                }
            }
        }, DateUtil.get_new_StartTime(), DateUtil.getEndTime());
        timeSelectorlector.setMode(TimeSelector.MODE.YMD);//只显示 年月日
        timeSelectorlector.show();
    }

    /**
     * Same picker setup as way_sel; the chosen type text is what hk_add and hk_edit later send as
     * "type".
     */
    private void type_sel(final List<String> type_list) {
        OptionsPickerView pickerView=new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String province = type_list.get(options1);
                type_sel.setText(province);
            }
        }).setTitleText("选择类型")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) // 设置选中项文字颜色
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();

        pickerView.setPicker(type_list);
        pickerView.show();
    }

    /**
     * The chosen order number is shown, then mapped back to its order through indexOf on the same
     * list. indexOf returns the first match, so if the numbers at indexes 0 and 2 are equal,
     * picking index 2 resolves to dataBeanList.get(0). Any failure of the lookup sets sn_id to "",
     * so hk_add then omits order_id even though a number is displayed.
     */
    private void sn_sel(final List<String> type) {
        OptionsPickerView pickerView=new OptionsPickerBuilder(instance, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String province = type.get(options1);
                tx_sn_sel.setText(province);
                if(!TextUtils.isEmpty(province)){
                    int index=type.indexOf(province);
                    try {
                        Order_List_Bean.DataBean order_bean=dataBeanList.get(index);
                        sn_id = order_bean.getId();
                    }catch (Exception e){
                        sn_id="";
                    }
                }
            }
        }).setTitleText("订单选择")
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) // 设置选中项文字颜色
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();

        pickerView.setPicker(type);
        pickerView.show();
    }
}
