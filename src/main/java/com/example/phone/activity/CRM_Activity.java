/*
 * A screen with a back button and a list that supports pull-to-refresh and load-more.
 * SwipeRefreshLayout sends its refresh gesture to onRefresh, and LoadListView sends its load-more
 * request to onLoad, both on this activity.
 */
package com.example.phone.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.custom.LoadListView;

public class CRM_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {
    private CRM_Activity instance;
    private LoadListView load_listview;
    private SwipeRefreshLayout swipeLayout;
    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.crm_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeLayout = find_ViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // setDistanceToTriggerSync takes pixels, so the user must pull down 300 px before
        // onRefresh is called.
        swipeLayout.setDistanceToTriggerSync(300);
        load_listview = find_ViewById(R.id.load_listview);
        // Registers this activity as LoadListView's ILoadListener, so the list's load-more event
        // arrives at onLoad.
        load_listview.setInterface(this);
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

    }

    @Override
    public void onLoad() {

    }
}
