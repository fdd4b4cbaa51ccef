/*
 * A screen whose only handled control is the back button, which finishes it.
 */
package com.example.phone.activity;

import android.view.View;
import android.widget.ImageView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;

public class Msg_Edit_Activity extends BaseActivity {
    private Msg_Edit_Activity instance;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.msg_edit_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) find_ViewById(R.id.img_back);
        img_back.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        // Only the img_back id is handled; any other view that routes a click here is ignored.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
