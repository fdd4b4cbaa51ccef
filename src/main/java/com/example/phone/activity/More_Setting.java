/*
 * A settings screen whose back button finishes it and whose rel_more row opens
 * Recycle_Client_Activity.
 */
package com.example.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;

public class More_Setting extends BaseActivity {
    private More_Setting instance;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.more_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        RelativeLayout rel_more = (RelativeLayout) find_ViewById(R.id.rel_more);
        rel_more.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // The screen stays on the back stack, so back returns here from the opened screen.
            case R.id.rel_more:
                startActivity_to(Recycle_Client_Activity.class);
                break;
        }
    }
}
