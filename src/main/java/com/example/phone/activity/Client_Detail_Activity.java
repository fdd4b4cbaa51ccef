/*
 * Shows one client. Header fields come from the bean passed as "client_bean", and a seven-tab
 * pager holds the detail, log, call, transfer, order, contract and payment pages. A customer
 * detail request then replaces the bean, fills the label grid and hands the raw response to the
 * first tab. The more button's dialog calls back into edit and yy; edit opens Cliend_Edit_Activity
 * with the stored response, and a RESULT_OK return repeats the detail request. Call and more
 * buttons are hidden when Api.is_company or from_sea is set.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.Material_PagerAdapter;
import com.example.phone.adapter.Table_GridviewAdapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.Client_Bean;
import com.example.phone.bean.LabelStatusBean;
import com.example.phone.bean.Task_Bean;
import com.example.phone.custom.CircleImageView;
import com.example.phone.custom.Cliend_Edit_Dialog;
import com.example.phone.fragment.Client_Detail_Contract_Frag;
import com.example.phone.fragment.Client_Detail_Frag;
import com.example.phone.fragment.Client_Detail_Log_Frag;
import com.example.phone.fragment.Client_Detail_Money_Frag;
import com.example.phone.fragment.Client_Detail_Order_Frag;
import com.example.phone.fragment.Client_Detail_call_Frag;
import com.example.phone.fragment.Client_Detail_turn_Frag;
import com.example.phone.net_http.Api;
import com.example.phone.net_http.Http_Request;
import com.example.phone.net_http.Image_load;
import com.example.phone.tools.CallManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_Detail_Activity extends BaseActivity implements Cliend_Edit_Dialog.Edit_Cliend_CallBack {

    private Client_Detail_Activity instance;
    private TabLayout tablay;
    private ViewPager view_pager;
    private TextView tx_name, tx_phone, tx_address, tx_time, tx_creater;
    private CircleImageView cir_icon;
    private GridView grid_host;
    private String id;
    /**
     * Kept so get_detail can push each detail response into the first tab; initFrag creates it
     * before the first request is sent.
     */
    private Fragment frag_0;
    /**
     * Starts as the passed bean and is replaced by each successful detail response; the call
     * button, dialog, edit and yy all read the current one.
     */
    private Client_Bean client_bean;
    private String cliend_phone, cliend_id, cliend_name;
    private TextView tx_campany_name;
    /**
     * Raw JSON of the last successful detail response; null until one arrives, and while null the
     * edit screen builds no form.
     */
    private String put_str;
    private boolean from_sea;


    @Override
    protected void initData() {

    }


    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_detail_lay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            client_bean = (Client_Bean) intent.getSerializableExtra("client_bean");
            from_sea = intent.getBooleanExtra("from_sea", false);
        }
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tablay = find_ViewById(R.id.tablay);
        view_pager = find_ViewById(R.id.view_pager);
        tx_campany_name = find_ViewById(R.id.tx_campany_name);
        tx_name = find_ViewById(R.id.tx_name);
        tx_phone = find_ViewById(R.id.tx_phone);
        tx_address = find_ViewById(R.id.tx_address);
        tx_time = find_ViewById(R.id.tx_time);
        tx_creater = find_ViewById(R.id.tx_creater);
        cir_icon = find_ViewById(R.id.cir_icon);
        grid_host = find_ViewById(R.id.grid_host);
        ImageView img_call = find_ViewById(R.id.img_call);
        img_call.setOnClickListener(this);
        ImageView img_more = find_ViewById(R.id.img_more);
        img_more.setOnClickListener(this);
        // The company flag hides both buttons first; otherwise they are hidden only when from_sea
        // is true.
        if (Api.is_company) {
            img_call.setVisibility(View.GONE);
            img_more.setVisibility(View.GONE);
        } else {
            if (from_sea) {//客海
                img_call.setVisibility(View.GONE);
                img_more.setVisibility(View.GONE);
            } else {
                img_call.setVisibility(View.VISIBLE);
                img_more.setVisibility(View.VISIBLE);
            }
        }
        if (client_bean != null) {
            init(client_bean);
        }
    }

    /**
     * The id also becomes cliend_id for the tab bundles; initFrag must run before get_detail so
     * frag_0 exists when the response arrives.
     */
    private void init(Client_Bean listBean) {
        cliend_id = listBean.getId();
        cliend_phone = listBean.getPhone();
        cliend_name = listBean.getName();
        tx_campany_name.setText(listBean.getCompany());
        tx_name.setText(listBean.getName());
        tx_phone.setText(listBean.getPhone());
        tx_address.setText(listBean.getAddress());
        tx_time.setText(listBean.getCreate_at());
        tx_creater.setText(listBean.getCreater());
        Image_load.loadImg(instance, listBean.getIcon(), cir_icon);
        id = listBean.getId();
        initFrag();
        if (!TextUtils.isEmpty(id)) {
            get_detail(id);
        }

    }

    /***
     * 详情
     * @param id 客户id
     */
    private void get_detail(String id) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // Failures are ignored, leaving the header and tabs as built from the passed bean.
        Http_Request.post_Data("customer", "detail", params, new Http_Request.Callback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Stored raw so edit can forward the whole response to the edit screen,
                        // which reads its code and data itself.
                        put_str = json;
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Only the data object is parsed; when Gson yields a bean it replaces
                        // client_bean for later clicks.
                        Client_Bean bean = mGson.fromJson(data.toString(), Client_Bean.class);
                        if (bean != null) {
                            client_bean = bean;
                        }
                        /***
                         * 初始状态标签
                         */
                        List<LabelStatusBean> label_status = bean.getLabel_status();
                        // An empty or absent label list clears the grid.
                        if (label_status != null && label_status.size() > 0) {
                            init_lable(label_status);
                        } else {
                            grid_host.setAdapter(null);
                        }
                        // set_data receives the whole response string, not only the data object.
                        if (frag_0 != null) {
                            ((Client_Detail_Frag) frag_0).set_data(put_str);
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

    private void init_lable(List<LabelStatusBean> label_status) {
        DisplayMetrics dm = new DisplayMetrics();
        int size = label_status.size();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // One grid row with one column per label: width is 70 dp per label and columns are 66 dp,
        // so 3 labels at density 2.0 give a 420 px wide grid with 132 px columns; height -1 is
        // MATCH_PARENT.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) ((70 * size) * density), -1);
        grid_host.setLayoutParams(linearParams);
        grid_host.setColumnWidth((int) (66 * density));
        // This spacing is in raw pixels and is not scaled by density.
        grid_host.setHorizontalSpacing(10);
        grid_host.setStretchMode(GridView.NO_STRETCH);
        grid_host.setNumColumns(size);
        Table_GridviewAdapter adapter = new Table_GridviewAdapter(instance, label_status);
        grid_host.setAdapter(adapter);
    }

    /***
     * 初始化viewpager
     */
    private void initFrag() {
        // Titles and fragments are added in the same order, so title i labels fragment i in the
        // pager.
        List<String> table_list = new ArrayList<>();
        table_list.add(getString(R.string.client_de_0));
        table_list.add(getString(R.string.client_de_1));
        table_list.add(getString(R.string.client_de_2));
        table_list.add(getString(R.string.client_de_3));
        table_list.add(getString(R.string.client_de_4));
        table_list.add(getString(R.string.client_de_5));
        table_list.add(getString(R.string.client_de_6));
        //基本信息
        Bundle bundle = new Bundle();
        // The six tabs after the first share this bundle keyed cliend_id, cliend_phone and
        // cliend_name; the first tab gets its id under client_id instead.
        bundle.putString("cliend_id", cliend_id);
        bundle.putString("cliend_phone", cliend_phone);
        bundle.putString("cliend_name", cliend_name);
        Bundle bundle_0 = new Bundle();
        bundle_0.putString("client_id", id);
        List<Fragment> fragments = new ArrayList<>();
        frag_0 = new Client_Detail_Frag();
        frag_0.setArguments(bundle_0);
        Fragment frag_1 = new Client_Detail_Log_Frag();//日志
        frag_1.setArguments(bundle);
        Fragment frag_2 = new Client_Detail_call_Frag();//通话
        frag_2.setArguments(bundle);
        Fragment tranfer_frag = new Client_Detail_turn_Frag();//转移
        tranfer_frag.setArguments(bundle);
        Fragment order_frag = new Client_Detail_Order_Frag();//订单
        order_frag.setArguments(bundle);
        Fragment contract_frag = new Client_Detail_Contract_Frag();//合同
        contract_frag.setArguments(bundle);
        Fragment money_frag = new Client_Detail_Money_Frag();//回款
        money_frag.setArguments(bundle);
        fragments.add(frag_0);
        fragments.add(frag_1);
        fragments.add(frag_2);
        fragments.add(tranfer_frag);
        fragments.add(order_frag);
        fragments.add(contract_frag);
        fragments.add(money_frag);
        Material_PagerAdapter adapter = new Material_PagerAdapter(getSupportFragmentManager(), table_list, fragments);
        view_pager.setAdapter(adapter);
        tablay.setupWithViewPager(view_pager);
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_more:
                if (client_bean != null) {
                    // setSel_Way registers this activity, so the dialog's choices come back
                    // through edit and yy.
                    Cliend_Edit_Dialog dialog = new Cliend_Edit_Dialog(instance, client_bean);
                    dialog.setSel_Way(this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.img_call:
                if (client_bean != null) {
                    String client_phone = client_bean.getPhone();
                    String cliend_name = client_bean.getName();
                    String cliend_id = client_bean.getId();
                    // Dialing is skipped when the current bean has no phone.
                    if (!TextUtils.isEmpty(client_phone)) {
                        new CallManager(instance).DialBack(cliend_name, client_phone, cliend_id, "3");
                    }
                }
                break;
        }
    }

    @Override
    public void edit() {
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(new Intent(instance, Cliend_Edit_Activity.class).putExtra("bean", client_bean).putExtra("put_str", put_str), 1);
    }

    @Override
    public void yy() {//预约

        // Copies the current client into a task list bean for the appointment screen; catname maps
        // to cname and note maps to memo.
        Task_Bean.DataBean.ListBean bean = new Task_Bean.DataBean.ListBean();
        bean.setName(client_bean.getName());
        bean.setId(client_bean.getId());
        bean.setPhone(client_bean.getPhone());
        bean.setCompay(client_bean.getCompany());
        bean.setLabel(client_bean.getLabel());
        bean.setCname(client_bean.getCatname());
        bean.setAddress(client_bean.getAddress());
        bean.setContent(client_bean.getContent());
        bean.setMemo(client_bean.getNote());
        startActivity(new Intent(instance, YY_Client_Activity.class).putExtra("bean", bean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen refetches the detail; its back paths return -2 and
        // change nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(id)) {
                    get_detail(id);
                }
            }
        }
    }
}
