/*
 * Lets the user save a customer built from a task item. The name and phone come from the Task_Bean
 * list item passed as the "bean" extra, the company is prefilled but editable, and a note can be
 * typed. Labels are fetched from customer/label and shown in a grid, where one tap picks a label.
 * Saving posts everything to customer/add with type "1", and on success the screen closes shortly
 * after.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.Table_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Label_Bean;
import com.example.phone.bean.Task_Bean;
import com.example.phone.custom.MyGridview;
import com.example.phone.net_http.Http_Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Client_Activity extends BaseActivity {

    private TextView tx_name;
    private TextView tx_phonenumber;
    private EditText edit_campany_name;
    /**
     * Null when the intent carries no "bean" extra; in that case init is skipped and the name,
     * phone and company stay blank.
     */
    private Task_Bean.DataBean.ListBean bean;
    private Add_Client_Activity instance;
    private TextView tx_save;
    private EditText edit_msg;
    private MyGridview my_gride;
    /**
     * Stays null until labels load with at least one name; save only demands a label when this is
     * non-null and non-empty.
     */
    private List<String> table_list;
    /**
     * Name of the picked label, sent as the label field; null until a grid item is tapped.
     */
    private String sel_code;

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.add_client_lay;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if(intent!=null){
            bean = (Task_Bean.DataBean.ListBean) intent.getSerializableExtra("bean");
        }
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_name = (TextView) find_ViewById(R.id.tx_name);
        tx_phonenumber = (TextView) find_ViewById(R.id.tx_phonenumber);
        tx_save = (TextView) find_ViewById(R.id.tx_save);
        tx_save.setOnClickListener(this);
        edit_campany_name = (EditText) find_ViewById(R.id.edit_campany_name);
        edit_msg = (EditText) find_ViewById(R.id.edit_msg);
        my_gride = (MyGridview) find_ViewById(R.id.my_gride);
        if(bean!=null){
            init();
        }
        // Labels are requested whether or not a bean was passed.
        getLabel();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    private void getLabel() {
        Http_Request.post_Data("customer", "label", new Http_Request.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj=new JSONObject(response);
                    if(jobj.getInt("code")==200){
                        Label_Bean label_bean = mGson.fromJson(response, Label_Bean.class);
                        List<Label_Bean.DataBean> list_data = label_bean.getData();
                        // An empty or missing list leaves table_list null, and the error callback
                        // does nothing, so in both cases saving needs no label.
                        if(list_data!=null&&list_data.size()>0){
                            table_list=new ArrayList<>();
                            for(Label_Bean.DataBean db:list_data){
                                table_list.add(db.getName());
                            }
                            if(table_list.size()>0){
                                initGridview(table_list);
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

    /**
     * The parameter is the same list held in the field; a tap stores that position's name in
     * sel_code and tells the adapter which position is picked.
     */
    private void initGridview(final List<String> table_list) {
        final Table_Adapter adapter=new Table_Adapter(instance,table_list);
        my_gride.setAdapter(adapter);

        my_gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    sel_code = table_list.get(position);
                    adapter.sel_pos(position);
                }catch (Exception e){

                }

            }
        });
    }


    private void init() {
        tx_name.setText(bean.getName());
        tx_phonenumber.setText(bean.getPhone());
        edit_campany_name.setText(bean.getCompay());
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_save:
                hideSoftWorldInput(edit_campany_name,true);
                // For example, if labels loaded with three names and none was tapped, the user
                // gets a toast and no request is sent; if labels never loaded, the save goes
                // ahead.
                if(table_list!=null&&table_list.size()>0){
                    if(TextUtils.isEmpty(sel_code)){
                        toast("请选择客户意向度");
                        return;
                    }
                }
                post_add(tx_name.getText().toString(),tx_phonenumber.getText().toString(),edit_campany_name.getText().toString(),edit_msg.getText().toString());
                break;
        }

    }

    /*添加客户信息*/
    private void post_add(String name,String phone,String company,String note) {
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        // This screen adds with type 1, while the list screen both adds and lists with type 2.
        map.put("type","1");
        map.put("name",name);
        map.put("phone",phone);
        map.put("company",company);
        map.put("note",note);
        // The label field is left out of the request when none was picked.
        if(!TextUtils.isEmpty(sel_code)){
            map.put("label",sel_code);
        }

        Http_Request.post_Data("customer", "add", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only closes the progress dialog; the screen stays open with its
                // input.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jobj=new JSONObject(response);
                    if(jobj.getInt("code")==200){
                        toast(jobj.getString("data"));
                        // On success the screen closes 400 ms after the toast; if mhandler is
                        // null, it stays open.
                        if(mhandler!=null){
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },400);
                        }

                    }else{
                        // Any other code shows the server's msg and leaves the screen open.
                        toast(jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
