/*
 * Shows the customer management menu: each row opens another screen through startActivity_to, and
 * the back icon closes this one. initView registers this activity as the click listener for all
 * seven views, and viewClick routes each click by view id.
 */
package com.example.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;

/**
 * 客户管理
 */

public class Client_Manager_Activity extends BaseActivity{


    private Client_Manager_Activity instance;


    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_manager_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // find_ViewById results are cast without checks, so the layout must contain these ids with
        // these view types.
        ImageView img_back = (ImageView)find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // Each row's id needs a matching case in viewClick. A view with a listener but no case
        // does nothing when tapped.
        RelativeLayout rel_crm = (RelativeLayout)find_ViewById(R.id.rel_crm);
        RelativeLayout rel_client_table = (RelativeLayout)find_ViewById(R.id.rel_client_table);
        RelativeLayout client_msg_set = (RelativeLayout)find_ViewById(R.id.client_msg_set);
        RelativeLayout rel_client_follow = (RelativeLayout)find_ViewById(R.id.rel_client_follow);
        RelativeLayout rsd_client = (RelativeLayout)find_ViewById(R.id.rsd_client);
        RelativeLayout rel_more = (RelativeLayout)find_ViewById(R.id.rel_more);
        rel_crm.setOnClickListener(this);
        rel_client_table.setOnClickListener(this);
        client_msg_set.setOnClickListener(this);
        rel_client_follow.setOnClickListener(this);
        rsd_client.setOnClickListener(this);
        rel_more.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void viewClick(View view) {
        // Ids with no case fall through the switch and do nothing.
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_crm:
                startActivity_to(CRM_Activity.class);
                break;
            case R.id.rel_client_table:
                startActivity_to(Client_Table_Activity.class);
                break;
            case R.id.client_msg_set:
                startActivity_to(Client_Msg_Setting.class);
                break;
            case R.id.rel_client_follow:
                // Opens the follow-up entry and follow-up label settings screen.
                startActivity_to(Client_Follow_Setting.class);
                break;
            case R.id.rsd_client:
                startActivity_to(RSD_Client_Setting.class);
                break;
            case R.id.rel_more:
                startActivity_to(More_Setting.class);
                break;
        }
    }
}
